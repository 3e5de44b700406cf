/*
 * Loads the paged list of members who redeemed a one-for-one point promotion, filtered by dates
 * and keywords. getPointPromotionRedeemedMembers sends these fields and mCurPage to
 * PointPromotionModel, then passes the items to handleData. handleData replaces or appends to
 * mDatas, which the adapter shares, and then clears both flags. As a result, a fresh first page
 * needs isNeedCleanAllData set to true and mCurPage set to 1 before the call.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.calderio.cs_promotion_new.adapter.point.PointPromotionOne4OneAdapter
import com.calderio.cs_promotion_new.bean.response.PointOneForOne
import com.calderio.cs_promotion_new.mvp.model.PointPromotionModel
import io.reactivex.disposables.Disposable

class PointOneForOneViewModel : BaseViewModel<IBaseView>(){
    private val mPromotionModel = PointPromotionModel()

    var mCurPage = 1

    /**
     * Never set back to true, so the loading state appears only before the first response.
     */
    private var isNeedShowPreloader = true
    var isNeedCleanAllData = true
    var mDatas= ArrayList<PointOneForOne.DataBean>()
    val mAdapter = PointPromotionOne4OneAdapter(mDatas)


    var mSelectedStartDate = ""
    var mSelectedEndDate = ""
    var mKeywords = ""

    /**
     * On a load-more that adds 5 rows to 20, mDatas grows to 25 and the notified range starts at
     * 25 - 5 = 20.
     */
    private fun handleData(list: List<PointOneForOne.DataBean>) {
        if (!CheckUtil.isEmpty(list)) {
            if (isNeedCleanAllData) {
                mDatas.clear()
                mDatas.addAll(list)
                mAdapter.notifyDataSetChanged()
            } else {
                mDatas.addAll(list)
                mAdapter.notifyItemRangeInserted(mDatas.size - list.size, list.size)
                mAdapter.loadMoreComplete()
            }
        } else {
            // An empty page 1 on a refresh shows no-data; any other empty result ends load-more.
            if (isNeedCleanAllData && mCurPage == 1) {
                mDatas.clear()
                mAdapter.notifyDataSetChanged()
                loadNoData()
            } else {
                mAdapter.loadMoreEnd()
            }
        }
        isNeedShowPreloader = false
        isNeedCleanAllData = false

    }

    /**
     * 一对一积分活动的兑换名单
     */
    fun getPointPromotionRedeemedMembers(promotionId : String): LiveData<Boolean> {
        // A new LiveData per call, which gets false from onFailedMessage or true from onNext.
        val c = MutableLiveData<Boolean>()
        mPromotionModel.promotionPointRedeemedMember(getTokenFromSP(),promotionId, mSelectedStartDate,mSelectedEndDate,mCurPage,mKeywords)
            .doOnSubscribe {
                // The loading state is shown only while isNeedShowPreloader is true.
                if(isNeedShowPreloader){
                    loadStartLoading()
                }
            }
            .compose(RxResultCompat.transformData()).subscribe(object : HandleErrorVMSubscriber<PointOneForOne>(CommUtils.getContext()){
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                // Shows the error state; mDatas and the flags are left unchanged.
                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    c.postValue(false)
                }

                override fun onNext(t: PointOneForOne) {
                    loadSuccess()
                    c.postValue(true)
                    handleData(t.data)
                }

            })
        return c
    }

}
