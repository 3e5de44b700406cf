/*
 * Sends a password change request and reports the server's verdict to the view. The request runs
 * on the RxJava io scheduler and its result is observed on the Android main thread, so the view
 * callbacks run on the UI thread; the subscription is kept in mDisposables.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.LoadingSubcriber;
import com.sollerex.cpt_employer.bean.response.ChangePasswordResponseBean;
import com.sollerex.cpt_employer.mvp.model.PasswordModel;
import com.sollerex.cpt_employer.mvp.view.IChangePasswordView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChangePasswordPresenter extends BaseViewModel<IChangePasswordView> {

    private PasswordModel mUserModel;

    public ChangePasswordPresenter(IChangePasswordView iView) {
        super(iView);
        mUserModel = new PasswordModel();
    }

    public void changePassword(String password, String newPassword,String repeatNewPassword) {
        mUserModel.changePassword(password, newPassword,repeatNewPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubcriber<ChangePasswordResponseBean>(mActivity, true) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(ChangePasswordResponseBean changePasswordResponseBean) {
                        // The server code is compared as the string "200"; any other value,
                        // including null, counts as failure and hands the server message to the
                        // view.
                        if ("200".equals(changePasswordResponseBean.code)) {
                            view.changePasswordSuccess();
                        } else {
                            view.changePasswordFailed(changePasswordResponseBean.message);
                        }
                    }
                });
    }
}
