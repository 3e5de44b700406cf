/*
 * Binds each RedeemNumber to a confirm-popup row, showing its title beside its number.
 */
package com.calderio.cs_promotion_new.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.RedeemNumber

class RedeemConformPopupAdapter(datas: List<RedeemNumber>) : BaseQuickAdapter<RedeemNumber, BaseViewHolder>(
    R.layout.item_redeem_confirm_popup,
    datas
) {
    override fun convert(helper: BaseViewHolder, item: RedeemNumber) {
        // The number is turned into a String because an Int passed to setText would be read as a
        // string resource id.
        helper.setText(R.id.tv_name,item.title)
            .setText(R.id.tv_num,item.number.toString())
    }
}
