/*
 * Loads pages of notifications and marks single notifications as read, passing each result to an
 * INotificationView. Both requests are unwrapped by RxResultCompat.transformData from BaseBean<T>
 * to T before they reach the subscriber. No schedulers are set here. Subscriptions are added to
 * mDisposables so the base view model can dispose of them.
 */
package com.sollerex.cpt_main.mvp.presenter;

import com.android.basiclib.rx.HandleErrorSubscriber;
import com.android.basiclib.rx.RxResultCompat;
import com.sollerex.cpt_main.bean.NotificationBean;
import com.sollerex.cpt_main.mvp.model.NotificationModel;
import com.sollerex.cpt_main.mvp.view.INotificationView;

import io.reactivex.disposables.Disposable;

public class NotificationPresenter extends com.android.basiclib.base.BaseViewModel<INotificationView> {
    private final NotificationModel mNotificationModel = new NotificationModel();

    public NotificationPresenter(INotificationView view) {
        super(view);
    }

    /**
     * Pages are fetched 10 at a time, and the page number is sent as text, so page 2 becomes "2".
     */
    public void getNotification(int page) {
        mNotificationModel.getAllNotification(page + "", "10")
                .compose(RxResultCompat.transformData())
                .doOnSubscribe(disposable -> view.onRequestBefore())
                .subscribe(new HandleErrorSubscriber<NotificationBean>(mActivity) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    // After HandleErrorSubscriber's own error handling, the view is told the page
                    // failed to load.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onNotificationFailed();
                    }

                    @Override
                    public void onNext(NotificationBean notificationBeans) {
                        // A null bean or a detached view is skipped silently, so neither callback
                        // is called in that case.
                        if (notificationBeans != null && view != null) {
                            view.onNotificationSuccess(notificationBeans);
                        }
                    }
                });
    }

    /**
     * Marks one notification as read by its id.
     */
    public void readNotification(int id) {
        mNotificationModel.readNotification(id)
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorSubscriber<Integer>(mActivity) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onReadFailed();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // The Integer returned by the server is not used; arriving at onNext
                        // counts as success.
                        view.onReadSuccess();
                    }
                });
    }

}
