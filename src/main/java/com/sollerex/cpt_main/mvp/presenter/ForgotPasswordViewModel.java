/*
 * Sends the password-reset email and reports the outcome to the screen as a Boolean LiveData.
 */
package com.sollerex.cpt_main.mvp.presenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.entity.ErrorBean;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.sollerex.cpt_main.mvp.model.UserModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ForgotPasswordViewModel extends BaseViewModel {
    private final UserModel mUserModel = new UserModel();

    /**
     * Each call creates and returns its own LiveData, so the caller must observe this returned
     * instance. It receives true only when the server answers with code 200, and false on any
     * other code or on a failed request.
     */
    public LiveData<Boolean> sendPsdEmail(String email) {
        MutableLiveData<Boolean> mBooleanMutableLiveData = new MutableLiveData<>();
        mUserModel.sendEmail(email)
                .doOnSubscribe(disposable -> loadStartLoading())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandleErrorVMSubscriber<ErrorBean>(CommUtils.getContext()) {

                    // Called for request errors handled by HandleErrorVMSubscriber; the loading
                    // state is ended with the message and the caller is told the request did not
                    // succeed.
                    @Override
                    public void onFailedMessage(String message) {
                        loadError(message);
                        mBooleanMutableLiveData.postValue(false);
                    }

                    @Override
                    public void addDisposableToList(Disposable d) {
                        // Tracking the subscription in mDisposables lets the base view model
                        // dispose of it together with its other requests.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(ErrorBean loginBeanBaseBean) {
                        loadSuccess();
                        // A response that arrives but carries a code other than 200 is still a
                        // failure for the caller, and its server message is shown as a toast.
                        if (loginBeanBaseBean.getCode() == 200)
                        {
                            mBooleanMutableLiveData.postValue(true);
                        } else {
                            mBooleanMutableLiveData.postValue(false);
                            ToastUtils.makeText(mActivity, loginBeanBaseBean.getMessage());
                        }
                    }
                });
        return mBooleanMutableLiveData;
    }

}
