/*
 * Binds each InvoiceDetailResponseDataList row to the item_invoice_details layout through
 * BaseQuickAdapter, which calls convert for every row it shows. Fields are copied as text and
 * money values get a dollar prefix. A zero discount is shortened, and the string invoice_state is
 * mapped to a status word.
 */
package com.sollerex.cpt_yypay.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.bean.response.InvoiceDetailResponseDataList

class InvoiceDetailAdapter : BaseQuickAdapter<InvoiceDetailResponseDataList, BaseViewHolder> {
    constructor(datas: List<InvoiceDetailResponseDataList>) : super(R.layout.item_invoice_details, datas)

    override fun convert(helper: BaseViewHolder?, item: InvoiceDetailResponseDataList?) {

        // Each setText returns the holder, so the calls chain; the fee is shown as negative, e.g.
        // fee_amount "1.20" becomes "-$1.20".
        helper?.setText(R.id.tv_item_invoice_detail_no,item?.no)
                ?.setText(R.id.tv_item_invoice_detail_transaction_date,item?.created_date)
                ?.setText(R.id.tv_item_invoice_detail_transaction_time,item?.created_time)
                ?.setText(R.id.tv_item_invoice_detail_outlet,item?.employer_name)
                ?.setText(R.id.tv_item_invoice_detail_amount,"$"+item?.order_amount)
                ?.setText(R.id.tv_item_invoice_detail_transaction_fee,"-$"+item?.fee_amount)
                ?.setText(R.id.tv_item_invoice_detail_payment_method,item?.member_name)

        // Only the exact string "0.00" gives "0"; any other value, e.g. "2.50", is shown as
        // "$2.50".
        if(!TextUtils.isEmpty(item?.discount_amount) && item?.discount_amount == "0.00"){
            helper?.setText(R.id.tv_item_invoice_detail_discount,"0")
        }else{
            helper?.setText(R.id.tv_item_invoice_detail_discount,"$"+item?.discount_amount)
        }

//        0 , Pending
//        1 , Processed
//        2 , Rejected

        if(item?.invoice_state == "0"){
            // States other than "0", "1" or "2" set no status text.
            helper?.setText(R.id.tv_item_invoice_detail_status,"Pending")
        }else if(item?.invoice_state == "1"){
            helper?.setText(R.id.tv_item_invoice_detail_status,"Processed")
        }else if(item?.invoice_state == "2"){
            helper?.setText(R.id.tv_item_invoice_detail_status,"Rejected")
        }

    }
}
