/*
 * Shows and edits the third step of a promotion post: yes/no choices for reservation and
 * refundable, a fee percentage, and a time text for each weekday, all stored on a PromotionDetail
 * that the host activity owns. onAttach takes the host as IPostPromotionThreeListener; initViews
 * then builds the two radio groups and their click handlers before filling the views from the
 * host's detail. Radio state lives in a CheckBoxTag on each icon's tag, and saveParams2Detail
 * reads those tags and the weekday texts back into the shared detail. The submit and previous
 * buttons both save first, so edits survive going back and are included when the host posts.
 */
package com.calderio.cs_promotion_new.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.base.BaseSupportFragment
import com.calderio.cs_cptserver.bean.CheckBoxTag
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.interfaces.IPostPromotionThreeListener
import com.calderio.cs_promotion_new.mvp.viewmodel.PostThreeViewModel

/**
 * Description : 第三步
 */

class PostThreeStepFragment : BaseSupportFragment<PostThreeViewModel>() {

    /**
     * Icons of the reservation radio group, in layout order; index N pairs with
     * mReservationTexts[N]. showData2View reads indexes 0 and 1, so the layout must yield at least
     * two icons.
     */
    private var mReservationImages = arrayListOf<ImageView>()
    private var mReservationTexts = arrayListOf<TextView>()
    /**
     * Same pairing for the refundable group, filled by the second loop in initListener.
     */
    private var mRefundableImages = arrayListOf<ImageView>()
    private var mRefundableTexts = arrayListOf<TextView>()
    /**
     * Set in onAttach; any use before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mThreeListener: IPostPromotionThreeListener

    companion object {
        fun newInstance(): PostThreeStepFragment = PostThreeStepFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_promotion_post_three

    /**
     * Network changes are ignored on this step.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * initListener must run first: it fills the icon lists and puts a CheckBoxTag on each icon,
     * and showData2View indexes those lists and casts those tags.
     */
    override fun initViews() {
        initListener()
        initData()
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        val detailData = mThreeListener.getCurDetailData()
        // The fee is fetched only when the detail has no tax_rate and the type is 0; in every
        // other case the label is filled from the detail by showData2View.
        if (CheckUtil.isEmpty(detailData?.tax_rate)) {
            if (mThreeListener.getCurType() == 0) {
                // The emitted fee goes both into the label and back into the detail's tax_rate, so
                // a later save or post carries it. If the detail is null, only the label changes.
                viewModel.getPlatefromFee().observe(this, Observer<String> {
                    view!!.findViewById<TextViewMedium>(R.id.tv_promotion_fee).text = "$it%"
                    mThreeListener.getCurDetailData()?.tax_rate = it
                })
            }
        }
        // This also writes the detail's current tax_rate into the fee label, so whichever write
        // happens later decides what the label shows.
        showData2View(mThreeListener.getCurDetailData(), mThreeListener.getCurType())
    }

    private fun initListener() {
        // Submit copies the form into the shared detail before asking the host to post it.
        view!!.findViewById<Button>(R.id.btn_post_submit).setOnClickListener {
            saveParams2Detail()
            mThreeListener.requestPostJob()
        }
        // Previous also saves, so the host's detail keeps these edits after this fragment is
        // popped.
        view!!.findViewById<Button>(R.id.btn_post_previous).setOnClickListener {
            saveParams2Detail()
            pop()
        }

        // 是否预约
        mReservationImages.clear()
        mReservationTexts.clear()
        // Each icon must be followed directly by its TextView label in the box; otherwise the cast
        // below fails.
        val reservationCount = view!!.findViewById<FrameLayout>(R.id.fl_reservation_box).childCount
        var i = 0
        while (i < reservationCount) {
            val child = view!!.findViewById<FrameLayout>(R.id.fl_reservation_box).getChildAt(i)
            // i is advanced before the type check, so getChildAt(i) below returns the child after
            // the icon, which is its label.
            i++
            if (child is ImageView) {
                val textView = view!!.findViewById<FrameLayout>(R.id.fl_reservation_box).getChildAt(i) as TextView
                // The content is "1" only when the label reads exactly "Yes"; any other text gives
                // "2". Example: children [icon, "Yes", icon, "No"] give two icons with contents
                // "1" and "2". saveParams2Detail later turns this content into an Int.
                child.tag = CheckBoxTag(false, if (textView.text.toString() == "Yes") "1" else "2")
                mReservationImages.add(child)
                mReservationTexts.add(textView)
            }
        }
        // A click on an icon or on its label selects the same position in the group.
        mReservationImages.forEachIndexed { pos, view ->
            val textView = mReservationTexts[pos]
            view.setOnClickListener { radioButtonChange(pos, mReservationImages) }
            textView.setOnClickListener { radioButtonChange(pos, mReservationImages) }
        }
        // 是否可退款
        mRefundableImages.clear()
        mRefundableTexts.clear()
        val refundableCount = view!!.findViewById<FrameLayout>(R.id.fl_refundable_box).childCount
        // Same pairing as the reservation loop, but the label is taken by explicit index i+1.
        for (i in 0 until refundableCount) {
            val child = view!!.findViewById<FrameLayout>(R.id.fl_refundable_box).getChildAt(i)
            if (child is ImageView) {
                val textView = view!!.findViewById<FrameLayout>(R.id.fl_refundable_box).getChildAt(i+1) as TextView
                child.tag = CheckBoxTag(false, if (textView.text.toString() == "Yes") "1" else "2")
                mRefundableImages.add(child)
                mRefundableTexts.add(textView)
            }
        }
        mRefundableImages.forEachIndexed { pos, view ->
            val textView = mRefundableTexts[pos]
            view.setOnClickListener { radioButtonChange(pos, mRefundableImages) }
            textView.setOnClickListener { radioButtonChange(pos, mRefundableImages) }
        }
        // 星期几
        view!!.findViewById<TextView>(R.id.tv_monday_time).tag = "monday"
        view!!.findViewById<TextView>(R.id.tv_tuesday_time).tag = "tuesday"
        view!!.findViewById<TextView>(R.id.tv_wednesday_time).tag = "wednesday"
        view!!.findViewById<TextView>(R.id.tv_thursday_time).tag = "thursday"
        view!!.findViewById<TextView>(R.id.tv_friday_time).tag = "friday"
        view!!.findViewById<TextView>(R.id.tv_saturday_time).tag = "saturday"
        view!!.findViewById<TextView>(R.id.tv_sunday_time).tag = "sunday"

        // Each weekday row passes its current text to showMerchantTime and writes the emitted
        // string back into that text. Every click registers another observer on the returned
        // LiveData, tied to this fragment's lifecycle.
        view!!.findViewById<LinearLayout>(R.id.ll_monday_box).setOnClickListener {
            viewModel.showMerchantTime(view!!.findViewById<TextView>(R.id.tv_monday_time).text.toString())
                .observe(this, Observer<String> {
                    view!!.findViewById<TextView>(R.id.tv_monday_time).text = it
                })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_tuesday_box).setOnClickListener {
            viewModel.showMerchantTime(view!!.findViewById<TextView>(R.id.tv_tuesday_time).text.toString())
                .observe(this, Observer<String> {
                    view!!.findViewById<TextView>(R.id.tv_tuesday_time).text = it
                })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_wednesday_box).setOnClickListener {
            viewModel.showMerchantTime(view!!.findViewById<TextView>(R.id.tv_wednesday_time).text.toString())
                .observe(this, Observer<String> {
                    view!!.findViewById<TextView>(R.id.tv_wednesday_time).text = it
                })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_thursday_box).setOnClickListener {
            viewModel.showMerchantTime(view!!.findViewById<TextView>(R.id.tv_thursday_time).text.toString())
                .observe(this, Observer<String> {
                    view!!.findViewById<TextView>(R.id.tv_thursday_time).text = it
                })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_friday_box).setOnClickListener {
            viewModel.showMerchantTime(view!!.findViewById<TextView>(R.id.tv_friday_time).text.toString())
                .observe(this, Observer<String> {
                    view!!.findViewById<TextView>(R.id.tv_friday_time).text = it
                })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_saturday_box).setOnClickListener {
            viewModel.showMerchantTime(view!!.findViewById<TextView>(R.id.tv_saturday_time).text.toString())
                .observe(this, Observer<String> {
                    view!!.findViewById<TextView>(R.id.tv_saturday_time).text = it
                })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_sunday_box).setOnClickListener {
            viewModel.showMerchantTime(view!!.findViewById<TextView>(R.id.tv_sunday_time).text.toString())
                .observe(this, Observer<String> {
                    view!!.findViewById<TextView>(R.id.tv_sunday_time).text = it
                })
        }
    }

    /**
     * Clears every icon in the group, then checks the one at curPostion, so after a click exactly
     * one icon is checked. The tag is updated along with the image because saveParams2Detail reads
     * the tag, not the image.
     */
    private fun radioButtonChange(curPostion: Int, allList: ArrayList<ImageView>) {
        allList.forEach {
            (it.tag as CheckBoxTag).isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        (allList[curPostion].tag as CheckBoxTag).isChecked = true
        allList[curPostion].setImageResource(R.drawable.radio_blue_checked)
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    private fun showData2View(mPromotionDetail: PromotionDetail?, type: Int) {
        // Type 2 makes the step read-only: it disables both radio boxes and their children and the
        // weekday rows, so their click listeners stop firing, and it hides submit. Any other type
        // enables them all again and shows submit. The previous button is not changed in either
        // case.
        if (type == 2) {
            for (i in 0 until view!!.findViewById<FrameLayout>(R.id.fl_reservation_box).childCount) {
                view!!.findViewById<FrameLayout>(R.id.fl_reservation_box).getChildAt(i).isEnabled = false
            }
            for (i in 0 until view!!.findViewById<FrameLayout>(R.id.fl_refundable_box).childCount) {
                view!!.findViewById<FrameLayout>(R.id.fl_refundable_box).getChildAt(i).isEnabled = false
            }
            view!!.findViewById<FrameLayout>(R.id.fl_reservation_box).isEnabled = false
            view!!.findViewById<FrameLayout>(R.id.fl_refundable_box).isEnabled = false
            view!!.findViewById<LinearLayout>(R.id.ll_monday_box).isEnabled = false
            view!!.findViewById<LinearLayout>(R.id.ll_tuesday_box).isEnabled = false
            view!!.findViewById<LinearLayout>(R.id.ll_wednesday_box).isEnabled = false
            view!!.findViewById<LinearLayout>(R.id.ll_thursday_box).isEnabled = false
            view!!.findViewById<LinearLayout>(R.id.ll_friday_box).isEnabled = false
            view!!.findViewById<LinearLayout>(R.id.ll_saturday_box).isEnabled = false
            view!!.findViewById<LinearLayout>(R.id.ll_sunday_box).isEnabled = false
            view!!.findViewById<Button>(R.id.btn_post_submit).visibility = View.GONE
        }else {
            for (i in 0 until view!!.findViewById<FrameLayout>(R.id.fl_reservation_box).childCount) {
                view!!.findViewById<FrameLayout>(R.id.fl_reservation_box).getChildAt(i).isEnabled = true
            }
            for (i in 0 until view!!.findViewById<FrameLayout>(R.id.fl_refundable_box).childCount) {
                view!!.findViewById<FrameLayout>(R.id.fl_refundable_box).getChildAt(i).isEnabled = true
            }
            view!!.findViewById<FrameLayout>(R.id.fl_reservation_box).isEnabled = true
            view!!.findViewById<FrameLayout>(R.id.fl_refundable_box).isEnabled = true
            view!!.findViewById<LinearLayout>(R.id.ll_monday_box).isEnabled = true
            view!!.findViewById<LinearLayout>(R.id.ll_tuesday_box).isEnabled = true
            view!!.findViewById<LinearLayout>(R.id.ll_wednesday_box).isEnabled = true
            view!!.findViewById<LinearLayout>(R.id.ll_thursday_box).isEnabled = true
            view!!.findViewById<LinearLayout>(R.id.ll_friday_box).isEnabled = true
            view!!.findViewById<LinearLayout>(R.id.ll_saturday_box).isEnabled = true
            view!!.findViewById<LinearLayout>(R.id.ll_sunday_box).isEnabled = true
            view!!.findViewById<Button>(R.id.btn_post_submit).visibility = View.VISIBLE
        }
        // With no detail, only the enabled state changes; the radios keep the unchecked tags set
        // by initListener and the texts stay as they are.
        if (mPromotionDetail == null) {
            return
        }
        // Only a value of 1 checks the first icon; any other value, 0 included, checks the second.
        // Example: reservation = 2 leaves index 1 checked.
        if (mPromotionDetail.reservation == 1) {
            mReservationImages[0].setImageResource(R.drawable.radio_blue_checked)
            (mReservationImages[0].tag as CheckBoxTag).isChecked = true
            mReservationImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            (mReservationImages[1].tag as CheckBoxTag).isChecked = false
        } else {
            mReservationImages[0].setImageResource(R.drawable.radio_blue_unchecked)
            (mReservationImages[0].tag as CheckBoxTag).isChecked = false
            mReservationImages[1].setImageResource(R.drawable.radio_blue_checked)
            (mReservationImages[1].tag as CheckBoxTag).isChecked = true
        }

        // Same rule for refundable: 1 checks the first icon, any other value checks the second.
        if (mPromotionDetail.refundable == 1) {
            mRefundableImages[0].setImageResource(R.drawable.radio_blue_checked)
            (mRefundableImages[0].tag as CheckBoxTag).isChecked = true
            mRefundableImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            (mRefundableImages[1].tag as CheckBoxTag).isChecked = false
        } else {
            mRefundableImages[0].setImageResource(R.drawable.radio_blue_unchecked)
            (mRefundableImages[0].tag as CheckBoxTag).isChecked = false
            mRefundableImages[1].setImageResource(R.drawable.radio_blue_checked)
            (mRefundableImages[1].tag as CheckBoxTag).isChecked = true
        }

        view!!.findViewById<TextViewMedium>(R.id.tv_promotion_fee).text = "${mPromotionDetail.tax_rate}%"
        // Days are compared in lowercase, so "Monday" and "MONDAY" both fill the Monday text.
        // Unknown day names are skipped, and if a day appears twice, the later entry wins. A null
        // list leaves all weekday texts unchanged.
        mPromotionDetail.redeemable_time?.forEach {
            when (it.day.toLowerCase()) {
                "saturday" -> {
                    view!!.findViewById<TextView>(R.id.tv_saturday_time).text = it.time
                }
                "friday" -> {
                    view!!.findViewById<TextView>(R.id.tv_friday_time).text = it.time
                }
                "monday" -> {
                    view!!.findViewById<TextView>(R.id.tv_monday_time).text = it.time
                }
                "tuesday" -> {
                    view!!.findViewById<TextView>(R.id.tv_tuesday_time).text = it.time
                }
                "sunday" -> {
                    view!!.findViewById<TextView>(R.id.tv_sunday_time).text = it.time
                }
                "wednesday" -> {
                    view!!.findViewById<TextView>(R.id.tv_wednesday_time).text = it.time
                }
                "thursday" -> {
                    view!!.findViewById<TextView>(R.id.tv_thursday_time).text = it.time
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostPromotionThreeListener; otherwise this cast throws
        // ClassCastException during attach.
        mThreeListener = context as IPostPromotionThreeListener
    }

    /**
     * 保存数据结果
     */
    fun saveParams2Detail() {
        // Takes the content of the first checked icon, or null when none is checked, for example
        // when the detail was null and the user never clicked.
        val reservation = mReservationImages.filter { (it.tag as CheckBoxTag).isChecked }
            .map { (it.tag as CheckBoxTag).content }.firstOrNull()
        val refundable = mRefundableImages.filter { (it.tag as CheckBoxTag).isChecked }
            .map { (it.tag as CheckBoxTag).content }.firstOrNull()

        // If the host has no detail, nothing is saved.
        mThreeListener.getCurDetailData()?.run {
            // A null choice leaves the existing value; otherwise "1" or "2" is stored as 1 or 2.
            if (reservation != null) this.reservation = reservation.toInt()
            if (refundable != null) this.refundable = refundable.toInt()
            // The list is rebuilt from the seven weekday texts, Monday to Sunday, and days with
            // empty text are dropped. Example: if only Monday has text, the list ends up with one
            // bean whose day is "monday".
            this.redeemable_time.clear()
            // The day name comes from the tag set in initListener, not from the view's label.
            val monday = view!!.findViewById<TextView>(R.id.tv_monday_time).text.toString()
            if (!CheckUtil.isEmpty(monday)) {
                this.redeemable_time.add(
                    PromotionDetail.RedeemableTimeBean(
                        view!!.findViewById<TextView>(R.id.tv_monday_time).tag.toString(),
                        monday
                    )
                )
            }
            val tuesday = view!!.findViewById<TextView>(R.id.tv_tuesday_time).text.toString()
            if (!CheckUtil.isEmpty(tuesday)) {
                this.redeemable_time.add(
                    PromotionDetail.RedeemableTimeBean(
                        view!!.findViewById<TextView>(R.id.tv_tuesday_time).tag.toString(),
                        tuesday
                    )
                )
            }
            val wednesday = view!!.findViewById<TextView>(R.id.tv_wednesday_time).text.toString()
            if (!CheckUtil.isEmpty(wednesday)) {
                this.redeemable_time.add(
                    PromotionDetail.RedeemableTimeBean(
                        view!!.findViewById<TextView>(R.id.tv_wednesday_time).tag.toString(),
                        wednesday
                    )
                )
            }
            val thursday = view!!.findViewById<TextView>(R.id.tv_thursday_time).text.toString()
            if (!CheckUtil.isEmpty(thursday)) {
                this.redeemable_time.add(
                    PromotionDetail.RedeemableTimeBean(
                        view!!.findViewById<TextView>(R.id.tv_thursday_time).tag.toString(),
                        thursday
                    )
                )
            }
            val friday = view!!.findViewById<TextView>(R.id.tv_friday_time).text.toString()
            if (!CheckUtil.isEmpty(friday)) {
                this.redeemable_time.add(
                    PromotionDetail.RedeemableTimeBean(
                        view!!.findViewById<TextView>(R.id.tv_friday_time).tag.toString(),
                        friday
                    )
                )
            }
            val saturday = view!!.findViewById<TextView>(R.id.tv_saturday_time).text.toString()
            if (!CheckUtil.isEmpty(saturday)) {
                this.redeemable_time.add(
                    PromotionDetail.RedeemableTimeBean(
                        view!!.findViewById<TextView>(R.id.tv_saturday_time).tag.toString(),
                        saturday
                    )
                )
            }
            // Sunday is added last, so the saved list always keeps Monday-to-Sunday order,
            // whatever order the loaded data had.
            val sunday = view!!.findViewById<TextView>(R.id.tv_sunday_time).text.toString()
            if (!CheckUtil.isEmpty(sunday)) {
                this.redeemable_time.add(
                    PromotionDetail.RedeemableTimeBean(
                        view!!.findViewById<TextView>(R.id.tv_sunday_time).tag.toString(),
                        sunday
                    )
                )
            }
        }
    }
}
