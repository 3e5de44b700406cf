/*
 * Binds reservation rows with contact person, number, pax, date, time, remark and status. Only
 * "Pending" rows get a status tap, which opens a popup with Complete and Reject. pullDownSelect
 * maps the chosen title to onCompleteListener or onRejectListener, and remark taps go to
 * onRemarkListener. Styling follows the status: "Reject" has a red background, plain text and no
 * arrow. Every other status has a blue background and underlined text, with the arrow hidden only
 * for "Complete".
 */
package com.sollerex.cpt_delicacy.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView
import com.sollerex.cpt_delicacy.R
import com.sollerex.cpt_delicacy.bean.response.ReservationResponseDataList
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

class ReservationAdapter(datas: List<ReservationResponseDataList>) : BaseQuickAdapter<ReservationResponseDataList, BaseViewHolder>(R.layout.item_reservation,datas){

    var mListener:OnClickStatusListener?=null
    override fun convert(helper: BaseViewHolder?, item: ReservationResponseDataList?) {
        // Only "Pending" enables the status layout and sets its listener; other statuses disable
        // it, so a listener left from an earlier Pending bind on a recycled holder does not fire.
        if (item?.status=="Pending"){
            helper?.getView<LinearLayout>(R.id.ll_reservation_status)?.isEnabled = true
            helper?.setOnClickListener(R.id.ll_reservation_status){
                val dataStatus = ArrayList<String>()
                dataStatus.add("Complete")
                dataStatus.add("Reject")
                // The equality check above smart-casts item to non-null, so it can be passed where
                // a non-null item is required.
                pullDownSelect(it,dataStatus,item)
            }
        }else{
            val mLayoutStatus = helper?.getView<LinearLayout>(R.id.ll_reservation_status)
            mLayoutStatus?.isEnabled = false
        }
        // The remark tap is wired on every row, including rows whose remark shows "-".
        helper?.setOnClickListener(R.id.tv_item_reservation_remark){
            mListener?.onRemarkListener(item)
        }
        helper?.setText(R.id.tv_item_reservation_name,item?.contact_person)
            ?.setText(R.id.tv_item_reservation_num,item?.contact_number)
            ?.setText(R.id.tv_item_reservation_pax,item?.any_pax)
            ?.setText(R.id.tv_item_reservation_date,item?.appointment_date)
            ?.setText(R.id.tv_item_reservation_time,item?.appointment_time)
        val mRemark = helper?.getView<TextView>(R.id.tv_item_reservation_remark)
        // Null and empty remarks both show "-"; otherwise the whole remark is underlined, and the
        // length call needs a non-null remark.
        if (TextUtils.isEmpty(item?.remarks)){
            helper?.setText(R.id.tv_item_reservation_remark,"-")
        }else{
            val remarkContent = SpannableString(item?.remarks)
            remarkContent.setSpan(UnderlineSpan(), 0, item?.remarks?.length!!, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            mRemark?.text = remarkContent
        }
        val mTextStatus = helper?.getView<TextView>(R.id.tv_item_reservation_status)
        val mLayoutStatus = helper?.getView<LinearLayout>(R.id.ll_reservation_status)
        // "Reject" gets plain text on red with the arrow gone. "Complete" gets underlined text on
        // blue with the arrow gone. "Pending" and any other status get underlined text on blue
        // with the arrow visible.
        if (item?.status=="Reject"){
            mTextStatus?.text = item.status
            mLayoutStatus?.setBackgroundResource(R.drawable.iv_reservation_red_bg)
            helper?.setGone(R.id.iv_item_reservation_status_arrow,false)
        }else{
            val content = SpannableString(item?.status)
            // This branch requires a non-null status for the span length, since null does not
            // equal "Reject".
            content.setSpan(UnderlineSpan(), 0, item?.status?.length!!, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            mTextStatus?.text = content
            mLayoutStatus?.setBackgroundResource(R.drawable.iv_reservation_blue_bg)
            if (item?.status=="Complete"){
                helper?.setGone(R.id.iv_item_reservation_status_arrow,false)
            }else{
                // setGone with true makes the arrow VISIBLE; false makes it GONE.
                helper?.setGone(R.id.iv_item_reservation_status_arrow,true)
            }
        }
    }

    /**
     * Shows a popup anchored to the tapped view; with no listener set, a selection does nothing,
     * and titles other than "Complete" or "Reject" are ignored.
     */
    private fun pullDownSelect(view: View,datas:List<String>,item: ReservationResponseDataList){
        XPopup.Builder(mContext)
            .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
            .hasShadowBg(false) // 去掉半透明背景
            .atView(view)
            .asCustom(ActionFullWidthPopupView(view,datas){
                    position:Int,title:String ->
                if (mListener!=null){
                    if (title=="Complete"){
                        mListener?.onCompleteListener(item)
                    }else if (title=="Reject"){
                        mListener?.onRejectListener(item)
                    }
                }
            }).show()
    }

    /**
     * Only the remark callback takes a nullable item; the status callbacks are reached only from
     * Pending rows, where item is known to be non-null.
     */
    interface OnClickStatusListener{
        fun onRemarkListener(item:ReservationResponseDataList?)
        fun onCompleteListener(item:ReservationResponseDataList)//收货订单
        fun onRejectListener(item:ReservationResponseDataList)//拒绝订单
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnClickStatusListener(listener:OnClickStatusListener){
        this.mListener = listener
    }
}
