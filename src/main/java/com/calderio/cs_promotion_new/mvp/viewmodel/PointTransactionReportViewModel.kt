/*
 * Fetches one page of the point transaction report and hands it to the UI through LiveData. The
 * filter fields are read when a fetch method is called, so the screen sets them first. The filters
 * are the dates, status position, page, page size and search text. Both methods send the same
 * request through PointPromotionReportModel on the io scheduler and handle the reply on the main
 * thread. getPointTransactionReportList publishes the whole response data object, and
 * loadPointTransactionReportList publishes only the record list inside it. When the call fails or
 * the code is not "200", each method shows a toast and posts null to its own LiveData.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorSubscriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_promotion_new.adapter.point.PointTransactionReportAdapter
import com.calderio.cs_promotion_new.bean.response.PointTransactionReportListBean
import com.calderio.cs_promotion_new.bean.response.PointTransactionReportResponseBean
import com.calderio.cs_promotion_new.bean.response.PointTransactionReportResponseData
import com.calderio.cs_promotion_new.mvp.model.PointPromotionReportModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

//积分交易报告
class PointTransactionReportViewModel : BaseViewModel<IBaseView>() {


    //日期
    var mSelectedStartDate:String ?= null
    /**
     * Both dates go into the request as they are, so either may still be null when nothing has
     * been picked.
     */
    var mSelectedEndDate:String ?= null
    //交易状态
    var mStatusPosition = 0
    var mStatus:String ?= null
    /**
     * Filled in init with three labels; the requests send mStatusPosition, not this text.
     */
    var mStatusList = ArrayList<String>()
    //当前页
    var mCurPage = 1
    /**
     * Sent together with mCurPage on every request; neither fetch method changes the page, so
     * paging depends on whoever sets mCurPage before calling.
     */
    var mPageSize = 10
    var mSearchStr:String = ""

    //数据
    var mAdapter : PointTransactionReportAdapter ?= null
    var mDatas:ArrayList<PointTransactionReportListBean> = ArrayList()

    //数据
    var mTransactionReportLiveData = MutableLiveData<PointTransactionReportResponseData?>()

    //加载数据
    var mLoadTransactionReportLiveData = MutableLiveData<List<PointTransactionReportListBean>?>()

    var mModel: PointPromotionReportModel = PointPromotionReportModel()


    init {
        mStatusList.add("All")
        mStatusList.add("Paid")
        mStatusList.add("Unpaid")
    }

    /**
     * 获取积分交易报告列表
     */
    fun getPointTransactionReportList() {
        // Without a stored token no request is made and neither LiveData receives a value, so an
        // observer waiting for a result gets nothing.
        if (!TextUtils.isEmpty(getTokenFromSP())) {

            mModel.getPointTransactionReportList(
                mSelectedStartDate,
                mSelectedEndDate,
                mStatusPosition,
                mCurPage,
                mPageSize,
                mSearchStr,
                getTokenFromSP()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: HandleErrorSubscriber<PointTransactionReportResponseBean>(CommUtils.getContext()){
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        // Posting null lets the observer tell a failed load apart from a real
                        // result.
                        mTransactionReportLiveData.postValue(null)
                    }

                    override fun onNext(responseBean: PointTransactionReportResponseBean) {
                        // The code is compared as a string, so only "200" counts as success; any
                        // other code is shown as a toast and becomes null.
                        if (responseBean.code == "200") {
                            mTransactionReportLiveData.postValue(responseBean.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mTransactionReportLiveData.postValue(null)
                        }

                    }

                })
        }
    }


    /**
     * 加载数据列表
     */
    fun loadPointTransactionReportList() {
        if (!TextUtils.isEmpty(getTokenFromSP())) {

            mModel.getPointTransactionReportList(
                mSelectedStartDate,
                mSelectedEndDate,
                mStatusPosition,
                mCurPage,
                mPageSize,
                mSearchStr,
                getTokenFromSP()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: HandleErrorSubscriber<PointTransactionReportResponseBean>(CommUtils.getContext()){
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        mLoadTransactionReportLiveData.postValue(null)
                    }

                    override fun onNext(responseBean: PointTransactionReportResponseBean) {
                        if (responseBean.code == "200") {
                            // Unlike the first method, this posts the nested list from
                            // responseBean.data rather than the whole data object.
                            mLoadTransactionReportLiveData.postValue(responseBean.data.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mLoadTransactionReportLiveData.postValue(null)
                        }

                    }

                })
        }
    }
}
