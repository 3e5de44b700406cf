/*
 * Binds each interview record to an item_interview row and sends taps back through one listener.
 * convert turns the status code into a localized label and chooses whether the row shows the
 * failure reason, the stored remark or an add-remark icon. It also wires clicks on the name, the
 * remark views and the status box. Tapping the status box opens an anchored popup through
 * pullDownSelect, and the label picked there goes to onActionClick with the row position. Until
 * setOnItemClickListener is called, every tap is ignored.
 */
package com.sollerex.cpt_fulltime.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.bean.InterviewReuslt
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

class InterviewAdapter(data: List<InterviewReuslt.InterviewBean>) :
    BaseQuickAdapter<InterviewReuslt.InterviewBean, BaseViewHolder>(R.layout.item_interview, data) {
    private var mListener: OnItemClickListener? = null

    /**
     * Row callbacks; positions are read when the tap happens, so they match the row's current
     * place in the list.
     */
    interface OnItemClickListener {
        fun onResumeClick(itemBean: InterviewReuslt.InterviewBean)
        fun onRemarkClick(itemBean: InterviewReuslt.InterviewBean, itemPosition: Int)
        /**
         * content is the label text the user picked, not a status code, so the receiver has to
         * match it against the same string resources.
         */
        fun onActionClick(itemBean: InterviewReuslt.InterviewBean, content: String, itemPosition: Int)
    }

    /**
     * topic-下拉框
     */
    private fun pullDownSelect(
        view: View,
        datas: List<String>,
        itemBean: InterviewReuslt.InterviewBean,
        position: Int,
    ) {
        val popupView = ActionFullWidthPopupView(view, datas) { _, content ->
            mListener?.onActionClick(itemBean, content, position)
        }

        // The popup is anchored to the tapped status box and drawn without a dimmed background.
        XPopup.Builder(mContext)
            .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(popupView)
            .show()
    }

    override fun convert(helper: BaseViewHolder, item: InterviewReuslt.InterviewBean) {
        val addRemarkTv = helper.getView<TextView>(R.id.tv_add_remark)
        val addRemarkIv = helper.getView<ImageView>(R.id.iv_add_remark)
        var status: String? = null
        // Codes "1" to "7" map to localized labels; any other value, null included, is shown
        // unchanged.
        status = when (item.status) {
            "1" -> {
                CommUtils.getString(R.string.waiting)
            }
            "2" -> {
                CommUtils.getString(R.string.rejected)
            }
            "3" -> {
                CommUtils.getString(R.string.accept)
            }
            "4" -> {
                CommUtils.getString(R.string.not_selected)
            }
            "5" -> {
                CommUtils.getString(R.string.selected)
            }
            "6" -> {
                CommUtils.getString(R.string.re_arrange)
            }
            "7" -> {
                CommUtils.getString(R.string.no_show)
            }
            else -> {
                item.status
            }
        }
        // Either the raw code "4" or the localized not-selected label counts, and then the failure
        // reason takes the remark's place.
        if (item.status == CommUtils.getString(R.string.not_selected) || item.status == "4") {
            // Every branch sets both views' visibility because recycled rows keep the state of the
            // item they last showed.
            addRemarkIv.visibility = View.GONE
            addRemarkTv.visibility = View.VISIBLE
            addRemarkTv.text = item.interview_failled_reason
        } else {
            if (!CheckUtil.isEmpty(item.remark)) {
                addRemarkIv.visibility = View.GONE
                addRemarkTv.visibility = View.VISIBLE
                addRemarkTv.text = item.remark
            } else {
                addRemarkIv.visibility = View.VISIBLE
                addRemarkTv.visibility = View.GONE
            }
        }
        // Row number is 1-based: position 0 shows "1".
        helper.setText(R.id.tv_interview_num, "${helper.adapterPosition + 1}")
            .setText(R.id.tv_interview_name, item.member_name)
            .setText(R.id.tv_interview_phone, item.member_mobile)
            .setText(R.id.tv_interview_salary, item.expected_salary)
            .setText(R.id.tv_interview_position, item.applied_position)
            .setText(R.id.tv_interview_date, item.face_time)
            .setText(R.id.tv_interview_status, status)
            .setOnClickListener(R.id.iv_add_remark) {
                mListener?.onRemarkClick(item, helper.adapterPosition)
            }
            .setOnClickListener(R.id.tv_add_remark) {
                mListener?.onRemarkClick(item, helper.adapterPosition)
            }
            .setOnClickListener(R.id.tv_interview_name) {
                mListener?.onResumeClick(item)
            }
            .setOnClickListener(R.id.fl_status_box) {
                // The menu offers four of the status labels; the position passed on is read at tap
                // time.
                pullDownSelect(
                    it, listOf(
                        CommUtils.getString(R.string.no_show),
                        CommUtils.getString(R.string.re_arrange),
                        CommUtils.getString(R.string.selected),
                        CommUtils.getString(R.string.not_selected)
                    ), item, helper.adapterPosition
                )
            }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }
}
