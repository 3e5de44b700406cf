/*
 * Shows and edits the second part of a job request held by the host activity: option groups for
 * age, employment status, food certificate, medical report, typhoid, gender and two excluded days,
 * plus a repeat date range and two text fields. initView first tags every option image with a
 * CheckBoxTag, then reads the host's type and JobRequestDetail to set which views are enabled or
 * shown and to fill them, then attaches click handlers. Each CheckBoxTag holds both the checked
 * flag and the value that gets saved, so the tags are the only selection state and the images just
 * mirror it. On publish, saveData2DetailObject writes the widgets back into the host's detail
 * object, checkPostHasError checks the date range, and doSubmit asks the host to post or edit.
 * Date picks go straight into the detail object through the presenter's observables.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.basiclib.base.BaseFragment
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.CheckBoxTag
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.view.IPostTwoView
import com.sollerex.cpt_parttime.mvp.vm.PostTwoPresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView

import java.util.Calendar
import java.util.concurrent.TimeUnit

class MalayPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {
    /**
     * Set by initData; setDateAndType ignores calls until it is true, because the tag lists and
     * views are not built before then.
     */
    private var isCreated = false
    /**
     * Host activity, cast in onAttach; it owns the JobRequestDetail, the current type and the
     * post, edit and back actions.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null
    /**
     * Each Images/Texts pair is parallel by index: the image at i and the label at i come from one
     * ImageView and the TextView right after it in the same container.
     */
    private val mAgeCheckImages = ArrayList<ImageView>()
    private val mAgeCheckTexts = ArrayList<TextView>()
    private val mStatusCheckImages = ArrayList<ImageView>()
    private val mStatusCheckTexts = ArrayList<TextView>()
    private val mFoodCartImages = ArrayList<ImageView>()
    private val mFoodCartTexts = ArrayList<TextView>()
    private val mTyphoidImages = ArrayList<ImageView>()
    private val mTyphoidTexts = ArrayList<TextView>()
    private val mMedicalReportImages = ArrayList<ImageView>()
    private val mMedicalReportTexts = ArrayList<TextView>()
    private val mGenderImages = ArrayList<ImageView>()
    private val mGenderTexts = ArrayList<TextView>()
    private val mExcludeImages = ArrayList<ImageView>()
    private val mExcludeTexts = ArrayList<TextView>()

    /**
     * Handles a group whose last image is an "All" box. Clicking the last box checks every box if
     * it was unchecked and unchecks every box if it was checked. Clicking any other box toggles
     * only that box, and unchecking one also unchecks the last box. Example with boxes A, B, C,
     * All, all unchecked: clicking All checks all four; clicking B then unchecks B and All and
     * leaves A and C checked. Checking A, B and C one by one does not check All.
     */
    private fun changeTagAndImageWithAll(index: Int, curView: ImageView, allView: ArrayList<ImageView>) {
        if (index == allView.size - 1) {
            val lastView = allView[allView.size - 1]
            // The tag is changed in place, so the later view.tag assignments store the same object
            // back.
            val tag = lastView.tag as CheckBoxTag
            if (tag.isChecked) {
                for (view in allView) {
                    val tag = view.tag as CheckBoxTag
                    tag.isChecked = false
                    view.tag = tag
                    view.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                for (view in allView) {
                    val tag = view.tag as CheckBoxTag
                    tag.isChecked = true
                    view.tag = tag
                    view.setImageResource(R.drawable.check_blue_change)
                }
            }
        } else {
            val tag = curView.tag as CheckBoxTag
            tag.isChecked = !tag.isChecked
            curView.tag = tag
            if (tag.isChecked) {
                curView.setImageResource(R.drawable.check_blue_change)
            } else {
                curView.setImageResource(R.drawable.check_blue_unchange)
                val lastView = allView[allView.size - 1]
                val lastViewTag = lastView.tag as CheckBoxTag
                lastViewTag.isChecked = false
                lastView.tag = lastViewTag
                lastView.setImageResource(R.drawable.check_blue_unchange)
            }
        }
    }

    /**
     * Plain multi-select toggle: flips only the clicked box and leaves its content, the label
     * text, unchanged.
     */
    private fun checkBoxMulitChange(index: Int, allView: ArrayList<ImageView>) {
        val clickView = allView[index]
        val tag = clickView.tag as CheckBoxTag
        tag.isChecked = !tag.isChecked
        if (tag.isChecked) {
            allView[index].setImageResource(R.drawable.check_blue_change)
        } else {
            allView[index].setImageResource(R.drawable.check_blue_unchange)
        }
        allView[index].tag = tag
    }

    /**
     * Toggle for the excluded-day boxes: unlike checkBoxMulitChange it also sets content to "1" or
     * "0", because saveData2DetailObject saves content and not the checked flag.
     */
    private fun checkBoxMulitChangeWithExclude(index: Int, allView: ArrayList<ImageView>) {
        val clickView = allView[index]
        val tag = clickView.tag as CheckBoxTag
        tag.isChecked = !tag.isChecked
        tag.content = if (tag.isChecked) {
            "1"
        } else {
            "0"
        }
        if (tag.isChecked) {
            allView[index].setImageResource(R.drawable.check_blue_change)
        } else {
            allView[index].setImageResource(R.drawable.check_blue_unchange)
        }
        allView[index].tag = tag
    }

    /**
     * Returns true if the host has no detail object, or if both repeat dates are set and the start
     * is not before the end. If only one date is set, the range is not checked. Equal dates give
     * equal stamps, so choosing the same day twice is an error.
     */
    private fun checkPostHasError(): Boolean {
        val curDetailData = mPostJobTwoListener?.getCurDetailData()

        // Without detail data the post is treated as erroneous
        var isHasError = curDetailData == null
        curDetailData?.run {
            if (!CheckUtil.isEmpty(this.repeat_start_date) && !CheckUtil.isEmpty(this.repeat_end_date)) {
                // Both dates are parsed with the same "yyyy-MM-dd" pattern that the pickers store,
                // so comparing the stamps compares calendar days.
                if (DateAndTimeUtil.getTimeStamp(this.repeat_start_date, "yyyy-MM-dd") >=
                    DateAndTimeUtil.getTimeStamp(this.repeat_end_date, "yyyy-MM-dd")
                ) {
                    ToastUtils.makeText(context, "The end date must be greater than start date")
                    isHasError = true
                }
            }
        }
        return isHasError
    }

    /**
     * Type 0 and type 2 both post a new job and type 1 edits one. Any other type, including 3,
     * where the publish button is hidden, does nothing.
     */
    private fun doSubmit() {
        mPostJobTwoListener?.run {
            when (this.getCurType()) {
                0 -> mPostJobTwoListener?.requestPostJob()
                1 -> mPostJobTwoListener?.requestEditJob()
                2 -> mPostJobTwoListener?.requestPostJob()
                else -> {}
            }
        }
    }

    /**
     * isCreated is set before the views are filled, so a setDateAndType call from then on takes
     * effect. The !! casts throw if the host has no listener, type or detail when initView runs,
     * so the host must have them ready by then.
     */
    private fun initData() {
        isCreated = true

        val type = mPostJobTwoListener?.getCurType()
        val mDetailData = mPostJobTwoListener?.getCurDetailData()

        // Enabling or hiding the views comes before filling them; the two steps touch separate
        // properties, so filling does not undo the enabled state.
        showViewStatus(type!!)

        showData2Views(mDetailData!!)
    }

    /**
     * Each RxView subscription lasts as long as the button. throttleFirst drops any further taps
     * within one second of the first, so a quick double tap cannot start two submits.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_previous))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mPostJobTwoListener?.back2OneFragment()
            }

        // The widgets are saved into the detail object before the check, so doSubmit always sends
        // what is on screen. The dates are already in the object from the pickers below.
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_publish))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                saveData2DetailObject()
                if (!checkPostHasError()) {
                    doSubmit()
                }
            }

        // The picker gets the text shown now and the job start date formatted by stampToDate3. The
        // picked value is written both to the label and to repeat_start_date, which
        // checkPostHasError and the submit read.
        requireView().findViewById<FrameLayout>(R.id.fl_repate_start)
            .setOnClickListener {
                val repeat_start_drawable = requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString()
                val job_start_date = DateAndTimeUtil.stampToDate3(mPostJobTwoListener?.getCurDetailData()?.job_start_date)
                viewModel.run {
                    // observe is bound to this fragment's lifecycle, so the callback stops once
                    // the fragment is destroyed.
                    this.pickeRepateStart(repeat_start_drawable, job_start_date).observe(this@MalayPostJobTwoFragment) {
                        requireView().findViewById<TextView>(R.id.tv_repate_start).setText(it)
                        mPostJobTwoListener?.run {
                            this.getCurDetailData()?.repeat_start_date = it
                        }
                    }
                }

            }
        // Same as the start picker but with no lower bound passed. The result goes to
        // repeat_end_date.
        requireView().findViewById<FrameLayout>(R.id.fl_repate_end)
            .setOnClickListener {
                val repeat_end_drawable = requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString()

                viewModel.run {
                    this.pickeRepateEnd(repeat_end_drawable).observe(this@MalayPostJobTwoFragment) {
                        requireView().findViewById<TextView>(R.id.tv_repate_end).setText(it)
                        mPostJobTwoListener?.run {
                            this.getCurDetailData()?.repeat_end_date = it
                        }
                    }
                }
            }
    }

    /**
     * Builds the tag lists for each option container. Every ImageView child must be followed
     * directly by its TextView label, since getChildAt(index + 1) is cast to TextView. Lists are
     * cleared first, so running this again replaces the entries rather than adding duplicates.
     * Both the image and its label get the same click handler.
     */
    private fun initViewTagsAndEvent() {
        /*年龄选择*/
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        for (index in 0 until requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).childCount) {
            val view = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(index)
            if (view is ImageView) {
                val textView = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(index + 1) as TextView
                // Age and status tags keep the label text as content, so saved values are label
                // texts and showData2Views matches stored values against the same labels.
                view.tag = CheckBoxTag(false, textView.text.toString())
                mAgeCheckImages.add(view)
                mAgeCheckTexts.add(textView)
            }
        }
        mAgeCheckImages.forEachIndexed { index, imageView ->
            val textView = mAgeCheckTexts[index]
            imageView.setOnClickListener {
                changeTagAndImageWithAll(index, imageView, mAgeCheckImages)
            }
            textView.setOnClickListener {
                changeTagAndImageWithAll(index, imageView, mAgeCheckImages)
            }
        }

        /*工作状态选择*/
        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        for (index in 0 until requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).childCount) {
            val view = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(index)
            if (view is ImageView) {
                val textView = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(index + 1) as TextView
                view.tag = CheckBoxTag(false, textView.text.toString())
                mStatusCheckImages.add(view)
                mStatusCheckTexts.add(textView)
            }
        }
        mStatusCheckImages.forEachIndexed { index, imageView ->
            val textView = mStatusCheckTexts[index]
            imageView.setOnClickListener {
                checkBoxMulitChange(index, mStatusCheckImages)
            }
            textView.setOnClickListener {
                checkBoxMulitChange(index, mStatusCheckImages)
            }
        }

        /*有食品本选择*/
        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        for (index in 0 until requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount) {
            val view = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(index)
            if (view is ImageView) {
                val textView = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(index + 1) as TextView
                // Food certificate content is "1" for a label reading exactly "Yes" and "0" for
                // any other label. This gives the same mapping as the medical and typhoid groups
                // below, written the other way round.
                var value = "1"
                if (!(textView.text.toString() == "Yes")) {
                    value = "0"
                }
                view.tag = CheckBoxTag(false, value)
                mFoodCartImages.add(view)
                mFoodCartTexts.add(textView)
            }
        }
        mFoodCartImages.forEachIndexed { index, imageView ->
            val textView = mFoodCartTexts[index]
            imageView.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }
            textView.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }
        }
        /*医检报告选择*/
        mMedicalReportImages.clear()
        mMedicalReportTexts.clear()
        for (index in 0 until requireView().findViewById<FrameLayout>(R.id.fl_medical_examination_report_box).childCount) {
            val view = requireView().findViewById<FrameLayout>(R.id.fl_medical_examination_report_box).getChildAt(index)
            if (view is ImageView) {
                val textView = requireView().findViewById<FrameLayout>(R.id.fl_medical_examination_report_box).getChildAt(index + 1) as TextView
                var value = "0"
                if (textView.text.toString() == "Yes") {
                    value = "1"
                }
                view.tag = CheckBoxTag(false, value)
                mMedicalReportImages.add(view)
                mMedicalReportTexts.add(textView)
            }
        }
        mMedicalReportImages.forEachIndexed { index, imageView ->
            val textView = mMedicalReportTexts[index]
            imageView.setOnClickListener {
                radioButtonChange(index, mMedicalReportImages)
            }
            textView.setOnClickListener {
                radioButtonChange(index, mMedicalReportImages)
            }
        }

        /*疫苗报告选择*/
        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        for (index in 0 until requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).childCount) {
            val view = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(index)
            if (view is ImageView) {
                val textView = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(index + 1) as TextView
                var value = "0"
                if (textView.text.toString() == "Yes") {
                    value = "1"
                }
                view.tag = CheckBoxTag(false, value)
                mTyphoidImages.add(view)
                mTyphoidTexts.add(textView)
            }
        }
        mTyphoidImages.forEachIndexed { index, imageView ->
            val textView = mTyphoidTexts[index]
            imageView.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }
            textView.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }
        }
        /*性别选择*/
        mGenderImages.clear()
        mGenderTexts.clear()
        for (index in 0 until requireView().findViewById<FrameLayout>(R.id.fl_gender_box).childCount) {
            val view = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(index)
            if (view is ImageView) {
                val textView = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(index + 1) as TextView
                // Gender content is "1" for "Male", "2" for "Female" and "0" for any other label.
                // showData2Views relies on this order, with Male first, Female second and the "0"
                // option third.
                var value = "0"
                if (textView.text.toString() == "Male") {
                    value = "1"
                } else if (textView.text.toString() == "Female") {
                    value = "2"
                }
                view.tag = CheckBoxTag(false, value)
                mGenderImages.add(view)
                mGenderTexts.add(textView)
            }
        }
        mGenderImages.forEachIndexed { index, imageView ->
            val textView = mGenderTexts[index]
            imageView.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }
            textView.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }
        }

        /*排除日期选择*/
        mExcludeImages.clear()
        mExcludeTexts.clear()
        for (index in 0 until requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).childCount) {
            val view = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(index)
            if (view is ImageView) {
                val textView = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(index + 1) as TextView
                // Excluded-day boxes start with content "0"; index 0 is saved as repeat_not_sat
                // and index 1 as repeat_not_sun.
                view.tag = CheckBoxTag(false, "0")
                mExcludeImages.add(view)
                mExcludeTexts.add(textView)
            }
        }
        mExcludeImages.forEachIndexed { index, imageView ->
            val textView = mExcludeTexts[index]
            imageView.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
            textView.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
        }
    }

    /**
     * Single choice: clears every tag and image in the group, then checks the clicked one, so
     * exactly one box ends up checked. The tags are changed in place, so they need no
     * reassignment.
     */
    private fun radioButtonChange(index: Int, allView: ArrayList<ImageView>) {
        for (view in allView) {
            val tag = view.tag as CheckBoxTag
            tag.isChecked = false
            view.setImageResource(R.drawable.radio_blue_unchecked)
        }
        val clickView = allView[index]
        val tag = clickView.tag as CheckBoxTag
        tag.isChecked = true
        allView[index].setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * Fills the views from a detail object; the tag lists must already exist because it indexes
     * them directly. Age and status only check the boxes whose labels appear in the stored comma
     * list and never uncheck any. The three yes/no groups always set both of their two boxes.
     * Gender only checks a box and never clears one.
     */
    private fun showData2Views(mPageDetail: JobRequestDetail) {
        requireView().findViewById<EditText>(R.id.et_post_notes).setText(mPageDetail.job_note)
        requireView().findViewById<EditText>(R.id.et_post_requirement).setText(mPageDetail.job_requirements)
        // 年龄选择
        mPageDetail.job_people_age?.run {
            if (!CheckUtil.isEmpty(this)) {
                val allAges = mAgeCheckTexts.mapIndexed { index, textView ->
                    textView.text.toString()
                }
                // Stored values not found among the labels give indexOf -1 and are dropped.
                // Example with labels A, B, C and stored "A,X": only A gets checked.
                val ageArr = this.split(",")
                ageArr.map {
                    allAges.indexOf(it)
                }.filter {
                    it != -1
                }.forEach {
                    val tag = mAgeCheckImages[it].tag as CheckBoxTag
                    tag.isChecked = true
                    mAgeCheckImages[it].setImageResource(R.drawable.check_blue_change)
                }
            }
        }
        // 工作状态
        mPageDetail.employement_status?.run {
            if (!CheckUtil.isEmpty(this)) {
                val allStates = mStatusCheckTexts.mapIndexed { index, textView ->
                    textView.text.toString()
                }
                val stateArr = this.split(",")
                stateArr.map {
                    allStates.indexOf(it)
                }.filter {
                    it != -1
                }.forEach {
                    val tag = mStatusCheckImages[it].tag as CheckBoxTag
                    tag.isChecked = true
                    mStatusCheckImages[it].setImageResource(R.drawable.check_blue_change)
                }
            }
        }
        // 有食品本
        mPageDetail.food_certificate_required.run {
            // A stored "1" checks the first box; any other non-empty value checks the second. An
            // empty value leaves both unchecked, which saveData2DetailObject turns back into "0".
            // Indexes 0 and 1 assume the container has exactly these two options.
            if (!CheckUtil.isEmpty(this)) {
                if (this == "1") {
                    mFoodCartImages[0].setImageResource(R.drawable.radio_blue_checked)
                    val tag = mFoodCartImages[0].tag as CheckBoxTag
                    tag.isChecked = true

                    mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    val unCheckTag = mFoodCartImages[1].tag as CheckBoxTag
                    unCheckTag.isChecked = false
                } else {
                    mFoodCartImages[1].setImageResource(R.drawable.radio_blue_checked)
                    val tag = mFoodCartImages[1].tag as CheckBoxTag
                    tag.isChecked = true

                    mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    val unCheckTag = mFoodCartImages[0].tag as CheckBoxTag
                    unCheckTag.isChecked = false
                }
            } else {
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                val tag = mFoodCartImages[1].tag as CheckBoxTag
                tag.isChecked = false

                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                val unCheckTag = mFoodCartImages[0].tag as CheckBoxTag
                unCheckTag.isChecked = false
            }
        }
        // 体检报告
        mPageDetail.medical_examination_required.run {
            if (!CheckUtil.isEmpty(this)) {
                if (this == "1") {
                    mMedicalReportImages[0].setImageResource(R.drawable.radio_blue_checked)
                    val tag = mMedicalReportImages[0].tag as CheckBoxTag
                    tag.isChecked = true

                    mMedicalReportImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    val unCheckTag = mMedicalReportImages[1].tag as CheckBoxTag
                    unCheckTag.isChecked = false
                } else {
                    mMedicalReportImages[1].setImageResource(R.drawable.radio_blue_checked)
                    val tag = mMedicalReportImages[1].tag as CheckBoxTag
                    tag.isChecked = true

                    mMedicalReportImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    val unCheckTag = mMedicalReportImages[0].tag as CheckBoxTag
                    unCheckTag.isChecked = false
                }
            } else {
                mMedicalReportImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                val tag = mMedicalReportImages[1].tag as CheckBoxTag
                tag.isChecked = false

                mMedicalReportImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                val unCheckTag = mMedicalReportImages[0].tag as CheckBoxTag
                unCheckTag.isChecked = false
            }
        }
        // 伤寒疫苗
        mPageDetail.typhoid_vaccine.run {
            if (!CheckUtil.isEmpty(this)) {
                if (this == "1") {
                    mTyphoidImages[0].setImageResource(R.drawable.radio_blue_checked)
                    val tag = mTyphoidImages[0].tag as CheckBoxTag
                    tag.isChecked = true

                    mTyphoidImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    val unCheckTag = mTyphoidImages[1].tag as CheckBoxTag
                    unCheckTag.isChecked = false
                } else {
                    mTyphoidImages[1].setImageResource(R.drawable.radio_blue_checked)
                    val tag = mTyphoidImages[1].tag as CheckBoxTag
                    tag.isChecked = true

                    mTyphoidImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    val unCheckTag = mTyphoidImages[0].tag as CheckBoxTag
                    unCheckTag.isChecked = false
                }
            } else {
                mTyphoidImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                val tag = mTyphoidImages[1].tag as CheckBoxTag
                tag.isChecked = false

                mTyphoidImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                val unCheckTag = mTyphoidImages[0].tag as CheckBoxTag
                unCheckTag.isChecked = false
            }
        }
        // 性别
        mPageDetail.job_people_sex?.run {
            // Maps a stored value back to its box by the layout order built in
            // initViewTagsAndEvent: "1" to index 0, "2" to index 1 and "0" to index 2. Any other
            // value leaves every gender box as it was.
            when (this) {
                "0" -> {
                    mGenderImages[2].setImageResource(R.drawable.radio_blue_checked)
                    val tag = mGenderImages[2].tag as CheckBoxTag
                    tag.isChecked = true
                }
                "1" -> {
                    mGenderImages[0].setImageResource(R.drawable.radio_blue_checked)
                    val tag = mGenderImages[0].tag as CheckBoxTag
                    tag.isChecked = true
                }
                "2" -> {
                    mGenderImages[1].setImageResource(R.drawable.radio_blue_checked)
                    val tag = mGenderImages[1].tag as CheckBoxTag
                    tag.isChecked = true
                }
            }
        }

        if (!CheckUtil.isEmpty(mPageDetail.repeat_start_date)) {
            requireView().findViewById<TextView>(R.id.tv_repate_start)
                .setText(mPageDetail.repeat_start_date)
            // Also stores the start day as a Calendar in the presenter's mRepateStartCalendar. The
            // end date only updates its label.
            val cal = Calendar.getInstance()
            cal.timeInMillis = DateAndTimeUtil.getTimeStamp(mPageDetail.repeat_start_date, "yyyy-MM-dd")
            viewModel.mRepateStartCalendar = cal
        }
        if (!CheckUtil.isEmpty(mPageDetail.repeat_end_date)) {
            requireView().findViewById<TextView>(R.id.tv_repate_end)
                .setText(mPageDetail.repeat_end_date)
        }
        //排除日期
        val tag = mExcludeImages[0].tag as CheckBoxTag
        tag.isChecked = mPageDetail.repeat_not_sat == "1"
        tag.content = mPageDetail.repeat_not_sat
        mExcludeImages[0].tag = tag
        if (tag.isChecked) {
            mExcludeImages[0].setImageResource(R.drawable.check_blue_change)
        } else {
            mExcludeImages[0].setImageResource(R.drawable.check_blue_unchange)
        }
        val tagSun = mExcludeImages[1].tag as CheckBoxTag
        tagSun.isChecked = mPageDetail.repeat_not_sun == "1"
        tagSun.content = mPageDetail.repeat_not_sun
        mExcludeImages[1].tag = tagSun
        if (tagSun.isChecked) {
            mExcludeImages[1].setImageResource(R.drawable.check_blue_change)
        } else {
            mExcludeImages[1].setImageResource(R.drawable.check_blue_unchange)
        }

    }

    /**
     * Type 3 disables every option child, both date frames and both text fields and hides publish;
     * disabled children do not run their click listeners. Any other type enables them again and
     * shows publish. Separately, types 1 and 3 hide the repeat range and the excluded days. Each
     * call resets these states fully, so setDateAndType can switch types.
     */
    private fun showViewStatus(type: Int) {
        when (type) {
            3 -> {

                requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }

                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }

                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_medical_examination_report_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = false
                requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = false
                requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = false
                requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = false
                // With publish gone, only the previous button can leave this screen.
                requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE
            }
            else -> {

                requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }

                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }

                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_medical_examination_report_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).run {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }

                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_medical_examination_report_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).isClickable = true

                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).isEnabled = true


                requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = true
                requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = true
                requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = true
                requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = true
                requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.VISIBLE
            }
        }

        // This second switch runs after the first, so visibility here does not depend on the
        // enabled state set above.
        when (type) {
            1, 3 -> {
                requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.GONE
            }
            else -> {
                requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.VISIBLE
            }
        }
    }

    override fun createPresenters(): PostTwoPresenter {
        return PostTwoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_malay_post_job_two
    }

    override fun initView() {
        // The status group stays hidden on every path; showViewStatus never makes it visible
        // again. Its tags are still built and saved.
        requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).visibility = View.GONE
        // Order matters: the tag lists must exist before initData fills them, and the listeners
        // come last, once the views hold the loaded data.
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun initData2() {

    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobTwoListener; otherwise this cast throws when
        // the fragment attaches.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    /**
     * Writes the widget state into the host's detail object in place; it does nothing if the host
     * has none. Multi-select groups become comma-joined contents, single-choice groups become one
     * content or "0" if nothing is checked, and the text fields are copied as they are.
     */
    fun saveData2DetailObject() {
        val desStr = StringBuilder()
        val statusDesStr = StringBuilder()
        var ageStr: String
        var statusStr: String
        val curDetailData = mPostJobTwoListener?.getCurDetailData()
        curDetailData?.run {
            val checked = mAgeCheckImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }
            checked.map {
                (it.tag as CheckBoxTag).content
            }.filter {
                // The "All" label is filtered out, so choosing All saves the individual labels.
                // Example: boxes A, B, C, All all checked saves "A,B,C".
                it != "All"
            }.forEach {
                desStr.append("$it,")
            }
            ageStr = desStr.toString()
            // Drops the trailing comma: "A,B," becomes "A,B". An empty selection stays "".
            if (ageStr.length > 1) {
                ageStr = ageStr.substring(0, ageStr.length - 1)
            }
            YYLogUtils.w("ageStr:$ageStr")
            this.job_people_age = ageStr

            val checkedStatus = mStatusCheckImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }
            checkedStatus.map {
                (it.tag as CheckBoxTag).content
            }.forEach {
                statusDesStr.append("$it,")
            }
            statusStr = statusDesStr.toString()
            if (statusStr.length > 1) {
                statusStr = statusStr.substring(0, statusStr.length - 1)
            }
            YYLogUtils.w("statusStr:$statusStr")
            this.employement_status = statusStr

            val checkedFoodCart = mFoodCartImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }
            // A radio group has at most one checked box, so lastOrNull is that box's content; with
            // none checked the field becomes "0".
            val foodCartStr = checkedFoodCart.map {
                (it.tag as CheckBoxTag).content
            }.lastOrNull() ?: "0"
            YYLogUtils.w("foodCartStr:$foodCartStr")
            this.food_certificate_required = foodCartStr


            val checkedMedicalReport = mMedicalReportImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }
            val medicalReportStr = checkedMedicalReport.map {
                (it.tag as CheckBoxTag).content
            }.lastOrNull() ?: "0"

            YYLogUtils.w("medicalReportStr:$medicalReportStr")
            this.medical_examination_required = medicalReportStr


            val checkedTyphoid = mTyphoidImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }
            val typhoidStr = checkedTyphoid.map {
                (it.tag as CheckBoxTag).content
            }.lastOrNull() ?: "0"
            YYLogUtils.w("typhoidVaccine:$typhoidStr")
            this.typhoid_vaccine = typhoidStr


            val checkedGender = mGenderImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }
            // With no gender box checked this also saves "0", which is the same content as the
            // third option.
            val genderStr = checkedGender.map {
                (it.tag as CheckBoxTag).content
            }.lastOrNull() ?: "0"
            YYLogUtils.w("genderStr:$genderStr")
            this.job_people_sex = genderStr


            this.job_requirements = requireView().findViewById<EditText>(R.id.et_post_requirement).text.toString()
            this.job_note = requireView().findViewById<EditText>(R.id.et_post_notes).text.toString()

            // Saves the content string and not the checked flag; checkBoxMulitChangeWithExclude
            // and showData2Views keep the two in step.
            val satTag = mExcludeImages[0].tag as CheckBoxTag
            this.repeat_not_sat = satTag.content
            YYLogUtils.w("repeat_not_sat:${this.repeat_not_sat}")

            val sunTag = mExcludeImages[1].tag as CheckBoxTag
            this.repeat_not_sun = sunTag.content
            YYLogUtils.w("repeat_not_sun:${this.repeat_not_sun}")

        }
    }

    /**
     * Lets the host refresh this page with new data and a new type. Before initData has run the
     * call is ignored, and initView reads the host's current data itself later. Age and status
     * boxes checked earlier stay checked, since showData2Views does not clear them.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
