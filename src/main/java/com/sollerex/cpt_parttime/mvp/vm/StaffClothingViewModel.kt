/*
 * Fetches a paged list of staff clothing records from PartTimeModel, filtered by a date range and
 * search text, and publishes each page to LiveData for the view. The three request methods send
 * the same shared fields: mStartDateStr, mEndDateStr, mSearchStr, mCurPage and mPageSize. They
 * differ only in whether a loading state is shown and which LiveData receives the page. On failure
 * each method shows a toast and posts null to its LiveData. Each subscription's Disposable is
 * collected in mDisposables.
 */
package com.sollerex.cpt_parttime.mvp.vm

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_parttime.bean.StaffClothingListData
import com.sollerex.cpt_parttime.bean.StaffClothingResponseData
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.ArrayList

class StaffClothingViewModel : BaseViewModel<IBaseView>() {


    var mModel: PartTimeModel = PartTimeModel()

    /**
     * Sent to the server unchanged, so the page requested is whatever the caller last set.
     */
    var mCurPage = 1
    var mPageSize = 10
    var mStartDateStr: String? = null
    var mEndDateStr: String? = null
    var mSearchStr: String? = null

    var mDatas = ArrayList<StaffClothingListData>()//存放所有数据

    //第一页数据
    var mStaffClothingListLiveData = MutableLiveData<List<StaffClothingListData>>()
    //加载下一页
    var mLoadStaffClothingListLiveData = MutableLiveData<List<StaffClothingListData>>()

    /**
     * 起始页
     */
    fun getStaffClothingList() {


        // If no token is stored, no request is made and nothing is posted, so observers receive no
        // value at all.
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            mModel.getStaffClothingList(
                    mStartDateStr,
                    mEndDateStr,
                    mSearchStr,
                    mCurPage,
                    mPageSize,
                    getTokenFromSP()
            ).doOnSubscribe {
                // Only the first-page request starts the loading state. Both callbacks below end
                // it, on failure as well as on success.
                loadStartLoading()
            }.compose(RxResultCompat.transformData()).subscribe(object :
                    HandleErrorVMSubscriber<StaffClothingResponseData>(CommUtils.getContext()) {
                override fun addDisposableToList(disposable: Disposable?) {
                    // Adding the Disposable to the base class's list ties this request's lifetime
                    // to that list.
                    mDisposables.add(disposable)
                }

                override fun onFailedMessage(msg: String?) {
                    loadSuccess()
                    ToastUtils.makeText(CommUtils.getContext(), msg)
                    // Posting null rather than an empty list lets the observer tell a failed
                    // request from an empty page.
                    mStaffClothingListLiveData.postValue(null)
                }

                override fun onNext(responseData: StaffClothingResponseData) {
                    loadSuccess()
                    mStaffClothingListLiveData.postValue(responseData.list)
                }
            })
        }
    }

    /**
     * 加载下一页
     */
    fun loadStaffClothingList() {
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            // Runs the same query as the first page but shows no loading state. Results go to a
            // separate LiveData, so the view can tell an appended page from a replaced list.
            mModel.getStaffClothingList(
                    mStartDateStr,
                    mEndDateStr,
                    mSearchStr,
                    mCurPage,
                    mPageSize,
                    getTokenFromSP()
            ).compose(RxResultCompat.transformData()).subscribe(object :
                    HandleErrorVMSubscriber<StaffClothingResponseData>(CommUtils.getContext()) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onFailedMessage(msg: String?) {
                    ToastUtils.makeText(CommUtils.getContext(), msg)
                    // Null marks a failed next-page load on this LiveData.
                    mLoadStaffClothingListLiveData.postValue(null)
                }

                override fun onNext(responseData: StaffClothingResponseData) {
                    mLoadStaffClothingListLiveData.postValue(responseData.list)
                }

            })
        }
    }


    /**
     * 刷新列表
     */
    fun refreshStaffClothingList() {

        if (!TextUtils.isEmpty(getTokenFromSP())) {

            // Refresh posts to the first-page LiveData, so its result replaces the list. Unlike
            // getStaffClothingList, it starts no loading state.
            mModel.getStaffClothingList(
                    mStartDateStr,
                    mEndDateStr,
                    mSearchStr,
                    mCurPage,
                    mPageSize,
                    getTokenFromSP()
            ).compose(RxResultCompat.transformData()).subscribe(object :
                    HandleErrorVMSubscriber<StaffClothingResponseData>(CommUtils.getContext()) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onFailedMessage(msg: String?) {
                    ToastUtils.makeText(CommUtils.getContext(), msg)
                    mStaffClothingListLiveData.postValue(null)
                }

                override fun onNext(responseData: StaffClothingResponseData) {
                    mStaffClothingListLiveData.postValue(responseData.list)
                }

            })

        }
    }


}
