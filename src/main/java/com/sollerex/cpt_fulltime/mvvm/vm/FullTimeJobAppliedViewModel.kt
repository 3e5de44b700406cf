/*
 * Backs a screen listing the applications to one full-time job, and lets the user act on each
 * application. Each public method builds a fresh MutableLiveData, subscribes to a FullTimeModel
 * request, adds the subscription's Disposable to mDisposables and posts the outcome to the
 * returned LiveData. Callers set mChildId, mJobId, mSearchKeyword, mCurPage and mStatus before
 * calling getAppliedDetails, because the request reads these fields at call time.
 */
package com.sollerex.cpt_fulltime.mvvm.vm

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CommUtils
import com.sollerex.cpt_fulltime.adapter.AppliedMemberAdapter
import com.sollerex.cpt_fulltime.bean.AppliedDetail
import com.sollerex.cpt_fulltime.bean.InterViewDateTime
import com.sollerex.cpt_fulltime.bean.InterviewNotificationBean
import com.sollerex.cpt_fulltime.mvvm.FullTimeModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FullTimeJobAppliedViewModel(activity: Activity): BaseViewModel<IBaseView>(activity) {

    public var mChildId: String? = null
    public var mJobId: String? = null
    public var mSearchKeyword: String? = null /* 搜索关键字 */

    /* appliedMember adapter */
    public var mDatas: ArrayList<AppliedDetail.ApplyMemberBean> = ArrayList()
    /**
     * The adapter is created once, when the view model is constructed, from the mDatas list
     * instance.
     */
    public var mAppliedAdapter = AppliedMemberAdapter(mDatas)

    private val mFullTimeModel = FullTimeModel()

    /**
     * Sent as the page number of the list request, so the caller sets it before each
     * getAppliedDetails call.
     */
    public var mCurPage = 1
    /**
     * Starts true and becomes false only after the first successful list load, so later loads,
     * such as paging or searching, run without the loading state. If the first load fails, it
     * stays true and the retry shows loading again.
     */
    private var isNeedLoading = true
    public var isNeedCleanAllData = true

    /**
     * Passed unchanged as the status filter of the list request.
     */
    public var mStatus: String = ""


    /**
     * A new LiveData is returned on every call, so the caller must observe each returned instance.
     * On failure, loadError receives the message and the LiveData never gets a value.
     */
    public fun getAppliedDetails(): LiveData<AppliedDetail> {
        val result = MutableLiveData<AppliedDetail>()
        mFullTimeModel.getFullTimeJobApplied(getTokenFromSP(), mChildId, mJobId, mSearchKeyword, mCurPage, mStatus).compose(RxResultCompat.transformData<AppliedDetail>())
            .doOnSubscribe { if (isNeedLoading) loadStartLoading() }
            .subscribe(object : HandleErrorVMSubscriber<AppliedDetail>(CommUtils.getContext()){
                override fun onNext(t: AppliedDetail) {
                    loadSuccess()
                    // postValue is used so the result can be delivered from whichever thread
                    // onNext runs on.
                    result.postValue(t)
                    // Only show the loading state on the first request
                    isNeedLoading = false
                }

                override fun addDisposableToList(d: Disposable?) {
                    mDisposables.add(d)
                }

                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                }

            })

        return result
    }


    /* t3.interview notification */
    public fun interviewNotification(applyId: String, dateTimes: List<InterViewDateTime>, contactName: String, contactPhone: String, address: String, zipCode: String, nodes: String): LiveData<String> {
        val result = MutableLiveData<String>()
        // The response is unwrapped by transformData, and only its create_event_url reaches the
        // caller.
        mFullTimeModel.interviewNotification(getTokenFromSP(), mChildId, applyId, dateTimes, contactName, contactPhone, address, zipCode, nodes).compose(
            RxResultCompat.transformData<InterviewNotificationBean>()).subscribe(object :
            LoadingSubcriber<InterviewNotificationBean>(mActivity,true) {

            override fun addDisposableToList(d: Disposable?) {
                mDisposables.add(d)
            }

            override fun onNext(t: InterviewNotificationBean) {
                result.postValue(t.create_event_url)
            }

        })
        return result
    }

    /* t4.applied remark */
    public fun updateAppliedRemark(applyId: String, remark: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        // The raw ErrorBean is used without transformData, so the threads are set here explicitly.
        // A code of 200 posts true; any other code posts false.
        mFullTimeModel.updateAppliedRemark(getTokenFromSP(), mChildId, applyId, remark)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {

                override fun addDisposableToList(d: Disposable?) {
                    mDisposables.add(d)
                }

                override fun onNext(t: ErrorBean) {
                    result.postValue(t.code == 200)
                }

            })
        return result
    }

    /* 更新当前职位状态 */
    public fun updateFullTimeJobAppliedStatus(applyId: String, status: String, remark: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        // Follows the same pattern as updateAppliedRemark and also sends the new status and
        // remark.
        mFullTimeModel.updateFullTimeJobAppliedStatus(getTokenFromSP(), mChildId, applyId, status, remark)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity,true) {

                override fun addDisposableToList(d: Disposable?) {
                    mDisposables.add(d)
                }

                override fun onNext(t: ErrorBean) {
                    result.postValue(t.code == 200)
                }

            })

        return result
    }
}
