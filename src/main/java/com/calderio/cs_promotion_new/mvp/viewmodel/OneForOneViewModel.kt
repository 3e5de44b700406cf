/*
 * Loads pages of redeemed members for a promotion and keeps them in mDatas. The adapter is built
 * on that list, so changing it and then calling a notify method updates the view.
 * getPromotionRedeemedMembers starts the request with the current dates, keywords and page, and
 * reports success or failure through a new LiveData. handleData then decides whether to replace or
 * append the rows. The caller sets mCurPage and isNeedCleanAllData before each call, and
 * handleData resets isNeedCleanAllData and isNeedShowPreloader to false after every successful
 * response.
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
import com.calderio.cs_promotion_new.adapter.PromotionOne4OneAdapter
import com.calderio.cs_promotion_new.bean.OneForOne
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel

import io.reactivex.disposables.Disposable

import java.util.ArrayList

class OneForOneViewModel : BaseViewModel<IBaseView>() {

    /**
     * Stays true until a response succeeds, so only the requests made before the first success
     * show the loading state.
     */
    private var isNeedShowPreloader: Boolean = true

    var mCurPage: Int = 1

    /**
     * The caller must set this to true to refresh from scratch, because handleData resets it to
     * false after each success.
     */
    var isNeedCleanAllData: Boolean = true

    var mDatas: ArrayList<OneForOne.DataBean> = ArrayList()

    val mAdapter: PromotionOne4OneAdapter = PromotionOne4OneAdapter(mDatas)

    private val mPromotionModel = NewPromotionModel()

    var mSelectedStartDate: String = ""
    var mSelectedEndDate: String = ""
    var mKeywords: String = ""

    fun getPromotionRedeemedMembers(promotionId: String): LiveData<Boolean> {
        // Each call creates a new LiveData, which receives true on success or false on failure.
        val c = MutableLiveData<Boolean>()
        return c.apply {

            mPromotionModel.promotionRedeemedMember(
                getTokenFromSP(),
                promotionId,
                mSelectedStartDate,
                mSelectedEndDate,
                mCurPage,
                mKeywords
            )
                .doOnSubscribe {
                    if(this@OneForOneViewModel.isNeedShowPreloader){
                        this@OneForOneViewModel.loadStartLoading()
                    }
                }
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<OneForOne>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    // On failure the list and both flags stay unchanged, so the next call repeats
                    // the same load mode.
                    override fun onFailedMessage(msg: String?) {
                        this@OneForOneViewModel.loadError(msg)
                        this@apply.postValue(false)
                    }

                    override fun onNext(t: OneForOne) {
                        this@OneForOneViewModel.loadSuccess()
                        this@apply.postValue(true)
                        this@OneForOneViewModel.handleData(t.data)
                    }
                })
        }
    }

    /**
     * The branch depends on whether the list is empty and on the load mode. An empty result on a
     * refresh of page 1 clears the rows and shows the no-data state. An empty result in any other
     * case ends load-more.
     */
    private fun handleData(list: List<OneForOne.DataBean>) {
        if (CheckUtil.isEmpty(list)) {
            //清空所有数据
            if (isNeedCleanAllData && mCurPage == 1) {
                mDatas.clear()
                //显示没有数据布局
                mAdapter.notifyDataSetChanged()
                loadNoData()
            } else {//加载更多
                mAdapter.loadMoreEnd()
            }
        } else {

            if (isNeedCleanAllData) {
                mDatas.clear()
                mDatas.addAll(list)
                mAdapter.notifyDataSetChanged()
            } else {//加载更多
                mDatas.addAll(list)
                // The inserted range starts at the old size: 10 existing rows plus 10 new ones
                // give a size of 20, so rows 10 through 19 are announced.
                mAdapter.notifyItemRangeInserted(mDatas.size - list.size, list.size)
                mAdapter.loadMoreComplete()
            }
        }
        isNeedShowPreloader = false
        isNeedCleanAllData = false
    }
}
