/*
 * Binds each best-seller record into a row that shows its image, name, date, category, price and
 * status. The status text and a fixed "Action" label are underlined. Tapping the status area opens
 * a popup with the opposite state, and tapping the action area offers Edit or Delete. Both popups
 * go through pullDownSelect, whose type argument decides whether the chosen title goes to
 * onClickStatus or onClickAction. Those calls reach the single listener stored in mListener.
 */
package com.sollerex.cpt_delicacy.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.basiclib.glideconfig.GlideApp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView
import com.sollerex.cpt_delicacy.R
import com.sollerex.cpt_delicacy.bean.response.BestSellerResponseList
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

class BestSellersAdapter(datas: List<BestSellerResponseList>) : BaseQuickAdapter<BestSellerResponseList, BaseViewHolder>(
    R.layout.item_best_sellers,datas){

    /**
     * Receives popup selections; while it is null, every choice is dropped by the safe calls in
     * pullDownSelect.
     */
    var mListener:OnBestSellerClickListener?=null

    override fun convert(helper: BaseViewHolder, item: BestSellerResponseList?) {
        val mIvBestSeller:ImageView = helper.getView(R.id.iv_item_best_seller)!!
        // The placeholder drawable fills the image view while Glide loads the record's images
        // value.
        GlideApp.with(mContext).load(item?.images).placeholder(R.drawable.iv_best_seller_default_picture).into(mIvBestSeller)
        helper.setText(R.id.tv_item_best_sellers_name,item?.name)
            ?.setText(R.id.tv_item_best_seller_date,item?.created_at)
            ?.setText(R.id.tv_item_best_seller_category,item?.category)
            ?.setText(R.id.tv_item_best_seller_price,"$"+item?.price)
            ?.setText(R.id.tv_item_best_seller_status,item?.status)
        // The status is set again as a SpannableString so the underline covers it; the span runs
        // from 0 to the full length, and the length call requires a non-null status.
        val mStatus = helper.getView<TextView>(R.id.tv_item_best_seller_status)
        val statusContent = SpannableString(item?.status)
        statusContent.setSpan(UnderlineSpan(), 0, item?.status?.length!!, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mStatus.text = statusContent
        val mIvAction = helper.getView<TextView>(R.id.tv_item_best_seller_action)
        val statusAction = SpannableString("Action")
        statusAction.setSpan(UnderlineSpan(), 0, "Action".length , Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mIvAction.text = statusAction
        // The popup lists only the other state: "Active" gives ["Inactive"], and any other status,
        // null included, gives ["Active"]; type 0 marks the choice as a status change.
        helper.setOnClickListener(R.id.ll_item_best_seller_status){
            view->
            val dataStatus = ArrayList<String>()
            if (item?.status=="Active"){
                dataStatus.add("Inactive")
                pullDownSelect(view,dataStatus,0,item!!)
            }else{
                dataStatus.add("Active")
                pullDownSelect(view,dataStatus,0,item!!)
            }
        }

        // Type 1 routes the chosen "Edit" or "Delete" title to onClickAction instead.
        helper.setOnClickListener(R.id.ll_item_best_sellers_action){
            view->
            val dataAction = ArrayList<String>()
            dataAction.add("Edit")
            dataAction.add("Delete")
            pullDownSelect(view,dataAction,1,item!!)
        }
    }

    /**
     * Shows a popup anchored to the tapped view; type 0 sends the chosen title to onClickStatus,
     * and any other type sends it to onClickAction, together with the row's item.
     */
    private fun pullDownSelect(view: View,datas:List<String>,type:Int,item: BestSellerResponseList){
        XPopup.Builder(mContext)
            .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
            .hasShadowBg(false) // 去掉半透明背景
            .atView(view)
            .asCustom(ActionFullWidthPopupView(view,datas){
                    position:Int,title:String ->
                if (type==0){
                    mListener?.onClickStatus(item,title)
                }else{
                    mListener?.onClickAction(item,title)
                }
            }).show()
    }

    interface OnBestSellerClickListener{
        fun onClickStatus(item:BestSellerResponseList,text:String)
        fun onClickAction(item:BestSellerResponseList,text:String)
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setOnBestSellerClickListener(listener:OnBestSellerClickListener){
        this.mListener = listener
    }
}
