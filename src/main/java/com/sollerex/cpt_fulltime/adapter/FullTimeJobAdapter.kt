/*
 * Binds the employer's full-time job postings to rows and sends row actions to one
 * OnPullDownClickListener. convert fills the text fields and wires the action box and the status
 * box. Both call pullDownSelect with a menu and a type code, 0 for actions and 1 for status. The
 * popup callback uses that code to choose onActionClick or onStatusClick. Title, applied-count and
 * checkbox taps go straight to the listener; the checkbox also flips the job bean's isChecked flag
 * and redraws its icon in place.
 */
package com.sollerex.cpt_fulltime.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.basiclib.uitls.CommUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.bean.FullTimeJobBean
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

class FullTimeJobAdapter(data: List<FullTimeJobBean.JobBean>?) :
    BaseQuickAdapter<FullTimeJobBean.JobBean, BaseViewHolder>(R.layout.item_full_time_job, data) {

    /**
     * While this is null, menu choices and taps are dropped; checkbox toggles still change the
     * bean.
     */
    private var mListener: OnPullDownClickListener? = null

    override fun convert(helper: BaseViewHolder, item: FullTimeJobBean.JobBean?) {
        val tvActionText = helper.getView<TextView>(R.id.tv_action_text)
        val tvJobPosition = helper.getView<TextView>(R.id.tv_job_position)
        val ivJobChecked = helper.getView<ImageView>(R.id.iv_job_checked)
        // Assigning flags clears every other paint flag, so anti-aliasing is set again right
        // after, for both underlined fields.
        tvActionText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvActionText.paint.isAntiAlias = true
        tvJobPosition.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvJobPosition.paint.isAntiAlias = true
        helper.setText(R.id.tv_job_position, item?.title)
            .setText(R.id.tv_job_publish, item?.published)
            .setText(R.id.tv_job_position_date, item?.post_date)
            .setText(R.id.tv_job_status, item?.status)
            .setText(R.id.tv_job_applied, item?.applies_count)
            .setOnClickListener(R.id.fl_action_box) {
                // Type 0 marks the edit/copy/delete/repost menu, whose choice goes to
                // onActionClick.
                pullDownSelect(
                    it, arrayListOf(
                        CommUtils.getString(R.string.edit),
                        CommUtils.getString(R.string.copy),
                        CommUtils.getString(R.string.delete),
                        CommUtils.getString(R.string.repost)
                    ), 0, item, helper.adapterPosition
                )
            }
            .setOnClickListener(R.id.fl_status_box) {
                // Type 1 marks the active/inactive/expire menu, whose choice goes to
                // onStatusClick.
                pullDownSelect(
                    it, arrayListOf(
                        CommUtils.getString(R.string.active),
                        CommUtils.getString(R.string.inactive),
                        CommUtils.getString(R.string.expire)
                    ), 1, item, helper.adapterPosition
                )
            }
            .setOnClickListener(R.id.tv_job_position) {
                mListener?.onJobTitleClick(item)
            }
            .setOnClickListener(R.id.tv_job_applied) {
                mListener?.onAppliedClick(item)
            }
        // The `!!` on isChecked lets the compiler treat item as non-null from here on, so the
        // toggle lambda below uses it without safe calls.
        ivJobChecked.setImageResource(
            if (item?.isChecked!!)
                R.drawable.check_blue_change else R.drawable.check_blue_unchange
        )
        // The listener is set on the view directly rather than through helper, and it is replaced
        // on each bind, so a recycled row toggles only its current item.
        ivJobChecked.setOnClickListener {
            item.isChecked = !item.isChecked
            ivJobChecked.setImageResource(
                if (item.isChecked)
                    R.drawable.check_blue_change else R.drawable.check_blue_unchange
            )
            mListener?.onItemJobChecked()
        }
    }

    /**
     * 点击下拉弹框逻辑
     */
    private fun pullDownSelect(view: View, datas: MutableList<String>, type: Int, item: FullTimeJobBean.JobBean?, position: Int) {
        // Shows the menu anchored at the tapped box without a shadow. The type value decides which
        // callback gets the chosen label.
        XPopup.Builder(mContext)
            .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(ActionFullWidthPopupView(view, datas) { _, text ->
                // reports the adapter position of the item, not the index of the chosen entry
                if (type == 0) {
                    mListener?.onActionClick(item, text, position)
                } else {
                    mListener?.onStatusClick(item, text, position)
                }
            })
            .show()
    }

    /**
     * Holds a single listener; calling again replaces the previous one.
     */
    fun setOnPullDownClickListener(listener: OnPullDownClickListener) {
        mListener = listener
    }

    /**
     * All bean parameters are nullable because convert receives a nullable item and passes it on
     * unchanged.
     */
    interface OnPullDownClickListener {
        fun onActionClick(bean: FullTimeJobBean.JobBean?, content: String, itemPosition: Int)
        fun onStatusClick(bean: FullTimeJobBean.JobBean?, content: String, itemPosition: Int)
        fun onJobTitleClick(bean: FullTimeJobBean.JobBean?)
        fun onAppliedClick(bean: FullTimeJobBean.JobBean?)
        fun onItemJobChecked()
    }
}
