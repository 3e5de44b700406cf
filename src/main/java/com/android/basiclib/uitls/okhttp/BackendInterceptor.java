/*
 * Rewrites each outgoing request's scheme, host and port to the address in the PROPERTY system
 * property, keeping the path and query, and records the original host in a header. When the
 * property is unset, blank or not a parsable http or https URL, requests pass through unchanged.
 * The property is read on every request, so changing it takes effect on the next call.
 */
package com.android.basiclib.uitls.okhttp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 当系统属性 sollerex.backend 有值时（如 http://127.0.0.1:8080），
 * 把每个请求的 scheme/host/port 改成该地址，路径和参数不变；原来的 host 放在 X-Original-Host 头里。
 * RetrofitUtils 和 OkhttpUtil 共用。
 */
public class BackendInterceptor implements Interceptor {

    public static final String PROPERTY = "sollerex.backend";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String backend = System.getProperty(PROPERTY);
        if (backend == null || backend.trim().isEmpty()) {
            return chain.proceed(request);
        }
        // HttpUrl.parse needs a scheme, so a bare host and port returns null and turns the rewrite
        // off.
        HttpUrl target = HttpUrl.parse(backend.trim());
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        // header replaces any existing value of the same name.
        return chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build());
    }
}
