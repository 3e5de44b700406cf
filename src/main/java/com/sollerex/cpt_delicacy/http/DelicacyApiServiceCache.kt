/*
 * Lazily creates one Retrofit implementation of DelicacyApiService against Constants.BASE_URL and
 * keeps it for reuse.
 */
package com.sollerex.cpt_delicacy.http

import com.android.basiclib.uitls.RetrofitUtils
import com.calderio.cs_cptserver.comm.Constants

class DelicacyApiServiceCache {

    companion object {
        /**
         * Public and mutable; setting it to null makes the next get() build a new service.
         */
        var apiService: DelicacyApiService? = null
        fun get(): DelicacyApiService? {
            if (apiService == null) {
                apiService = RetrofitUtils.get().createService(DelicacyApiService::class.java, Constants.BASE_URL)
            }
            return apiService
        }
    }

}
