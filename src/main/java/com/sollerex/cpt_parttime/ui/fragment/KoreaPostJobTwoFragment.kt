/*
 * Second step of a job-posting form: it shows and edits age, language, food-certificate, typhoid,
 * gender and weekend-exclusion choices, plus repeat dates, notes and requirements, for a
 * JobRequestDetail owned by the host activity. In the view setup, initViewTagsAndEvent first pairs
 * each ImageView in a box with the TextView after it and gives it a CheckBoxTag. Next, initData
 * reads the mode and detail from the activity listener and paints them onto the views, and
 * initListener wires the buttons. On publish, saveData2DetailObject copies the UI state back into
 * the shared detail object, checkPostHasError validates it, and doSubmit asks the activity to post
 * or edit.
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
import androidx.lifecycle.Observer
import com.android.basiclib.base.BaseFragment
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.StringListUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.CheckBoxTag
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.view.IPostTwoView
import com.sollerex.cpt_parttime.mvp.vm.PostTwoPresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobTwoListener
import com.jakewharton.rxbinding2.view.RxView
import java.util.Calendar
import java.util.concurrent.TimeUnit

class KoreaPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {
    /**
     * Set once initData has run, so setDateAndType knows the tag lists are filled and the views
     * can be refreshed.
     */
    private var isCreated = false
    /**
     * The host activity cast in onAttach; it owns the JobRequestDetail that this fragment reads
     * and writes, and performs navigation and network requests.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null
    /**
     * Each image list and its text list are filled together in initViewTagsAndEvent, so index i in
     * both refers to the same option; every image carries a CheckBoxTag holding its checked state
     * and the value sent to the detail.
     */
    private var mAgeCheckImages = ArrayList<ImageView>()
    private var mAgeCheckTexts = ArrayList<TextView>()
    private var mLanguageImages = ArrayList<ImageView>()
    private var mLanguageTexts = ArrayList<TextView>()
    private var mTyphoidImages = ArrayList<ImageView>()
    private var mTyphoidTexts = ArrayList<TextView>()
    private var mGenderImages = ArrayList<ImageView>()
    private var mGenderTexts = ArrayList<TextView>()
    private var mExcludeImages = ArrayList<ImageView>()
    private var mExcludeTexts = ArrayList<TextView>()
    private var mFoodCartImages = ArrayList<ImageView>()
    private var mFoodCartTexts = ArrayList<TextView>()
    private var mRSATexts = ArrayList<TextView>()
    private var mRestTimeImages = ArrayList<ImageView>()
    private var mRestTimeTexts = ArrayList<TextView>()

    /**
     * Multi-select where the last entry of allList acts as "All". Tapping the last entry reads its
     * current state: if it was checked, every box including itself is cleared, otherwise every box
     * is checked. Tapping any other entry flips only that box, and unchecking it also clears the
     * last entry. Checking the other boxes one by one does not tick the last entry. The tag
     * objects are mutated in place and then reassigned.
     */
    private fun changeTagAndImageWithAll(index: Int, imageView: ImageView, allList: ArrayList<ImageView>) {
        // The decision uses the tapped index, not the image, so the "All" entry must be the final
        // ImageView in its container.
        if (index == allList.size - 1) {
            val allTag = allList[allList.size - 1].tag as CheckBoxTag
            if (allTag.isChecked) {
                allList.forEach {
                    var tag = it.tag as CheckBoxTag
                    tag.isChecked = false
                    it.tag = tag
                    it.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                allList.forEach {
                    var tag = it.tag as CheckBoxTag
                    tag.isChecked = true
                    it.tag = tag
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }
        } else {
            val tag = imageView.tag as CheckBoxTag
            tag.isChecked = !(tag.isChecked)
            imageView.tag = tag
            imageView.setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            // An unchecked item means not everything is selected, so the "All" box is forced off
            // to match.
            if (tag.isChecked == false) {
                val allImageView = allList[allList.size - 1]
                val allTag = allImageView.tag as CheckBoxTag
                allTag.isChecked = false
                allImageView.tag = allTag
                allImageView.setImageResource(R.drawable.check_blue_unchange)
            }
        }
    }

    /**
     * Plain multi-select toggle for one box; the tag content is left as set in
     * initViewTagsAndEvent, so only the isChecked flag changes.
     */
    private fun checkBoxMulitChange(index: Int, allList: ArrayList<ImageView>) {
        val allTag = allList[index].tag as CheckBoxTag
        allTag.isChecked = !(allTag.isChecked)
        allList[index].setImageResource(if (allTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = allTag
    }

    /**
     * Toggle that also keeps content in step with the state, "1" when checked and "0" otherwise,
     * because saveData2DetailObject sends content rather than isChecked for these boxes.
     */
    private fun checkBoxMulitChangeWithExclude(index: Int, allList: ArrayList<ImageView>) {
        val allTag = allList[index].tag as CheckBoxTag
        allTag.isChecked = !allTag.isChecked
        allTag.content = if(allTag.isChecked) "1" else "0"
        allList[index].setImageResource(if (allTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = allTag
    }

    /**
     * Returns true when the post must not be sent, showing a toast for the first problem found. A
     * null detail also counts as an error, with no toast. When BaseApplication.APP_COUNTRY is 1,
     * break hours and paid rest break must be non-empty.
     */
    private fun checkPostHasError(): Boolean {
        val detail = mPostJobTwoListener?.getCurDetailData()
        if (detail != null) {
            if (BaseApplication.APP_COUNTRY == 1) {
                if (CheckUtil.isEmpty(detail.job_break_hours)) {
                    ToastUtils.makeText(context, "Enter the Break Time")
                    return true
                } else if (CheckUtil.isEmpty(detail.paid_rest_break)) {
                    ToastUtils.makeText(context, "Choose Paid Rest Break")
                    return true
                }
            }
            // The date order is checked only when both repeat dates are set. Both are parsed as
            // yyyy-MM-dd, so the same day for start and end gives equal stamps and is rejected,
            // because the comparison is >=.
            if (!CheckUtil.isEmpty(detail.repeat_start_date) && !CheckUtil.isEmpty(detail.repeat_end_date)) {
                val start_time = DateAndTimeUtil.getTimeStamp(detail.repeat_start_date, "yyyy-MM-dd")
                val end_time = DateAndTimeUtil.getTimeStamp(detail.repeat_end_date, "yyyy-MM-dd")
                if (start_time >= end_time) {
                    ToastUtils.makeText(context, "The end date must be greater than start date")
                    return true
                }
            }
            return false
        } else {
            return true
        }
    }

    /**
     * Type 1 sends an edit request and types 0 and 2 send a new post. Any other value, including 3
     * (the read-only mode in showViewStatus) or a null listener, sends nothing.
     */
    private fun doSubmit() {
        when (mPostJobTwoListener?.getCurType()) {
            1 -> {
                mPostJobTwoListener?.requestEditJob()
            }

            0, 2 -> {
                mPostJobTwoListener?.requestPostJob()
            }
        }

    }

    /**
     * Must run after initViewTagsAndEvent, because showData2Views indexes the tag lists. The !!
     * operators throw if the listener or its mode or detail is null.
     */
    private fun initData() {
        isCreated = true
        val curType = mPostJobTwoListener?.getCurType()
        val curDetailData = mPostJobTwoListener?.getCurDetailData()
        showViewStatus(curType!!)
        showData2Views(curDetailData!!)
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst with one second passes the first click and drops any further clicks in the
        // next second, so a double tap cannot trigger navigation or submission twice.
        RxView.clicks(requireView().findViewById(R.id.btn_post_previous))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mPostJobTwoListener?.back2OneFragment()
            }
        RxView.clicks(requireView().findViewById(R.id.btn_post_publish))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // UI state is written into the detail before validation, so checkPostHasError sees
                // what is on screen rather than older values.
                saveData2DetailObject()
                if (checkPostHasError() == false) {
                    doSubmit()
                }
            }

        requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setOnClickListener {
            // The job start date is turned into a default for the picker, while the text already
            // shown is passed as the previous choice.
            val repeat_start_setting = mPostJobTwoListener?.getCurDetailData()?.job_start_date
            var oldTime = requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString()
            var defaultTime = DateAndTimeUtil.stampToDate3(repeat_start_setting)
            // The picked date string goes to both the label and the shared detail, so
            // saveData2DetailObject does not need to read the label back.
            viewModel.pickeRepateStart(oldTime, defaultTime).observe(this, Observer {
                requireView().findViewById<TextView>(R.id.tv_repate_start).text = it
                mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = it
            })
        }

        requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setOnClickListener {
            // Same flow as the start picker, but without a default; only the current label text is
            // passed.
            viewModel.pickeRepateEnd(requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString())
                .observe(this, Observer {
                    requireView().findViewById<TextView>(R.id.tv_repate_end).text = it
                    mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = it
                })
        }

    }

    /**
     * For each box, the children are scanned in order. Every ImageView is paired with the child
     * just after it, which is cast to TextView, so the layout must place each label directly after
     * its icon, or the cast throws (or the lookup past the end returns null). The lists are
     * cleared first so that a second call does not duplicate entries.
     */
    private fun initViewTagsAndEvent() {
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        val ageBoxCount = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).childCount
        for (i in 0 until ageBoxCount) {
            val child = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i)
            if (child is ImageView) {
                val view = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i + 1)
                // For age, the tag content is the visible label text, which is why
                // saveData2DetailObject and showData2Views match ages by label.
                child.tag = CheckBoxTag(false, (view as TextView).text.toString())
                mAgeCheckImages.add(child)
                mAgeCheckTexts.add(view)
            }
        }

        for (index in 0 until mAgeCheckImages.size) {
            val imageView = mAgeCheckImages[index]
            val textView = mAgeCheckTexts[index]
            imageView.setOnClickListener {
                changeTagAndImageWithAll(index, imageView, mAgeCheckImages)
            }

            textView.setOnClickListener {
                changeTagAndImageWithAll(index, imageView, mAgeCheckImages)
            }

        }

        requireView().findViewById<FrameLayout>(R.id.fl_language_box).visibility = View.VISIBLE
        mLanguageImages.clear()
        mLanguageTexts.clear()
        val language_box_count = requireView().findViewById<FrameLayout>(R.id.fl_language_box).childCount
        for (i in 0 until language_box_count) {
            val child = requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i)
            if (child is ImageView) {
                val view = requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i + 1)
                // For language, the value comes from the TextView's own tag, not its text; a label
                // without a tag gives an empty string.
                child.tag = CheckBoxTag(false, (view as TextView).tag?.toString() ?: "")
                mLanguageImages.add(child)
                mLanguageTexts.add(view)
            }
        }

        for (index in 0 until mLanguageImages.size) {
            val imageView = mLanguageImages[index]
            val textView = mLanguageTexts[index]
            imageView.setOnClickListener {
                checkBoxMulitChange(index, mLanguageImages)
            }

            textView.setOnClickListener {
                checkBoxMulitChange(index, mLanguageImages)
            }

        }

        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        val fc_count = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount
        for (i in 0 until fc_count) {
            val child = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i)
            if (child is ImageView) {
                val view = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i + 1)
                child.tag =
                    CheckBoxTag(false,
                        if(((view as TextView).text.toString())!= CommUtils.getString(R.string.yes)) "0"
                        else "1")
                mFoodCartImages.add(child)
                mFoodCartTexts.add(view)
            }
        }

        for (index in 0 until mFoodCartImages.size) {
            val imageView = mFoodCartImages[index]
            val textView = mFoodCartTexts[index]
            imageView.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }

            textView.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }

        }

        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        val typhoid_box_count = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).childCount
        for (i in 0 until typhoid_box_count) {
            val child = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i)
            if (child is ImageView) {
                val view = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i + 1)
                // Typhoid uses the same yes-to-"1", otherwise-"0" rule, so a detail holding "1" or
                // "0" matches exactly one option.
                child.tag = CheckBoxTag(false, if((view as TextView).text.toString() == CommUtils.getString(R.string.yes)) "1" else "0")
                mTyphoidImages.add(child)
                mTyphoidTexts.add(view)
            }
        }

        for (index in 0 until mTyphoidImages.size) {
            val imageView = mTyphoidImages[index]
            val textView = mTyphoidTexts[index]
            imageView.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }

            textView.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }

        }

        mGenderImages.clear()
        mGenderTexts.clear()
        val gender_box_count = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).childCount
        for (i in 0 until gender_box_count) {
            val child = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i)
            if (child is ImageView) {
                val view = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i + 1)
                // For gender, the male label maps to "1" and the female label to "2", and any
                // other label (the remaining option) to "0"; showData2Views expects male at index
                // 0, female at 1 and the other at 2.
                child.tag = CheckBoxTag(false,
                    if((view as TextView).text.toString() == CommUtils.getString(R.string.male)) "1"
                    else if((view as TextView).text.toString() == CommUtils.getString(R.string.female)) "2"
                    else  "0")
                mGenderImages.add(child)
                mGenderTexts.add(view)
            }
        }

        for (index in 0 until mGenderImages.size) {
            val imageView = mGenderImages[index]
            val textView = mGenderTexts[index]
            imageView.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }

            textView.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }

        }

        mExcludeImages.clear()
        mExcludeTexts.clear()
        val ec_box = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).childCount
        for (i in 0 until ec_box) {
            val child = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i)
            if (child is ImageView) {
                val view = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i + 1)
                // Exclude boxes all start at "0"; checkBoxMulitChangeWithExclude and
                // showData2Views later rewrite the content along with the state.
                child.tag = CheckBoxTag(false, "0")
                mExcludeImages.add(child)
                mExcludeTexts.add(view as TextView)
            }
        }

        for (index in 0 until mExcludeImages.size) {
            val imageView = mExcludeImages[index]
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
     * Single-select. Every box in the list is cleared, then only the tapped one is checked, so
     * tapping an option that is already selected keeps it selected. The tag objects are changed in
     * place, so no reassignment is needed.
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        allList.forEach {
            val tag = it.tag as CheckBoxTag
            tag.isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        val tag = allList[index].tag as CheckBoxTag
        tag.isChecked = true
        allList[index].setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * Copies a detail onto the views. Multi-select and gender values only set checks and never
     * clear boxes that are already checked, while food certificate, rest break, typhoid and the
     * exclusions are set in both directions.
     */
    private fun showData2Views(detail: JobRequestDetail) {
        requireView().findViewById<EditText>(R.id.et_post_notes).setText(detail.job_note)
        requireView().findViewById<EditText>(R.id.et_post_requirement).setText(detail.job_requirements)
        //age_checkbox_tag
        val ageStr = detail.job_people_age
        if (CheckUtil.isEmpty(ageStr) == false) {
            // Each comma-separated entry is looked up among the age label texts and entries with
            // no match (-1) are dropped. For example, with labels [A, B, All] and a value of
            // "B,Z", only index 1 is ticked.
            val splitRange = ageStr.split(",").map {
                mAgeCheckTexts.map { it.text.toString() }.indexOf(it)
            }.filter { it != -1 }
            splitRange.forEach {
                (mAgeCheckImages[it].tag as CheckBoxTag).isChecked = true
                mAgeCheckImages[it].setImageResource(R.drawable.check_blue_change)
            }
        }
        //foodcart_radio_tag
        val foodCartStr = detail.food_certificate_required
        if (CheckUtil.isEmpty(foodCartStr) == false) {
            // Index 0 is treated as the yes option: "1" selects it, any other non-empty value
            // selects index 1, and an empty value clears both. This needs at least two
            // food-certificate options.
            if (foodCartStr == "1") {
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_checked)
                (mFoodCartImages[0].tag as CheckBoxTag).isChecked = true
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mFoodCartImages[1].tag as CheckBoxTag).isChecked = false
            } else {
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                (mFoodCartImages[0].tag as CheckBoxTag).isChecked = false
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_checked)
                (mFoodCartImages[1].tag as CheckBoxTag).isChecked = true
            }
        } else {
            mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
            (mFoodCartImages[0].tag as CheckBoxTag).isChecked = false
            mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            (mFoodCartImages[1].tag as CheckBoxTag).isChecked = false
        }
        //language_tag
        val language_str = detail.job_people_language
        if (CheckUtil.isEmpty(language_str) == false) {
            val splitRange = StringListUtils.string2CommaList(language_str)
            mLanguageImages.forEach {
                val tag = it.tag as CheckBoxTag
                // A language is ticked when its tag content appears in the comma list parsed by
                // StringListUtils.
                if (splitRange.contains(tag.content)) {
                    tag.isChecked = true
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }
        }

        if (BaseApplication.APP_COUNTRY == 1) {
            //rest_time_radio_tag
            val restStr = detail.paid_rest_break
            if (CheckUtil.isEmpty(restStr) == false) {
                // Same two-option rule as the food certificate: "1" selects index 0, any other
                // non-empty value selects index 1, and empty clears both.
                if (restStr == "1") {
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_checked)
                    (mRestTimeImages[0].tag as CheckBoxTag).isChecked = true
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
                } else {
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_checked)
                    (mRestTimeImages[1].tag as CheckBoxTag).isChecked = true
                }
            } else {
                mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false
                mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
            }
        }

        val genderStr = detail.job_people_sex
        // The stored code maps to list positions as set up in initViewTagsAndEvent: "0" to index
        // 2, "1" to index 0 and "2" to index 1; any other value changes nothing.
        when (genderStr) {
            "0" -> {
                mGenderImages[2].setImageResource(R.drawable.radio_blue_checked)
                (mGenderImages[2].tag as CheckBoxTag).isChecked = true
            }

            "1" -> {
                mGenderImages[0].setImageResource(R.drawable.radio_blue_checked)
                (mGenderImages[0].tag as CheckBoxTag).isChecked = true
            }

            "2" -> {
                mGenderImages[1].setImageResource(R.drawable.radio_blue_checked)
                (mGenderImages[1].tag as CheckBoxTag).isChecked = true
            }
        }
        mTyphoidImages.forEach {
            val tag = it.tag as CheckBoxTag
            // Exactly the options whose content equals the stored value are selected and all
            // others are cleared; a null value selects none.
            tag.isChecked = tag.content == detail.typhoid_vaccine
            it.setImageResource(if (tag.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }

        if (CheckUtil.isEmpty(detail.repeat_start_date) == false) {
            requireView().findViewById<TextView>(R.id.tv_repate_start).text = detail.repeat_start_date
            val calendar = Calendar.getInstance()
            // The parsed start date is given to the presenter as a Calendar, so its repeat-date
            // pickers can start from it.
            calendar.timeInMillis = DateAndTimeUtil.getTimeStamp(detail.repeat_start_date, "yyyy-MM-dd")
            viewModel.mRepateStartCalendar = calendar
        }

        if (CheckUtil.isEmpty(detail.repeat_end_date) == false) {
            requireView().findViewById<TextView>(R.id.tv_repate_end).text = detail.repeat_end_date
        }

        // Index 0 holds the Saturday exclusion and index 1 the Sunday one. The checked flag is
        // true only for "1", and the raw stored value is kept as the content, so it is written
        // back unchanged unless the user toggles it.
        var isChecked = mExcludeImages[0].tag as CheckBoxTag
        isChecked.isChecked = detail.repeat_not_sat == "1"
        isChecked.content = detail.repeat_not_sat
        mExcludeImages[0].tag = isChecked
        mExcludeImages[0].setImageResource(if(isChecked.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)

        isChecked = mExcludeImages[1].tag as CheckBoxTag
        isChecked.isChecked = detail.repeat_not_sun == "1"
        isChecked.content = detail.repeat_not_sun
        mExcludeImages[1].tag = isChecked
        mExcludeImages[1].setImageResource(if(isChecked.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)

    }

    /**
     * Type 3 disables every option child, the date pickers and both text fields, and hides the
     * publish button. Every other type enables them and shows publish. Disabling the children
     * matters because the click listeners sit on the children, not on the boxes.
     */
    private fun showViewStatus(type: Int) {
        when (type) {
            3 -> {
                val ageBoxCount = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).childCount
                for (i in 0 until ageBoxCount) {
                    val child = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i)
                    child.isEnabled = false
                }

                val language_box_count = requireView().findViewById<FrameLayout>(R.id.fl_language_box).childCount
                for (i in 0 until language_box_count) {
                    val child = requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i)
                    child.isEnabled = false
                }

                val fc_count = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount
                for (i in 0 until fc_count) {
                    val child = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i)
                    child.isEnabled = false
                }

                val typhoid_box_count = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).childCount
                for (i in 0 until typhoid_box_count) {
                    val child = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i)
                    child.isEnabled = false
                }

                val gender_box_count = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).childCount
                for (i in 0 until gender_box_count) {
                    val child = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i)
                    child.isEnabled = false
                }

                val ec_box = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).childCount
                for (i in 0 until ec_box) {
                    val child = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i)
                    child.isEnabled = false
                }

                requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = false
                requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = false
                requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = false
                requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = false
                requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE
            }

            else -> {
                val ageBoxCount = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).childCount
                for (i in 0 until ageBoxCount) {
                    val child = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i)
                    child.isEnabled = true
                }

                val language_box_count = requireView().findViewById<FrameLayout>(R.id.fl_language_box).childCount
                for (i in 0 until language_box_count) {
                    val child = requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i)
                    child.isEnabled = true
                }

                val fc_count = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount
                for (i in 0 until fc_count) {
                    val child = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i)
                    child.isEnabled = true
                }

                val typhoid_box_count = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).childCount
                for (i in 0 until typhoid_box_count) {
                    val child = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i)
                    child.isEnabled = true
                }

                val gender_box_count = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).childCount
                for (i in 0 until gender_box_count) {
                    val child = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i)
                    child.isEnabled = true
                }

                val ec_box = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).childCount
                for (i in 0 until ec_box) {
                    val child = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i)
                    child.isEnabled = true
                }

                requireView().findViewById<FrameLayout>(R.id.fl_language_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).isEnabled = true
                requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = true
                requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = true
                requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = true
                requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = true
                requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.VISIBLE
            }
        }

        // The repeat dates and weekend exclusions are hidden for types 1 and 3; doSubmit treats
        // type 1 as an edit.
        if (type == 1 || type == 3) {
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.VISIBLE
        }
    }

    override fun initData2() {

    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    override fun getLayoutId() = R.layout.fragment_korea_post_job_two

    override fun createPresenters(): PostTwoPresenter {
        return PostTwoPresenter(this);
    }

    /**
     * The order matters: tags and lists must exist before initData paints the detail onto them,
     * and listeners are attached after the initial state is shown.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobTwoListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Writes the current UI choices into the listener's detail object in place; nothing happens if
     * the listener or the detail is null. Multi-select values are joined with commas, and
     * single-select values take the content of the checked option.
     */
    fun saveData2DetailObject() {
        mPostJobTwoListener?.getCurDetailData()?.let { detail ->
            //job_people_age
            val ageStrList = mAgeCheckImages.filter {
                val allTag = it.tag as CheckBoxTag
                allTag.isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }.filter { it != CommUtils.getString(R.string.all) }
            val ageStrBuilder = StringBuilder()
            ageStrList.forEach {
                ageStrBuilder.append(it + ",")
            }
            var ageStr = ageStrBuilder.toString()
            // The trailing comma is cut off; when nothing is checked the builder stays empty and
            // the value is stored as an empty string.
            if (ageStr.length > 1) {
                ageStr = ageStr.substring(0, ageStr.length - 1)
            }
            YYLogUtils.w("ageStr:" + ageStr)
            detail.job_people_age = ageStr

            //food_certificate_required
            val foodCartStr = mFoodCartImages.filter {
                val allTag = it.tag as CheckBoxTag
                allTag.isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }.lastOrNull() ?: "0"
            YYLogUtils.w("foodCartStr:" + foodCartStr)
            detail.food_certificate_required = foodCartStr

            //job_people_language
            val languageStrList = mLanguageImages.filter {
                val allTag = it.tag as CheckBoxTag
                allTag.isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }
            val languageStrBuilder = StringBuilder()
            languageStrList.forEach {
                languageStrBuilder.append(it + ",")
            }
            var languageStr = languageStrBuilder.toString()
            // Same join-and-trim as age: checked language values "en" and "ko" become "en,ko".
            if (languageStr.length > 1) {
                languageStr = languageStr.substring(0, languageStr.length - 1)
            }
            YYLogUtils.w("languageStr:" + languageStr)
            detail.job_people_language = languageStr

            if (BaseApplication.APP_COUNTRY == 1) {
                //paid_rest_break
                val hasWages = mRestTimeImages.filter {
                    val allTag = it.tag as CheckBoxTag
                    allTag.isChecked
                }.map {
                    (it.tag as CheckBoxTag).content
                }.lastOrNull() ?: "0"
                YYLogUtils.w("hasWages:" + hasWages)
                detail.paid_rest_break = hasWages
            }

            //job_people_sex
            val genderStr = mGenderImages.filter {
                val allTag = it.tag as CheckBoxTag
                allTag.isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }.lastOrNull() ?: "0"
            YYLogUtils.w("genderStr:" + genderStr)
            detail.job_people_sex = genderStr
            // Unlike the other single-selects there is no default here, so typhoid_vaccine becomes
            // null when no option is checked.
            detail.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

            detail.job_requirements = requireView().findViewById<EditText>(R.id.et_post_requirement).text.toString()
            detail.job_note = requireView().findViewById<EditText>(R.id.et_post_notes).text.toString()

            //repeat_not_sat
            var isChecked = mExcludeImages[0].tag as CheckBoxTag
            // The exclude tags keep "1" or "0" in content, as kept in step by
            // checkBoxMulitChangeWithExclude, so the value is copied directly.
            detail.repeat_not_sat = isChecked.content
            YYLogUtils.w("repeat_not_sat:" + detail.repeat_not_sat)

            //repeat_not_sun
            isChecked = mExcludeImages[1].tag as CheckBoxTag
            detail.repeat_not_sun = isChecked.content
            YYLogUtils.w("repeat_not_sun:" + detail.repeat_not_sun)
        }
    }

    /**
     * Lets the activity refresh this page with a new detail and mode. Before initView has run the
     * views and tag lists are not ready, so the call is ignored, and initData later reads the same
     * data from the listener.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if(isCreated){
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }

    }
}
