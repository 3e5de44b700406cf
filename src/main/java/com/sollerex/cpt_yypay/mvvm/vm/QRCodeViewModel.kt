/*
 * Fetches a QR code URL using the stored token and publishes it through mQRCodeLiveData. getQRCode
 * runs the request on the IO scheduler and handles the result on the main thread. It posts
 * data.url only when the code is "200". On any other code or an error it shows a toast and posts
 * nothing.
 */
package com.sollerex.cpt_yypay.mvvm.vm

import android.app.Activity
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_yypay.bean.response.QRCodeResponseBean
import com.sollerex.cpt_yypay.mvvm.model.QRCodeModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class QRCodeViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    var mModel : QRCodeModel = QRCodeModel()

    var mQRCodeLiveData : MutableLiveData<String?> = MutableLiveData()

    fun getQRCode(){
        // With an empty token no request is made and the LiveData is not touched.
        if(!TextUtils.isEmpty(getTokenFromSP())) {
            mModel.getQRCode(getTokenFromSP())?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : LoadingSubcriber<QRCodeResponseBean>(mActivity, true) {
                    override fun onNext(responseBean: QRCodeResponseBean) {
                        if (responseBean.code == "200") {
                            mQRCodeLiveData.postValue(responseBean.data.url)
                        }else{
                            // No value is posted here, unlike the invoice view model, so observers
                            // keep whatever URL they last received.
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // The base subscriber handles the error before the toast is shown.
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        // Stores the subscription in the base class's mDisposables collection.
                        mDisposables.add(disposable)
                    }
                })
        }
    }
}
