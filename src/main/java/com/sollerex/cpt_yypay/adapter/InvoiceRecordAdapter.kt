/*
 * Binds InvoiceRecordResponseDataList rows to item_invoice_record, showing totals with a dollar
 * prefix and a negative fee. Taps on a row's detail view are passed to a listener. The listener is
 * registered through setOnInvoiceRecordListener and may be absent, in which case taps do nothing.
 */
package com.sollerex.cpt_yypay.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.bean.response.InvoiceRecordResponseDataList

class InvoiceRecordAdapter : BaseQuickAdapter<InvoiceRecordResponseDataList, BaseViewHolder> {
    /**
     * Null until setOnInvoiceRecordListener is called; it is read when a tap happens, so a
     * listener set later still gets clicks on rows already bound.
     */
    var mListener: OnInvoiceRecordClickListener? = null
    constructor(datas: List<InvoiceRecordResponseDataList>) : super(R.layout.item_invoice_record, datas)

    override fun convert(helper: BaseViewHolder?, item: InvoiceRecordResponseDataList?) {
        helper?.setText(R.id.tv_item_invoice_record_no,item?.no)
                ?.setText(R.id.tv_item_invoice_record_payment_date,item?.created_date)
                ?.setText(R.id.tv_item_invoice_record_payment_time,item?.created_time)
                ?.setText(R.id.tv_item_invoice_record_employer,item?.employer_name)
                ?.setText(R.id.tv_item_invoice_record_amount,"$"+item?.order_total)
                ?.setText(R.id.tv_item_invoice_record_transaction_fee,"-$"+item?.fee_total)


        // Only a discount_total of exactly "0.00" shows "0"; any other value gets a "$" prefix,
        // e.g. "3.00" shows "$3.00".
        if(!TextUtils.isEmpty(item?.discount_total) && item?.discount_total == "0.00"){
            helper?.setText(R.id.tv_item_invoice_record_discount,"0")
        }else{
            helper?.setText(R.id.tv_item_invoice_record_discount,"$"+item?.discount_total)
        }

        // The click hands the item bound to this row, which may be null, to onClickDetail.
        helper?.setOnClickListener(R.id.tv_item_invoice_record_detail){
            if(mListener != null){
                mListener?.onClickDetail(item)
            }
        }


    }

    fun setOnInvoiceRecordListener(listener: OnInvoiceRecordClickListener){
        mListener = listener
    }

    interface OnInvoiceRecordClickListener{
        fun onClickDetail(item: InvoiceRecordResponseDataList?)
    }
}
