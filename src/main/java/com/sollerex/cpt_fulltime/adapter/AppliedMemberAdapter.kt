/*
 * Binds each applicant of a job listing to a row and turns taps in that row into callbacks to one
 * registered listener. For each row, convert fills in the applicant's details and decides whether
 * the remark slot shows text or an add icon, based on reject status and remark content. It also
 * wires the row's clicks. The status box builds a menu of every status except the current one and
 * hands it to pullDownSelect, which shows an XPopup anchored at the tapped view. Remark, checkbox
 * and name taps go straight to the listener; the checkbox also flips the bean's own flag first.
 */
package com.sollerex.cpt_fulltime.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.bean.AppliedDetail
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

/**
 * Adapter over ApplyMemberBean rows using the item_appiled_member layout.
 */
class AppliedMemberAdapter(data: List<AppliedDetail.ApplyMemberBean>) : BaseQuickAdapter<AppliedDetail.ApplyMemberBean,
        BaseViewHolder>(R.layout.item_appiled_member, data) {

    /**
     * Stays null until setOnItemClickListener is called, so clicks before that only update local
     * views and notify nobody.
     */
    private var mListener: OnItemClickListener? = null

    /**
     * The order matters: origin_status is 1-based into this list, so an origin_status of "3" maps
     * to index 2, the short-list label.
     */
    private val mAllStatus: List<String> = listOf(
        CommUtils.getString(R.string.applied), CommUtils.getString(R.string.reject),
        CommUtils.getString(
            R.string.short_list
        ), CommUtils.getString(R.string.invite_for_interview)
    )

    @SuppressLint("DefaultLocale")
    override fun convert(helper: BaseViewHolder, item: AppliedDetail.ApplyMemberBean) {
        val tvRemark = helper.getView<TextView>(R.id.tv_add_remark)
        val ivRemark = helper.getView<ImageView>(R.id.iv_add_remark)
        val tvJobName = helper.getView<TextView>(R.id.tv_job_name)
        val ivJobChecked = helper.getView<ImageView>(R.id.iv_job_checked)
        // Assigning flags replaces every paint flag, including anti-aliasing, so the next line
        // turns anti-aliasing back on.
        tvJobName.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvJobName.paint.isAntiAlias = true
        // The reject branch checks the status text, while the status label below comes from
        // origin_status. A rejected row shows the reject reason in the remark slot with a red
        // action background and no add-remark icon.
        if (item.status == "Reject") {
            ivRemark.visibility = View.GONE
            tvRemark.visibility = View.VISIBLE
            tvRemark.text = item.reject_reason
            helper.getView<View>(R.id.action_bg)
                .background = CommUtils.getDrawable(R.drawable.parttime_action_red_bg)
        } else {
            helper.getView<View>(R.id.action_bg)
                .background = CommUtils.getDrawable(R.drawable.parttime_action_blue_bg)
            // For rows that are not rejected, an existing remark is shown as text; otherwise only
            // the add icon appears. Both views are set every time because rows are recycled.
            if (!CheckUtil.isEmpty(item.remark)) {
                ivRemark.visibility = View.GONE
                tvRemark.visibility = View.VISIBLE
                tvRemark.text = item.remark
            } else {
                ivRemark.visibility = View.VISIBLE
                tvRemark.visibility = View.GONE
            }
        }

        // The displayed number is 1-based: adapter position 0 shows "1".
        helper.setText(R.id.tv_job_position, (helper.adapterPosition + 1).toString())
            .setText(R.id.tv_job_name, item.member_name)
            .setText(R.id.tv_job_age, item.age)
            .setText(R.id.tv_member_salary, item.expected_salary)
            .setText(R.id.tv_member_reside, item.residence_status)
            .setText(R.id.tv_member_applied_date, item.created_at + " " + item.add_time)
            .setText(R.id.tv_job_status, mAllStatus[item.origin_status.toInt() - 1])
            .setText(R.id.tv_request_match, item.match_degree)
            .setImageResource(
                R.id.iv_job_checked, if (item.isChecked)
                    R.drawable.check_blue_change else R.drawable.check_blue_unchange
            )
            .setOnClickListener(R.id.fl_status_box) {
                val list = ArrayList<String>()

                // Leaves out the current status, so for origin_status "1" the menu offers reject,
                // short list and invite for interview.
                mAllStatus.forEachIndexed { index, s ->
                    if (index != item.origin_status.toInt() - 1) {
                        list.add(s)
                    }
                }
                pullDownSelect(it, list, item, helper.adapterPosition)
            }.setOnClickListener(R.id.iv_add_remark) {
                mListener?.onRemarkClick(item, helper.adapterPosition)
            }.setOnClickListener(R.id.tv_add_remark) {
                mListener?.onRemarkClick(item, helper.adapterPosition)
            }.setOnClickListener(R.id.iv_job_checked) {
                // The flag is stored on the bean itself, so a rebind keeps the choice. The icon is
                // updated in place instead of refreshing the row.
                item.isChecked = !item.isChecked
                ivJobChecked.setImageResource(
                    if (item.isChecked)
                        R.drawable.check_blue_change
                    else R.drawable.check_blue_unchange
                )
                // Lets the host react to the change, for example to recount selections, since the
                // adapter keeps no count itself.
                mListener?.onAppliedMemberChecked()
            }.setOnClickListener(R.id.tv_job_name) {
                mListener?.onResumeClick(item)
            }
    }

    /**
     * 点击下拉弹框逻辑
     */
    private fun pullDownSelect(
        view: View,
        datas: MutableList<String>,
        itemBean: AppliedDetail.ApplyMemberBean,
        position: Int
    ) {
        // The popup is anchored under the tapped status box and has no dimmed background; the
        // chosen label text is passed to onActionClick.
        XPopup.Builder(mContext)
            .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(ActionFullWidthPopupView(view, datas) { _, text ->
                // reports the adapter position of the item, not the index of the chosen entry
                mListener?.onActionClick(itemBean, text, position)
            })
            .show()
    }

    /**
     * Callbacks for the host screen; itemPosition is the adapter position at the time of the tap.
     */
    interface OnItemClickListener {
        fun onActionClick(itemBean: AppliedDetail.ApplyMemberBean, content: String, itemPosition: Int)
        fun onRemarkClick(itemBean: AppliedDetail.ApplyMemberBean, itemPosition: Int)
        fun onAppliedMemberChecked()
        fun onResumeClick(itemBean: AppliedDetail.ApplyMemberBean)
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }
}
