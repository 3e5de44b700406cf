/*
 * Writes debug, warning and error messages to Logcat under one fixed tag; String.valueOf turns a
 * null message into "null".
 */
package com.android.basiclib.uitls.Log;

import android.util.Log;

/**
 * 日志
 */
public class YYLogUtils {

    private static final String TAG = "YYLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
