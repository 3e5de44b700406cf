/*
 * Sends GET, form POST, multipart upload and download requests asynchronously through one static
 * OkHttpClient. The client carries BackendInterceptor and longer read and write timeouts than
 * RetrofitUtils. Each public method builds a Request.Builder and, unless the URL is rejected
 * first, hands it to execute. execute adds headers, enqueues the call and passes OkHttp's outcome
 * to CallBackUtil, which parses on the OkHttp thread and delivers the result on the main thread.
 * Form fields, multipart fields and headers with a null key or value are skipped.
 */
package com.android.basiclib.uitls.okhttp;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 请求封装：get、表单 post、文件上传、文件下载，结果在主线程回调
 */
public class OkhttpUtil {

    /**
     * Shared by every request, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new BackendInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * get 请求，参数拼到 url 上
     */
    public static void okHttpGet(String url, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil<?> callBack) {
        // Parsed up front, so a malformed URL is reported through the callback instead of
        // throwing.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            failBadUrl(url, callBack);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                // addQueryParameter percent-encodes names and values and appends to any query
                // already in the URL: a url ending in "?a=1" with params {b=2} ends in "?a=1&b=2".
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        execute(builder, headerMap, callBack);
    }

    /**
     * 表单 post 请求
     */
    public static void okHttpPost(String url, Map<String, String> paramsMap, Map<String, String> headerMap, CallBackUtil<?> callBack) {
        // FormBody encodes the fields as application/x-www-form-urlencoded.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // The url is not pre-checked here, so Request.Builder.url throws IllegalArgumentException
        // for a malformed one.
        Request.Builder builder = new Request.Builder().url(url).post(formBuilder.build());
        execute(builder, headerMap, callBack);
    }

    /**
     * 上传单个文件（multipart），附带表单参数
     */
    public static void okHttpUploadFile(String url, File file, String fileKey, String fileType, Map<String, String> paramsMap,
                                        Map<String, String> headerMap, CallBackUtil<?> callBack) {
        MultipartBody.Builder bodyBuilder = multipartBuilder(paramsMap);
        // Params are added first, so their parts come before the file part in the body.
        addFilePart(bodyBuilder, fileKey, file, fileType);
        Request.Builder builder = new Request.Builder().url(url).post(bodyBuilder.build());
        execute(builder, headerMap, callBack);
    }

    /**
     * 上传多个文件（multipart），key 为表单名
     */
    public static void okHttpUploadMapFile(String url, Map<String, File> fileMap, String fileType, Map<String, String> paramsMap,
                                           Map<String, String> headerMap, CallBackUtil<?> callBack) {
        MultipartBody.Builder bodyBuilder = multipartBuilder(paramsMap);
        if (fileMap != null) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                // The same fileType is used as the media type for every file.
                addFilePart(bodyBuilder, entry.getKey(), entry.getValue(), fileType);
            }
        }
        Request.Builder builder = new Request.Builder().url(url).post(bodyBuilder.build());
        execute(builder, headerMap, callBack);
    }

    /**
     * 下载文件，保存位置由 CallBackFile 指定
     */
    public static void okHttpDownloadFile(String url, CallBackUtil.CallBackFile callBack) {
        // A null URL, or one that does not parse, fails through the callback.
        if (url == null || HttpUrl.parse(url) == null) {
            failBadUrl(url, callBack);
            return;
        }
        // No extra headers are sent; the CallBackFile decides where the body is written.
        execute(new Request.Builder().url(url).get(), null, callBack);
    }

    /**
     * url 无法解析时回调失败（给回调一个未执行的 Call，回调参数不为 null）
     */
    private static void failBadUrl(String url, CallBackUtil<?> callBack) {
        // The Call is created but never enqueued; it exists only so that onFailure receives a
        // non-null Call. onError posts the failure to the main thread.
        Call call = mOkHttpClient.newCall(new Request.Builder().url("http://localhost/").build());
        callBack.onError(call, new IOException("Bad url: " + url));
    }

    private static MultipartBody.Builder multipartBuilder(Map<String, String> paramsMap) {
        // FORM sets multipart/form-data, the type servers expect for file fields.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        return bodyBuilder;
    }

    private static void addFilePart(MultipartBody.Builder bodyBuilder, String key, File file, String fileType) {
        // A missing file is dropped without error, so the request still goes out with only the
        // other parts.
        if (file == null || !file.exists()) {
            return;
        }
        // Without a fileType, the part is sent as generic binary; the File-based body reads the
        // file when the request is written.
        RequestBody fileBody = RequestBody.create(MediaType.parse(fileType == null ? "application/octet-stream" : fileType), file);
        bodyBuilder.addFormDataPart(key, file.getName(), fileBody);
    }

    private static void execute(Request.Builder builder, Map<String, String> headerMap, final CallBackUtil<?> callBack) {
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // header replaces an earlier value for the same name, so only one value per
                    // key is sent.
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        // enqueue returns at once, and OkHttp runs the call on its dispatcher threads.
        mOkHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null) {
                    // Connection and timeout errors reach the callback here and are then posted to
                    // the main thread.
                    callBack.onError(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callBack != null) {
                    // Every HTTP status, including errors, arrives here. CallBackString hands the
                    // body back regardless of status, while CallBackFile turns a non-2xx status
                    // into a failure.
                    callBack.onSuccess(call, response);
                } else {
                    // Closed so the connection is released even when nothing reads the response.
                    response.close();
                }
            }
        });
    }
}
