/*
 * Binds the point-version daily payout rows. Each row's day string is parsed as yyyy-MM-dd and
 * split into separate date and time columns. The redeemed, received and outstanding amounts are
 * underlined and registered for child clicks, so the owning screen decides what a tap on each
 * amount opens.
 */
package com.calderio.cs_promotion_new.adapter.point

import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView
import com.android.basiclib.uitls.DateAndTimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.response.PointDailyPayoutReportResponseBean

/**
 * 积分版日常赔付报表
 */
class PointDailyPayoutReportAdapter(mDatas:List<PointDailyPayoutReportResponseBean.PointDailyPayoutReportBean>) : BaseQuickAdapter<PointDailyPayoutReportResponseBean.PointDailyPayoutReportBean, BaseViewHolder>(R.layout.item_daily_payout_report,mDatas) {
    override fun convert(
        helper: BaseViewHolder?,
        item: PointDailyPayoutReportResponseBean.PointDailyPayoutReportBean?
    ) {
        // All three amount views forward taps to the adapter's item-child click listener. The
        // listener can tell them apart by view id.
        helper?.addOnClickListener(R.id.tv_item_daily_payout_report_redeemed_amount, R.id.tv_item_daily_payout_report_amount_received, R.id.tv_item_daily_payout_report_outstanding_payment)

        val tvRedeemedAmount = helper?.getView<TextView>(R.id.tv_item_daily_payout_report_redeemed_amount)
        val tvAmountReceived = helper?.getView<TextView>(R.id.tv_item_daily_payout_report_amount_received)
        val tvOutstandingPayment = helper?.getView<TextView>(R.id.tv_item_daily_payout_report_outstanding_payment)

        // The day is parsed with the yyyy-MM-dd pattern and the result is scaled down by 1000.
        // That single value is then passed as a string to both formatters, so the date and time
        // columns always come from the same stamp.
        val stamp = DateAndTimeUtil.getTimeStamp(item?.day, "yyyy-MM-dd") / 1000
        helper?.setText(R.id.tv_item_daily_payout_report_payout_date,DateAndTimeUtil.stampToDate16(stamp.toString()))
            ?.setText(R.id.tv_item_daily_payout_report_payout_time,DateAndTimeUtil.stampToDate17(stamp.toString()))

        // Point, settled and unsettled are each wrapped in a SpannableString with an underline
        // over their full length, matching their role as clickable cells.
        val contentRedeemedAmount = SpannableString(item?.point)
        contentRedeemedAmount.setSpan(UnderlineSpan(), 0, contentRedeemedAmount.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tvRedeemedAmount?.text = contentRedeemedAmount

        val contentAmountReceived = SpannableString(item?.settled)
        contentAmountReceived.setSpan(UnderlineSpan(), 0, contentAmountReceived.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tvAmountReceived?.text = contentAmountReceived

        val contentOutstandingPayment = SpannableString(item?.unsettled)
        contentOutstandingPayment.setSpan(UnderlineSpan(), 0, contentOutstandingPayment.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tvOutstandingPayment?.text = contentOutstandingPayment
    }

}
