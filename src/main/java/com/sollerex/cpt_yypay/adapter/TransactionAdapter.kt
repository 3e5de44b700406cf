/*
 * Binds TransactionResponseDataList rows to item_transaction and maps order_state to a status
 * label. Amounts and the discount are set as received, with no currency prefix. Only the
 * successful label comes from a string resource, while the refund labels are fixed English text.
 */
package com.sollerex.cpt_yypay.adapter

import com.android.basiclib.uitls.CommUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.bean.response.TransactionResponseDataList

class TransactionAdapter : BaseQuickAdapter<TransactionResponseDataList, BaseViewHolder> {
    constructor(datas: List<TransactionResponseDataList>) : super(R.layout.item_transaction, datas)

    override fun convert(helper: BaseViewHolder?, item: TransactionResponseDataList?) {

        // setText returns the holder, so one null-safe chain fills all seven fields.
        helper?.setText(R.id.tv_item_transaction_no,item?.no)
                ?.setText(R.id.tv_item_transaction_date,item?.created_date)
                ?.setText(R.id.tv_item_transaction_time,item?.created_time)
                ?.setText(R.id.tv_item_transaction_outlet,item?.employer_name)
                ?.setText(R.id.tv_item_transaction_amount,item?.order_amount)
                ?.setText(R.id.tv_item_transaction_discount,item?.discount_amount)
                ?.setText(R.id.tv_item_transaction_paid_by,item?.member_name)

//        0 , Successful
//        1 , Partial Refund
//        2 , Refund
        if(item?.order_state == "0"){
            // order_state "0" uses R.string.successful; values outside "0" to "2" leave the status
            // unset.
            helper?.setText(R.id.tv_item_transaction_status, CommUtils.getString(R.string.successful))
        }else if(item?.order_state == "1"){
            helper?.setText(R.id.tv_item_transaction_status,"Partial Refund")
        }else if(item?.order_state == "2"){
            helper?.setText(R.id.tv_item_transaction_status,"Refund")
        }

    }
}
