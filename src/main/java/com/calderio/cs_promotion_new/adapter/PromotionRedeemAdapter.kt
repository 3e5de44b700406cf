/*
 * Binds promotion redemption records into rows showing an underlined promotion name, the member,
 * the time used, the dollar-prefixed price, platform fee and actual amount, and a 1-based row
 * number. The title is registered as a child click target, so the host handles title taps through
 * the adapter's child-click listener.
 */
package com.calderio.cs_promotion_new.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionRedeemList

class PromotionRedeemAdapter(datas: List<PromotionRedeemList.ListBean>) : BaseQuickAdapter<PromotionRedeemList.ListBean, BaseViewHolder>(
        R.layout.item_promotion_redeem,
        datas
) {

    override fun convert(helper: BaseViewHolder, item: PromotionRedeemList.ListBean) {
        val title = helper.getView<TextView>(R.id.tv_promotion_title)
        // Setting paint.flags overwrites every flag, including anti-aliasing, so the next line
        // restores it.
        title.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        title.paint.isAntiAlias = true
        title.text = item.promotion_name
        helper.setText(R.id.tv_promotion_position,(helper.adapterPosition+1).toString())
                .setText(R.id.tv_promotion_user,item.member_name)
                .setText(R.id.tv_promotion_used_time,item.used_at)
                .setText(R.id.tv_promotion_price, "$" + item.price)
                .setText(R.id.tv_promotion_platform, "$" + item.platform_fee)
                .setText(R.id.tv_promotion_amount, "$" + item.actual_amount)
                .addOnClickListener(R.id.tv_promotion_title)
    }

}
