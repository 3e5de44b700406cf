/*
 * Fetches a job's schedule list for a child through PartTimeModel and posts it on
 * mScheduleLiveData, and sends member status updates whose outcome comes back on a new LiveData
 * for each call. Every subscription's Disposable goes into the base class's mDisposables.
 * getRequestSchedules reads mSearchKeyword and isNeedLoading at the moment it is called, so set
 * them before calling it. mDatas is passed to mScheduleAdapter when the view model is built, so
 * the adapter and the view model share one list object.
 */
package com.sollerex.cpt_parttime.mvp.vm

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.adapter.ScheduleMemberAdapter
import com.sollerex.cpt_parttime.bean.RequestScheduleBean
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class RequestScheduleViewModel(activity: Activity):BaseViewModel<IBaseView>(activity) {
    val mPartTimeModel = PartTimeModel()

    var mScheduleLiveData = MutableLiveData<RequestScheduleBean>()
    var mDatas: ArrayList<RequestScheduleBean.SchedulesBean> = ArrayList()
    var mPageData : RequestScheduleBean? = null // 当前页面数据

    var mSearchKeyword : String? = null

    /**
     * Built once from mDatas; assigning a new list to mDatas later does not change the list this
     * adapter holds.
     */
    var mScheduleAdapter = ScheduleMemberAdapter(mDatas)

    /**
     * When false, getRequestSchedules does not call loadStartLoading on subscribe.
     */
    var isNeedLoading = true

    init {
        YYLogUtils.e("Request-ViewModel初始化")
    }

    fun getRequestSchedules(childId : String?, jobId : String?){
        // If CheckUtil.isEmpty reports either id as empty, nothing is requested or posted, so
        // observers keep their last value; the !! below depends on this check.
        if (CheckUtil.isEmpty(childId) || CheckUtil.isEmpty(jobId))
            return
        // Passes the current mSearchKeyword through unchanged, even when it is null.
        mPartTimeModel.getRequestSchedules(tokenFromSP,childId!!,jobId!!,mSearchKeyword)
            .doOnSubscribe {
                if (isNeedLoading)
                loadStartLoading()
            }
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<RequestScheduleBean>(CommUtils.getContext()){
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }
                override fun onNext(bean: RequestScheduleBean) {
                    loadSuccess()
                    // postValue can be called from any thread; on success it posts the bean that
                    // transformData unwraps.
                    mScheduleLiveData.postValue(bean)
                }

                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    // A failure posts null, so observers of mScheduleLiveData must handle a null
                    // bean.
                    mScheduleLiveData.postValue(null)
                }
            })
    }

    /**
     * Returns a new LiveData on each call. It receives true only for response code 200 and false
     * for any other code or an error. It receives nothing when childId is empty.
     */
    fun updateMemberJobStatus(childId: String?,s_id:String?,status:String) : LiveData<Boolean>{
        var c = MutableLiveData<Boolean>()
        if (CheckUtil.isEmpty(childId))
            return c
        mPartTimeModel.updateMemberJobStatus(tokenFromSP,childId!!,s_id!!,status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity,true){
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                // Calls super first so the base error handling runs, then reports false.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    c.postValue(false)
                }

                override fun onNext(t: ErrorBean) {
                    // Only code 200 counts as success; for any other code the server's message is
                    // shown in a failure toast.
                    if (t.code == 200){
                        ToastUtils.showSuccessText(mActivity,CommUtils.getString(R.string.successful))
                        c.postValue(true)
                    }else{
                        ToastUtils.showFailText(mActivity,t.message)
                        c.postValue(false)
                    }
                }
            })

        return c
    }
}
