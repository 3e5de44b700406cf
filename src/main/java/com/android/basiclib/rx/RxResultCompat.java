/*
 * Transformers for BaseBean streams. Each one runs upstream on the io scheduler, delivers on the
 * Android main thread, and turns any code other than 200 into an error carrying the server
 * message. transformData emits the bare data and treats null data as an error.
 * transformDataWithOptional wraps data in Optional, so an empty success still reaches onNext.
 */
package com.android.basiclib.rx;

import com.android.basiclib.entity.BaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 统一处理接口返回：io 线程请求、主线程回调；code 不是 200 时转成带服务器提示信息的错误
 */
public class RxResultCompat {

    /**
     * Only this exact code counts as success; any other value, including other 2xx codes, becomes
     * an error.
     */
    private static final int CODE_SUCCESS = 200;

    /**
     * 取出 data，data 为空时走 onError
     */
    public static <T> ObservableTransformer<BaseBean<T>, T> transformData() {
        return new ObservableTransformer<BaseBean<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<BaseBean<T>> upstream) {
                // subscribeOn applies to the subscription wherever it sits in the chain, so the
                // request itself runs on io even though the operator comes after flatMap.
                return upstream
                        .flatMap(new Function<BaseBean<T>, ObservableSource<T>>() {
                            @Override
                            public ObservableSource<T> apply(BaseBean<T> bean) {
                                // E.g. {code: 500, message: "x"} becomes
                                // onError(RuntimeException("x")), which HandleErrorSubscriber
                                // shows as "x".
                                if (bean.getCode() != CODE_SUCCESS) {
                                    return Observable.error(new RuntimeException(bean.getMessage()));
                                }
                                if (bean.getData() == null) {
                                    // A successful response with null data still fails, because
                                    // RxJava 2 cannot emit null.
                                    return Observable.error(new RuntimeException("No Data"));
                                }
                                return Observable.just(bean.getData());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 取出 data 并用 Optional 包装，data 可以为空
     */
    public static <T> ObservableTransformer<BaseBean<T>, Optional<T>> transformDataWithOptional() {
        return new ObservableTransformer<BaseBean<T>, Optional<T>>() {
            @Override
            public ObservableSource<Optional<T>> apply(Observable<BaseBean<T>> upstream) {
                return upstream
                        .flatMap(new Function<BaseBean<T>, ObservableSource<Optional<T>>>() {
                            @Override
                            public ObservableSource<Optional<T>> apply(BaseBean<T> bean) {
                                if (bean.getCode() != CODE_SUCCESS) {
                                    return Observable.error(new RuntimeException(bean.getMessage()));
                                }
                                // Data may be null here; wrapping it in Optional keeps the emitted
                                // item non-null.
                                return Observable.just(new Optional<>(bean.getData()));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
