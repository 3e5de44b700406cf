/*
 * Third step of a points-mall promotion posting flow: it shows and edits two yes/no radio groups
 * (reservation and refundable), a fee percentage and a time text for each weekday, all read from
 * and written back to the PromotionDetail held by the host through IPostPromotionThreeListener.
 * onAttach binds that listener first. initViews then runs initListener, which builds the radio
 * lists and click handlers, before initData, which fills the views from the detail.
 * saveParams2Detail copies the UI back into the detail before submit (requestPostJob) or going
 * back (pop). Type 2 makes the form read-only, and type 0 with no tax rate fetches the fee from
 * the view model.
 */
package com.calderio.cs_promotion_new.ui.point

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.base.BaseSupportFragment
import com.calderio.cs_cptserver.bean.CheckBoxTag
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.interfaces.IPostPromotionThreeListener
import com.calderio.cs_promotion_new.mvp.viewmodel.PointPostThreeViewModel
import java.util.Locale

/**
 * 积分商城-添加促销-第3步Fragment
 */
class PointPostThreeStepFragment : BaseSupportFragment<PointPostThreeViewModel>() {

    /**
     * Bound in onAttach and used by every later method; reading it before onAttach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mThreeListener: IPostPromotionThreeListener
    /**
     * Reservation radio images in layout order; index i pairs with mReservationTexts[i], and
     * showData2View assumes index 0 is the "Yes" option and index 1 the other.
     */
    private val mReservationImages = arrayListOf<ImageView>()
    private val mReservationTexts = arrayListOf<TextView>()
    /**
     * Refundable radio images and labels, paired by index and ordered the same way as the
     * reservation lists.
     */
    private val mRefundableImages = arrayListOf<ImageView>()
    private val mRefundableTexts = arrayListOf<TextView>()

    companion object {
        // Takes no arguments; all promotion data comes from the host listener.
        fun newInstance(): PointPostThreeStepFragment =
            PointPostThreeStepFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_promotion_post_three
    }

    /**
     * Order matters: initListener fills the image lists that showData2View indexes with [0] and
     * [1], so reversing these calls would throw IndexOutOfBoundsException.
     */
    override fun initViews() {
        initListener()
        initData()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement IPostPromotionThreeListener, otherwise this cast throws
        // ClassCastException.
        mThreeListener = context as IPostPromotionThreeListener
    }

    /**
     * Network changes are ignored on this step.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    override fun onSupportVisible() {
        // Runs on every return to visibility, so the title is reset when coming back from another
        // step; the cast requires the host to be PointPromotionPostActivity.
        super.onSupportVisible()
        (activity as PointPromotionPostActivity).mTitleTv?.text = "Add Promotion - Step3"
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // The fee is fetched only when the detail's tax_rate is empty per CheckUtil and the type
        // is 0; any other type keeps whatever tax_rate the detail has.
        if (CheckUtil.isEmpty(mThreeListener.getCurDetailData()?.tax_rate)) {
            //类型为0时，没有税率则请求平台费率
            if (mThreeListener.getCurType() == 0) {
                (mViewModel as PointPostThreeViewModel).getPointPlatefromFee().observe(this) {
                    // The observer fires after showData2View has already written the detail's fee,
                    // so each emission overwrites that text; an emission of 5 shows "5%".
                    requireView().findViewById<TextViewMedium>(R.id.tv_promotion_fee).setText("$it%")
                    // Storing the fetched value on the shared detail keeps it with the other
                    // promotion fields the listener holds.
                    mThreeListener.getCurDetailData()?.tax_rate = it
                }
            }
        }

        //展示当前促销信息在UI界面
        showData2View(mThreeListener.getCurDetailData(), mThreeListener.getCurType())
    }

    private fun initListener() {
        // Saving first makes requestPostJob see the choices currently on screen rather than the
        // last saved ones.
        requireView().findViewById<Button>(R.id.btn_post_submit).setOnClickListener {
            saveParams2Detail()
            //请求 发布积分商品
            mThreeListener.requestPostJob()
        }
        // Going back also saves, so edits made here are kept in the detail when the user returns
        // to this step.
        requireView().findViewById<Button>(R.id.btn_post_previous).setOnClickListener {
            saveParams2Detail()
            pop()
        }

        //预约点击事件
        mReservationImages.clear()
        // Clearing before refilling stops a repeated initViews from adding the same views twice
        // and shifting the indexes.
        mReservationTexts.clear()
        requireView().findViewById<FrameLayout>(R.id.fl_reservation_box).run {
            // Each ImageView is taken to be directly followed by its TextView label; an ImageView
            // as the last child would make getChildAt return null and the cast fail. Children
            // [image, "Yes", image, "No"] give two images with tags "1" and "2".
            for (index in 0 until this.childCount) {
                val item = this.getChildAt(index)
                if (item is ImageView) {
                    val textItem = this.getChildAt(index + 1) as TextView
                    val isReservation = textItem.text.toString()
                    // Every option starts unchecked; the content is "1" only for a label exactly
                    // equal to "Yes" (case-sensitive), and any other label gives "2".
                    item.tag = CheckBoxTag(
                        false, if (isReservation == "Yes") {
                            "1"//Yes 对应 1，否则为 2
                        } else {
                            "2"
                        }
                    )
                    mReservationImages.add(item)
                    mReservationTexts.add(textItem)
                }
            }
        }
        // The image and its label select the same option, so tapping either updates the whole
        // group.
        mReservationImages.forEachIndexed { index, item ->
            val textItem = mReservationTexts[index]
            item.setOnClickListener {
                radioButtonChange(index, mReservationImages)
            }
            textItem.setOnClickListener {
                radioButtonChange(index, mReservationImages)
            }
        }

        //可退款 事件监听
        mRefundableImages.clear()
        mRefundableTexts.clear()
        // Same scan as the reservation box, so the same rule holds: each ImageView must be
        // followed by its label.
        requireView().findViewById<FrameLayout>(R.id.fl_refundable_box).run {
            for (index in 0 until this.childCount) {
                val item = this.getChildAt(index)
                if (item is ImageView) {
                    val textItem = this.getChildAt(index + 1) as TextView
                    val isReservation = textItem.text.toString()
                    item.tag = CheckBoxTag(
                        false, if (isReservation == "Yes") {
                            "1"//表示可退款，1：可退款，2不可退款
                        } else {
                            "2"
                        }
                    )
                    mRefundableImages.add(item)
                    mRefundableTexts.add(textItem)
                }
            }
        }
        // Image and label both select the refundable option at the same index.
        mRefundableImages.forEachIndexed { index, item ->
            val textItem = mRefundableTexts[index]
            item.setOnClickListener {
                radioButtonChange(index, mRefundableImages)
            }
            textItem.setOnClickListener {
                radioButtonChange(index, mRefundableImages)
            }
        }

        //紧接着监听点击事件
        requireView().findViewById<TextView>(R.id.tv_monday_time).setTag("monday")
        // Each time view carries its lowercase day name as a tag; saveParams2Detail writes that
        // tag as the day, and it matches the names showData2View accepts.
        requireView().findViewById<TextView>(R.id.tv_tuesday_time).setTag("tuesday")
        requireView().findViewById<TextView>(R.id.tv_wednesday_time).setTag("wednesday")
        requireView().findViewById<TextView>(R.id.tv_thursday_time).setTag("thursday")
        requireView().findViewById<TextView>(R.id.tv_friday_time).setTag("friday")
        requireView().findViewById<TextView>(R.id.tv_saturday_time).setTag("saturday")
        requireView().findViewById<TextView>(R.id.tv_sunday_time).setTag("sunday")
        // A tap passes the current Monday text to showMerchantTime and writes whatever value the
        // returned LiveData emits back into the same view.
        requireView().findViewById<LinearLayout>(R.id.ll_monday_box).setOnClickListener {
            (mViewModel as PointPostThreeViewModel).showMerchantTime(requireView().findViewById<TextView>(R.id.tv_monday_time).text.toString())
                .observe(this) {
                    requireView().findViewById<TextView>(R.id.tv_monday_time).text = it
                }
        }
        // Tuesday through Sunday repeat the Monday pattern, each with its own box and time view.
        requireView().findViewById<LinearLayout>(R.id.ll_tuesday_box).setOnClickListener {
            (mViewModel as PointPostThreeViewModel).showMerchantTime(requireView().findViewById<TextView>(R.id.tv_tuesday_time).text.toString())
                .observe(this) {
                    requireView().findViewById<TextView>(R.id.tv_tuesday_time).text = it
                }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wednesday_box).setOnClickListener {
            (mViewModel as PointPostThreeViewModel).showMerchantTime(requireView().findViewById<TextView>(R.id.tv_wednesday_time).text.toString())
                .observe(this) {
                    requireView().findViewById<TextView>(R.id.tv_wednesday_time).text = it
                }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_thursday_box).setOnClickListener {
            (mViewModel as PointPostThreeViewModel).showMerchantTime(requireView().findViewById<TextView>(R.id.tv_thursday_time).text.toString())
                .observe(this) {
                    requireView().findViewById<TextView>(R.id.tv_thursday_time).text = it
                }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_friday_box).setOnClickListener {
            (mViewModel as PointPostThreeViewModel).showMerchantTime(requireView().findViewById<TextView>(R.id.tv_friday_time).text.toString())
                .observe(this) {
                    requireView().findViewById<TextView>(R.id.tv_friday_time).text = it
                }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_saturday_box).setOnClickListener {
            (mViewModel as PointPostThreeViewModel).showMerchantTime(requireView().findViewById<TextView>(R.id.tv_saturday_time).text.toString())
                .observe(this) {
                    requireView().findViewById<TextView>(R.id.tv_saturday_time).text = it
                }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_sunday_box).setOnClickListener {
            (mViewModel as PointPostThreeViewModel).showMerchantTime(requireView().findViewById<TextView>(R.id.tv_sunday_time).text.toString())
                .observe(this) {
                    requireView().findViewById<TextView>(R.id.tv_sunday_time).text = it
                }
        }
    }

    /**
     * 点击单选框 改变checkbox的背景
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        // Unchecks every option, then checks the one at index, so exactly one option per group is
        // checked and each tag's flag matches its image.
        allList.forEach {
            (it.tag as CheckBoxTag).isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        (allList[index].tag as CheckBoxTag).isChecked = true
        allList[index].setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * 已有的促销详情 回显在UI界面
     */
    @SuppressLint("SetTextI18n", "DefaultLocale")
    private fun showData2View(mPromotionDetail: PromotionDetail?, type: Int) {
        //类型为2时，禁止编辑并隐藏提交按钮
        if (type == 2) {
            // Type 2 disables every child of both radio boxes, which also stops their click
            // listeners from firing.
            requireView().findViewById<FrameLayout>(R.id.fl_reservation_box).run {
                for (index in 0 until this.childCount) {
                    this.getChildAt(index).isEnabled = false
                }
            }
            requireView().findViewById<FrameLayout>(R.id.fl_refundable_box).run {
                for (index in 0 until this.childCount) {
                    this.getChildAt(index).isEnabled = false
                }
            }
            // The containers and the day boxes are disabled as well, so no time picker can open.
            requireView().findViewById<FrameLayout>(R.id.fl_reservation_box).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_refundable_box).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.ll_monday_box).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.ll_tuesday_box).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.ll_wednesday_box).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.ll_thursday_box).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.ll_friday_box).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.ll_saturday_box).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.ll_sunday_box).isEnabled = false
            // Only submit is hidden; previous stays, so saveParams2Detail still runs when going
            // back.
            requireView().findViewById<Button>(R.id.btn_post_submit).visibility = View.GONE
        } else {
            // Any other type re-enables everything and shows submit, which undoes an earlier
            // type-2 pass on the same view.
            requireView().findViewById<FrameLayout>(R.id.fl_reservation_box).run {
                for (index in 0 until this.childCount) {
                    this.getChildAt(index).isEnabled = true
                }
            }
            requireView().findViewById<FrameLayout>(R.id.fl_refundable_box).run {
                for (index in 0 until this.childCount) {
                    this.getChildAt(index).isEnabled = true
                }
            }
            requireView().findViewById<FrameLayout>(R.id.fl_reservation_box).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_refundable_box).isEnabled = true
            requireView().findViewById<LinearLayout>(R.id.ll_monday_box).isEnabled = true
            requireView().findViewById<LinearLayout>(R.id.ll_tuesday_box).isEnabled = true
            requireView().findViewById<LinearLayout>(R.id.ll_wednesday_box).isEnabled = true
            requireView().findViewById<LinearLayout>(R.id.ll_thursday_box).isEnabled = true
            requireView().findViewById<LinearLayout>(R.id.ll_friday_box).isEnabled = true
            requireView().findViewById<LinearLayout>(R.id.ll_saturday_box).isEnabled = true
            requireView().findViewById<LinearLayout>(R.id.ll_sunday_box).isEnabled = true
            requireView().findViewById<Button>(R.id.btn_post_submit).visibility = View.VISIBLE
        }
        // A null detail leaves both groups unchecked as initListener set them, and leaves the fee
        // and time texts as they are.
        mPromotionDetail?.run {
            // Only 1 selects the first option; any other value, such as 0 or 2, selects the
            // second. For example, reservation = 2 checks index 1.
            if (this.reservation == 1) {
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

            // Same mapping for refundable: 1 checks the first option and anything else checks the
            // second.
            if (this.refundable == 1) {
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
            // Writes tax_rate with a percent sign appended, e.g. 3.5 becomes "3.5%".
            requireView().findViewById<TextViewMedium>(R.id.tv_promotion_fee).setText("${this.tax_rate}%")
            // Day names are matched after lowercasing with the default locale; unknown names are
            // skipped, and days absent from the list keep their current text.
            this.redeemable_time?.forEach {
                when (it.day.lowercase(Locale.getDefault())) {
                    "monday" -> {
                        requireView().findViewById<TextView>(R.id.tv_monday_time).setText(it.time)
                    }
                    "tuesday" -> {
                        requireView().findViewById<TextView>(R.id.tv_tuesday_time).setText(it.time)
                    }
                    "wednesday" -> {
                        requireView().findViewById<TextView>(R.id.tv_wednesday_time).setText(it.time)
                    }
                    "thursday" -> {
                        requireView().findViewById<TextView>(R.id.tv_thursday_time).setText(it.time)
                    }
                    "friday" -> {
                        requireView().findViewById<TextView>(R.id.tv_friday_time).setText(it.time)
                    }
                    "saturday" -> {
                        requireView().findViewById<TextView>(R.id.tv_saturday_time).setText(it.time)
                    }
                    "sunday" -> {
                        requireView().findViewById<TextView>(R.id.tv_sunday_time).setText(it.time)
                    }
                }
            }
        }
    }


    /**
     * 保存参数到PromotionDetail实体类中
     */
    fun saveParams2Detail() {
        // Takes the content ("1" or "2") of the first checked option, or null when none is
        // checked, e.g. the detail was null and the user never tapped.
        var reservationStr =
            mReservationImages.filter { (it.tag as CheckBoxTag).isChecked }
                .map { (it.tag as CheckBoxTag).content }.firstOrNull()

        var refundableStr =
            mRefundableImages.filter { (it.tag as CheckBoxTag).isChecked }
                .map { (it.tag as CheckBoxTag).content }.firstOrNull()

        // The detail@ label lets the nested run blocks, whose receiver is a String, reach the
        // detail's redeemable_time.
        mThreeListener.getCurDetailData()?.run detail@{
            // A null selection leaves the earlier value in place; "1" or "2" is stored as an Int.
            if (reservationStr != null) this.reservation = reservationStr.toInt()
            if (refundableStr != null) this.refundable = refundableStr.toInt()
            // The list is rebuilt in Monday-to-Sunday order, so a day whose text was emptied
            // disappears from it instead of keeping its old entry.
            this.redeemable_time.clear()
            // A non-empty Monday text t adds RedeemableTimeBean("monday", t); an empty text adds
            // nothing.
            requireView().findViewById<TextView>(R.id.tv_monday_time).text.toString().run {
                if (!CheckUtil.isEmpty(this)) {
                    this@detail.redeemable_time.add(
                        PromotionDetail.RedeemableTimeBean(
                            requireView().findViewById<TextView>(
                                R.id.tv_monday_time
                            ).getTag().toString(), this
                        )
                    )
                }

            }
            // Tuesday, like Monday: non-empty text only, with the day name taken from the view's
            // tag.
            requireView().findViewById<TextView>(R.id.tv_tuesday_time).text.toString().run {
                if (!CheckUtil.isEmpty(this)) {
                    this@detail.redeemable_time.add(
                        PromotionDetail.RedeemableTimeBean(
                            requireView().findViewById<TextView>(
                                R.id.tv_tuesday_time
                            ).getTag().toString(), this
                        )
                    )
                }
            }
            // Wednesday entry, added only when its text is non-empty.
            requireView().findViewById<TextView>(R.id.tv_wednesday_time).text.toString().run {
                if (!CheckUtil.isEmpty(this)) {
                    this@detail.redeemable_time.add(
                        PromotionDetail.RedeemableTimeBean(
                            requireView().findViewById<TextView>(
                                R.id.tv_wednesday_time
                            ).getTag().toString(), this
                        )
                    )
                }
            }
            // Thursday entry, added only when its text is non-empty.
            requireView().findViewById<TextView>(R.id.tv_thursday_time).text.toString().run {
                if (!CheckUtil.isEmpty(this)) {
                    this@detail.redeemable_time.add(
                        PromotionDetail.RedeemableTimeBean(
                            requireView().findViewById<TextView>(
                                R.id.tv_thursday_time
                            ).getTag().toString(), this
                        )
                    )
                }
            }
            // Friday entry, added only when its text is non-empty.
            requireView().findViewById<TextView>(R.id.tv_friday_time).text.toString().run {
                if (!CheckUtil.isEmpty(this)) {
                    this@detail.redeemable_time.add(
                        PromotionDetail.RedeemableTimeBean(
                            requireView().findViewById<TextView>(
                                R.id.tv_friday_time
                            ).getTag().toString(), this
                        )
                    )
                }
            }
            // Saturday entry, added only when its text is non-empty.
            requireView().findViewById<TextView>(R.id.tv_saturday_time).text.toString().run {
                if (!CheckUtil.isEmpty(this)) {
                    this@detail.redeemable_time.add(
                        PromotionDetail.RedeemableTimeBean(
                            requireView().findViewById<TextView>(
                                R.id.tv_saturday_time
                            ).getTag().toString(), this
                        )
                    )
                }
            }
            // Sunday entry, the last one appended, so the list always ends with Sunday when Sunday
            // has a time.
            requireView().findViewById<TextView>(R.id.tv_sunday_time).text.toString().run {
                if (!CheckUtil.isEmpty(this)) {
                    this@detail.redeemable_time.add(
                        PromotionDetail.RedeemableTimeBean(
                            requireView().findViewById<TextView>(
                                R.id.tv_sunday_time
                            ).getTag().toString(), this
                        )
                    )
                }
            }
        }
    }
}
