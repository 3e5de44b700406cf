/*
 * Base for OkhttpUtil callbacks. OkhttpUtil calls onSuccess or onError on an OkHttp thread, and
 * onParseResponse turns the response into a result on that same thread. onResponse or onFailure
 * then run on the main thread through a shared Handler. onParseResponse is package-private and
 * abstract, so code outside this package extends CallBackString or CallBackFile and implements
 * only the two public methods.
 */
package com.android.basiclib.uitls.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkhttpUtil 的回调，结果在主线程回调
 */
public abstract class CallBackUtil<T> {

    /**
     * One Handler on the main looper, shared by every callback instance.
     */
    static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    void onError(final Call call, final Exception e) {
        mMainHandler.post(() -> onFailure(call, e));
    }

    /**
     * Parsing on the calling thread keeps network reads and file writes off the main thread.
     */
    void onSuccess(final Call call, Response response) {
        final T result;
        try {
            result = onParseResponse(call, response);
        } catch (IOException e) {
            // An IOException while reading the body is reported as a failure, so onResponse is
            // skipped.
            onError(call, e);
            return;
        } finally {
            // finally closes the response on both paths and releases the connection, so the result
            // must be fully read before this point.
            response.close();
        }
        // result is final, so the lambda posted to the main thread can capture it.
        mMainHandler.post(() -> onResponse(call, result));
    }

    /**
     * 在子线程解析响应
     */
    abstract T onParseResponse(Call call, Response response) throws IOException;

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(Call call, T response);


    /**
     * 返回响应体字符串（无论 HTTP 状态码，由调用方解析 code）
     */
    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        String onParseResponse(Call call, Response response) throws IOException {
            ResponseBody body = response.body();
            // body.string() reads the whole body into memory. Error statuses still yield their
            // body text, and a missing body gives "".
            return body == null ? "" : body.string();
        }
    }

    /**
     * 下载文件到 destFileDir/destFileName
     */
    public static abstract class CallBackFile extends CallBackUtil<File> {
        private final String mDestFileDir;
        private final String mDestFileName;

        public CallBackFile(String destFileDir, String destFileName) {
            mDestFileDir = destFileDir;
            mDestFileName = destFileName;
        }

        @Override
        File onParseResponse(Call call, Response response) throws IOException {
            // A non-2xx status becomes an IOException, which onSuccess routes to onFailure.
            if (!response.isSuccessful()) {
                throw new IOException("Download failed: HTTP " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("Download failed: empty body");
            }
            File dir = new File(mDestFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, mDestFileName);
            // try-with-resources closes both streams even when a read or write fails;
            // FileOutputStream truncates an existing file of the same name.
            try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                // Copies in 8 KB chunks, so a large download is never held in memory all at once.
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            }
            return file;
        }
    }
}
