/*
 * Keeps a paged redeem list for one member_promotion_id. The date range, keywords and mCurPage are
 * sent with each request, and the returned rows live in mDatas, which mAdapter displays. The
 * caller sets mCurPage and isNeedCleanAllData before each call. handleData then replaces or
 * appends rows and afterwards sets both isNeedCleanAllData and the preloader flag to false. As a
 * result, the loading view appears only until the first response is handled, and later calls
 * append unless the caller sets the clean flag again.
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
import com.calderio.cs_promotion_new.adapter.point.PointPromotionRedeemAdapter
import com.calderio.cs_promotion_new.bean.response.PointPromotionRedeemResponseData
import com.calderio.cs_promotion_new.mvp.model.PointPromotionModel

import io.reactivex.disposables.Disposable

class PointPromotionRedeemViewModel : BaseViewModel<IBaseView>() {

    private val mPromotionModel = PointPromotionModel()

    var mCurPage: Int = 1
    var mSelectedStartDate: String = ""
    var mSelectedEndDate: String = ""
    var mKeywords: String = ""
    //是否需要清除所有数据
    var isNeedCleanAllData: Boolean = true
    /**
     * Private and only ever set to false, so once a response is handled no later request shows the
     * loading view.
     */
    private var isNeedShowPreloader: Boolean = true
    var mDatas: ArrayList<PointPromotionRedeemResponseData.PointPromotionRedeemBean> = ArrayList()
    /**
     * The adapter is built over this same mDatas list, so every change to mDatas must be followed
     * by an adapter notify call to appear on screen.
     */
    val mAdapter: PointPromotionRedeemAdapter = PointPromotionRedeemAdapter(mDatas)

    /**
     * 获取返点兑换明细列表
     */
    fun getPointPromotionRedeemList(member_promotion_id: String): LiveData<Boolean> {
        val c: MutableLiveData<Boolean> = MutableLiveData()
        mPromotionModel.getPointPromotionRedeemList(
                getTokenFromSP(),
                mSelectedStartDate,
                mSelectedEndDate,
                mCurPage,
                mKeywords,
                member_promotion_id
        )
                .doOnSubscribe {
                    if (isNeedShowPreloader)
                        loadStartLoading()
                }
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<PointPromotionRedeemResponseData>(CommUtils.getContext()) {

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onFailedMessage(msg: String?) {
                        loadError(msg)
                        c.postValue(false)
                    }

                    override fun onNext(t: PointPromotionRedeemResponseData) {
                        loadSuccess()
                        c.postValue(true)
                        handleData(t.list)
                    }
                })

        return c
    }

    private fun handleData(list: List<PointPromotionRedeemResponseData.PointPromotionRedeemBean>) {
        if (!CheckUtil.isEmpty(list)) {
            if (isNeedCleanAllData) {
                mDatas.clear()
                mDatas.addAll(list)
                mAdapter.notifyDataSetChanged()
            } else {
                mDatas.addAll(list)
                // Example: with 10 rows held and 5 arriving, mDatas.size becomes 15, so the insert
                // starts at 15 - 5 = 10 and covers 5 items.
                mAdapter.notifyItemRangeInserted(mDatas.size - list.size, list.size)
                mAdapter.loadMoreComplete()
            }
        } else {
            // An empty result on a cleared first page empties the list and shows the no-data view;
            // an empty result in any other case means there are no more pages, so load-more is
            // ended.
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
}
