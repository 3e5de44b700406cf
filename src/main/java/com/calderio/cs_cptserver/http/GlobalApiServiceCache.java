package com.calderio.cs_cptserver.http;

import com.android.basiclib.uitls.RetrofitUtils;
import com.calderio.cs_cptserver.comm.Constants;

/**
 * Lazily creates one service bound to Constants.BASE_URL as it stands at the first call. A later
 * change to BASE_URL reaches requests only after apiService is set back to null.
 */
public class GlobalApiServiceCache {
    public static GlobalApiService apiService;

    public static GlobalApiService get() {
        if (apiService == null) {
            apiService = RetrofitUtils.get().createService(GlobalApiService.class, Constants.BASE_URL);
        }
        return apiService;
    }
}
