/*
 * Runs the second step of posting or editing a job: it turns groups of image-plus-label children
 * in the layout into checkbox and radio groups, loads their state from the host activity's
 * JobRequestDetail, and writes the choices back into that same object when the user publishes.
 * Each option's state lives in a CheckBoxTag stored as its ImageView's tag: isChecked drives the
 * drawable, and content is the value that is saved. The host activity must implement
 * IPostJobTwoListener, and it supplies the detail object and an int type that locks fields and
 * chooses post or edit. initView builds the option lists before initData reads the detail into
 * them, and then wires the buttons. On publish the fragment saves, then validates, then calls the
 * host's post or edit request.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import kotlinx.android.synthetic.main.fragment_uae_post_job_two.*
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Keeps no copy of the job: every read and write goes through the JobRequestDetail that the host
 * returns from getCurDetailData. Each group is a pair of parallel lists in which index i of the
 * image list and of the text list are the same option.
 */
class UaePostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {

    /**
     * Set in onAttach by casting the host activity, and null before that. All detail data, the
     * current type and the submit calls pass through it.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null

    /**
     * Filled by initViewTagsAndEvent in layout order. Click handlers and showData2Views refer to
     * options by their position in these lists.
     */
    private val mAgeCheckImages = arrayListOf<ImageView>()
    private val mAgeCheckTexts = arrayListOf<TextView>()
    private val mStatusCheckImages = arrayListOf<ImageView>()
    private val mStatusCheckTexts = arrayListOf<TextView>()

    /**
     * Only filled when APP_COUNTRY is 7. In every other case these lists stay empty, and
     * saveData2DetailObject writes an empty language string.
     */
    private val mLanguageImages = arrayListOf<ImageView>()
    private val mLanguageTexts = arrayListOf<TextView>()

    private val mTyphoidImages = arrayListOf<ImageView>()
    private val mTyphoidTexts = arrayListOf<TextView>()

    private val mGenderImages = arrayListOf<ImageView>()
    private val mGenderTexts = arrayListOf<TextView>()

    /**
     * Index 0 is saved to repeat_not_sat and index 1 to repeat_not_sun. Each content holds "1" or
     * "0" rather than label text.
     */
    private val mExcludeImages = arrayListOf<ImageView>()
    private val mExcludeTexts = arrayListOf<TextView>()

    private val mFoodCartImages = arrayListOf<ImageView>()
    private val mFoodCartTexts = arrayListOf<TextView>()

    /**
     * Only filled when APP_COUNTRY is 1, the same condition under which the rest-break fields are
     * shown, saved and validated.
     */
    private val mRestTimeImages = arrayListOf<ImageView>()
    private val mRestTimeTexts = arrayListOf<TextView>()

    /**
     * Set by initData once the views are bound. setDateAndType checks it so that an early call
     * from the host does not touch views that do not exist yet.
     */
    private var isCreated = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_uae_post_job_two
    }

    /**
     * Order matters: initData indexes the option lists built by initViewTagsAndEvent, so the lists
     * must be filled first.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    // The last item of the list acts as "all": toggling it toggles every item
    private fun changeTagAndImageWithAll(index: Int, img: ImageView, allList: ArrayList<ImageView>) {
        // Clicking the last item sets every item, itself included, to the opposite of its current
        // state. With four items and an unchecked last one, clicking index 3 checks all four;
        // clicking it again clears all four.
        if (index == allList.size - 1) {
            if ((allList[allList.size - 1].tag as CheckBoxTag).isChecked) {
                allList.forEach {
                    (it.tag as CheckBoxTag).apply {
                        isChecked = false
                        it.tag = this
                    }
                    it.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                allList.forEach {
                    (it.tag as CheckBoxTag).apply {
                        isChecked = true
                        it.tag = this
                    }
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }
        } else {
            (img.tag as CheckBoxTag).apply {
                isChecked = !isChecked
                img.tag = this
                img.setImageResource(if (isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)

                // Unchecking any single item also clears the last item, so the "all" box never
                // stays checked while an item is off.
                if (!isChecked) {
                    (allList[allList.size - 1].tag as CheckBoxTag).apply {
                        isChecked = false
                        allList[allList.size - 1].tag = this
                        allList[allList.size - 1].setImageResource(R.drawable.check_blue_unchange)
                    }
                }

            }
        }

    }

    /**
     * Toggles only isChecked and the drawable. content keeps the value captured at setup, which is
     * what saveData2DetailObject collects.
     */
    private fun checkBoxMulitChange(index: Int, allList: ArrayList<ImageView>) {
        (allList[index].tag as CheckBoxTag).apply {
            isChecked = !isChecked
            allList[index].setImageResource(if (isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            allList[index].tag = this
        }

    }

    /**
     * Also stores "1"/"0" in content, because saveData2DetailObject reads content rather than
     * isChecked for the weekend fields.
     */
    private fun checkBoxMulitChangeWithExclude(index: Int, allList: ArrayList<ImageView>) {
        (allList[index].tag as CheckBoxTag).apply {
            isChecked = !isChecked
            content = if (isChecked) "1" else "0"
            allList[index].setImageResource(if (isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            allList[index].tag = this
        }
    }

    /**
     * For each container, an ImageView child must be followed directly by its TextView label at i
     * + 1. If the next child is not a TextView, the cast throws.
     */
    private fun initViewTagsAndEvent() {
        // Clearing first keeps a repeat call from adding each option twice and shifting the
        // indices.
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        for (i in 0 until cl_age_box.childCount) {
            val img = cl_age_box.getChildAt(i)
            if (img is ImageView) {
                val label = cl_age_box.getChildAt(i + 1) as TextView
                // Age content is the visible label text. saveData2DetailObject saves these texts,
                // minus the all label, and showData2Views matches saved texts back against the
                // labels.
                img.tag = CheckBoxTag(false, label.text.toString())
                mAgeCheckImages.add(img)
                mAgeCheckTexts.add(label)
            }
        }
        // Both the image and its label call the same handler with the captured index, so a tap on
        // either one toggles the option.
        mAgeCheckImages.forEachIndexed { index, any ->
            val curImg = mAgeCheckImages[index]
            val curTv = mAgeCheckTexts[index]
            curImg.setOnClickListener {
                changeTagAndImageWithAll(index, curImg, mAgeCheckImages)
            }
            curTv.setOnClickListener {
                changeTagAndImageWithAll(index, curImg, mAgeCheckImages)

            }
        }
        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        for (i in 0 until cl_status_box.childCount) {
            val img = cl_status_box.getChildAt(i)
            if (img is ImageView) {
                val label = cl_status_box.getChildAt(i + 1) as TextView
                img.tag = CheckBoxTag(false, label.text.toString())
                mStatusCheckImages.add(img)
                mStatusCheckTexts.add(label)
            }
        }
        mStatusCheckImages.forEachIndexed { index, any ->
            val curImg = mStatusCheckImages[index]
            val curTv = mStatusCheckTexts[index]
            curImg.setOnClickListener {
                checkBoxMulitChange(index, mStatusCheckImages)
            }
            curTv.setOnClickListener {
                checkBoxMulitChange(index, mStatusCheckImages)

            }
        }
        // Language content comes from the label's tag rather than its text, so the saved value
        // does not depend on the displayed wording. A label without a tag yields "".
        if (BaseApplication.APP_COUNTRY == 7) {
            fl_language_box.visibility = View.VISIBLE
            mLanguageImages.clear()
            mLanguageTexts.clear()
            for (i in 0 until fl_language_box.childCount) {
                val img = fl_language_box.getChildAt(i)
                if (img is ImageView) {
                    val label = fl_language_box.getChildAt(i + 1) as TextView
                    img.tag = CheckBoxTag(false, label.tag?.toString() ?: "")
                    mLanguageImages.add(img)
                    mLanguageTexts.add(label)
                }
            }
            mLanguageImages.forEachIndexed { index, any ->
                val curImg = mLanguageImages[index]
                val curTv = mLanguageTexts[index]
                curImg.setOnClickListener {
                    checkBoxMulitChange(index, mLanguageImages)
                }
                curTv.setOnClickListener {
                    checkBoxMulitChange(index, mLanguageImages)

                }
            }
        } else {
            fl_language_box.visibility = View.GONE
        }
        if (BaseApplication.APP_COUNTRY == 1) {
            fl_rest_time_has_wages.visibility = View.VISIBLE
            fl_rest_time.visibility = View.VISIBLE
            mRestTimeImages.clear()
            mRestTimeTexts.clear()
            for (i in 0 until fl_rest_time_has_wages.childCount) {
                val img = fl_rest_time_has_wages.getChildAt(i)
                if (img is ImageView) {
                    val label = fl_rest_time_has_wages.getChildAt(i + 1) as TextView
                    // Content is "1" for the label equal to R.string.yes and "0" for any other
                    // label. The group behaves as a radio group through radioButtonChange.
                    img.tag = CheckBoxTag(
                        false,
                        if (label.text.toString() == CommUtils.getString(R.string.yes)) {
                            "1"
                        } else {
                            "0"
                        }
                    )
                    mRestTimeImages.add(img)
                    mRestTimeTexts.add(label)
                }
            }
            mRestTimeImages.forEachIndexed { index, any ->
                val curImg = mRestTimeImages[index]
                val curTv = mRestTimeTexts[index]
                curImg.setOnClickListener {
                    radioButtonChange(index, mRestTimeImages)
                }
                curTv.setOnClickListener {
                    radioButtonChange(index, mRestTimeImages)

                }
            }
        } else {
            fl_rest_time_has_wages.visibility = View.GONE
            fl_rest_time.visibility = View.GONE
        }
        // Same yes/no mapping as the rest-time group. showData2Views checks index 0 for "1" and
        // index 1 otherwise, so the layout must put the yes option first.
        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        for (i in 0 until fl_foodcert_box.childCount) {
            val img = fl_foodcert_box.getChildAt(i)
            if (img is ImageView) {
                val label = fl_foodcert_box.getChildAt(i + 1) as TextView
                img.tag = CheckBoxTag(
                    false,
                    if (label.text.toString() == CommUtils.getString(R.string.yes)) {
                        "1"
                    } else {
                        "0"
                    }
                )
                mFoodCartImages.add(img)
                mFoodCartTexts.add(label)
            }
        }
        mFoodCartImages.forEachIndexed { index, any ->
            val curImg = mFoodCartImages[index]
            val curTv = mFoodCartTexts[index]
            curImg.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }
            curTv.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)

            }
        }
        // Typhoid options get the same "1"/"0" contents, but showData2Views matches them by
        // content instead of by position.
        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        for (i in 0 until fl_typhoid_box.childCount) {
            val img = fl_typhoid_box.getChildAt(i)
            if (img is ImageView) {
                val label = fl_typhoid_box.getChildAt(i + 1) as TextView
                img.tag = CheckBoxTag(
                    false,
                    if (label.text.toString() == CommUtils.getString(R.string.yes)) {
                        "1"
                    } else {
                        "0"
                    }
                )
                mTyphoidImages.add(img)
                mTyphoidTexts.add(label)
            }
        }
        mTyphoidImages.forEachIndexed { index, any ->
            val curImg = mTyphoidImages[index]
            val curTv = mTyphoidTexts[index]
            curImg.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }
            curTv.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)

            }
        }
        mGenderImages.clear()
        mGenderTexts.clear()
        for (i in 0 until fl_gender_box.childCount) {
            val img = fl_gender_box.getChildAt(i)
            if (img is ImageView) {
                val label = fl_gender_box.getChildAt(i + 1) as TextView
                // Male maps to "1", female to "2" and any other label to "0". showData2Views
                // selects index 0 for "1", index 1 for "2" and index 2 for "0", so the layout
                // order has to be male, female, other.
                img.tag = CheckBoxTag(
                    false,
                    if (label.text.toString() == CommUtils.getString(R.string.male)) {
                        "1"
                    } else if (label.text.toString() == CommUtils.getString(R.string.female)) {
                        "2"
                    } else {
                        "0"
                    }
                )
                mGenderImages.add(img)
                mGenderTexts.add(label)
            }
        }
        mGenderImages.forEachIndexed { index, any ->
            val curImg = mGenderImages[index]
            val curTv = mGenderTexts[index]
            curImg.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }
            curTv.setOnClickListener {
                radioButtonChange(index, mGenderImages)

            }
        }
        mExcludeImages.clear()
        mExcludeTexts.clear()
        for (i in 0 until fl_exclude_box.childCount) {
            val img = fl_exclude_box.getChildAt(i)
            if (img is ImageView) {
                val label = fl_exclude_box.getChildAt(i + 1) as TextView
                // Exclude options start as "0". The label text plays no part in their value.
                img.tag = CheckBoxTag(false, "0")
                mExcludeImages.add(img)
                mExcludeTexts.add(label)
            }
        }
        mExcludeImages.forEachIndexed { index, any ->
            val curImg = mExcludeImages[index]
            val curTv = mExcludeTexts[index]
            curImg.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
            curTv.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)

            }
        }
    }

    /**
     * Clears the whole group and then checks the chosen index, so exactly one option is selected
     * afterwards. Clicking the selected option keeps it selected, so a group cannot go back to
     * having no choice.
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        allList.forEach {
            (it.tag as CheckBoxTag).isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        (allList[index].tag as CheckBoxTag).isChecked = true
        allList[index].setImageResource(R.drawable.radio_blue_checked)

    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst lets only the first click in each one-second window through, so a fast
        // double tap does not go back twice.
        RxView.clicks(btn_post_previous).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mPostJobTwoListener?.back2OneFragment()
        }
        // Saving comes first because checkPostHasError reads the detail object, not the views.
        // Validation therefore sees what is on screen now.
        RxView.clicks(btn_post_publish).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            saveData2DetailObject()
            if (!checkPostHasError()) {
                doSubmit()
            }
        }
        // The start picker gets the current text and the job start date from the detail, formatted
        // by stampToDate3. The picked string is written to both the label and the shared detail.
        fl_repate_start.setOnClickListener {
            val curDetail = mPostJobTwoListener?.getCurDetailData()
            viewModel.pickeRepateStart(
                tv_repate_start.text.toString(),
                DateAndTimeUtil.stampToDate3(curDetail?.job_start_date)
            )
                .observe(
                    this,
                    Observer {
                        tv_repate_start.text = it
                        mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = it
                    }
                )
        }
        // Unlike the start picker, the end picker gets only the current text. Its result is stored
        // in the view and in repeat_end_date.
        fl_repate_end.setOnClickListener {
            viewModel.pickeRepateEnd(tv_repate_end.text.toString()).observe(
                this,
                Observer {
                    tv_repate_end.text = it
                    mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = it
                }
            )
        }
    }

    /**
     * The !! operators require the host to return both a type and a detail by the time the view is
     * built, or this throws a NullPointerException.
     */
    private fun initData() {
        isCreated = true
        val curType = mPostJobTwoListener?.getCurType()
        val curDetail = mPostJobTwoListener?.getCurDetailData()
        showViewStatus(curType!!)
        showData2Views(curDetail!!)
    }

    /**
     * Types 0 and 2 post a new job and type 1 edits one. Any other value, such as 3, sends
     * nothing; showViewStatus also hides the publish button for type 3.
     */
    private fun doSubmit() {
        when (mPostJobTwoListener?.getCurType()) {
            0 -> {
                mPostJobTwoListener?.requestPostJob()
            }
            1 -> {
                mPostJobTwoListener?.requestEditJob()
            }

            2 -> {
                mPostJobTwoListener?.requestPostJob()
            }
        }
    }

    /**
     * Type 3 disables every child of each option group, both date pickers and both text fields,
     * and hides publish. A disabled view does not run its click listener, so the options cannot be
     * changed. Any other type turns all of these back on.
     */
    private fun showViewStatus(type: Int) {
        if (type == 3) {
            for (i in 0 until cl_age_box.childCount) {
                val img = cl_age_box.getChildAt(i)
                img.isEnabled = false
            }
            for (i in 0 until cl_status_box.childCount) {
                val img = cl_status_box.getChildAt(i)
                img.isEnabled = false
            }

            for (i in 0 until fl_language_box.childCount) {
                val img = fl_language_box.getChildAt(i)
                img.isEnabled = false
            }
            for (i in 0 until fl_foodcert_box.childCount) {
                val img = fl_foodcert_box.getChildAt(i)
                img.isEnabled = false
            }
            for (i in 0 until fl_typhoid_box.childCount) {
                val img = fl_typhoid_box.getChildAt(i)
                img.isEnabled = false
            }
            for (i in 0 until fl_gender_box.childCount) {
                val img = fl_gender_box.getChildAt(i)
                img.isEnabled = false
            }
            for (i in 0 until fl_exclude_box.childCount) {
                val img = fl_exclude_box.getChildAt(i)
                img.isEnabled = false
            }
            fl_repate_start.isEnabled = false
            fl_repate_end.isEnabled = false
            et_post_requirement.isEnabled = false
            et_post_notes.isEnabled = false
            btn_post_publish.visibility = View.GONE
        } else {
            for (i in 0 until cl_age_box.childCount) {
                val img = cl_age_box.getChildAt(i)
                img.isEnabled = true
            }
            for (i in 0 until cl_status_box.childCount) {
                val img = cl_status_box.getChildAt(i)
                img.isEnabled = true
            }

            for (i in 0 until fl_language_box.childCount) {
                val img = fl_language_box.getChildAt(i)
                img.isEnabled = true
            }
            for (i in 0 until fl_foodcert_box.childCount) {
                val img = fl_foodcert_box.getChildAt(i)
                img.isEnabled = true
            }
            for (i in 0 until fl_typhoid_box.childCount) {
                val img = fl_typhoid_box.getChildAt(i)
                img.isEnabled = true
            }
            for (i in 0 until fl_gender_box.childCount) {
                val img = fl_gender_box.getChildAt(i)
                img.isEnabled = true
            }
            for (i in 0 until fl_exclude_box.childCount) {
                val img = fl_exclude_box.getChildAt(i)
                img.isEnabled = true
            }
            cl_status_box.isClickable = true
            fl_language_box.isClickable = true
            fl_typhoid_box.isClickable = true
            fl_foodcert_box.isClickable = true
            fl_gender_box.isClickable = true
            fl_exclude_box.isEnabled = true
            fl_repate_start.isEnabled = true
            fl_repate_end.isEnabled = true
            et_post_requirement.isEnabled = true
            et_post_notes.isEnabled = true
            btn_post_publish.visibility = View.VISIBLE
        }

        // Types 1 and 3 hide the repeat-date box and the weekend-exclusion box. Their values are
        // still saved from whatever the views currently hold.
        if (type == 1 || type == 3) {
            fl_repate_box.visibility = View.GONE
            fl_exclude_box.visibility = View.GONE
        } else {
            fl_repate_box.visibility = View.VISIBLE
            fl_exclude_box.visibility = View.VISIBLE
        }
    }

    /**
     * Returns true, after a toast, at the first failed rule. It also returns true when no detail
     * exists, and that path shows no message.
     */
    private fun checkPostHasError(): Boolean {

        val data = mPostJobTwoListener?.getCurDetailData() ?: return true
        // The break-time rules apply only when APP_COUNTRY is 1, matching the fields that
        // initViewTagsAndEvent shows.
        if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(data?.job_break_hours)) {
            ToastUtils.makeText(mContext, "Enter the Break Time")
            return true
        }
        if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(data?.paid_rest_break)) {
            ToastUtils.makeText(mContext, "Choose Paid Rest Break")
            return true
        }
        // The check only runs when both repeat dates are set. Both are parsed as yyyy-MM-dd, and
        // because the test is >=, the same day for start and end also counts as an error.
        if (!CheckUtil.isEmpty(data?.repeat_start_date) &&
            !CheckUtil.isEmpty(data?.repeat_end_date) &&
            DateAndTimeUtil.getTimeStamp(data?.repeat_start_date, "yyyy-MM-dd") >= DateAndTimeUtil.getTimeStamp(
                data?.repeat_end_date,
                "yyyy-MM-dd"
            )
        ) {
            ToastUtils.makeText(mContext, "The end date must be greater than start date")
            return true
        }
        return false

    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws a ClassCastException if the host activity does not implement IPostJobTwoListener.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData2() {

    }

    override fun createPresenters(): PostTwoPresenter {
        return PostTwoPresenter(this)
    }

    /**
     * Pushes the detail object into the views. Most groups are reset first and then the saved
     * values are applied, so a second call replaces the previous state.
     */
    private fun showData2Views(detail: JobRequestDetail) {
        et_post_notes.setText(detail.job_note)
        et_post_requirement.setText(detail.job_requirements)
        val ages = detail.job_people_age
        mAgeCheckImages.forEach { (it.tag as CheckBoxTag).isChecked = false; it.setImageResource(R.drawable.check_blue_unchange) }
        if (!CheckUtil.isEmpty(ages)) {
            // Each comma-separated age is mapped to the index of the label with the same text, and
            // unknown values are dropped. With labels [A, B, All] and the value "A,C", only index
            // 0 gets checked, since C gives -1.
            val agesToTags = ages.split(",").map {
                mAgeCheckTexts.map {
                    it.text.toString()
                }.indexOf(it)
            }.filter { it != -1 }

            agesToTags.forEach {
                (mAgeCheckImages[it].tag as CheckBoxTag).isChecked = true
                mAgeCheckImages[it].setImageResource(R.drawable.check_blue_change)

            }

        }
        val status = detail.employement_status
        mStatusCheckImages.forEach { (it.tag as CheckBoxTag).isChecked = false; it.setImageResource(R.drawable.check_blue_unchange) }
        if (!CheckUtil.isEmpty(status)) {
            val statusToTags = status.split(",").map {
                mStatusCheckTexts.map {
                    it.text.toString()
                }.indexOf(it)
            }.filter { it != -1 }

            statusToTags.forEach {
                (mStatusCheckImages[it].tag as CheckBoxTag).isChecked = true
                mStatusCheckImages[it].setImageResource(R.drawable.check_blue_change)
            }
        }
        val foodCert = detail.food_certificate_required
        // An empty value leaves both options unchecked. "1" checks index 0, and any other
        // non-empty value checks index 1.
        if (!CheckUtil.isEmpty(foodCert)) {
            if (foodCert == "1") {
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
        // Each option is checked only when its "1"/"0" content equals typhoid_vaccine. A null or
        // other value leaves all of them unchecked.
        mTyphoidImages.forEach {
            (it.tag as CheckBoxTag).apply {
                isChecked = content == detail.typhoid_vaccine
                it.setImageResource(if (isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
            }
        }
        if (BaseApplication.APP_COUNTRY == 7) {
            val languages = detail.job_people_language
            // Saved languages are matched against each option's tag-derived content, not its label
            // text.
            if (!CheckUtil.isEmpty(languages)) {
                val languageList = StringListUtils.string2CommaList(languages)
                mLanguageImages.forEach {
                    if (languageList.contains((it.tag as CheckBoxTag).content)) {
                        (it.tag as CheckBoxTag).isChecked = true
                        it.setImageResource(R.drawable.check_blue_change)

                    }
                }
            }
        }
        if (BaseApplication.APP_COUNTRY == 1) {
            val hasWages = detail.paid_rest_break
            if (!CheckUtil.isEmpty(hasWages)) {
                if (hasWages == "1") {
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
            et_rest_time.setText(detail.job_break_hours)

        }
        // After the reset, any value other than "0", "1" or "2" leaves every gender option
        // unchecked.
        mGenderImages.forEach { (it.tag as CheckBoxTag).isChecked = false; it.setImageResource(R.drawable.radio_blue_unchecked) }
        when (detail.job_people_sex) {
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
        // The start calendar is seeded from the saved date so the picker opens on it. The end date
        // only updates the label.
        if (!CheckUtil.isEmpty(detail.repeat_start_date)) {
            tv_repate_start.text = detail.repeat_start_date
            viewModel.mRepateStartCalendar =
                Calendar.getInstance().apply {
                    timeInMillis = DateAndTimeUtil.getTimeStamp(
                        detail.repeat_start_date,
                        "yyyy-MM-dd"
                    )
                }
        }
        if (!CheckUtil.isEmpty(detail.repeat_end_date)) {
            tv_repate_end.text = detail.repeat_end_date
        }
        (mExcludeImages[0].tag as CheckBoxTag).apply {
            // Checked only when the saved value is exactly "1". content copies the raw value, so
            // an unchanged box saves back the same value it loaded.
            isChecked = detail.repeat_not_sat == "1"
            content = detail.repeat_not_sat
            mExcludeImages[0].tag = this
            mExcludeImages[0].setImageResource(if (isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }
        (mExcludeImages[1].tag as CheckBoxTag).apply {
            isChecked = detail.repeat_not_sun == "1"
            content = detail.repeat_not_sun
            mExcludeImages[1].tag = this
            mExcludeImages[1].setImageResource(if (isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }
    }

    /**
     * Lets the host refresh this page with new data and a new type. The call is ignored until
     * initData has run.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * Writes the on-screen choices into the shared detail object, and returns without doing
     * anything if there is none. Multi-select groups become comma-joined contents, while
     * single-choice groups take the content of the last checked option.
     */
    fun saveData2DetailObject() {

        val curDetail = mPostJobTwoListener?.getCurDetailData() ?: return
        // The all label is removed from the saved ages. With A, B and All checked, the result is
        // "A,B".
        val ages = mAgeCheckImages.filter {
            (it.tag as CheckBoxTag).isChecked
        }.map {
            (it.tag as CheckBoxTag).content
        }.filter {
            it != CommUtils.getString(R.string.all)
        }
        var ageStr = ""
        ages.forEach {
            ageStr += "$it,"
        }
        // Empty stays "". A single value such as "x," has length 2, so it still loses its trailing
        // comma.
        if (ageStr.length > 1) {
            ageStr = ageStr.substring(0, ageStr.length - 1)//去掉最后一个逗号
        }
        YYLogUtils.w("ageStr:$ageStr")
        curDetail.job_people_age = ageStr
        val foodCert = mFoodCartImages.filter {
            (it.tag as CheckBoxTag).isChecked
        }.map {
            (it.tag as CheckBoxTag).content
        }
        // "0" is used when no option is checked, so the field is never left empty.
        var foodCertStr = "0"
        foodCert.forEach {
            foodCertStr = it
        }
        YYLogUtils.w("foodCartStr:$foodCertStr")
        curDetail.food_certificate_required = foodCertStr
        // Unlike the other single-choice groups, typhoid_vaccine becomes null when nothing is
        // chosen.
        curDetail.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()
        val status = mStatusCheckImages.filter {
            (it.tag as CheckBoxTag).isChecked
        }.map {
            (it.tag as CheckBoxTag).content
        }
        var statusStr = ""
        status.forEach {
            statusStr += "$it,"
        }
        if (statusStr.length > 1) {
            statusStr = statusStr.substring(0, statusStr.length - 1)
        }
        YYLogUtils.w("statusStr:$statusStr")
        curDetail.employement_status = statusStr

        val language = mLanguageImages.filter {
            (it.tag as CheckBoxTag).isChecked
        }.map {
            (it.tag as CheckBoxTag).content
        }
        var languageStr = ""
        language.forEach {
            languageStr += "$it,"
        }
        if (languageStr.length > 1) {
            languageStr = languageStr.substring(0, languageStr.length - 1)
        }
        YYLogUtils.w("languageStr:$languageStr")
        curDetail.job_people_language = languageStr
        // For other countries the rest-break fields are not written, so they keep whatever the
        // detail object already held.
        if (BaseApplication.APP_COUNTRY == 1) {
            val hasWages = mRestTimeImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }
            var hasWagesStr = "0"
            hasWages.forEach {
                hasWagesStr = it
            }
            YYLogUtils.w("hasWages:$hasWagesStr")
            curDetail.paid_rest_break = hasWagesStr
            curDetail.job_break_hours = et_rest_time.text.toString()
        }
        val gender = mGenderImages.filter {
            (it.tag as CheckBoxTag).isChecked
        }.map {
            (it.tag as CheckBoxTag).content
        }
        var genderStr = "0"
        gender.forEach {
            genderStr = it
        }
        YYLogUtils.w("genderStr:$genderStr")
        curDetail.job_people_sex = genderStr

        curDetail.job_requirements = et_post_requirement.text.toString()
        curDetail.job_note = et_post_notes.text.toString()
        // These read content, which checkBoxMulitChangeWithExclude and showData2Views keep in step
        // with the checked state.
        curDetail.repeat_not_sat = (mExcludeImages[0].tag as CheckBoxTag).content
        YYLogUtils.w("repeat_not_sat:${curDetail.repeat_not_sat}")
        curDetail.repeat_not_sun = (mExcludeImages[1].tag as CheckBoxTag).content
        YYLogUtils.w("repeat_not_sun:${curDetail.repeat_not_sun}")
    }

}
