/*
 * Binds the point-version overall redeemed report rows. It shows points, dollar-prefixed amounts
 * and the start and end dates. A numeric status code is mapped to a coloured label. The title and
 * the redeemed quantity are underlined, and taps on the title and quantity containers are
 * forwarded to the adapter's child-click listener.
 */
package com.calderio.cs_promotion_new.adapter.point

import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView
import com.android.basiclib.uitls.CommUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.response.PointOverallRedeemedReportListBean

/**
 * 积分版赔付销售报表 总体兑换报表
 */
class PointOverallRedeemedReportAdapter(mDatas:List<PointOverallRedeemedReportListBean>) :
        BaseQuickAdapter<PointOverallRedeemedReportListBean, BaseViewHolder>(R.layout.item_overall_redeemed_report,mDatas) {
    override fun convert(
        helper: BaseViewHolder?,
        item: PointOverallRedeemedReportListBean?
    ) {
        // The quantity tap is registered on the surrounding ll_ container, not on the text view,
        // so the whole quantity cell responds.
        helper?.addOnClickListener(R.id.tv_item_overall_redeemed_report_promotion_title,R.id.ll_item_overall_redeem_report_quantities)

        // Points are shown as they are, while the three amounts get a "$" prefix, so a
        // total_amount of 30 shows as "$30".
        helper?.setText(R.id.tv_item_overall_redeemed_report_index,item?.index)
            ?.setText(R.id.tv_item_overall_redeemed_report_price,item?.point)
            ?.setText(R.id.tv_item_overall_redeemed_report_total_amount,"$${item?.total_amount}")
            ?.setText(R.id.tv_item_overall_redeemed_report_platform_fee,"$${item?.fee_amount}")
            ?.setText(R.id.tv_item_overall_redeemed_report_actual_amount,"$${item?.actual_amount}")
            ?.setText(R.id.tv_item_overall_redeemed_report_duration_start,item?.start_date)
            ?.setText(R.id.tv_item_overall_redeemed_report_duration_end,item?.end_date)


        // Status codes map to labels: "1" is Upcoming in red, "2" is Ongoing in blue, "3" is End
        // in green and "4" is Inactive in yellow. Any other value, or null, leaves the status view
        // unchanged for this bind.
        if (item?.status?.equals("1") == true) {
            helper?.setText(R.id.tv_item_overall_redeemed_report_status,"Upcoming")
                ?.setTextColor(R.id.tv_item_overall_redeemed_report_status,CommUtils.getColor(R.color.text_red_reject))
        } else if (item?.status?.equals("2") == true){
            helper?.setText(R.id.tv_item_overall_redeemed_report_status,"Ongoing")
                ?.setTextColor(R.id.tv_item_overall_redeemed_report_status, CommUtils.getColor(R.color.app_blue))
        } else if (item?.status?.equals("3") == true) {
            helper?.setText(R.id.tv_item_overall_redeemed_report_status,"End")
                ?.setTextColor(R.id.tv_item_overall_redeemed_report_status, CommUtils.getColor(R.color.text_green))
        } else if (item?.status?.equals("4") == true) {
            helper?.setText(R.id.tv_item_overall_redeemed_report_status,"Inactive")
                ?.setTextColor(R.id.tv_item_overall_redeemed_report_status, CommUtils.getColor(R.color.text_yellow))
        }

        // The title is underlined across its full length to mark it as tappable.
        val promotionTitle = helper?.getView<TextView>(R.id.tv_item_overall_redeemed_report_promotion_title)
        val content = SpannableString(item?.title)
        content.setSpan(UnderlineSpan(), 0, content.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        promotionTitle?.text = content


        // The redeemed quantity text is underlined in the same way. Taps on it are caught by the
        // enclosing container registered above.
        val quantities =
            helper?.getView<TextView>(R.id.tv_item_overall_redeemed_report_quantities)
        val quantitiesContent = SpannableString(item?.redeemed_num)
        quantitiesContent.setSpan(UnderlineSpan(), 0, quantitiesContent.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        quantities?.text = quantitiesContent

    }
}
