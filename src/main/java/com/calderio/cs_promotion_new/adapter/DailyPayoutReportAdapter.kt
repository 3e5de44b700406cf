/*
 * Binds each daily payout record to one list row. The row shows the payout date and time, then
 * three dollar amounts (payout, settled, unsettled), each underlined so it reads as tappable. The
 * three amount views are registered as child click targets, so the host handles taps on them
 * through the adapter's child-click listener.
 */
package com.calderio.cs_promotion_new.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView
import com.android.basiclib.uitls.DateAndTimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.response.DailyPayoutReportListBean

class DailyPayoutReportAdapter(datas: List<DailyPayoutReportListBean>):BaseQuickAdapter<DailyPayoutReportListBean, BaseViewHolder>(R.layout.item_daily_payout_report,datas) {
    override fun convert(helper: BaseViewHolder?, item: DailyPayoutReportListBean?) {
        helper?.addOnClickListener(R.id.tv_item_daily_payout_report_redeemed_amount,
                R.id.tv_item_daily_payout_report_amount_received,
                R.id.tv_item_daily_payout_report_outstanding_payment)
        val redeemed_amount = helper?.getView<TextView>(R.id.tv_item_daily_payout_report_redeemed_amount)
        val amount_received = helper?.getView<TextView>(R.id.tv_item_daily_payout_report_amount_received)
        val outstanding_payment = helper?.getView<TextView>(R.id.tv_item_daily_payout_report_outstanding_payment)

        // The day string is parsed with the "yyyy-MM-dd" pattern and the result is divided by 1000
        // before it reaches both formatters, so 1700000000000 becomes 1700000000. It is passed on
        // as a string.
        val timestamp: Long = DateAndTimeUtil.getTimeStamp(item?.day,"yyyy-MM-dd") / 1000

        helper?.setText(R.id.tv_item_daily_payout_report_payout_date,DateAndTimeUtil.stampToDate16(timestamp.toString()))
                ?.setText(R.id.tv_item_daily_payout_report_payout_time,DateAndTimeUtil.stampToDate17(timestamp.toString()))
        // Kotlin string concatenation turns a null item or payout into the text "$null".
        val ss1 = SpannableString("$" + item?.payout)
        // The span covers the whole string, including the "$". With SPAN_INCLUSIVE_INCLUSIVE, text
        // inserted at either end would also be underlined.
        ss1.setSpan(UnderlineSpan(), 0, ss1.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        redeemed_amount?.text = ss1

        val ss2 = SpannableString("$" + item?.settled)
        ss2.setSpan(UnderlineSpan(), 0, ss2.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        amount_received?.text = ss2

        val ss3 = SpannableString("$" + item?.unsettled)
        ss3.setSpan(UnderlineSpan(), 0, ss3.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        outstanding_payment?.text = ss3
    }

}
