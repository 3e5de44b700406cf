/*
 * Holds the employer id, date range, patchSn text and paging state for a daily points payout
 * report, and fetches pages through PointPromotionReportModel. Both fetch methods send the same
 * arguments, run the call on an IO thread and handle the result on the main thread.
 * getDailyPayoutReportList posts the whole response data object, while loadDailyPayoutReportList
 * posts only its list, so the observers of the two LiveData fields receive different types. An
 * error or any code other than "200" shows a toast and posts null to the LiveData of the method
 * that made the call.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorSubscriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_promotion_new.adapter.point.PointDailyPayoutReportAdapter
import com.calderio.cs_promotion_new.bean.response.PointDailyPayoutReportResponseBean
import com.calderio.cs_promotion_new.mvp.model.PointPromotionReportModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class PointDailyPayoutReportViewModel: BaseViewModel<IBaseView>() {

    //选择开始时间
    var mSelectedStartDate: String? = null

    //选择结束时间
    var mSelectedEndDate: String? = null

    //patchSn字符串
    var mPatchSnStr: String? = null

    //雇主编号
    var mEmployerId = ""

    //当前页码
    var mCurPage = 1

    //页容量
    var mPageSize = 10

    //列表数据
    var mDatas = ArrayList<PointDailyPayoutReportResponseBean.PointDailyPayoutReportBean>()

    //主界面适配器
    var mAdapter: PointDailyPayoutReportAdapter? = null

    /**
     * Receives the full Data object of a response, not only its rows, or null on failure.
     */
    var mDailyPayoutReportLiveData: MutableLiveData<PointDailyPayoutReportResponseBean.Data> = MutableLiveData()

    /**
     * Receives only data.list from a response, or null on failure.
     */
    var mLoadDailyPayoutReportLiveData: MutableLiveData<List<PointDailyPayoutReportResponseBean.PointDailyPayoutReportBean>> = MutableLiveData()

    var mModel: PointPromotionReportModel = PointPromotionReportModel()

    /**
     * When a token is stored, requests page mCurPage of size mPageSize for mEmployerId, the chosen
     * dates and mPatchSnStr, then posts responseBean.data. Without a token nothing is sent or
     * posted. The page number is read here but not advanced.
     */
    fun getDailyPayoutReportList() {
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            mModel.getPointDailyPayoutReportList(
                mEmployerId,
                mSelectedStartDate,
                mSelectedEndDate,
                mCurPage,
                mPageSize,
                mPatchSnStr,
                getTokenFromSP()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    HandleErrorSubscriber<PointDailyPayoutReportResponseBean>(CommUtils.getContext()) {
                    // Keeps the subscription in mDisposables together with the others this view
                    // model holds.
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    // The base handling runs first. Then the toast shows the exception message,
                    // and null tells observers the request ended without data.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        mDailyPayoutReportLiveData.postValue(null)
                    }

                    override fun onNext(responseBean: PointDailyPayoutReportResponseBean) {
                        // Only the exact string "200" counts as success. Anything else shows the
                        // server message and posts null.
                        if (responseBean.code == "200") {
                            mDailyPayoutReportLiveData.postValue(responseBean.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mDailyPayoutReportLiveData.postValue(null)
                        }
                    }

                })
        }
    }

    /**
     * Sends a request identical to getDailyPayoutReportList, and only the delivered value differs:
     * just the list inside data goes to mLoadDailyPayoutReportLiveData. For example, with mCurPage
     * set to 2 and mPageSize at 10, page 2 is requested and its rows arrive without the wrapping
     * Data object.
     */
    fun loadDailyPayoutReportList() {
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            mModel.getPointDailyPayoutReportList(
                mEmployerId,
                mSelectedStartDate,
                mSelectedEndDate,
                mCurPage,
                mPageSize,
                mPatchSnStr,
                getTokenFromSP()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    HandleErrorSubscriber<PointDailyPayoutReportResponseBean>(CommUtils.getContext()) {
                    // Uses the same mDisposables list as getDailyPayoutReportList.
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        mLoadDailyPayoutReportLiveData.postValue(null)
                    }

                    override fun onNext(responseBean: PointDailyPayoutReportResponseBean) {
                        if (responseBean.code == "200") {
                            // If data.list is null, observers receive null, which looks the same
                            // as the failure case.
                            mLoadDailyPayoutReportLiveData.postValue(responseBean.data.list)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mLoadDailyPayoutReportLiveData.postValue(null)
                        }
                    }

                })
        }
    }
}
