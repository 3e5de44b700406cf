/*
 * Renders point-promotion redemption records into item_promotion_redeem rows with an underlined
 * promotion title whose taps go to the adapter's child-click listener, plus a rank, member, use
 * time, point, platform fee and actual point.
 */
package com.calderio.cs_promotion_new.adapter.point

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.response.PointPromotionRedeemResponseData

class PointPromotionRedeemAdapter(mDatas: List<PointPromotionRedeemResponseData.PointPromotionRedeemBean>) : BaseQuickAdapter<PointPromotionRedeemResponseData.PointPromotionRedeemBean, BaseViewHolder>(R.layout.item_promotion_redeem, mDatas) {


    override fun convert(helper: BaseViewHolder, item: PointPromotionRedeemResponseData.PointPromotionRedeemBean) {
        helper.getView<TextView>(R.id.tv_promotion_title).run {
            // Assigning flags replaces every paint flag, anti-aliasing included, so anti-aliasing
            // has to be switched back on after this line, not before it.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            paint.isAntiAlias = true
            text = item.promotion_name
        }
        // Position 0 shows rank 1.
        helper.setText(R.id.tv_promotion_position, (helper.adapterPosition + 1).toString())
                .setText(R.id.tv_promotion_user, item.member_name)
                .setText(R.id.tv_promotion_used_time, item.used_at)
                .setText(R.id.tv_promotion_price, item.point)
                .setText(R.id.tv_promotion_platform, item.platform_fee)
                .setText(R.id.tv_promotion_amount, item.actual_point)
                .addOnClickListener(R.id.tv_promotion_title)
    }
}
