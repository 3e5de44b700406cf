/*
 * Holds the records shown after a multiple redemption succeeds, with the adapter reading the same
 * list that callers fill.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.calderio.cs_promotion_new.adapter.PromotionRewardsRedeemMoreSuccessAdapter
import com.calderio.cs_promotion_new.bean.PromotionRewardsRedeem

class PromotionRewardsRedeemMoreSuccessViewModel : BaseViewModel<IBaseView>() {
    var mDatas: ArrayList<PromotionRewardsRedeem> = arrayListOf()
    var mAdapter = PromotionRewardsRedeemMoreSuccessAdapter(mDatas)
}
