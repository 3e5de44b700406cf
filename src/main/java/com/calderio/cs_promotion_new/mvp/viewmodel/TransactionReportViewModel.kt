/*
 * Holds the filter, paging and search state of the transaction report screen and runs paged
 * queries with it through PromotionReportModel. Both query methods send the same values: start and
 * end date, status position, mCurPage, mPageSize, mSearchStr and the stored token. Each runs on
 * the io scheduler and is observed on the main thread. getTransactionReportList posts the whole
 * response data to mTransactionReportLiveData, while loadTransactionReportList posts only the
 * inner list to mLoadTransactionReportLiveData. Neither method changes mCurPage, so the caller
 * must set it before each call.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorSubscriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_promotion_new.adapter.TransactionReportAdapter
import com.calderio.cs_promotion_new.bean.response.TransactionReportListBean
import com.calderio.cs_promotion_new.bean.response.TransactionReportResponseBean
import com.calderio.cs_promotion_new.bean.response.TransactionReportResponseData
import com.calderio.cs_promotion_new.mvp.model.PromotionReportModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 交易报告页面ViewModel
 */
class TransactionReportViewModel : BaseViewModel<IBaseView>() {

    /**
     * 分页初始页
     */
    var mCurPage = 1

    var mAdapter : TransactionReportAdapter? = null
    var mSelectedStartDate: String? = null
    var mSelectedEndDate: String? = null
    var mStatus : String? = null
    /**
     * The status position, not the status text, is what the query sends; its default 0 lines up
     * with "All" at index 0 of mStatusList.
     */
    var mStatusPosition : Int = 0
    /**
     * Rows asked for per page; with the defaults the first request asks for page 1 with 10 rows.
     */
    var mPageSize = 10
    /**
     * Starts empty, and the empty string is what the query sends when no search text has been set.
     */
    var mSearchStr: String = ""
    var mDatas = ArrayList<TransactionReportListBean>()
    var mStatusList = ArrayList<String>()


    init {
        // Status options in list order, so index 0 is "All", 1 is "Paid" and 2 is "Unpaid".
        mStatusList.add("All")
        mStatusList.add("Paid")
        mStatusList.add("Unpaid")
    }

    /**
     * 查询交易信息的LiveData
     */
    var mTransactionReportLiveData = MutableLiveData<TransactionReportResponseData>()
    /**
     * Receives only the list inside the response data, or null on any failure.
     */
    var mLoadTransactionReportLiveData = MutableLiveData<List<TransactionReportListBean>>()

    var mModel = PromotionReportModel()

    /**
     * 查询交易记录列表
     */
    fun getTransactionReportList() {
        // With no stored token no request is made and no value is posted, so observers of
        // mTransactionReportLiveData are not called at all.
        if (!TextUtils.isEmpty(getTokenFromSP())){
            mModel.getTransactionReportList(mSelectedStartDate, mSelectedEndDate, mStatusPosition, mCurPage, mPageSize, mSearchStr, getTokenFromSP())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorSubscriber<TransactionReportResponseBean>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        // Null tells observers the request failed; the error text has already been
                        // shown as a toast.
                        mTransactionReportLiveData.postValue(null)
                    }

                    override fun onNext(responseBean: TransactionReportResponseBean) {
                        // Success is decided by comparing the code string with "200"; any other
                        // code, for example "500", shows the server message as a toast and posts
                        // null.
                        if (responseBean.code == "200")
                            mTransactionReportLiveData.postValue(responseBean.data)
                        else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mTransactionReportLiveData.postValue(null)
                        }
                    }
                })
        }
    }

    /**
     * 查询交易记录列表
     */
    fun loadTransactionReportList() {
        // Sends exactly the same request as getTransactionReportList with the current paging
        // fields; only the posted value and its target LiveData differ.
        if (!TextUtils.isEmpty(getTokenFromSP())){
            mModel.getTransactionReportList(mSelectedStartDate, mSelectedEndDate, mStatusPosition, mCurPage, mPageSize, mSearchStr, getTokenFromSP())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorSubscriber<TransactionReportResponseBean>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        mLoadTransactionReportLiveData.postValue(null)
                    }

                    override fun onNext(responseBean: TransactionReportResponseBean) {
                        if (responseBean.code == "200")
                            // The nested data.data list is posted rather than the wrapper, so
                            // observers of this LiveData do not see the wrapper's other fields.
                            mLoadTransactionReportLiveData.postValue(responseBean.data.data)
                        else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mLoadTransactionReportLiveData.postValue(null)
                        }
                    }
                })
        }
    }
}
