/*
 * Binds each redemption record of a point one-for-one report into an item_promotion_one4one row,
 * showing member, date and time, point, fee, amount and a rank taken from the row's position.
 */
package com.calderio.cs_promotion_new.adapter.point

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.response.PointOneForOne

class PointPromotionOne4OneAdapter(datas: List<PointOneForOne.DataBean>) : BaseQuickAdapter<PointOneForOne.DataBean, BaseViewHolder>(R.layout.item_promotion_one4one, datas) {
    override fun convert(helper: BaseViewHolder, item: PointOneForOne.DataBean) {
        helper.getView<TextView>(R.id.tv_promotion_member).text = item.redeem_by
        // The date and time fields are joined with a single space, and the last setText shows a
        // rank counted from 1, so position 0 displays 1.
        helper.setText(R.id.tv_promotion_used_time, item.redeem_date + " " + item.redeem_time)
                .setText(R.id.tv_promotion_price, item.point)
                .setText(R.id.tv_promotion_platform, item.fee)
                .setText(R.id.tv_promotion_amount, item.amount)
                .setText(R.id.tv_promotion_position, helper.adapterPosition.plus(1).toString())//排名
    }
}
