/*
 * Fills a customer-review row with member name, rate, date and time, and forwards taps on the
 * reply date, the reply control and the review text to one listener as the nullable item. An empty
 * comment shows as "-", otherwise the comment is underlined. Whether reply_date is empty decides
 * which one of the reply control and the reply date label is visible.
 */
package com.sollerex.cpt_delicacy.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sollerex.cpt_delicacy.R
import com.sollerex.cpt_delicacy.bean.response.CustomerReviewResponseList

class CustomerReviewAdapter(datas: List<CustomerReviewResponseList>) : BaseQuickAdapter<CustomerReviewResponseList,BaseViewHolder>(R.layout.item_customer_review,datas){

    var mListener:OnCustomerReviewClickListener?=null
    override fun convert(helper: BaseViewHolder?, item: CustomerReviewResponseList?) {
        // Listeners are set on every bind, so a recycled holder reports the item it currently
        // shows.
        helper?.setOnClickListener(R.id.tv_item_customer_review_reply_date){
            mListener?.onClickReplyDate(item)
        }
        helper?.setOnClickListener(R.id.tv_item_customer_review_reply){
            mListener?.onClickReply(item)
        }
        helper?.setOnClickListener(R.id.tv_item_customer_review_review){
            mListener?.onClickRemark(item)
        }
        helper?.setText(R.id.tv_item_customer_review_name,item?.member_name)
            ?.setText(R.id.tv_item_customer_review_rate,item?.rate)
            ?.setText(R.id.tv_item_customer_review_date,item?.created_at)
            ?.setText(R.id.tv_item_customer_review_time,item?.comment_time)
        val mReview = helper?.getView<TextView>(R.id.tv_item_customer_review_review)
        // TextUtils.isEmpty treats null and "" alike, so both show "-"; otherwise the whole
        // comment is underlined, and the length call needs it to be non-null.
        if (TextUtils.isEmpty(item?.comment)){
            helper?.setText(R.id.tv_item_customer_review_review,"-")
        }else{
            val mRemark = SpannableString(item?.comment)
            mRemark.setSpan(UnderlineSpan(), 0, item?.comment?.length!!, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            mReview?.text = mRemark
        }
        val mReply = helper?.getView<TextView>(R.id.tv_item_customer_review_reply)
        val mReplyDate = helper?.getView<TextView>(R.id.tv_item_customer_review_reply_date)
        // Both views are set on every bind so a recycled row never keeps the other state. With no
        // reply date, only the reply control shows; with a date X, only the label with X after its
        // prefix shows.
        if (TextUtils.isEmpty(item?.reply_date)){
            mReplyDate?.visibility = View.GONE
            mReply?.visibility = View.VISIBLE
        }else{
            mReplyDate?.visibility = View.VISIBLE
            mReply?.visibility = View.GONE
            mReplyDate?.text = "Relied on " + item?.reply_date
        }
    }

    interface OnCustomerReviewClickListener{
        fun onClickReplyDate(item:CustomerReviewResponseList?)
        fun onClickReply(item:CustomerReviewResponseList?)
        fun onClickRemark(item:CustomerReviewResponseList?)
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnCustomerReviewClickListener(listener:OnCustomerReviewClickListener){
        this.mListener = listener
    }
}
