/*
 * Creates the MainApiService lazily on the first get() and returns that same instance on later
 * calls, unless apiService is reassigned.
 */
package com.sollerex.cpt_main.http;

import com.android.basiclib.uitls.RetrofitUtils;
import com.calderio.cs_cptserver.comm.Constants;

public class MainApiServiceCache {
    public static MainApiService apiService;

    public static MainApiService get() {
        if (apiService == null) {
            apiService = RetrofitUtils.get().createService(MainApiService.class, Constants.BASE_URL);
        }
        return apiService;
    }
}
