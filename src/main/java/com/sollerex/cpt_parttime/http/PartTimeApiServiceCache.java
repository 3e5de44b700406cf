/*
 * Lazily builds a PartTimeApiServer through RetrofitUtils for Constants.BASE_URL on the first get
 * call, then returns that same stored instance on every later call.
 */
package com.sollerex.cpt_parttime.http;

import com.android.basiclib.uitls.RetrofitUtils;
import com.calderio.cs_cptserver.comm.Constants;

/**
 * desc  : 兼职缓存
 */
public class PartTimeApiServiceCache {

    public static PartTimeApiServer apiService;

    public static PartTimeApiServer get() {
        if (apiService == null) {
            apiService = RetrofitUtils.get().createService(PartTimeApiServer.class, Constants.BASE_URL);
        }
        return apiService;
    }
}
