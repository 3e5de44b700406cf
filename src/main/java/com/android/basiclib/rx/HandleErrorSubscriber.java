/*
 * RxJava Observer base: onSubscribe passes the Disposable to addDisposableToList, onError toasts
 * the text from getErrorMessage, onComplete does nothing, and onNext is left to subclasses.
 */
package com.android.basiclib.rx;

import android.content.Context;

import com.android.basiclib.uitls.ToastUtils;
import com.google.gson.JsonParseException;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 订阅时把 Disposable 交给调用者保存，出错时默认弹出错误信息
 */
public abstract class HandleErrorSubscriber<T> implements Observer<T> {

    protected Context mContext;

    public HandleErrorSubscriber(Context context) {
        this.mContext = context;
    }

    public abstract void addDisposableToList(Disposable d);

    @Override
    public void onSubscribe(Disposable d) {
        addDisposableToList(d);
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.makeText(mContext, getErrorMessage(e));
    }

    @Override
    public void onComplete() {
    }

    /**
     * 服务器返回的错误原样给出提示信息，网络与解析错误给出通用提示
     */
    static String getErrorMessage(Throwable e) {
        // Checked in order: HTTP status, I/O, JSON parsing, then the throwable's own message; e.g.
        // a 404 response gives "Server error (404)".
        if (e instanceof HttpException) {
            return "Server error (" + ((HttpException) e).code() + ")";
        }
        if (e instanceof IOException) {
            return "Network connection failed, please try again";
        }
        if (e instanceof JsonParseException) {
            return "Data parsing error";
        }
        // Errors from RxResultCompat carry the server message, so it is shown unchanged; the
        // result may be null.
        return e.getMessage();
    }
}
