/*
 * Runs the daily payout report request for the view and publishes the outcome through LiveData.
 * Both request methods read the paging, date, batch and employer fields that the caller has set on
 * this ViewModel. They run the model call on the IO scheduler and deliver the result on the main
 * thread. getDailyPayoutReportList publishes the whole response data, while
 * loadDailyPayoutReportList publishes only its list, so the view can tell which kind of load
 * finished by which LiveData fires. Neither method advances mCurPage, so the caller must set it
 * before each call.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorSubscriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_promotion_new.adapter.DailyPayoutReportAdapter
import com.calderio.cs_promotion_new.bean.response.DailyPayoutReportListBean
import com.calderio.cs_promotion_new.bean.response.DailyPayoutReportResponseBean
import com.calderio.cs_promotion_new.bean.response.DailyPayoutReportResponseData
import com.calderio.cs_promotion_new.mvp.model.PromotionReportModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class DailyPayoutReportViewModel : BaseViewModel<IBaseView>() {
    /**
     * Sent as batch_sn only when it is non-empty.
     */
    var mPatchSnStr: String? = null
    /**
     * Sent as child_id only when it is non-empty, so the empty default leaves it out.
     */
    var mEmployerId: String = ""
    var mCurPage: Int = 1
    var mPageSize: Int = 10
    var mDatas = ArrayList<DailyPayoutReportListBean>()
    var mAdapter: DailyPayoutReportAdapter? = null

    var mDailyPayoutReportLiveData = MutableLiveData<DailyPayoutReportResponseData>()
    var mLoadDailyPayoutReportLiveData = MutableLiveData<List<DailyPayoutReportListBean>>()

    /**
     * Both dates must be non-empty for either of them to be sent.
     */
    var mSelectedStartDate: String? = null
    var mSelectedEndDate: String? = null

    var mModel: PromotionReportModel = PromotionReportModel()

    fun getDailyPayoutReportList() {

        // With no stored token nothing is requested and neither LiveData changes, so an observer
        // waiting for a result gets no callback.
        if (!TextUtils.isEmpty(getTokenFromSP())) {

            mModel.getDailyPayoutReportList(
                mEmployerId, mSelectedStartDate, mSelectedEndDate,
                mCurPage, mPageSize, mPatchSnStr, getTokenFromSP()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorSubscriber<DailyPayoutReportResponseBean>(
                    CommUtils.getContext()
                ) {
                    // A null value tells observers the request failed, after the error message has
                    // been shown as a toast.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        mDailyPayoutReportLiveData.postValue(null)
                    }

                    override fun onNext(responseBean: DailyPayoutReportResponseBean) {
                        // Success depends on the response's code being the string "200"; any other
                        // code shows the server message and posts null.
                        if (responseBean.code.equals("200")) {
                            mDailyPayoutReportLiveData.postValue(responseBean.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mDailyPayoutReportLiveData.postValue(null)
                        }
                    }

                    // Adding the subscription to mDisposables places it in this ViewModel's
                    // disposable list.
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                })
        }
    }

    fun loadDailyPayoutReportList() {

        if (!TextUtils.isEmpty(getTokenFromSP())) {

            mModel.getDailyPayoutReportList(
                mEmployerId, mSelectedStartDate, mSelectedEndDate,
                mCurPage, mPageSize, mPatchSnStr, getTokenFromSP()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorSubscriber<DailyPayoutReportResponseBean>(
                    CommUtils.getContext()
                ) {
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), t.message)
                        mLoadDailyPayoutReportLiveData.postValue(null)
                    }

                    override fun onNext(responseBean: DailyPayoutReportResponseBean) {
                        if (responseBean.code.equals("200")) {
                            // Only the page's list is posted, not the surrounding response data
                            // that getDailyPayoutReportList publishes.
                            mLoadDailyPayoutReportLiveData.postValue(responseBean.data.list)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mLoadDailyPayoutReportLiveData.postValue(null)
                        }
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                })
        }
    }
}
