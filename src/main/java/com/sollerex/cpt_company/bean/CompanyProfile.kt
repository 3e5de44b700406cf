/*
 * Holds a company's profile as a data class that Android components can pass through a Parcel,
 * with the serialization code generated by @Parcelize.
 */
package com.sollerex.cpt_company.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CompanyProfile(val profile_id: String,
                          var company_size: String,
                          var industry_id: String,
                          var industry_name: String,
                          var web_url: String,
                          var facebook: String,
                          var contact_email: String,
                          var contact_number: String,
                          var video_link: String,
                          var working_images: MutableList<String>?,
                          val size_list: MutableList<String>?): Parcelable
