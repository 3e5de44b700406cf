/*
 * Loads a job's staff clothing detail list through PartTimeModel and uses mCurPage and mPageSize
 * as the page and size of the request. The two loader methods send the same request and differ
 * only in where they post the result: mStaffListLiveData for the first load and
 * mLoadStaffListLiveData for loading more. This lets observers handle each result separately.
 * Neither method changes mCurPage, so the caller must set it before each call. Without a token,
 * neither method requests or posts anything.
 */
package com.sollerex.cpt_parttime.mvp.vm

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_parttime.bean.StaffClothingDetailListData
import com.sollerex.cpt_parttime.bean.StaffClothingDetailResponseData
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel

import io.reactivex.disposables.Disposable

import java.util.ArrayList

class StaffClothingDetailViewModel :BaseViewModel<IBaseView>() {
    /**
     * Starts at 1 and is never advanced in this class, so repeated calls fetch the same page
     * unless the caller changes it.
     */
    var mCurPage = 1
    var mPageSize = 10
    var mData : ArrayList<StaffClothingDetailListData> = ArrayList()
    var mModel = PartTimeModel()

    var mStaffListLiveData : MutableLiveData<List<StaffClothingDetailListData>> = MutableLiveData()
    var mLoadStaffListLiveData : MutableLiveData<List<StaffClothingDetailListData>> = MutableLiveData() // 加载更多

    fun getStaffClothingDetail(jobId : String){
        // tokenFromSP comes from the base class; an empty token skips the request with no callback
        // and no post.
        if (!TextUtils.isEmpty(tokenFromSP)){
            mModel.getStaffClothingDetail(jobId,mCurPage,mPageSize,tokenFromSP)
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<StaffClothingDetailResponseData>(CommUtils.getContext()){
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onFailedMessage(msg: String?) {
                        // A failure toasts the message and posts null, so the observer gets null
                        // instead of an empty list.
                        ToastUtils.makeText(CommUtils.getContext(),msg)
                        mStaffListLiveData.postValue(null)
                    }

                    override fun onNext(responseData: StaffClothingDetailResponseData) {
                        // Only responseData.list is forwarded to observers.
                        mStaffListLiveData.postValue(responseData.list)
                    }
                })
        }
    }

    /**
     * Same request as getStaffClothingDetail with the current page; the result goes to the
     * load-more LiveData instead.
     */
    fun loadStaffClothingDetail(jobId : String){
        if (!TextUtils.isEmpty(tokenFromSP)){
            mModel.getStaffClothingDetail(jobId,mCurPage,mPageSize,tokenFromSP)
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<StaffClothingDetailResponseData>(CommUtils.getContext()){
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    // Posting null here lets the load-more observer tell a failed page apart from
                    // a page with no items.
                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(CommUtils.getContext(),msg)
                        mLoadStaffListLiveData.postValue(null)
                    }

                    override fun onNext(responseData: StaffClothingDetailResponseData) {
                        mLoadStaffListLiveData.postValue(responseData.list)
                    }
                })
        }
    }
}
