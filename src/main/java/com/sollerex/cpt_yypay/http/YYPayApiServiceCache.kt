/*
 * Holds one lazily created YYPayApiService that the models share.
 */
package com.sollerex.cpt_yypay.http

import com.android.basiclib.uitls.RetrofitUtils
import com.calderio.cs_cptserver.comm.Constants

class YYPayApiServiceCache {
    companion object {
        /**
         * Public and mutable; assigning null makes the next get() build the service again.
         */
        var apiService: YYPayApiService ?=null
        fun get(): YYPayApiService ?{
            if (apiService==null){
                apiService = RetrofitUtils.get().createService(YYPayApiService::class.java, Constants.BASE_URL)
            }
            return apiService
        }
    }

}
