/*
 * Keeps the filter and paging choices for an overall redeemed report and fetches matching rows
 * through PromotionReportModel. Callers set the dates, status position, page, page size and search
 * text on the fields, then call one of the two fetch methods. Each method runs the request on an
 * IO thread, handles the result on the main thread and posts the row list to its own LiveData. The
 * two methods send identical arguments and differ only in which LiveData receives the result.
 * Errors and non-200 codes show a toast and post null.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorSubscriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_promotion_new.adapter.OverallRedeemedReportAdapter
import com.calderio.cs_promotion_new.bean.response.OverallRedeemedReportListBean
import com.calderio.cs_promotion_new.bean.response.OverallRedeemedReportResponseBean
import com.calderio.cs_promotion_new.mvp.model.PromotionReportModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class OverallRedeemedReportViewModel :
    BaseViewModel<IBaseView>() {

    //状态选择位置
    var mStatusPosition = 0

    //选择开始时间
    var mSelectedStartDate: String? = null

    //选择结束时间
    var mSelectedEndDate: String? = null

    //选择状态
    var mStatusList: ArrayList<String> = ArrayList<String>().apply {
        // These labels are kept in a fixed order starting with "All". The request carries
        // mStatusPosition, not these strings.
        add("All")
        add("Upcoming")
        add("Ongoing")
        add("End")
        add("Inactive")
    }

    var mStatus: String? = null

    //当前页码
    var mCurPage = 1

    //页容量
    var mPageSize = 10

    //搜索字符串
    var mSearchStr = ""

    //列表数据
    var mDatas = ArrayList<OverallRedeemedReportListBean>()

    //主界面适配器
    var mAdapter: OverallRedeemedReportAdapter? = null

    var mModel: PromotionReportModel = PromotionReportModel()

    var mOverallRedeemedLiveData: MutableLiveData<List<OverallRedeemedReportListBean>> =
        MutableLiveData()

    var mLoadOverallRedeemedLiveData: MutableLiveData<List<OverallRedeemedReportListBean>> =
        MutableLiveData()

    /**
     * Requests page mCurPage with the current filters and posts the rows, data.data of the
     * response, to mOverallRedeemedLiveData. With no stored token nothing is requested and nothing
     * is posted, so an observer of this LiveData gets no callback. mCurPage is read here but never
     * changed, so the caller must set it first.
     */
    fun getOverallRedeemedReportList() {
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            mModel.getOverallRedeemedReportList(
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
                .subscribe(object :
                    HandleErrorSubscriber<OverallRedeemedReportResponseBean>(CommUtils.getContext()) {
                    // Adds the subscription to this view model's mDisposables list, the same list
                    // the other fetch method uses.
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    // The base handling runs first. Then the exception message is shown, and null
                    // is posted so observers still receive a value when the request fails.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        mOverallRedeemedLiveData.postValue(null)
                    }

                    override fun onNext(responseBean: OverallRedeemedReportResponseBean) {
                        // The code is compared as a string, so any other value, for example "500",
                        // counts as failure: the server message is shown and null is posted.
                        if (responseBean.code == "200") {
                            mOverallRedeemedLiveData.postValue(responseBean.data.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mOverallRedeemedLiveData.postValue(null)
                        }
                    }

                })
        }
    }

    /**
     * Sends the same request with the same arguments as getOverallRedeemedReportList, but the rows
     * go to mLoadOverallRedeemedLiveData. For example, a caller that sets mCurPage from 1 to 2 and
     * then calls this method can observe page 2 apart from the first result.
     */
    fun loadOverallRedeemedReportList() {
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            mModel.getOverallRedeemedReportList(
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
                .subscribe(object :
                    HandleErrorSubscriber<OverallRedeemedReportResponseBean>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        // This null marks the failed load only for observers of
                        // mLoadOverallRedeemedLiveData. mOverallRedeemedLiveData is left as it
                        // was.
                        mLoadOverallRedeemedLiveData.postValue(null)
                    }

                    override fun onNext(responseBean: OverallRedeemedReportResponseBean) {
                        if (responseBean.code == "200") {
                            mLoadOverallRedeemedLiveData.postValue(responseBean.data.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mLoadOverallRedeemedLiveData.postValue(null)
                        }
                    }

                })
        }
    }
}
