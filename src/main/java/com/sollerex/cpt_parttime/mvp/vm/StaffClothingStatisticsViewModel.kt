/*
 * Fetches clothing statistics for one job through PartTimeModel and posts the whole response on
 * mClothingStatisticsLiveData. The request runs only when tokenFromSP is not empty, and its
 * Disposable goes into the base class's mDisposables. A failure shows the message as a toast and
 * posts null.
 */
package com.sollerex.cpt_parttime.mvp.vm

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_parttime.bean.StaffClothingStatisticsResponseData
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel

import io.reactivex.disposables.Disposable

class StaffClothingStatisticsViewModel : BaseViewModel<IBaseView>() {

    var mModel = PartTimeModel()

    var mClothingStatisticsLiveData = MutableLiveData<StaffClothingStatisticsResponseData>()

    /**
     * Each call starts a new request and earlier ones are not cancelled, so when calls overlap the
     * last response to arrive is the one left in the LiveData.
     */
    fun getStaffClothingStatisticsData(jobId : String){
        if (!CheckUtil.isEmpty(tokenFromSP)){
            mModel.getStaffClothingStatisticsData(jobId,tokenFromSP)
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<StaffClothingStatisticsResponseData>(CommUtils.getContext()){
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(CommUtils.getContext(),msg)
                        // Observers must treat null as a failed load, not as empty statistics.
                        mClothingStatisticsLiveData.postValue(null)
                    }

                    override fun onNext(responseData: StaffClothingStatisticsResponseData) {
                        // The response is posted as received, with no fields taken out.
                        mClothingStatisticsLiveData.postValue(responseData)
                    }

                })
        }
    }
}
