/*
 * Binds each PromotionRewardsRedeem to one row of the redeem-success list, filling title, redeem
 * time, a price label and a status marker, then loads the cover image through GlideImageEngine
 * with a default picture as placeholder.
 */
package com.calderio.cs_promotion_new.adapter

import android.widget.ImageView
import com.android.basiclib.engine.GlideImageEngine
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionRewardsRedeem

class PromotionRewardsRedeemMoreSuccessAdapter(datas: List<PromotionRewardsRedeem>) :
    BaseQuickAdapter<PromotionRewardsRedeem, BaseViewHolder>(
        R.layout.item_promotion_rewards_redeem_more_success,
        datas
    ) {
    override fun convert(helper: BaseViewHolder, item: PromotionRewardsRedeem) {
        // The price label depends on promotion_or_rewards: "rewards" shows points, so point 50
        // gives "50 Points"; any other value shows money, so price 12.5 gives "$ 12.5". The status
        // view is visible only when status equals 2.
        helper.setText(R.id.tv_redeem_title, item.title)
            .setText(R.id.tv_redeem_time, "Redeemable Time: ${item.redeemable_time}")
            .setText(
                R.id.tv_redeem_price,
                if (item.promotion_or_rewards=="rewards") "${item.point} Points" else "$ ${item.price}"
            )
            .setVisible(R.id.tv_redeem_status, item.status == 2)

        GlideImageEngine.get().run {
            imageLoad(
                helper.getView<ImageView>(R.id.iv_redeem_cover),
                item.cover_image,
                R.drawable.promotion_defaultpicture
            )
        }
    }
}
