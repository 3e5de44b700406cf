/*
 * Builds one FullTimeApiService on the first get() and returns it on later calls.
 */
package com.sollerex.cpt_fulltime.http;

import com.android.basiclib.uitls.RetrofitUtils;
import com.calderio.cs_cptserver.comm.Constants;

public class FullTimeApiServiceCache {

    /**
     * Public and mutable; setting it to null makes the next get() build a new service.
     */
    public static FullTimeApiService apiService;

    public static FullTimeApiService get() {
        if (apiService == null) {
            apiService = RetrofitUtils.get().createService(FullTimeApiService.class, Constants.BASE_URL);
        }
        return apiService;
    }

}
