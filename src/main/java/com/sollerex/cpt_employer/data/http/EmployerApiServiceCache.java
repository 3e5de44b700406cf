/*
 * Lazily builds the EmployerApiService against the base URL on the first get() and returns that
 * instance afterwards.
 */
package com.sollerex.cpt_employer.data.http;

import com.android.basiclib.uitls.RetrofitUtils;
import com.calderio.cs_cptserver.comm.Constants;

public class EmployerApiServiceCache {
    public static EmployerApiService apiService;

    public static EmployerApiService get() {
        if (apiService == null) {
            apiService = RetrofitUtils.get().createService(EmployerApiService.class, Constants.BASE_URL);
        }
        return apiService;
    }
}
