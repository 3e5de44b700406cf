/*
 * Shows redeemable promotions and rewards with a cover image, title, redeemable time, a price or
 * points label, and a checkbox icon driven by each item's selected flag. A row tap reports its
 * absolute adapter position through a single OnIClickListener. A rebind carrying a "check" payload
 * swaps only the checkbox icon and leaves the cover and the other views untouched.
 */
package com.calderio.cs_promotion_new.adapter

import com.android.basiclib.engine.GlideImageEngine
import com.android.basiclib.uitls.CheckUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionRewardsRedeem

class PromotionRewardsRedeemAdapter(datas: List<PromotionRewardsRedeem>) :
        BaseQuickAdapter<PromotionRewardsRedeem, BaseViewHolder>(
                R.layout.item_promotion_rewards_redeem_list,
                datas
        ) {

    fun interface OnIClickListener {
        fun onClickDetail(pos: Int)
    }

    private var mListener: OnIClickListener? = null

    override fun convert(helper: BaseViewHolder, item: PromotionRewardsRedeem) {
        helper.setText(R.id.tv_redeem_title,item.title)
                .setText(R.id.tv_redeem_time,"Redeemable Time: "+item.redeemable_time)
                .setText(R.id.tv_redeem_price,if (item.promotion_or_rewards=="rewards") item.point+" Points" else "$ "+item.price)
                .setImageResource(R.id.iv_redeem_selected, if (item.selected) R.drawable.checkbiox_selected_icon else R.drawable.checkbiox_unselected_icon)

        // The cover loads through GlideImageEngine, with promotion_defaultpicture passed as the
        // fallback drawable.
        GlideImageEngine.get().imageLoad(helper.getView(R.id.iv_redeem_cover),item.cover_image, R.drawable.promotion_defaultpicture)
        helper.setOnClickListener(R.id.ll_item_root) {
            // The position is read when the row is tapped, not when it is bound.
            mListener?.onClickDetail(helper.absoluteAdapterPosition)
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnClickListener(listener: OnIClickListener) {
        this.mListener = listener
    }

    // A "check" payload only refreshes the selection icon; anything else rebinds the whole item
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        val get = mData[position]
        // Only the first payload is inspected, so if it is anything other than "check", the whole
        // item is rebound.
        if (CheckUtil.isEmpty(payloads) || payloads[0] != "check") {
            super.onBindViewHolder(holder, position)
        } else {
            holder.setImageResource(R.id.iv_redeem_selected, if (get.selected) R.drawable.checkbiox_selected_icon else R.drawable.checkbiox_unselected_icon)
        }
    }

}
