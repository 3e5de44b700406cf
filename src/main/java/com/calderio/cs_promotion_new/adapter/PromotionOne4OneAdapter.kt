/*
 * Binds one-for-one redemption records into rows. Each row shows the member, the redeem date and
 * time joined by a space, the dollar-prefixed price, fee and amount, and a 1-based row number.
 */
package com.calderio.cs_promotion_new.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.OneForOne

class PromotionOne4OneAdapter(datas: List<OneForOne.DataBean>): BaseQuickAdapter<OneForOne.DataBean, BaseViewHolder>(R.layout.item_promotion_one4one,datas) {

    override fun convert(helper: BaseViewHolder, item: OneForOne.DataBean) {
        helper.getView<TextView>(R.id.tv_promotion_member).text = item.redeem_by
        helper.setText(R.id.tv_promotion_used_time,item.redeem_date+" "+item.redeem_time)
                .setText(R.id.tv_promotion_price, "$" + item.price)
                .setText(R.id.tv_promotion_platform, "$" + item.fee)
                .setText(R.id.tv_promotion_amount, "$" + item.amount)
                .setText(R.id.tv_promotion_position,(helper.adapterPosition+1).toString())
    }
}
