/*
 * Fills each item_transaction_report row from a transaction report entry with plain text fields, a
 * fully underlined title whose taps reach the adapter's child-click listener, and a payout status
 * label coloured by paid state.
 */
package com.calderio.cs_promotion_new.adapter.point

import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView

import com.android.basiclib.uitls.CommUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.response.PointTransactionReportListBean

class PointTransactionReportAdapter(mDatas: List<PointTransactionReportListBean>) :
        BaseQuickAdapter<PointTransactionReportListBean, BaseViewHolder>(R.layout.item_transaction_report, mDatas) {

    /**
     * Both parameters are nullable and every use goes through ?., so a null holder makes the whole
     * bind do nothing.
     */
    override fun convert(helper: BaseViewHolder?, item: PointTransactionReportListBean?) {
        helper?.addOnClickListener(R.id.tv_item_transaction_report_promotion_title)

        helper?.setText(R.id.tv_item_transaction_report_index, item?.indexStr)
                ?.setText(R.id.tv_item_transaction_report_price, item?.point)
                ?.setText(R.id.tv_item_transaction_report_platform_fee, item?.fee)
                ?.setText(R.id.tv_item_transaction_report_total_amount, item?.amount)
                ?.setText(R.id.tv_item_transaction_report_redeemed_by, item?.redeem_by)
                ?.setText(R.id.tv_item_transaction_report_redeemed_date, item?.redeem_date)
                ?.setText(R.id.tv_item_transaction_report_redeemed_time, item?.redeem_time)
                ?.setText(R.id.tv_item_transaction_report_payout_date, item?.payout_at)

        val tvPromotionTitle = helper?.getView<TextView>(R.id.tv_item_transaction_report_promotion_title)
        val promotionSS = SpannableString(item?.title)
        // The span runs from 0 to the full length, underlining the whole title, and
        // INCLUSIVE_INCLUSIVE also covers text later inserted at either end.
        promotionSS.setSpan(UnderlineSpan(), 0, promotionSS.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvPromotionTitle?.text = promotionSS

        // Only the exact string "1" counts as paid, and any other value or a null item shows
        // Unpaid. Both branches set text and colour, so a recycled row never keeps an old status.
        if ("1" == item?.payout_status) {
            helper?.setText(R.id.tv_item_transaction_report_status, "Paid")
                    ?.setTextColor(R.id.tv_item_transaction_report_status, CommUtils.getColor(R.color.app_blue))

        } else {
            helper?.setText(R.id.tv_item_transaction_report_status, "Unpaid")
                    ?.setTextColor(R.id.tv_item_transaction_report_status, CommUtils.getColor(R.color.text_red_reject))
        }
    }
}
