/*
 * Lazily creates one CompanyApiService through RetrofitUtils against Constants.BASE_URL and
 * returns that same instance on later calls.
 */
package com.sollerex.cpt_company.http

import com.android.basiclib.uitls.RetrofitUtils
import com.calderio.cs_cptserver.comm.Constants

class CompanyApiServiceCache {
    companion object {
        @JvmStatic
        var apiService: CompanyApiService? = null

        fun get(): CompanyApiService? {
            if (apiService == null) {
                apiService = RetrofitUtils.get()
                    .createService(CompanyApiService::class.java, Constants.BASE_URL)
            }
            return apiService
        }
    }
}
