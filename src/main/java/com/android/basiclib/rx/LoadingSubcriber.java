/*
 * Subscriber that shows the shared loading dialog on subscribe and dismisses it on error or
 * completion. Errors then fall through to onFailedMessage unless handleResultManually returns
 * true.
 */
package com.android.basiclib.rx;

import android.app.Activity;

import com.android.basiclib.view.LoadingDialogManager;

import io.reactivex.disposables.Disposable;

/**
 * 请求期间显示加载框，结束或出错时关闭
 */
public abstract class LoadingSubcriber<T> extends HandleErrorVMSubscriber<T> {

    private final Activity mActivity;
    private final boolean mShowLoading;

    public LoadingSubcriber(Activity activity, boolean showLoading) {
        super(activity);
        this.mActivity = activity;
        this.mShowLoading = showLoading;
    }

    /**
     * 返回 true 时调用者自己在 onNext 里处理结果与提示，出错时不再弹出错误信息
     */
    public boolean handleResultManually() {
        return false;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Skipping a finishing activity keeps the dialog off a page that is closing.
        if (mShowLoading && mActivity != null && !mActivity.isFinishing()) {
            LoadingDialogManager.get().showLoading(mActivity);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Dismissed before any error handling, whether or not the error is then shown.
        dismissLoading();
        if (!handleResultManually()) {
            super.onError(e);
        }
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (mShowLoading) {
            LoadingDialogManager.get().dismissLoading();
        }
    }
}
