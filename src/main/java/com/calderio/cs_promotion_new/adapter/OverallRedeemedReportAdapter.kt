/*
 * Binds one row of the overall redeemed report. It fills in the row index, the dollar-prefixed
 * price, total, platform fee and actual amount, and the start and end dates. It then picks a
 * status label and colour from the status code, and underlines the promotion title and the
 * redeemed quantity. The title view and the quantities container are child click targets, so the
 * host reacts to them through the adapter's child-click listener rather than through anything held
 * here.
 */
package com.calderio.cs_promotion_new.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView
import com.android.basiclib.uitls.CommUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.response.OverallRedeemedReportListBean

class OverallRedeemedReportAdapter(datas: List<OverallRedeemedReportListBean>):BaseQuickAdapter<OverallRedeemedReportListBean, BaseViewHolder>(R.layout.item_overall_redeemed_report,datas) {
    override fun convert(helper: BaseViewHolder?, item: OverallRedeemedReportListBean?) {
        //index	String	序号
        //price	String	原价
        //actual_amount	String	实际收入金额
        //total_amount	String	总金额
        //fee_amount	String	平台服务费
        //start_date	String	开始时间
        //end_date	String	结束时间
        //redeemed_num	String	已兑换数量
        //status	String	促销状态：1-未开始；2-进行中；3-已结束

        helper?.addOnClickListener(R.id.tv_item_overall_redeemed_report_promotion_title, R.id.ll_item_overall_redeem_report_quantities)

        helper?.setText(R.id.tv_item_overall_redeemed_report_index,item?.index)
                ?.setText(R.id.tv_item_overall_redeemed_report_price,"$" + item?.price)
                ?.setText(R.id.tv_item_overall_redeemed_report_total_amount,"$" + item?.total_amount)
                ?.setText(R.id.tv_item_overall_redeemed_report_platform_fee,"$" + item?.fee_amount)
                ?.setText(R.id.tv_item_overall_redeemed_report_actual_amount,"$" + item?.actual_amount)
                ?.setText(R.id.tv_item_overall_redeemed_report_duration_start,item?.start_date)
                ?.setText(R.id.tv_item_overall_redeemed_report_duration_end,item?.end_date)

        // The status is compared as a string, and a null item or status becomes "null". A value
        // that matches none of the four branches leaves the status text and colour exactly as the
        // view last had them.
        if (item?.status.toString() == "1") {
            helper?.setText(R.id.tv_item_overall_redeemed_report_status, "Upcoming")
                    ?.setTextColor(R.id.tv_item_overall_redeemed_report_status,CommUtils.getColor(R.color.text_red_reject))
        }else if (item?.status.toString() == "2") {
            helper?.setText(R.id.tv_item_overall_redeemed_report_status, "Ongoing")
                    ?.setTextColor(R.id.tv_item_overall_redeemed_report_status,CommUtils.getColor(R.color.app_blue))
        } else if (item?.status.toString() == "3"){
            helper?.setText(R.id.tv_item_overall_redeemed_report_status, "End")
                    ?.setTextColor(R.id.tv_item_overall_redeemed_report_status,CommUtils.getColor(R.color.text_green))
        } else if (item?.status.toString() == "4"){
            helper?.setText(R.id.tv_item_overall_redeemed_report_status, "Inactive")
                    ?.setTextColor(R.id.tv_item_overall_redeemed_report_status,CommUtils.getColor(R.color.text_yellow))
        }

        val textView = helper?.getView<TextView>(R.id.tv_item_overall_redeemed_report_promotion_title)
        // The title is wrapped in a SpannableString so that only this text carries the underline,
        // covering its full length.
        val ss = SpannableString(item?.title)
        ss.setSpan(UnderlineSpan(), 0, ss.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        textView?.text = ss
        // The underline is drawn on the inner quantity text. The registered click target is the
        // surrounding ll_item_overall_redeem_report_quantities container, so a tap anywhere in
        // that container reaches the child-click listener.
        val textView1 = helper?.getView<TextView>(R.id.tv_item_overall_redeemed_report_quantities)
        val ss1 = SpannableString(item?.redeemed_num)
        ss1.setSpan(UnderlineSpan(), 0, ss1.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        textView1?.text = ss1
    }

}
