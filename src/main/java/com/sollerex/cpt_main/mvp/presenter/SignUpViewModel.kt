/*
 * Sends a sign-up request on an IO thread and returns one text message to the caller through a
 * LiveData created for each call. Loading starts when the chain is subscribed. Both the result
 * path and the failure path call loadSuccess and post a message: the server's message on success,
 * the failure text otherwise. The subscription's disposable joins the view model's mDisposables
 * list.
 */
package com.sollerex.cpt_main.mvp.presenter

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.uitls.CommUtils
import com.sollerex.cpt_main.mvp.model.UserModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SignUpViewModel (activity: Activity) : BaseViewModel<IBaseView>(activity) {
    private val mUserModel = UserModel()

    fun userSignUp(
        company_name: String,
        email: String,
        password: String,
        confirm_password: String,
        inviteCode: String
    ): LiveData<String> {
        val liveData = MutableLiveData<String>()
        mUserModel.userSignUp(company_name, email, password, confirm_password, inviteCode)
            .doOnSubscribe {
                loadStartLoading()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : HandleErrorVMSubscriber<ErrorBean>(CommUtils.getContext()) {
                    override fun onNext(userInfo: ErrorBean) {
                        loadSuccess()
                        // Success and failure post to the same LiveData, so the value alone does
                        // not show which one happened.
                        liveData.postValue(userInfo.message)
                    }

                    override fun onFailedMessage(msg: String?) {
                        loadSuccess()
                        liveData.postValue(msg)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                })
        return liveData
    }
}
