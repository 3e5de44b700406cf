/*
 * Binds the point-version "my promotion" rows and sends taps out through OnPullDownClickListener.
 * Title and redeemed-count taps call the listener directly. Status and action taps open an XPopup
 * dropdown anchored to the tapped box, but only when isParentRole is true. The choice made in the
 * dropdown is then reported with the item and its row position. Nothing is reported until
 * setOnPullDownClickListener has been called.
 */
package com.calderio.cs_promotion_new.adapter.point

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.response.MyPointPromotionListResponseData
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

/**
 * 积分版我的推广
 */
class PointMyPromotionAdapter(mDatas:List<MyPointPromotionListResponseData.PointPromotionBean>,val isParentRole:Boolean)
    : BaseQuickAdapter<MyPointPromotionListResponseData.PointPromotionBean,BaseViewHolder>(R.layout.item_point_my_promotion,mDatas) {
    /**
     * Stays null until setOnPullDownClickListener is called. Every callback is invoked with ?., so
     * taps before that do nothing.
     */
    private var mListener:OnPullDownClickListener?=null

    override fun convert(
        helper: BaseViewHolder,
        item: MyPointPromotionListResponseData.PointPromotionBean
    ) {
        // Assigning paint.flags replaces every existing flag, anti-aliasing included. That is why
        // isAntiAlias is set again straight after each underline.
        helper.getView<TextView>(R.id.tv_promotion_title).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        helper.getView<TextView>(R.id.tv_promotion_title).paint.isAntiAlias = true
        helper.getView<TextView>(R.id.tv_promotion_redeemed_num).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        helper.getView<TextView>(R.id.tv_promotion_redeemed_num).paint.isAntiAlias = true
        helper.getView<TextView>(R.id.tv_status_text).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        helper.getView<TextView>(R.id.tv_status_text).paint.isAntiAlias = true
        helper.getView<TextView>(R.id.tv_action_text).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        helper.getView<TextView>(R.id.tv_action_text).paint.isAntiAlias = true
        // The row number is the adapter position plus one, so the first row shows "1".
        helper.setText(R.id.tv_promotion_position, (helper.adapterPosition + 1).toString())//序号
            .setText(R.id.tv_promotion_title, item.title)//标题
            .setText(R.id.tv_promotion_price, item.point)//价格
            .setText(R.id.tv_promotion_discount, item.price_reduction)//优惠
            .setText(R.id.tv_promotion_redeemed_num, item.total_quantity)//被兑换次数
            .setText(R.id.tv_promotion_publish_date, item.published_at)//发布日期
            .setText(R.id.tv_status_text, item.status_explain)//状态
            .setText(R.id.tv_action_text, "Actions")
            .setOnClickListener(R.id.tv_promotion_title) { mListener?.onTitleClick(item) }
            .setOnClickListener(R.id.tv_promotion_redeemed_num) { mListener?.onRedeemedClick(item) }
            .setOnClickListener(R.id.fl_status_box) {
                // Status taps open a dropdown with "Active" and "Inactive" and type 1. The
                // position is read when the tap happens, so it reflects the row's current place in
                // the list. Callers who are not the parent role get no dropdown.
                if (isParentRole) pullDownSelect(it, arrayListOf("Active", "Inactive"), 1, item, helper.adapterPosition)
            }
            .setOnClickListener(R.id.fl_action_box) {
                // Action taps use type 0 with "Copy" and "Delete", which sends the chosen text to
                // onActionClick and not to onStatusClick.
                if (isParentRole) pullDownSelect(it, arrayListOf("Copy", "Delete"), 0, item, helper.adapterPosition)
            }
    }

    /**
     * Replaces any earlier listener. Only one listener is held at a time.
     */
    fun setOnPullDownClickListener(listener: OnPullDownClickListener) {
        mListener = listener
    }

    //下拉框
    private fun pullDownSelect(view: View, datas: MutableList<String>, type: Int, item: MyPointPromotionListResponseData.PointPromotionBean, position: Int) {
        // Builds a popup with no shadow, anchored to the tapped view and scaling in from its right
        // top. The type decides which callback gets the chosen text: 0 calls onActionClick, and
        // anything else calls onStatusClick.
        XPopup.Builder(mContext)
            .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(
                ActionFullWidthPopupView(
                    view,
                    datas
                ) { _, text ->
                    // the item's adapter position is reported, not the index chosen in the popup
                    if (type == 0) {
                        mListener?.onActionClick(item, text, position)
                    } else {
                        mListener?.onStatusClick(item, text, position)
                    }
                }
            ).show()
    }

    /**
     * Callbacks for row taps. The status and action callbacks also receive the text picked in the
     * dropdown, such as "Delete", and the row's adapter position.
     */
    interface OnPullDownClickListener {
        //标题点击
        fun onTitleClick(bean: MyPointPromotionListResponseData.PointPromotionBean)
        //被兑换次数点击
        fun onRedeemedClick(bean: MyPointPromotionListResponseData.PointPromotionBean)
        //状态点击
        fun onStatusClick(bean: MyPointPromotionListResponseData.PointPromotionBean, content: String, itemPosition: Int)
        //操作点击
        fun onActionClick(bean: MyPointPromotionListResponseData.PointPromotionBean, content: String, itemPosition: Int)
    }

}
