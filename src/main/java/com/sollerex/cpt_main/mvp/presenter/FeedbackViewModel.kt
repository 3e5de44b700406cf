/*
 * Submits the feedback title and content held in this view model to the server, but only when
 * getTokenFromSP returns a non-empty token. The request runs on the IO scheduler, results come
 * back on the main thread, and its disposable is kept in mDisposables. Either outcome ends the
 * loading state, shows a toast and posts a Boolean to mFeedbackLiveData.
 */
package com.sollerex.cpt_main.mvp.presenter

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_main.mvp.model.UserModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FeedbackViewModel : BaseViewModel<IBaseView>() {
    var mModel: UserModel = UserModel()
    /**
     * mTitleStr and mContentStr are read only when submitFeedback runs, so callers must set them
     * before calling it.
     */
    var mTitleStr = ""
    var mContentStr = ""
    /**
     * Receives true after a successful reply and false after a failure message; it gets no value
     * when the token is empty.
     */
    var mFeedbackLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 提交反馈
     */
    fun submitFeedback() {
        // With an empty token the method returns without a request, a loading state or a LiveData
        // update.
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            mModel.submitFeedback(mTitleStr, mContentStr, getTokenFromSP())
                .doOnSubscribe { loadStartLoading() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<ErrorBean>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        // The disposable joins the view model's list so it can be disposed along
                        // with the others.
                        mDisposables.add(disposable)
                    }

                    override fun onNext(t: ErrorBean) {
                        loadSuccess()
                        ToastUtils.makeText(CommUtils.getContext(), "Success")
                        mFeedbackLiveData.postValue(true)
                    }

                    override fun onFailedMessage(msg: String?) {
                        // The failure path also calls loadSuccess, so the loading state ends the
                        // same way on both outcomes.
                        loadSuccess()
                        ToastUtils.makeText(CommUtils.getContext(), msg)
                        mFeedbackLiveData.postValue(false)
                    }
                })
        }
    }
}
