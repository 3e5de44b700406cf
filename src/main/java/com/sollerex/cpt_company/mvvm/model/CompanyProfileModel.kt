/*
 * Fetches the company profile and employer details through the Retrofit service, and saves an
 * edited profile through OkhttpUtil with a callback. Saving builds a header map and a form map
 * from a CompanyProfile. It then splits working_images into entries starting with "http", which go
 * back as a working_urls field, and all other entries, which Luban compresses on a cached
 * thread-pool thread and attaches as files. Without local images, the save is a plain form POST
 * made on the caller's thread. Both branches post to the same profile/save URL and report through
 * the given callback.
 */
package com.sollerex.cpt_company.mvvm.model

import com.android.basiclib.entity.BaseBean
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ThreadPoolUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.uitls.okhttp.OkhttpUtil
import com.android.basiclib.uitls.toCommaStr
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.calderio.cs_cptserver.comm.Constants
import com.sollerex.cpt_company.bean.CompanyProfile
import com.sollerex.cpt_company.http.CompanyApiServiceCache

import io.reactivex.Observable

import java.io.File
import java.io.IOException

import top.zibin.luban.Luban

class CompanyProfileModel {

    fun getCompanyProfile(token: String): Observable<BaseBean<CompanyProfile>> {
        return CompanyApiServiceCache.get()?.getCompanyProfile(
            "application/x-www-form-urlencoded", "application/x.yyjobs-api.v10+json", token
        )!!
    }

    /**
     * Employer details use the v9 Accept value, while every other call in this file uses v10.
     */
    fun getEmployerInfo(childId: String, token: String): Observable<BaseBean<EmployerInfo>> {
        return CompanyApiServiceCache.get()?.getEmployerInfo(
            childId,"application/x-www-form-urlencoded", "application/x.yyjobs-api.v9+json", token
        )!!
    }

    /**
     * A null companyProfile makes this method do nothing, and the callback is then never invoked.
     */
    fun uploadCompanyProfile(
        token: String, companyProfile: CompanyProfile?, callback: CallBackUtil.CallBackString
    ) {
        if (companyProfile != null) {
            val headParams: MutableMap<String, String> = HashMap()
            val params: MutableMap<String, String> = HashMap()
            headParams["Content-Type"] = "application/x-www-form-urlencoded"
            headParams["Accept"] = "application/x.yyjobs-api.v10+json"
            headParams["Authorization"] = token
            // company_size, industry_id, contact_email and contact_number are left out when empty.
            // web_url, facebook and video_link are always sent, as an empty string when blank.
            if (!CheckUtil.isEmpty(companyProfile.company_size)) params["company_size"] =
                companyProfile.company_size
            if (!CheckUtil.isEmpty(companyProfile.industry_id)) params["industry_id"] =
                companyProfile.industry_id
            if (!CheckUtil.isEmpty(companyProfile.web_url)) params["web_url"] =
                companyProfile.web_url else params["web_url"] = ""
            if (!CheckUtil.isEmpty(companyProfile.facebook)) params["facebook"] =
                companyProfile.facebook else params["facebook"] = ""
            if (!CheckUtil.isEmpty(companyProfile.contact_email)) params["contact_email"] =
                companyProfile.contact_email
            if (!CheckUtil.isEmpty(companyProfile.contact_number)) params["contact_number"] =
                companyProfile.contact_number
            if (!CheckUtil.isEmpty(companyProfile.video_link)) params["video_link"] =
                companyProfile.video_link else params["video_link"] = ""
            // Images already on the server are sent back as URLs; local ones are compressed and uploaded as files
            val temUrl = companyProfile.working_images?.filter { it.startsWith("http") }

            // The !! is reached only when temUrl is non-empty; all the URL entries are joined into
            // one string by toCommaStr.
            if (!CheckUtil.isEmpty(temUrl)) params["working_urls"] = temUrl?.toCommaStr()!!
            val temImages = companyProfile.working_images?.filterNot { it.startsWith("http") }
            if (!CheckUtil.isEmpty(temImages)) {
                ThreadPoolUtils.getCachedThreadPool().execute(Runnable {
                    val fileMap= HashMap<String,File>()
                    // Luban's get() compresses synchronously, so this work runs on the pool
                    // thread. If it throws IOException, callback.onFailure is called from that
                    // thread and the upload is skipped.
                    val files: MutableList<File>? = try {
                        Luban.with(CommUtils.getContext()).load(temImages).get()
                    } catch (e: IOException) {
                        callback.onFailure(null, e)
                        return@Runnable
                    }

                    // Files are keyed working_images[0], working_images[1] and so on, in the order
                    // Luban returns them.
                    files?.forEachIndexed { index, file ->
                        val k = "working_images[" + index + "]"
                        fileMap[k] = file
                    }

                    YYLogUtils.e(params.toString() + fileMap)

                    OkhttpUtil.okHttpUploadMapFile(
                        "${Constants.BASE_URL}/index.php/api/business/company/profile/save",
                        fileMap, "image/*", params, headParams, callback)
                })
            } else {
                YYLogUtils.e(params.toString())
                OkhttpUtil.okHttpPost(
                    "${Constants.BASE_URL}/index.php/api/business/company/profile/save",
                    params, headParams, callback)
            }
        }
    }

}
