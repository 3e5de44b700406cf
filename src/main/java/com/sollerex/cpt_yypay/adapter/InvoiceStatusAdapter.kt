/*
 * Binds InvoiceStatusResponseDataList rows to item_invoice_status, showing invoice fields with
 * dollar formatting and a status word whose text color depends on invoice_state. Unlike the record
 * and detail adapters, the discount check compares the string directly without an emptiness test.
 * Status colors are looked up through CommUtils.getColor.
 */
package com.sollerex.cpt_yypay.adapter

import com.android.basiclib.uitls.CommUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.bean.response.InvoiceStatusResponseDataList

class InvoiceStatusAdapter : BaseQuickAdapter<InvoiceStatusResponseDataList, BaseViewHolder> {
    constructor(datas: List<InvoiceStatusResponseDataList>) : super(R.layout.item_invoice_status, datas)

    override fun convert(helper: BaseViewHolder?, item: InvoiceStatusResponseDataList?) {

        // Amounts get "$" and the fee gets "-$", so fee_amount "0.50" reads "-$0.50".
        helper?.setText(R.id.tv_item_invoice_no,item?.no)
                ?.setText(R.id.tv_item_invoice_status_transaction_date,item?.created_date)
                ?.setText(R.id.tv_item_invoice_status_transaction_time,item?.created_time)
                ?.setText(R.id.tv_item_invoice_status_outlet,item?.employer_name)
                ?.setText(R.id.tv_item_invoice_status_amount,"$"+item?.order_amount)
                ?.setText(R.id.tv_item_invoice_status_transaction_fee,"-$"+item?.fee_amount)
                ?.setText(R.id.tv_item_invoice_status_paid_by,item?.member_name)

        // A discount of "0.00" shows "0"; any other value, e.g. "1.00", shows "$1.00".
        if(item?.discount_amount == "0.00"){
            helper?.setText(R.id.tv_item_invoice_status_discount,"0")
        }else{
            helper?.setText(R.id.tv_item_invoice_status_discount,"$"+item?.discount_amount)
        }

//        0 , Pending
//        1 , Processed
//        2 , Rejected

        if(item?.invoice_state == "0"){
            // Pending is drawn in app_blue, Processed in text_green_processed and Rejected in
            // text_red_reject; other states change neither the text nor the color.
            helper?.setText(R.id.tv_item_invoice_status_status,"Pending")?.setTextColor(R.id.tv_item_invoice_status_status, CommUtils.getColor(R.color.app_blue))
        }else if(item?.invoice_state == "1"){
            helper?.setText(R.id.tv_item_invoice_status_status,"Processed")?.setTextColor(R.id.tv_item_invoice_status_status, CommUtils.getColor(R.color.text_green_processed))
        }else if(item?.invoice_state == "2"){
            helper?.setText(R.id.tv_item_invoice_status_status,"Rejected")?.setTextColor(R.id.tv_item_invoice_status_status, CommUtils.getColor(R.color.text_red_reject))
        }

    }
}
