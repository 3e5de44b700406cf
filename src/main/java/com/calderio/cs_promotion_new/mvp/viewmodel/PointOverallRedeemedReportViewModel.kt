/*
 * Holds the filter and paging state for the overall redeemed points report and fetches one page of
 * it through PointPromotionReportModel. getOverallRedeemedReportList and
 * loadOverallRedeemedReportList send the same request, built from the current field values. They
 * differ only in which LiveData receives the outcome, so the caller sets dates, status position,
 * page and search text before calling either one. Each request runs on the io scheduler, its
 * result arrives on the main thread, and its subscription is kept in mDisposables. A failed call
 * or a code other than "200" shows a toast and posts null instead of a list.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorSubscriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_promotion_new.adapter.point.PointOverallRedeemedReportAdapter
import com.calderio.cs_promotion_new.bean.response.PointOverallRedeemedReportListBean
import com.calderio.cs_promotion_new.bean.response.PointOverallRedeemedReportResponseBean
import com.calderio.cs_promotion_new.mvp.model.PointPromotionReportModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PointOverallRedeemedReportViewModel : BaseViewModel<IBaseView>() {

    var mSelectedStartDate: String? = null//开始时间
    var mSelectedEndDate: String? = null//结束时间
    /**
     * Filled in init in a fixed order, so a position picked from this list maps directly to
     * mStatusPosition, with index 0 being "All".
     */
    var mStatusList: ArrayList<String> = arrayListOf()//status筛选列表
    /**
     * Both fetch methods send this index to the model, not the mStatus text.
     */
    var mStatusPosition: Int = 0//选择status下标
    var mStatus: String? = null//选择status
    /**
     * Page numbers start at 1. Nothing in this class advances the page, so paging depends on the
     * caller changing this value before each fetch.
     */
    var mCurPage: Int = 1
    var mPageSize: Int = 10
    var mSearchStr: String = ""
    var mAdapter: PointOverallRedeemedReportAdapter? = null//适配器

    var mDatas: ArrayList<PointOverallRedeemedReportListBean> = arrayListOf()

    var mModel: PointPromotionReportModel = PointPromotionReportModel()

    var mOverallRedeemedLiveData: MutableLiveData<List<PointOverallRedeemedReportListBean>> =
        MutableLiveData()//Point redeemed列表

    var mLoadOverallRedeemedLiveData: MutableLiveData<List<PointOverallRedeemedReportListBean>> =
        MutableLiveData()//Load Point redeemed列表


    init {
        mStatusList.add("All")
        mStatusList.add("Upcoming")
        mStatusList.add("Ongoing")
        mStatusList.add("End")
        mStatusList.add("Inactive")
    }


    /**
     * 获取PointOverallRedeemedReport列表
     */
    fun getOverallRedeemedReportList() {
        // Without a stored token the method returns silently and mOverallRedeemedLiveData receives
        // nothing, so an observer cannot tell this case from a request still in flight.
        var token = getTokenFromSP()
        if (!TextUtils.isEmpty(token)) {
            mModel.getPointOverallRedeemedReportList(
                mSelectedStartDate,
                mSelectedEndDate,
                mStatusPosition,
                mCurPage,
                mPageSize,
                mSearchStr,
                token
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    HandleErrorSubscriber<PointOverallRedeemedReportResponseBean>(
                        CommUtils.getContext()
                    ) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onNext(responseBean: PointOverallRedeemedReportResponseBean) {
                        // The code is compared as text. "200" posts the page's list from
                        // data.data, while any other value, such as "500", shows the server
                        // message in a toast and posts null.
                        if (responseBean.code.equals("200")) {
                            mOverallRedeemedLiveData.postValue(responseBean.data.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mOverallRedeemedLiveData.postValue(null)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // The base subscriber's handling runs first; the toast and the null post
                        // then let the screen stop waiting.
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        mOverallRedeemedLiveData.postValue(null)
                    }
                })
        }
    }

    /**
     * 获取LoadPointOverallRedeemedReport列表
     */
    fun loadOverallRedeemedReportList() {
        // Runs the same request and token check as getOverallRedeemedReportList, so an observer of
        // mLoadOverallRedeemedLiveData sees only the results of this method.
        var token = getTokenFromSP()
        if (!TextUtils.isEmpty(token)) {
            mModel.getPointOverallRedeemedReportList(
                mSelectedStartDate,
                mSelectedEndDate,
                mStatusPosition,
                mCurPage,
                mPageSize,
                mSearchStr,
                token
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    HandleErrorSubscriber<PointOverallRedeemedReportResponseBean>(
                        CommUtils.getContext()
                    ) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onNext(responseBean: PointOverallRedeemedReportResponseBean) {
                        if (responseBean.code.equals("200")) {
                            // A successful page goes only to mLoadOverallRedeemedLiveData. mDatas
                            // and mAdapter are not touched here, so merging pages is left to the
                            // observer.
                            mLoadOverallRedeemedLiveData.postValue(responseBean.data.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mLoadOverallRedeemedLiveData.postValue(null)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        mLoadOverallRedeemedLiveData.postValue(null)
                    }
                })
        }
    }
}
