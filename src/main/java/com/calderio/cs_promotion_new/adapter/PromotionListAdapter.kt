/*
 * Lists published promotions, one row each, showing position, title, price, discount, quantity,
 * publish date and status text, with four labels underlined. Every tap goes to a single
 * OnPullDownClickListener set through setOnPullDownClickListener. Title and quantity taps call it
 * directly. The status and action boxes open an XPopup drop-down anchored to the tapped view, and
 * only when isParentRole is true. The option the user picks comes back as its text, together with
 * the row's bean and adapter position, and pullDownSelect's type decides which callback receives
 * it.
 */
package com.calderio.cs_promotion_new.adapter

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionPublished
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

class PromotionListAdapter(
        datas: List<PromotionPublished.PromotionBean>,
        val isParentRole: Boolean
) : BaseQuickAdapter<PromotionPublished.PromotionBean, BaseViewHolder>(
        R.layout.item_promotion_list,
        datas
) {

    /**
     * onActionClick receives "Copy" or "Delete", and onStatusClick receives "Active" or
     * "Inactive", in each case as the exact option string.
     */
    interface OnPullDownClickListener {
        fun onActionClick(bean: PromotionPublished.PromotionBean, content: String, itemPosition: Int)
        fun onStatusClick(bean: PromotionPublished.PromotionBean?, content: String, itemPosition: Int)
        fun onTitleClick(bean: PromotionPublished.PromotionBean)
        fun onRedeemedClick(bean: PromotionPublished.PromotionBean)
    }

    private var mListener: OnPullDownClickListener? = null

    override fun convert(helper: BaseViewHolder, item: PromotionPublished.PromotionBean) {
        // Assigning paint.flags replaces every existing flag with the underline flag alone. That
        // clears anti-aliasing, which is why the next line turns it back on; the same pairing
        // repeats for each label.
        helper.getView<TextView>(R.id.tv_promotion_title).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        helper.getView<TextView>(R.id.tv_promotion_title).paint.isAntiAlias = true
        helper.getView<TextView>(R.id.tv_promotion_redeemed_num).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        helper.getView<TextView>(R.id.tv_promotion_redeemed_num).paint.isAntiAlias = true
        helper.getView<TextView>(R.id.tv_status_text).paint.flags= Paint.UNDERLINE_TEXT_FLAG
        helper.getView<TextView>(R.id.tv_status_text).paint.isAntiAlias = true
        helper.getView<TextView>(R.id.tv_action_text).paint.flags= Paint.UNDERLINE_TEXT_FLAG
        helper.getView<TextView>(R.id.tv_action_text).paint.isAntiAlias = true
        // The shown number is 1-based, so the first row reads "1".
        helper.setText(R.id.tv_promotion_position, (helper.adapterPosition + 1).toString())
                .setText(R.id.tv_promotion_title, item.title)
                .setText(R.id.tv_promotion_price, item.price)
                .setText(R.id.tv_promotion_discount, item.price_reduction)
                .setText(R.id.tv_promotion_redeemed_num, item.total_quantity)
                .setText(R.id.tv_promotion_publish_date, item.published_at)
                .setText(R.id.tv_status_text, item.status_explain)
                .setText(R.id.tv_action_text, "Actions")
                .setOnClickListener(R.id.tv_promotion_title){
                    mListener?.onTitleClick(item)
                }
                .setOnClickListener(R.id.tv_promotion_redeemed_num) {
                    mListener?.onRedeemedClick(item)
                }
                .setOnClickListener(R.id.fl_status_box) {
                    // When isParentRole is false, the box still consumes the tap but nothing
                    // happens.
                    if (isParentRole) {
                        // helper.adapterPosition is read inside the click lambda, so it reflects
                        // the row's position when tapped, not when bound. Type 1 routes the choice
                        // to onStatusClick.
                        pullDownSelect(it, arrayListOf("Active", "Inactive"), 1, item, helper.adapterPosition)
                    }
                }
                .setOnClickListener(R.id.fl_action_box) {
                    if (isParentRole) {
                        pullDownSelect(it, arrayListOf("Copy", "Delete"), 0, item, helper.adapterPosition)
                    }
                }
    }

    /**
     * A type of 0 sends the chosen option to onActionClick; any other value sends it to
     * onStatusClick.
     */
    private fun pullDownSelect(
            view: View,
            datas: MutableList<String>,
            type: Int,
            item: PromotionPublished.PromotionBean,
            position: Int
    ) {
        // The popup is anchored to the tapped view, has no dimmed background and scales in from
        // the top right. The first argument of the selection lambda is ignored, and only the
        // chosen text is forwarded.
        XPopup.Builder(mContext)
                .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(ActionFullWidthPopupView(view, datas) { _, content ->
                    if (type == 0) {
                        // With no listener set, the selection is dropped without effect.
                        mListener?.onActionClick(item, content, position)
                    } else {
                        mListener?.onStatusClick(item, content, position)
                    }
                })
                .show()
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOnPullDownClickListener(listener: OnPullDownClickListener) {
        this.mListener = listener
    }

}
