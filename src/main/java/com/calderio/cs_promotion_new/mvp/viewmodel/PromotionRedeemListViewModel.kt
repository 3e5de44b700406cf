/*
 * Drives a paged list of redemption records for one promotion, filtered by date range, keywords
 * and page. getPromotionRedeemList sends the current filter fields and mCurPage; on success
 * handleData either replaces or appends to mDatas, which mAdapter displays. isNeedCleanAllData
 * picks replace or append and is reset to false after each successful response, so the caller sets
 * it again to refresh; nothing here changes mCurPage.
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
import com.calderio.cs_promotion_new.adapter.PromotionRedeemAdapter
import com.calderio.cs_promotion_new.bean.PromotionRedeemList
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel

import io.reactivex.disposables.Disposable

class PromotionRedeemListViewModel : BaseViewModel<IBaseView>() {
    private val mPromotionModel = NewPromotionModel()
    /**
     * mAdapter holds this same list, so it must be changed in place rather than reassigned.
     */
    var mDatas: ArrayList<PromotionRedeemList.ListBean> = arrayListOf()
    val mAdapter = PromotionRedeemAdapter(mDatas)
    var mSelectedStartDate: String = ""
    var mSelectedEndDate: String = ""
    var mKeywords: String = ""
    var mCurPage = 1
    /**
     * Only true until the first successful response, so the loading state shows just for the
     * initial load.
     */
    private var isNeedShowPreloader = true
    var isNeedCleanAllData = true

    /**
     * 处理返回的数据
     */
    private fun handleData(list: List<PromotionRedeemList.ListBean>) {

        if (!CheckUtil.isEmpty(list)) {
            if (isNeedCleanAllData) {
                //需要删除全部数据
                mDatas.clear()
                mDatas.addAll(list)
                mAdapter.notifyDataSetChanged()
            } else {
                //追加数据
                mDatas.addAll(list)
                // Notifies only the new tail: with 20 rows already shown and 10 new ones,
                // positions 20 to 29 are inserted.
                mAdapter.notifyItemRangeInserted(mDatas.size - list.size, list.size)
                mAdapter.loadMoreComplete()
            }
        } else {
            //没有返回数据
            if (isNeedCleanAllData && mCurPage == 1) {
                //需要删除全部数据，且是第一页
                mDatas.clear()
                mAdapter.notifyDataSetChanged()
                loadNoData()
            } else {
                // An empty page while appending, or while refreshing past page 1, marks the end of
                // loading more.
                mAdapter.loadMoreEnd()
            }
        }
        isNeedShowPreloader = false
        isNeedCleanAllData = false

    }

    /**
     * 获取权益兑换记录列表
     * @param   member_promotion_id     权益id
     */
    fun getPromotionRedeemList(member_promotion_id: String): LiveData<Boolean> {
        val c = MutableLiveData<Boolean>()
        mPromotionModel.getPromotionRedeemList(getTokenFromSP(), mSelectedStartDate, mSelectedEndDate, mCurPage, mKeywords, member_promotion_id)
            .doOnSubscribe {
                if (isNeedShowPreloader)
                    loadStartLoading()
            }
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<PromotionRedeemList>(CommUtils.getContext()) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    c.postValue(false)
                }

                override fun onNext(t: PromotionRedeemList) {
                    loadSuccess()
                    c.postValue(true)
                    // True is posted before the list is applied; failures skip handleData, so both
                    // flags keep their values.
                    handleData(t.list)
                }
            })
        return c
    }
}
