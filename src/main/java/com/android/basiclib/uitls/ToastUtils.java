/*
 * Shows short toasts and keeps the last one in a static field, so each new message cancels the one
 * before. Calls from any thread are forwarded to the main thread through CommUtils' handler. A
 * null context falls back to the application context from CommUtils.
 */
package com.android.basiclib.uitls;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具，新的提示会替换上一条
 */
public class ToastUtils {

    private static Toast mToast;

    public static void makeText(Context context, String msg) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        show(context, msg);
    }

    public static void makeText(Context context, int resId) {
        Context ctx = context != null ? context : CommUtils.getContext();
        show(ctx, ctx.getString(resId));
    }

    /**
     * 成功提示
     */
    public static void showSuccessText(Context context, String msg) {
        makeText(context, msg);
    }

    /**
     * 失败提示
     */
    public static void showFailText(Context context, String msg) {
        makeText(context, msg);
    }

    /**
     * 退出时取消正在显示的提示
     */
    public static void exitToast() {
        // cancel hides the current toast; clearing the field stops a later show from cancelling it
        // again.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    private static void show(final Context context, final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters show on the main thread, where the Toast is created and shown.
            CommUtils.getHandler().post(() -> show(context, msg));
            return;
        }
        Context ctx = context != null ? context : CommUtils.getContext();
        if (ctx == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context keeps the toast from holding a reference to an activity.
        mToast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
