/*
 * Lazily builds and caches one NewPromotionApiService from Constants.BASE_URL.
 */
package com.calderio.cs_promotion_new.http

import com.android.basiclib.uitls.RetrofitUtils
import com.calderio.cs_cptserver.comm.Constants

class NewPromotionApiServiceCache {

    companion object {
        var apiService: NewPromotionApiService? = null
        fun get(): NewPromotionApiService? {
            if (apiService == null) {

                // Runs only while apiService is null, so assigning null to the public field forces
                // a rebuild.
                apiService = RetrofitUtils.get().createService(NewPromotionApiService::class.java, Constants.BASE_URL)
            }
            return apiService
        }

    }
}
