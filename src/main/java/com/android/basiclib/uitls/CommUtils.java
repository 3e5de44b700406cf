/*
 * Holds the application Context and a main-thread Handler in static fields, so other helpers such
 * as ToastUtils and the resource getters can reach them without being passed a Context. init must
 * run first: until it does, mContext is null and the resource getters cannot work, while
 * getHandler creates its Handler on demand. The class also tracks one network-loss Snackbar across
 * calls to showHideSnack.
 */
package com.android.basiclib.uitls;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * 全局 Context、Handler 与资源读取。由 Application 在 onCreate 中调用 init。
 */
public class CommUtils {

    private static Context mContext;
    private static Handler mHandler;
    /**
     * Snackbar last shown by showHideSnack for a lost connection; it is reused on later calls when
     * the caller passes none.
     */
    private static Snackbar mNetSnackbar;

    /**
     * Application.onCreate 中调用
     */
    public static void init(Application application) {
        mContext = application.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        // Registering here lets ActivityManage follow activity lifecycle events from startup.
        application.registerActivityLifecycleCallbacks(ActivityManage.getLifecycleCallbacks());
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public static String getString(int resId) {
        return mContext.getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return mContext.getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(mContext, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(mContext, resId);
    }

    public static View inflate(int layoutId) {
        // With a null parent, layout params declared on the layout's root view are not applied.
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public static int dip2px(int dip) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 网络断开时在 view 上显示提示，恢复时隐藏
     */
    public static void showHideSnack(Snackbar snackbar, View view, boolean isConnected) {
        // A caller-supplied Snackbar takes precedence over the remembered one.
        Snackbar shown = snackbar != null ? snackbar : mNetSnackbar;
        if (isConnected) {
            if (shown != null && shown.isShown()) {
                shown.dismiss();
            }
            // Cleared so the next loss of connection builds a new Snackbar.
            mNetSnackbar = null;
        } else if (view != null) {
            // Reuses a Snackbar that is still on screen, so repeated disconnect events do not
            // stack prompts. With a null view, nothing is shown or remembered.
            if (shown == null || !shown.isShown()) {
                shown = Snackbar.make(view, "Network is unavailable, please check your network settings", Snackbar.LENGTH_INDEFINITE);
                shown.show();
            }
            mNetSnackbar = shown;
        }
    }
}
