/*
 * Holds one page of news items together with its paging counters.
 */
package com.sollerex.cpt_company.bean

data class CompanyNewsResult(
        val count: Int,
        val countPage: Int,
        val curPage: Int,
        val list: List<NewsBean>,
        val pageSize: Int
)
