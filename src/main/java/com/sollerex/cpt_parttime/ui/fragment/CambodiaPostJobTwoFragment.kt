/*
 * Drives the second step of a job post form, where the user picks the age, language, gender, food
 * certificate, typhoid and weekend-exclusion options and enters a repeat date range, requirements
 * and notes. The hosting activity owns the shared JobRequestDetail, the current type and the
 * submit actions, and this fragment reaches all of them through IPostJobTwoListener. initView
 * first scans each option container, pairing every ImageView with the TextView after it and
 * storing a CheckBoxTag in the image's tag. It then wires the clicks and copies the detail into
 * those tags and views. Selection state lives only in the tags, so saveData2DetailObject must copy
 * it back into the detail before validation and submission.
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

import kotlinx.android.synthetic.main.fragment_cambodia_post_job_two.*

import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * 功能：发布招聘页
 */
class CambodiaPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {


    override fun createPresenters(): PostTwoPresenter {

        // Hands this fragment to the presenter as its IPostTwoView.
        return PostTwoPresenter(this)
    }

    override fun getLayoutId(): Int {

        // Child order inside the option containers of this layout fixes which list index each
        // option gets, and several methods below index those lists directly.
        return R.layout.fragment_cambodia_post_job_two
    }

    /**
     * Left empty; all setup runs from initView.
     */
    override fun initData2() {
    }

    override fun initView() {

        // Must run first: initData casts every option tag to CheckBoxTag and indexes the image
        // lists, both of which this call fills.
        initViewTagsAndEvent()

        initData()

        initListener()
    }

    /**
     * Set in onAttach. The fragment keeps no detail of its own; every read and write of job data
     * goes through this listener's getCurDetailData.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the hosting activity implements
        // IPostJobTwoListener, so every host activity must implement it.
        this.mPostJobTwoListener = activity as IPostJobTwoListener
    }

    /**
     * Parallel lists: index i in an Images list and index i in the matching Texts list are the
     * icon and label of the same option, in layout order. For age, the last entry acts as the
     * select-all option.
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
     * Set by initData. setDateAndType only re-renders once this is true, because before initView
     * the lists are empty and the tags unset.
     */
    private var isCreated = false
    /**
     * Each block walks one container's children, and for every ImageView it treats the next child
     * as that icon's label, casting getChildAt(i + 1) to TextView. The icon's tag gets an
     * unchecked CheckBoxTag whose content is the value that saveData2DetailObject later writes to
     * the detail. The lists are cleared first, so running again on a recreated view does not
     * double them.
     */
    private fun initViewTagsAndEvent() {


        //initialize age checkboxes--------------------------------------------------------------------------
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        for (i in 0 until cl_age_box.childCount) {

            if (cl_age_box.getChildAt(i) is ImageView) {
                // Age content is the label's visible text, so editing the label strings changes
                // both the saved age values and the values showData2Views can match.
                cl_age_box.getChildAt(i).tag = CheckBoxTag(
                    false,
                    ((cl_age_box.getChildAt(i + 1)) as TextView).text.toString()
                )
                mAgeCheckImages.add(cl_age_box.getChildAt(i) as ImageView)
                mAgeCheckTexts.add(cl_age_box.getChildAt(i + 1) as TextView)
            }
        }

        for (i in mAgeCheckImages.indices) {
            val image__ = mAgeCheckImages[i]
            val text__ = mAgeCheckTexts[i]
            // Icon and label share one handler, and the index i lets changeTagAndImageWithAll spot
            // the last, select-all entry.
            image__.setOnClickListener {
                changeTagAndImageWithAll(i, image__, mAgeCheckImages)
            }
            text__.setOnClickListener {
                changeTagAndImageWithAll(i, image__, mAgeCheckImages)
            }
        }


        //initialize language checkboxes--------------------------------------------------------------------------

        fl_language_box.visibility = View.VISIBLE
        mLanguageImages.clear()
        mLanguageTexts.clear()
        for (i in 0 until fl_language_box.childCount) {

            if (fl_language_box.getChildAt(i) is ImageView) {
                // Language content comes from the label's tag rather than its text, or an empty
                // string when the label has no tag. These codes are what job_people_language
                // stores.
                fl_language_box.getChildAt(i).tag = CheckBoxTag(
                    false,
                    ((fl_language_box.getChildAt(i + 1)) as TextView).tag?.toString() ?: ""
                )
                mLanguageImages.add(fl_language_box.getChildAt(i) as ImageView)
                mLanguageTexts.add(fl_language_box.getChildAt(i + 1) as TextView)
            }
        }

        for (i in mLanguageImages.indices) {
            val image__ = mLanguageImages[i]
            val text__ = mLanguageTexts[i]
            image__.setOnClickListener {
                checkBoxMulitChange(i, mLanguageImages)
            }
            text__.setOnClickListener {
                checkBoxMulitChange(i, mLanguageImages)
            }
        }

        //initialize FoodCart checkboxes--------------------------------------------------------------------------
        mFoodCartImages.clear()
        mFoodCartTexts.clear()

        for (i in 0 until fl_foodcert_box.childCount) {

            if (fl_foodcert_box.getChildAt(i) is ImageView) {
                // Radio pair: the label whose text equals the yes string gets content "1", and any
                // other label gets "0"; the checked one's content is saved as
                // food_certificate_required.
                fl_foodcert_box.getChildAt(i).tag = CheckBoxTag(
                    false,
                    if (((fl_foodcert_box.getChildAt(i + 1)) as TextView).text.toString() == CommUtils.getString(
                            R.string.yes
                        )
                    ) "1" else "0"
                )
                mFoodCartImages.add(fl_foodcert_box.getChildAt(i) as ImageView)
                mFoodCartTexts.add(fl_foodcert_box.getChildAt(i + 1) as TextView)
            }
        }
        for (i in mFoodCartImages.indices) {
            val image__ = mFoodCartImages[i]
            val text__ = mFoodCartTexts[i]
            image__.setOnClickListener {
                radioButtonChange(i, mFoodCartImages)
            }
            text__.setOnClickListener {
                radioButtonChange(i, mFoodCartImages)
            }
        }


        //initialize TyphoidList checkboxes--------------------------------------------------------------------------
        mTyphoidImages.clear()
        mTyphoidTexts.clear()

        for (i in 0 until fl_typhoid_box.childCount) {

            if (fl_typhoid_box.getChildAt(i) is ImageView) {
                // Same yes/no mapping as the food certificate group; the checked option's content
                // becomes typhoid_vaccine.
                fl_typhoid_box.getChildAt(i).tag = CheckBoxTag(
                    false,
                    if (((fl_typhoid_box.getChildAt(i + 1)) as TextView).text.toString() == CommUtils.getString(
                            R.string.yes
                        )
                    ) "1" else "0"
                )
                mTyphoidImages.add(fl_typhoid_box.getChildAt(i) as ImageView)
                mTyphoidTexts.add(fl_typhoid_box.getChildAt(i + 1) as TextView)
            }
        }
        for (i in mTyphoidImages.indices) {
            val image__ = mTyphoidImages[i]
            val text__ = mTyphoidTexts[i]
            image__.setOnClickListener {
                radioButtonChange(i, mTyphoidImages)
            }
            text__.setOnClickListener {
                radioButtonChange(i, mTyphoidImages)
            }
        }


        //initialize gender checkboxes--------------------------------------------------------------------------
        mGenderImages.clear()
        mGenderTexts.clear()

        for (i in 0 until fl_gender_box.childCount) {

            if (fl_gender_box.getChildAt(i) is ImageView) {

                var showContent = "0"
                // Label text maps to content: the male string gives "1", the female string gives
                // "2" and anything else gives "0". showData2Views maps these codes back to indexes
                // 0, 1 and 2, so the layout must keep the male, female, other order.
                showContent = when (((fl_gender_box.getChildAt(i + 1)) as TextView).text.toString()) {
                    CommUtils.getString(R.string.male) -> {
                        "1"
                    }
                    CommUtils.getString(R.string.female) -> {
                        "2"
                    }
                    else -> {
                        "0"
                    }
                }

                fl_gender_box.getChildAt(i).tag = CheckBoxTag(
                    false,
                    showContent
                )
                mGenderImages.add(fl_gender_box.getChildAt(i) as ImageView)
                mGenderTexts.add(fl_gender_box.getChildAt(i + 1) as TextView)
            }
        }

        for (i in mGenderImages.indices) {
            val image__ = mGenderImages[i]
            val text__ = mGenderTexts[i]
            image__.setOnClickListener {
                radioButtonChange(i, mGenderImages)
            }
            text__.setOnClickListener {
                radioButtonChange(i, mGenderImages)
            }
        }


        //initialize exclude checkboxes--------------------------------------------------------------------------
        mExcludeImages.clear()
        mExcludeTexts.clear()

        for (i in 0 until fl_exclude_box.childCount) {

            if (fl_exclude_box.getChildAt(i) is ImageView) {
                // Content starts as "0" and is rewritten to "1" or "0" on each toggle.
                // saveData2DetailObject reads index 0 as the Saturday flag and index 1 as the
                // Sunday flag.
                fl_exclude_box.getChildAt(i).tag = CheckBoxTag(
                    false,
                    "0"
                )
                mExcludeImages.add(fl_exclude_box.getChildAt(i) as ImageView)
                mExcludeTexts.add(fl_exclude_box.getChildAt(i + 1) as TextView)
            }
        }

        // Exclude options use the toggle that mirrors the checked state into content, because
        // content is what gets saved for these flags.
        for (i in mExcludeImages.indices) {
            val image__ = mExcludeImages[i]
            val text__ = mExcludeTexts[i]
            image__.setOnClickListener {
                checkBoxMulitChangeWithExclude(i, mExcludeImages)
            }
            text__.setOnClickListener {
                checkBoxMulitChangeWithExclude(i, mExcludeImages)
            }
        }

    }


    /**
     * Multi-select with a select-all entry at the end of allList. Clicking that last entry sets
     * every entry to the opposite of its own current state. Clicking any other entry flips only
     * that entry, and when it becomes unchecked the last entry is unchecked too. Example with A,
     * B, All all checked: clicking B leaves A checked and B and All unchecked.
     */
    private fun changeTagAndImageWithAll(
        index: Int,
        imageView: ImageView,
        allList: ArrayList<ImageView>
    ) {
        if (index == allList.size - 1) {
            val allTag = allList[allList.size - 1].tag as CheckBoxTag
            if (allTag.isChecked) {
                allList.forEach {
                    val modifyTag = it.tag as CheckBoxTag
                    modifyTag.isChecked = false
                    it.tag = modifyTag
                    it.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                allList.forEach {
                    val modifyTag = it.tag as CheckBoxTag
                    modifyTag.isChecked = true
                    it.tag = modifyTag
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }
        } else {
            // The tag object is changed in place, so the reassignment stores the same object
            // again.
            val tag = imageView.tag as CheckBoxTag
            tag.isChecked = !tag.isChecked
            imageView.tag = tag
            imageView.setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            if (!tag.isChecked) {
                val allView = allList[allList.size - 1]
                val allTag = allView.tag as CheckBoxTag
                allTag.isChecked = false
                allView.tag = allTag
                allView.setImageResource(R.drawable.check_blue_unchange)
            }
        }
    }

    /**
     * Flips only isChecked and the icon, leaving content as set at init, so each language keeps
     * its code across toggles.
     */
    private fun checkBoxMulitChange(index: Int, allList: ArrayList<ImageView>) {
        val tag = allList[index].tag as CheckBoxTag
        tag.isChecked = !tag.isChecked


        allList[index].setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = tag
    }

    /**
     * Unlike checkBoxMulitChange, this also writes "1" or "0" into content, because
     * saveData2DetailObject saves content rather than isChecked for the exclude flags.
     */
    private fun checkBoxMulitChangeWithExclude(
        index: Int,
        allList: ArrayList<ImageView>
    ) {
        val tag = allList[index].tag as CheckBoxTag

        tag.isChecked = !tag.isChecked
        tag.content = if (tag.isChecked) "1" else "0"

        allList[index].setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = tag
    }

    /**
     * Clears every entry in the group, then checks the one at index, so exactly one stays checked
     * after any click, even a click on the already checked entry.
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        allList.forEach {
            val age__ = it.tag as CheckBoxTag
            age__.isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        val age__ = allList[index].tag as CheckBoxTag
        age__.isChecked = true
        allList[index].setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * RxView.clicks with throttleFirst(1, SECONDS) passes the first click and drops any further
     * clicks in the next second, so a double tap cannot go back or publish twice. The SuppressLint
     * covers the unused Disposable that subscribe returns.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        btn_post_previous.let { com.jakewharton.rxbinding2.view.RxView.clicks(it) }
            .throttleFirst(1, TimeUnit.SECONDS).subscribe {
                //上一步
                mPostJobTwoListener?.back2OneFragment()
            }


        btn_post_publish.let { com.jakewharton.rxbinding2.view.RxView.clicks(it) }
            .throttleFirst(1, TimeUnit.SECONDS).subscribe {

                // Validation reads the detail, not the widgets, so the widget state must be copied
                // in before checkPostHasError runs.
                saveData2DetailObject()//把所有输入内容加入到基础数据中

                // True means a toast was shown and nothing is submitted.
                val isError = checkPostHasError()
                if (!isError) {
                    doSubmit()
                }
            }




        fl_repate_start.setOnClickListener {
            val mPageDetail = mPostJobTwoListener?.getCurDetailData()
            //显示选择时间的dialog
            val repeatDate = mPageDetail?.job_start_date
            // The picker gets the current text and the job start date formatted by stampToDate3.
            // Each click calls observe again on the returned value, with this fragment as
            // lifecycle owner.
            viewModel.pickeRepateStart(
                tv_repate_start.text.toString(),
                DateAndTimeUtil.stampToDate3(repeatDate)
            )
                .observe(this@CambodiaPostJobTwoFragment, Observer {
                    tv_repate_start.text = it
                    // Writes straight into the host's detail; saveData2DetailObject does not touch
                    // the repeat dates, so this is their only save path.
                    mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = it

                })
        }

        // The end picker gets only its current text, with no job start date.
        fl_repate_end.setOnClickListener {
            //显示选择时间的dialog
            viewModel.pickeRepateEnd(tv_repate_end.text.toString())
                .observe(this@CambodiaPostJobTwoFragment, Observer {
                    tv_repate_end.text = it
                    mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = it
                })
        }
    }

    private fun doSubmit() {
        // Routes by the host's type: 0 and 2 post a new job and 1 edits. Any other value,
        // including 3 or a null from a missing listener, does nothing.
        when (mPostJobTwoListener?.getCurType()) {
            0 -> {
                mPostJobTwoListener?.requestPostJob()
            }
            1 -> {
                mPostJobTwoListener?.requestEditJob()
            }
            2 ->
                mPostJobTwoListener?.requestPostJob()
        }

    }


    /**
     * Returns true when submission must stop, after a toast for the first problem found; a missing
     * detail also counts as an error. The break-time and paid-rest checks apply only when
     * APP_COUNTRY is 1.
     */
    private fun checkPostHasError(): Boolean {
        val mPageDetail = mPostJobTwoListener?.getCurDetailData() ?: return true



        if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(mPageDetail.job_break_hours)) {
            ToastUtils.makeText(context, "Enter the Break Time")
            return true
        }
        if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(mPageDetail.paid_rest_break)) {
            ToastUtils.makeText(context, "Choose Paid Rest Break")
            return true
        }
        if (!CheckUtil.isEmpty(mPageDetail.repeat_start_date) && !CheckUtil.isEmpty(mPageDetail.repeat_end_date)) {
            // Runs only when both dates are set, and parses both as yyyy-MM-dd. Because the test
            // is >=, an end date equal to the start date also fails.
            if (DateAndTimeUtil.getTimeStamp(
                    mPageDetail.repeat_start_date,
                    "yyyy-MM-dd"
                ) >= DateAndTimeUtil.getTimeStamp(
                    mPageDetail.repeat_end_date,
                    "yyyy-MM-dd"
                )
            ) {
                ToastUtils.makeText(context, "The end date must be greater than start date")
                return true
            }
        }
        return false
    }

    private fun initData() {
        isCreated = true
        // Both type and detail are force-unwrapped below, so the host must supply them before the
        // view is built, or initView throws NullPointerException.
        val curType = mPostJobTwoListener?.getCurType()//0:post 1:edit
        val mPageDetail = mPostJobTwoListener?.getCurDetailData()

        showViewStatus(curType!!)

        showData2Views(mPageDetail!!)

    }


    /**
     * Type 3 disables every option child, both date pickers and both text fields, and hides the
     * publish button. Any other type enables them and shows publish. Separately, types 1 and 3
     * hide the repeat and exclude boxes, and all other types show them.
     */
    private fun showViewStatus(curType: Int) {
        //which button show
        if (curType == 3) {

            for (i in 0 until cl_age_box.childCount) {
                // Disabling each icon and label, rather than only the container, is what stops
                // clicks, because the listeners sit on those children.
                cl_age_box.getChildAt(i).isEnabled = false

            }

            for (i in 0 until fl_language_box.childCount) {
                fl_language_box.getChildAt(i).isEnabled = false
            }

            for (i in 0 until fl_foodcert_box.childCount) {
                fl_foodcert_box.getChildAt(i).isEnabled = false
            }

            for (i in 0 until fl_typhoid_box.childCount) {
                fl_typhoid_box.getChildAt(i).isEnabled = false
            }

            for (i in 0 until fl_gender_box.childCount) {
                fl_gender_box.getChildAt(i).isEnabled = false
            }

            for (i in 0 until fl_exclude_box.childCount) {
                fl_exclude_box.getChildAt(i).isEnabled = false
            }

            fl_repate_start.isEnabled = false

            fl_repate_end.isEnabled = false

            et_post_requirement.isEnabled = false
            et_post_notes.isEnabled = false

            btn_post_publish.visibility = View.GONE
        } else {
            for (i in 0 until cl_age_box.childCount) {
                cl_age_box.getChildAt(i).isEnabled = true

            }

            for (i in 0 until fl_language_box.childCount) {
                fl_language_box.getChildAt(i).isEnabled = true
            }

            for (i in 0 until fl_foodcert_box.childCount) {
                fl_foodcert_box.getChildAt(i).isEnabled = true
            }

            for (i in 0 until fl_typhoid_box.childCount) {
                fl_typhoid_box.getChildAt(i).isEnabled = true
            }

            for (i in 0 until fl_gender_box.childCount) {
                fl_gender_box.getChildAt(i).isEnabled = true
            }

            for (i in 0 until fl_exclude_box.childCount) {
                fl_exclude_box.getChildAt(i).isEnabled = true
            }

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


        //repeat view hidden
        if (curType == 1 || curType == 3) {
            // With these boxes hidden, their fields keep whatever showData2Views loaded, and
            // saveData2DetailObject still writes the exclude flags.
            fl_repate_box.visibility = View.GONE
            fl_exclude_box.visibility = View.GONE

        } else {
            fl_repate_box.visibility = View.VISIBLE

            fl_exclude_box.visibility = View.VISIBLE

        }
    }


    /**
     * Copies the detail into the widgets and their tags. Age and language only ever check the
     * matching entries and never uncheck the others, so options that were already checked stay
     * checked.
     */
    private fun showData2Views(mPageDetail: JobRequestDetail) {
        //set text edit values
        et_post_notes.setText(mPageDetail.job_note)
        et_post_requirement.setText(mPageDetail.job_requirements)

        //set age values
        val age = mPageDetail.job_people_age
        if (!CheckUtil.isEmpty(age)) {
            // Example: job_people_age "A,C" with labels A, B, C, All splits into ["A","C"], and
            // each value is looked up by label text, giving indexes 0 and 2, whose icons are
            // checked.
            val ageArr = age.split(",")
            val ageIndexList = ArrayList<Int>()
            ageArr.forEach {
                val ages__ = ArrayList<String>()
                mAgeCheckTexts.forEach {
                    ages__.add(it.text.toString())
                }
                ageIndexList.add(ages__.indexOf(it))
            }
            val ageIndexFilter = ArrayList<Int>()
            ageIndexList.forEach {
                // indexOf returns -1 for a value with no matching label, and such values are
                // dropped here instead of failing on the list lookup.
                if (it != -1) {
                    ageIndexFilter.add(it)
                }
            }
            ageIndexFilter.forEach {
                val age__ = mAgeCheckImages[it].tag as CheckBoxTag
                age__.isChecked = true
                mAgeCheckImages[it].setImageResource(R.drawable.check_blue_change)
            }
        }

        //set foodCart values
        val foodcart = mPageDetail.food_certificate_required
        if (!CheckUtil.isEmpty(foodcart)) {
            // "1" checks the first option and any other non-empty value checks the second, while
            // an empty value clears both. The yes option must therefore come first in the layout.
            if (foodcart == "1") {
                //show yes
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_checked)
                (mFoodCartImages[0].tag as CheckBoxTag).isChecked = true
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mFoodCartImages[1].tag as CheckBoxTag).isChecked = false
            } else {
                //show no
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

        //set language values
        val language = mPageDetail.job_people_language
        if (!CheckUtil.isEmpty(language)) {
            // Stored codes are split by string2CommaList and matched against each tag's content,
            // not against the label text.
            val languages = StringListUtils.string2CommaList(language)
            mLanguageImages.forEach {
                val tag = it.tag as CheckBoxTag
                if (languages.contains(tag.content)) {
                    tag.isChecked = true
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }
        }

        //set paid rest values-------------
        if (BaseApplication.APP_COUNTRY == 1) {
            // Same yes/no radio mapping as the food certificate, applied to the rest-time group
            // only when APP_COUNTRY is 1.
            val hasWages = mPageDetail.paid_rest_break
            if (!CheckUtil.isEmpty(hasWages)) {
                if (hasWages == "1") {
                    //show yes
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_checked)
                    (mRestTimeImages[0].tag as CheckBoxTag).isChecked = true
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
                } else {
                    //show no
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

        //set gender values
        when (mPageDetail.job_people_sex) {
            "0" -> {
                // Codes map to indexes in reverse of the init mapping: "0" to 2, "1" to 0 and "2"
                // to 1. Any other value checks nothing, and the other entries keep their current
                // state.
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
            // An option is checked only when its content equals typhoid_vaccine, so a value that
            // matches no option leaves every option unchecked.
            tag.isChecked = tag.content == mPageDetail.typhoid_vaccine
            it.setImageResource(if (tag.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }

        if (!CheckUtil.isEmpty(mPageDetail.repeat_start_date)) {
            tv_repate_start.text = mPageDetail.repeat_start_date
            // The stored start text is parsed as yyyy-MM-dd into epoch millis and kept on
            // viewModel as a Calendar.
            val instance = Calendar.getInstance()
            instance.timeInMillis =
                DateAndTimeUtil.getTimeStamp(mPageDetail.repeat_start_date, "yyyy-MM-dd")
            viewModel.mRepateStartCalendar = instance
        }

        if (!CheckUtil.isEmpty(mPageDetail.repeat_end_date)) {
            tv_repate_end.text = mPageDetail.repeat_end_date
        }


        //set exclude sat values
        val exsat = mPageDetail.repeat_not_sat == "1"
        // The flag is checked only when the field is exactly "1", but content takes the raw field
        // value, so saving without a click writes back the value that was loaded.
        val exsatCheckBoxTag = mExcludeImages[0].tag as CheckBoxTag

        exsatCheckBoxTag.isChecked = exsat
        exsatCheckBoxTag.content = mPageDetail.repeat_not_sat
        mExcludeImages[0].tag = exsatCheckBoxTag

        mExcludeImages[0].setImageResource(
            if (exsatCheckBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange
        )


        //set exclude sun values
        val exsun = mPageDetail.repeat_not_sun == "1"
        val exsunCheckBoxTag = mExcludeImages[1].tag as CheckBoxTag

        exsunCheckBoxTag.isChecked = exsun
        exsunCheckBoxTag.content = mPageDetail.repeat_not_sun
        mExcludeImages[1].tag = exsunCheckBoxTag

        mExcludeImages[1].setImageResource(
            if (exsunCheckBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange
        )

    }


    /**
     * Reads every widget group back into the host's detail. Multi-select groups become
     * comma-joined content strings. Radio groups take the content of the last checked entry, or
     * "0" when none is checked, and the text fields are copied as typed. Returns without changes
     * when the host has no detail.
     */
    fun saveData2DetailObject() {

        val mPageDetail = mPostJobTwoListener?.getCurDetailData() ?: return

        //Age
        val selectedAgeIndex = ArrayList<ImageView>()
        mAgeCheckImages.forEach {
            val ageBox = (it.tag as CheckBoxTag)
            if (ageBox.isChecked) {
                selectedAgeIndex.add(it)
            }
        }
        val selectedList = ArrayList<String>()
        selectedAgeIndex.forEach {
            selectedList.add(
                (it.tag as CheckBoxTag).content
            )
        }
        val filterList = ArrayList<String>()
        selectedList.forEach {
            // The select-all entry is removed by matching its content against the all string.
            // Choosing every option therefore saves each individual label, and choosing only All
            // saves an empty string.
            if (it != CommUtils.getString(R.string.all)) {
                filterList.add(it)
            }
        }
        val ageStringBuilder = StringBuilder()
        filterList.forEach {
            ageStringBuilder.append("$it,")
        }
        var ageStr = ageStringBuilder.toString()
        // Strips the trailing comma: ["A","B"] builds "A,B," and ends as "A,B". With no selection
        // the string stays empty.
        if (ageStr.length > 1) {
            ageStr = ageStr.substring(0, ageStr.length - 1)
        }

        YYLogUtils.w("ageStr:$ageStr")
        mPageDetail.job_people_age = ageStr


        //foodcart
        val selectedFoodCartIndex = ArrayList<ImageView>()
        mFoodCartImages.forEach {
            val ageBox = (it.tag as CheckBoxTag)
            if (ageBox.isChecked) {
                selectedFoodCartIndex.add(it)
            }
        }
        val selectedFoodcartList = ArrayList<String>()
        selectedFoodCartIndex.forEach {
            selectedFoodcartList.add(
                (it.tag as CheckBoxTag).content
            )
        }
        // Starts at "0" and takes each checked entry's content in turn, so the last checked entry
        // wins. Normally only one is checked, because the group uses radioButtonChange.
        var foodCartStr = "0"
        selectedFoodcartList.forEach {
            foodCartStr = it
        }
        YYLogUtils.w("foodCartStr:$foodCartStr")
        mPageDetail.food_certificate_required = foodCartStr


        //Language
        val selectedLanguageIndex = ArrayList<ImageView>()
        mLanguageImages.forEach {
            val languageBox = (it.tag as CheckBoxTag)
            if (languageBox.isChecked) {
                selectedLanguageIndex.add(it)
            }
        }
        val selectedlanguageList = ArrayList<String>()
        selectedLanguageIndex.forEach {
            selectedlanguageList.add(
                (it.tag as CheckBoxTag).content
            )
        }
        val languageStringBuilder = StringBuilder()
        selectedlanguageList.forEach {
            languageStringBuilder.append("$it,")
        }
        var languageStr = languageStringBuilder.toString()
        if (languageStr.length > 1) {
            languageStr = languageStr.substring(0, languageStr.length - 1)
        }
        YYLogUtils.w("languageStr:$languageStr")
        mPageDetail.job_people_language = languageStr

        //paid rest---
        if (BaseApplication.APP_COUNTRY == 1) {
            val hasRestWagesIndex = ArrayList<ImageView>()
            mRestTimeImages.forEach {
                val wagesBox = (it.tag as CheckBoxTag)
                if (wagesBox.isChecked) {
                    hasRestWagesIndex.add(it)
                }
            }
            val hasRestWagesList = ArrayList<String>()
            hasRestWagesIndex.forEach {
                hasRestWagesList.add(
                    (it.tag as CheckBoxTag).content
                )
            }
            var hasWagesStr = "0"
            hasRestWagesList.forEach {
                hasWagesStr = it
            }
            YYLogUtils.w("hasWages:$hasWagesStr")
            mPageDetail.paid_rest_break = hasWagesStr
        }

        //Gender
        val selectedGenderIndex = ArrayList<ImageView>()
        mGenderImages.forEach {
            val genderBox = (it.tag as CheckBoxTag)
            if (genderBox.isChecked) {
                selectedGenderIndex.add(it)
            }
        }
        val selectedGenderList = ArrayList<String>()
        selectedGenderIndex.forEach {
            selectedGenderList.add(
                (it.tag as CheckBoxTag).content
            )
        }
        var genderStr = "0"
        selectedGenderList.forEach {
            genderStr = it
        }
        YYLogUtils.w("genderStr:$genderStr")
        mPageDetail.job_people_sex = genderStr
        // Same last-checked rule as the other radio groups, but this one yields null instead of
        // "0" when nothing is checked.
        mPageDetail.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

        //Requirements
        mPageDetail.job_requirements = et_post_requirement.text.toString()


        //notes
        mPageDetail.job_note = et_post_notes.text.toString()

        //exclude sat
        val exsatTag = (mExcludeImages[0].tag as CheckBoxTag)
        // Saturday and Sunday flags come from content, which only checkBoxMulitChangeWithExclude
        // and showData2Views set.
        mPageDetail.repeat_not_sat = exsatTag.content
        YYLogUtils.w("repeat_not_sat:" + mPageDetail.repeat_not_sat)
        //exclude sun
        val exsunTag = (mExcludeImages[1].tag as CheckBoxTag)
        mPageDetail.repeat_not_sun = exsunTag.content
        YYLogUtils.w("repeat_not_sun:" + mPageDetail.repeat_not_sun)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        // Before initData has run the call is ignored; initData then reads type and detail from
        // the host, so nothing is lost.
        if (isCreated) {

            showViewStatus(curType)

            showData2Views(mPageDetail)
        }

    }

    /**
     * Network changes trigger nothing on this page.
     */
    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }
}
