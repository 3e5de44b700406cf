/*
 * Requests a multiple redemption for the given ids in one call and hands the returned records to
 * the caller through LiveData. On failure it sets the error state, posts null and shows the
 * message as a toast; on success it posts the list. mDatas and mAdapter share one list, which this
 * request does not fill.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_promotion_new.adapter.PromotionRewardsRedeemAdapter
import com.calderio.cs_promotion_new.bean.PromotionRewardsRedeem
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel

import io.reactivex.disposables.Disposable

class PromotionRewardsRedeemListViewModel : BaseViewModel<IBaseView>() {
    private val mPromotionModel = NewPromotionModel()
    var mDatas: ArrayList<PromotionRewardsRedeem> = arrayListOf()
    /**
     * Backed by mDatas itself, so that list must be changed in place for the adapter to show it.
     */
    var mAdapter: PromotionRewardsRedeemAdapter = PromotionRewardsRedeemAdapter(mDatas)

    /**
     * 激励模板权益多次兑换*/
    fun promotionRewardsRedeemMore(ids: String): LiveData<List<PromotionRewardsRedeem>?> {
        val c = MutableLiveData<List<PromotionRewardsRedeem>?>()
        // ids is sent unchanged as a single string.
        mPromotionModel.promotionRewardsRedeemMore(getTokenFromSP(), ids)
            .doOnSubscribe {
                loadStartLoading()
            }
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<List<PromotionRewardsRedeem>>(CommUtils.getContext()) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    // Null, not an empty list, tells observers the request failed.
                    c.postValue(null)
                    ToastUtils.showFailText(CommUtils.getContext(), msg)
                }

                override fun onNext(bean: List<PromotionRewardsRedeem>) {
                    loadSuccess()
                    c.postValue(bean)
                }
            })
        return c
    }
}
