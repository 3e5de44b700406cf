/*
 * Hands out Retrofit service proxies from one shared instance. A single OkHttpClient, carrying
 * BackendInterceptor and 30-second timeouts, backs one Retrofit per base URL. These are cached in
 * a map, so switching the base URL builds a new Retrofit once and later calls reuse it. Bodies are
 * converted with Gson, and service methods can return RxJava2 types.
 */
package com.android.basiclib.uitls;

import com.android.basiclib.uitls.okhttp.BackendInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 封装，每个 BaseUrl 一个 Retrofit 实例（切换国家会改变 BaseUrl）
 */
public class RetrofitUtils {

    /**
     * volatile makes the double-checked lock in get publish a fully built instance to other
     * threads.
     */
    private static volatile RetrofitUtils instance;

    private final OkHttpClient mOkHttpClient;
    /**
     * Keyed by the exact base URL string, so two spellings of the same host create two entries. It
     * is guarded by getRetrofit's lock, because HashMap is not thread-safe.
     */
    private final Map<String, Retrofit> mRetrofits = new HashMap<>();

    private RetrofitUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new BackendInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static RetrofitUtils get() {
        if (instance == null) {
            synchronized (RetrofitUtils.class) {
                if (instance == null) {
                    instance = new RetrofitUtils();
                }
            }
        }
        return instance;
    }

    public <T> T createService(Class<T> service, String baseUrl) {
        return getRetrofit(baseUrl).create(service);
    }

    /**
     * Retrofit.Builder.baseUrl rejects a URL whose path does not end in "/" by throwing
     * IllegalArgumentException, before anything is cached.
     */
    private synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = mRetrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mRetrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
