/*
 * Exposes two one-shot results to a screen as LiveData: a fee string loaded through
 * NewPromotionModel, and a start–end time string picked in CustomStartEndMinutesDialog. Each call
 * builds its own MutableLiveData, so callers observe the object that call returns.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CommUtils
import com.calderio.cs_cptserver.widget.CustomStartEndMinutesDialog
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel

import io.reactivex.disposables.Disposable

class PostThreeViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {
    private val mPromotionModel = NewPromotionModel()

    /**
     * Posts the fee string on success, or null when the subscriber reports a failure message, so
     * observers must treat null as no fee loaded.
     */
    fun getPlatefromFee(): LiveData<String> {
        val c = MutableLiveData<String>()
        mPromotionModel.getPlatefromFee(getTokenFromSP())
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<String>(CommUtils.getContext()) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onFailedMessage(msg: String?) {
                    c.postValue(null)
                }

                override fun onNext(t: String) {
                    c.postValue(t)
                }

            })

        return c
    }

    /**
     * 弹出商家时间选择器
     */
    fun showMerchantTime(startEndTime: String): LiveData<String> {
        val data = MutableLiveData<String>()
        // Built with the constructor's activity and the current start–end string; whatever string
        // the callback delivers is posted unchanged.
        val dialog = CustomStartEndMinutesDialog(mActivity, startEndTime)
        dialog.setOnPickerTimeCallback {
            data.postValue(it)
        }
        dialog.show()
        return data
    }

}
