/*
 * Binds each JobBean to a row of item_parttime_request, numbering rows from 1 and underlining the
 * four tappable text views. Taps on the title and the applied count go straight to the
 * OnPullDownClickListener. The action and status boxes first open an XPopup menu through
 * pullDownSelect, then report the chosen text. The listener is held in mListener, so until
 * setOnPullDownClickListener is called every tap does nothing, and the status menu's choices
 * depend on BaseApplication.APP_COUNTRY.
 */
package com.sollerex.cpt_parttime.adapter

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.android.basiclib.uitls.CommUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.PartTimeRequestJob.JobBean
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

class ParttimeRequestAdapter(data: List<JobBean>?):BaseQuickAdapter<JobBean,BaseViewHolder>(R.layout.item_parttime_request,data) {

    /**
     * Receives all four callbacks; it stays null until setOnPullDownClickListener is called, so
     * each ?. call drops the event silently.
     */
    private var mListener:OnPullDownClickListener?=null

    override fun convert(helper: BaseViewHolder, item: JobBean) {
        val ftvTitle = helper.getView<TextView>(R.id.tv_request_title)
        val ftvApplied = helper.getView<TextView>(R.id.tv_request_applied)
        val ftvStatus = helper.getView<TextView>(R.id.tv_request_status)
        val ftvAction = helper.getView<TextView>(R.id.tv_action_text)
        // Assigning flags replaces the whole flag set, including any anti-alias bit, so
        // isAntiAlias must be set after it on each view.
        ftvTitle.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        ftvTitle.paint.isAntiAlias = true //抗锯齿
        ftvApplied.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        ftvApplied.paint.isAntiAlias = true //抗锯齿
        ftvStatus.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        ftvStatus.paint.isAntiAlias = true //抗锯齿
        ftvAction.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        ftvAction.paint.isAntiAlias = true //抗锯齿

        ftvTitle.text = item.title
        ftvApplied.text = item.schedules_count.toString()
        ftvStatus.text = item.status

        // The row number is the holder's position plus one, so the first row shows 1; it is
        // recomputed on every bind.
        helper.setText(R.id.tv_request_no,(helper.adapterPosition+1).toString())
            .setText(R.id.tv_request_date,item.date)
            .setText(R.id.tv_request_time,item.time)
            .setText(R.id.tv_request_employer,item.employer_name)
            .setText(R.id.tv_request_applied,item.schedules_count.toString())
            .setText(R.id.tv_request_required,item.need_count.toString())
            .setOnClickListener(R.id.fl_action_box){
                // Type 0 routes the picked text to onActionClick; helper.adapterPosition is read
                // when the box is tapped, not when the row was bound.
                pullDownSelect(it,arrayListOf(CommUtils.getString(R.string.edit),
                    CommUtils.getString(R.string.copy),
                    CommUtils.getString(R.string.delete)),
                    0,item,helper.adapterPosition)
            }.setOnClickListener(R.id.fl_status_box){//本地化需求 status 隐藏Inactive
                // When APP_COUNTRY equals 19 the menu has two choices; any other value adds the
                // inactive entry between them.
                if(BaseApplication.APP_COUNTRY==19){
                    pullDownSelect(it,arrayListOf(CommUtils.getString(R.string.active),
                        CommUtils.getString(R.string.canceled)),
                        1,item,helper.adapterPosition)
                }else{
                    pullDownSelect(it,arrayListOf(CommUtils.getString(R.string.active),
                        CommUtils.getString(R.string.inactive),
                        CommUtils.getString(R.string.canceled)),
                        1,item,helper.adapterPosition)
                }
            }.setOnClickListener(R.id.tv_request_title){
                mListener?.onJobTitleClick(item)
            }.setOnClickListener(R.id.tv_request_applied){
                mListener?.onAppliedClick(item)
            }

    }

    fun setOnPullDownClickListener(listener: OnPullDownClickListener){
        mListener = listener
    }

    interface OnPullDownClickListener {
        fun onActionClick(bean: JobBean,content:String,itemPosition:Int)
        fun onStatusClick(bean: JobBean,content:String,itemPosition:Int)
        fun onJobTitleClick(bean: JobBean)
        fun onAppliedClick(bean: JobBean)
    }

    /**
     * Shows the given labels in an ActionFullWidthPopupView anchored to the tapped view, with no
     * shadow background. The picked label goes to onActionClick for type 0 and to onStatusClick
     * for any other type, together with the item and the position captured at tap time.
     */
    private fun pullDownSelect(view: View, datas: List<String>, type:Int,item: JobBean,position:Int){
        val popupViewBuilder =  XPopup.Builder(mContext)
            .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(ActionFullWidthPopupView(view,datas) { _, text ->
                if(type==0){
                    mListener?.onActionClick(item,text,position)
                }else{
                    mListener?.onStatusClick(item,text,position)
                }
            })
        popupViewBuilder.show()

    }
}
