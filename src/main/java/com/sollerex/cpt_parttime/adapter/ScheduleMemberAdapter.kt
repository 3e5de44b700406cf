/*
 * Binds each SchedulesBean to a row of item_schedule_member, showing the member's details, an
 * underlined average rating and a status badge whose background colour is chosen from work_status.
 * Tapping the star box reports the item through onStarClick. Tapping the badge opens an XPopup
 * menu with the applied and reject labels, and the chosen label goes to onActionClick with the row
 * position. Which columns show depends on BaseApplication.APP_COUNTRY, and every item access is
 * null-safe, so a null item binds null text and a green badge.
 */
package com.sollerex.cpt_parttime.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.android.basiclib.uitls.CommUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.RequestScheduleBean
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

class ScheduleMemberAdapter(data:List<RequestScheduleBean.SchedulesBean>):
    BaseQuickAdapter<RequestScheduleBean.SchedulesBean,BaseViewHolder>(R.layout.item_schedule_member,data) {

    private var mListener:OnPullDownClickListener?=null

    @SuppressLint("DefaultLocale")
    override fun convert(helper: BaseViewHolder, item: RequestScheduleBean.SchedulesBean?) {

        val ftvStar = helper.getView<TextView>(R.id.tv_member_star_num)
        val ftvStatusBg = helper.getView<View>(R.id.view_status_bg)

        // The flags are replaced before anti-aliasing is switched on again, because the assignment
        // clears every other paint flag.
        ftvStar.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        ftvStar.paint.isAntiAlias = true //抗锯齿
        ftvStar.text = item?.avg_rate


        // tv_member_na is passed false to setGone only when APP_COUNTRY is 19; for any other value
        // this bind leaves its visibility as it was.
        if(BaseApplication.APP_COUNTRY==19){
            helper.setGone(R.id.tv_member_na,false)
        }
        // Branches are tested top to bottom by string equality. Pending-type states get green,
        // applied or completed ones get blue, and rejected, cancelled or absent ones get red. Any
        // unlisted or null status falls through to green. The applied and reject branches compare
        // against localized strings looked up on every bind, so their match follows the device
        // language, while the other branches need the exact literal.
        ftvStatusBg.background = when(item?.work_status){
            "Pending"->{
                CommUtils.getDrawable(R.drawable.parttime_action_green_bg)
            }
            "Payment Pending"->{
                CommUtils.getDrawable(R.drawable.parttime_action_green_bg)
            }
            "Revised"->{
                CommUtils.getDrawable(R.drawable.parttime_action_green_bg)
            }
            CommUtils.getString(R.string.applied)->{
                CommUtils.getDrawable(R.drawable.parttime_action_blue_bg)
            }
            "Complete"->{
                CommUtils.getDrawable(R.drawable.parttime_action_blue_bg)
            }
            "Payment Processed"->{
                CommUtils.getDrawable(R.drawable.parttime_action_blue_bg)
            }
            "Auto Complete"->{
                CommUtils.getDrawable(R.drawable.parttime_action_blue_bg)
            }
            "Show"->{
                CommUtils.getDrawable(R.drawable.parttime_action_blue_bg)
            }
            "Cash Paid"->{
                CommUtils.getDrawable(R.drawable.parttime_action_blue_bg)
            }
            "Reject Request"->{
                CommUtils.getDrawable(R.drawable.parttime_action_red_bg)
            }
            "Rejected"->{
                CommUtils.getDrawable(R.drawable.parttime_action_red_bg)
            }
            CommUtils.getString(R.string.reject)->{
                CommUtils.getDrawable(R.drawable.parttime_action_red_bg)
            }
            "Auto Cancelled"->{
                CommUtils.getDrawable(R.drawable.parttime_action_red_bg)
            }
            "Cancel"->{
                CommUtils.getDrawable(R.drawable.parttime_action_red_bg)
            }
            "Refuse"->{
                CommUtils.getDrawable(R.drawable.parttime_action_red_bg)
            }
            "No Show"->{
                CommUtils.getDrawable(R.drawable.parttime_action_red_bg)
            }
            "缺勤"->{
                CommUtils.getDrawable(R.drawable.parttime_action_red_bg)
            }
            else->{
                CommUtils.getDrawable(R.drawable.parttime_action_green_bg)
            }
        }

        helper.setText(R.id.tv_item_no,(helper.adapterPosition+1).toString())
            .setText(R.id.tv_member_name,item?.member_name)
            .setText(R.id.tv_member_nric,item?.member_nric)
            .setText(R.id.tv_member_phone,item?.member_mobile)
            .setGone(R.id.tv_member_phone,if(BaseApplication.APP_COUNTRY==0)false else true)
            .setText(R.id.tv_member_na,item?.employement_status)
            .setText(R.id.tv_member_status,item?.work_status)
            .setOnClickListener(R.id.ll_star_box){
                mListener?.onStarClick(item)
            }
            .setOnClickListener(R.id.view_status_bg){
                // A No Show or 缺勤 badge ignores taps, so those statuses cannot be changed from
                // this row.
                if(item?.work_status=="No Show" || item?.work_status=="缺勤") return@setOnClickListener
                // The menu offers the same applied and reject strings that the background when
                // matches; the position is read from the holder at tap time.
                pullDownSelect(it, arrayListOf(CommUtils.getString(R.string.applied),CommUtils.getString(R.string.reject)),item,helper.adapterPosition)
            }

    }
    fun setOnPullDownClickListener(listener: OnPullDownClickListener){
        mListener = listener
    }

    interface OnPullDownClickListener {
        fun onActionClick(bean: RequestScheduleBean.SchedulesBean?,content:String,itemPosition:Int)
        fun onStarClick(bean: RequestScheduleBean.SchedulesBean?)
    }
    /**
     * There is no type switch here: every choice goes to onActionClick with the item and the
     * tap-time position.
     */
    private fun pullDownSelect(view: View, datas: List<String>,item: RequestScheduleBean.SchedulesBean?,position:Int){
        val popupViewBuilder =  XPopup.Builder(mContext)
            .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(ActionFullWidthPopupView(view,datas) { _, text ->
                mListener?.onActionClick(item,text,position)
            })
        popupViewBuilder.show()
    }
}
