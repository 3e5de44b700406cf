/*
 * Routes errors through the overridable onFailedMessage, which by default toasts the same message
 * HandleErrorSubscriber would.
 */
package com.android.basiclib.rx;

import android.content.Context;

import com.android.basiclib.uitls.ToastUtils;

/**
 * 出错时把提示信息交给 onFailedMessage（默认弹出提示）
 */
public abstract class HandleErrorVMSubscriber<T> extends HandleErrorSubscriber<T> {

    public HandleErrorVMSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onError(Throwable e) {
        // Overriding onFailedMessage replaces the toast.
        onFailedMessage(getErrorMessage(e));
    }

    public void onFailedMessage(String message) {
        ToastUtils.makeText(mContext, message);
    }
}
