/*
 * Carries one news item as read-only strings; unlike CompanyProfile it is not Parcelable.
 */
package com.sollerex.cpt_company.bean

data class NewsBean(val news_id: String,
                    val content: String,
                    val published_date: String,
                    val published_time: String,
                    val title: String,
                    val published_at: String)
