/*
 * Holds the current server base URL, which startup code changes, and builds request header maps.
 */
package com.calderio.cs_cptserver.comm;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    /**
     * 服务器地址，随选择的国家改变（SelectCountyActivity / BaseApplication）
     */
    public static String BASE_URL = "https://api.app.example";

    /**
     * OkhttpUtil 请求的头信息
     *
     * @param token 用户 token（不带 bearer）
     */
    public static Map<String, String> getHeadInfo(String token) {
        // A new map is built on each call; Accept selects v4, and Authorization is "bearer"
        // followed by the token exactly as given.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/x.yyjobs-api.v4+json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Authorization", "bearer" + token);
        return headers;
    }
}
