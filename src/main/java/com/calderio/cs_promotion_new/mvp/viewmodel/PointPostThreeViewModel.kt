/*
 * Each method returns a new LiveData that gets its value later. One asks PointPromotionModel for a
 * fee string, using the token from getTokenFromSP, and posts that string. The other opens a
 * CustomStartEndMinutesDialog and posts the time the picker reports. Callers must observe the
 * returned LiveData, because neither method blocks or returns the value directly.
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
import com.calderio.cs_promotion_new.mvp.model.PointPromotionModel

import io.reactivex.disposables.Disposable

class PointPostThreeViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    private val mPromotionModel = PointPromotionModel()

    /**
     * 获取返点百分比手续费
     */
    fun getPointPlatefromFee(): LiveData<String> {
        // A fresh LiveData per call means each observer sees only its own request; on failure it
        // receives null rather than a fee string.
        val c: MutableLiveData<String> = MutableLiveData()
        mPromotionModel.getPointPlatefromFee(getTokenFromSP())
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

    fun showMerchantTime(startEndTime: String): LiveData<String> {
        val data = MutableLiveData<String>()
        val dialog = CustomStartEndMinutesDialog(mActivity, startEndTime)
        // The LiveData stays empty until the dialog invokes this callback, and it then holds
        // whatever time string the picker passes.
        dialog.setOnPickerTimeCallback { time ->
            data.postValue(time)
        }
        dialog.show()
        return data
    }

}
