/*
 * Backs a paged, filterable company news list and its delete action. getCompanyNewsList sends the
 * current date range, keyword and page to CompanyNewsModel and hands the result to handleData,
 * which updates mDatas and then notifies mAdapter. The caller sets the filter fields and mCurPage
 * before each request, and sets isNeedCleanAllData to true when the next result should replace the
 * list instead of extending it. The date-range popup only updates the two date fields and reports
 * a label, so the caller then reloads the list. Every request's Disposable is added to the
 * inherited mDisposables.
 */
package com.sollerex.cpt_company.mvvm.vm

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
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_company.adapter.CompanyNewsAdapter
import com.sollerex.cpt_company.bean.CompanyNewsResult
import com.sollerex.cpt_company.bean.NewsBean
import com.sollerex.cpt_company.mvvm.model.CompanyNewsModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class CompanyNewsListViewModel : BaseViewModel<IBaseView>() {
    private val mCompanyNewsModel = CompanyNewsModel()

    var mDatas: ArrayList<NewsBean> = arrayListOf()
    var mAdapter: CompanyNewsAdapter = CompanyNewsAdapter(mDatas)
    var mCurPage = 1
    /**
     * True only until the first successful load, so the loading state is shown on the first fetch
     * only. A failed first fetch leaves it true, so a retry shows the loader again.
     */
    private var isNeedShowPreLoader = true
    /**
     * Cleared after every successful response, so a refresh must set it back to true before
     * calling getCompanyNewsList.
     */
    var isNeedCleanAllData = true

    var mStartDate: String? = null
    var mEndDate: String? = null

    var mKeyowrd: String? = null

    /**
     * Returns a new LiveData on each call. It posts true before handleData runs, so an observer
     * reacting to true may see the list before it is updated.
     */
    fun getCompanyNewsList(): LiveData<Boolean> {
        var data = MutableLiveData<Boolean>()
        mCompanyNewsModel.getCompanyNewsList(getTokenFromSP(), mStartDate, mEndDate, mKeyowrd, mCurPage).doOnSubscribe {
            if (isNeedShowPreLoader) {
                loadStartLoading()
            }
        }.compose(RxResultCompat.transformData()).subscribe(object : HandleErrorVMSubscriber<CompanyNewsResult>(CommUtils.getContext()) {
            override fun addDisposableToList(d: Disposable?) {
                mDisposables.add(d)
            }

            override fun onFailedMessage(msg: String?) {
                loadError(msg)
                data.postValue(false)
            }

            override fun onNext(t: CompanyNewsResult) {
                loadSuccess()
                data.postValue(true)
                handleData(t)
            }
        })

        return data
    }

    /**
     * An empty page on a refresh of page 1 clears the list and shows the no-data state. Any other
     * empty page ends load-more. With the clean flag set but mCurPage above 1, an empty result
     * ends load-more and leaves old rows in place.
     */
    private fun handleData(data: CompanyNewsResult) {
        var list = data.list

        //【6.1】数据为空
        if (CheckUtil.isEmpty(list)) {
            if (isNeedCleanAllData && mCurPage == 1) {
                mDatas.clear()
                mAdapter.notifyDataSetChanged()
                loadNoData()
            } else {//直接加载完毕
                mAdapter.loadMoreEnd()
            }
            isNeedShowPreLoader = false
            isNeedCleanAllData = false
            return
        }


        //【6.2】数据不为空
        if (isNeedCleanAllData) {
            mDatas.clear()
            mDatas.addAll(list)
            mAdapter.notifyDataSetChanged()
        } else {
            mDatas.addAll(list)
            // New rows start at the old size. For example, with 10 rows and 5 new ones,
            // mDatas.size is 15, so the insert starts at 10 with a count of 5.
            mAdapter.notifyItemRangeInserted(mDatas.size - list.size, list.size)
            mAdapter.loadMoreComplete()
        }

        isNeedShowPreLoader = false
        isNeedCleanAllData = false
    }

    /**
     * An unset date is passed to the popup as 0L. A stored date is read back with pattern
     * yyyy-MM-dd.
     */
    fun showStartEndDatePicker(mActivity: Activity): LiveData<String> {
        var data = MutableLiveData<String>()
        val startTime = if (CheckUtil.isEmpty(mStartDate)) 0L else DateAndTimeUtil.getTimeStamp(mStartDate, "yyyy-MM-dd")
        val endTime = if (CheckUtil.isEmpty(mEndDate)) 0L else DateAndTimeUtil.getTimeStamp(mEndDate, "yyyy-MM-dd")

        XPopup.Builder(mActivity)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(
                        StartEndDateTimePopup(mActivity, startTime, endTime, 0,
                                object : StartEndDateTimePopup.OnDateTimeCallback {
                                    override fun onResetClick() {
                                        mStartDate = null
                                        mEndDate = null
                                        // Posts null so the observer can clear its label. Only the
                                        // fields change here, and the list is not reloaded.
                                        data.postValue(null)
                                    }

                                    override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                                        // The stored dates use stampToDate2 and the posted label
                                        // uses stampToDate4 joined by "-", so the filter value and
                                        // the display text can differ in format.
                                        mStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                                        mEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                                        data.postValue("${DateAndTimeUtil.stampToDate4(startTimeMilles.toString())}-${DateAndTimeUtil.stampToDate4(endTimeMilles.toString())}")
                                    }
                                })
                )
                .show()
        return data
    }

    /**
     * Only a response code of 200 counts as success. Any other code posts false and toasts the
     * server message. This method leaves mDatas and mAdapter unchanged.
     */
    fun companyDeleteNews(newsId: String, mActivity: Activity): LiveData<Boolean> {
        var data = MutableLiveData<Boolean>()
        mCompanyNewsModel.companyDeleteNews(getTokenFromSP(), newsId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {
            override fun addDisposableToList(d: Disposable?) {
                mDisposables.add(d)
            }

            override fun onError(t: Throwable) {
                // The parent's error handling runs first, and then false is posted so the observer
                // is not left waiting.
                super.onError(t)
                data.postValue(false)
            }

            override fun onNext(t: ErrorBean) {
                if (t.code == 200) {
                    data.postValue(true)
                } else {
                    data.postValue(false)
                    ToastUtils.showFailText(CommUtils.getContext(), t.message)
                }
            }
        })
        return data
    }

}
