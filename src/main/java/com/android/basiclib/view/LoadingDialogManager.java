/*
 * Process-wide singleton that tracks at most one loading dialog. show resolves the Activity behind
 * the given context and skips finishing or destroyed ones. It keeps an existing dialog that is
 * already showing on the same Activity; otherwise it dismisses that dialog and builds a new one
 * with the chosen layout. dismissLoading closes the tracked dialog and forgets it.
 */
package com.android.basiclib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.android.basiclib.R;

/**
 * 全局的加载中弹窗，同一时间只显示一个
 */
public class LoadingDialogManager {

    private static final LoadingDialogManager ourInstance = new LoadingDialogManager();

    public static LoadingDialogManager get() {
        return ourInstance;
    }

    /**
     * The tracked dialog, or null. It holds its Activity until it is dismissed or replaced.
     */
    private Dialog mDialog;

    private LoadingDialogManager() {
    }

    /**
     * 小的加载框（只有转圈）
     */
    public void showLoading(Context context) {
        show(context, R.layout.dialog_loading);
    }

    /**
     * 大的加载框（转圈加文字）
     */
    public void showBigLoading(Context context) {
        show(context, R.layout.dialog_big_loading);
    }

    public void dismissLoading() {
        if (mDialog != null) {
            // dismiss can throw IllegalArgumentException when the window is already detached; the
            // reference is dropped either way.
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // 页面已经不在了
            }
            mDialog = null;
        }
    }

    private void show(Context context, int layoutId) {
        Activity activity = findActivity(context);
        // A request on a finishing or destroyed Activity is ignored without any error.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            // Same Activity: the current dialog stays, even if the other layout was requested.
            if (findActivity(mDialog.getContext()) == activity) {
                return;
            }
            dismissLoading();
        }
        mDialog = new Dialog(activity, R.style.LoadingDialogStyle);
        mDialog.setContentView(layoutId);
        // The back key cancels the dialog but outside taps do not. A dialog cancelled by back is
        // still tracked; the next show sees it is not showing and replaces it.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. Returns null for a non-wrapper
     * context such as the application context, or for a null context.
     */
    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
