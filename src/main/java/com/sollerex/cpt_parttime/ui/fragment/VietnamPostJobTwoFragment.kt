/*
 * Runs the second page of a job posting form: it turns image-and-label view pairs from the layout
 * into checkbox or radio groups, fills them and two text fields from a JobRequestDetail owned by
 * the host activity, and copies the choices back into that object. initView must build the tag
 * lists first, then render the detail, then wire listeners, because rendering reads those lists.
 * Selection state lives only in the CheckBoxTag set on each image. On publish the tags are copied
 * into the detail, checkPostHasError validates it, and doSubmit passes the request to the listener
 * according to the page type.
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

/**
 * Hosted by an activity that implements IPostJobTwoListener; the fragment keeps no detail of its
 * own and reads or writes the listener's JobRequestDetail on every render and save.
 */
class VietnamPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView{

    /**
     * Set in onAttach from the hosting activity; it supplies the page type and the shared detail
     * object, navigates back to the first page and sends the post or edit requests.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null

    /**
     * Becomes true in initData, after the option lists exist; setDateAndType checks it so that
     * re-rendering does not run against views that have not been set up yet.
     */
    private var isCreated = false

    //年龄选项列表（国际化）
    private var mAgeCheckImages = ArrayList<ImageView>()
    /**
     * Each group is a pair of parallel lists: index i in the image list and index i in the text
     * list come from one ImageView and the TextView that follows it in the layout, and that
     * image's tag carries the CheckBoxTag for the option.
     */
    private var mAgeCheckTexts = ArrayList<TextView>()

    //人群状态列表（国际化）
    private var mStatusCheckImages = ArrayList<ImageView>()
    private var mStatusCheckTexts = ArrayList<TextView>()

    //人群语言列表（国际化）
    private var mLanguageImages = ArrayList<ImageView>()
    private var mLanguageTexts = ArrayList<TextView>()

    //伤寒疫苗列表（国际化）
    private var mTyphoidImages = ArrayList<ImageView>()
    private var mTyphoidTexts = ArrayList<TextView>()

    //人群性别列表（国际化）
    private var mGenderImages = ArrayList<ImageView>()
    private var mGenderTexts = ArrayList<TextView>()

    //重复的特殊设置（国际化）
    private var mExcludeImages = ArrayList<ImageView>()
    private var mExcludeTexts = ArrayList<TextView>()

    //休息时间（国际化）
    private var mRestTimeImages = ArrayList<ImageView>()
    private var mRestTimeTexts = ArrayList<TextView>()

    /**
     * Creates the presenter bound to this fragment as its IPostTwoView.
     */
    override fun createPresenters(): PostTwoPresenter {
        return PostTwoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vietnam_post_job_two
    }

    /**
     * Order matters: initData renders into the lists and tags that initViewTagsAndEvent builds, so
     * swapping the first two calls would index empty lists.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    /**
     * Scans each option container, pairs every ImageView with the next child as its label, gives
     * the image a fresh unchecked CheckBoxTag and attaches the same handler to image and label so
     * tapping either toggles the option. The tag content is what gets saved: label text for ages
     * and statuses, the label view's tag for languages, and fixed codes for the yes/no, gender and
     * exclusion groups.
     */
    private fun initViewTagsAndEvent() {
        // Clearing first keeps the lists from doubling if the view is initialised again.
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        val clAgeBox = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
        var i = 0
        val childCount = clAgeBox.childCount
        while (i < childCount) {
            val v = clAgeBox.getChildAt(i)
            if (v is ImageView) {
                // The layout must place each option's TextView directly after its ImageView,
                // otherwise this cast fails.
                val item = clAgeBox.getChildAt(i + 1) as TextView
                v.tag = CheckBoxTag(false,item.text.toString())
                mAgeCheckImages.add(v)
                mAgeCheckTexts.add(item)
            }
            i += 1
        }
        // Age options behave as checkboxes with a select-all entry: changeTagAndImageWithAll
        // treats the last image in the list as All.
        for (i2 in mAgeCheckImages.indices) {
            val checkImage = mAgeCheckImages[i2]
            val checkText = mAgeCheckTexts[i2]
            checkImage.setOnClickListener {
                changeTagAndImageWithAll(i2,checkImage, mAgeCheckImages)
            }
            checkText.setOnClickListener {
                changeTagAndImageWithAll(i2,checkImage, mAgeCheckImages)
            }
        }

        // Employment status options are independent checkboxes; as with ages, each tag's content
        // is the visible label text, so the saved values are the localized strings shown on
        // screen.
        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        val clStatusBox = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box)
        var i3 = 0
        val childCount1 = clStatusBox.childCount
        while (i3 < childCount1) {
            val v = clStatusBox.getChildAt(i3)
            if (v is ImageView) {
                val item = clStatusBox.getChildAt(i3 + 1) as TextView
                v.tag = CheckBoxTag(false,item.text.toString())
                mStatusCheckImages.add(v)
                mStatusCheckTexts.add(item)
            }
            i3 += 1
        }
        for (i4 in mStatusCheckImages.indices) {
            val checkImage = mStatusCheckImages[i4]
            val checkText = mStatusCheckTexts[i4]
            checkImage.setOnClickListener {
                checkBoxMulitChange(i4, mStatusCheckImages)
            }
            checkText.setOnClickListener {
                checkBoxMulitChange(i4, mStatusCheckImages)
            }
        }

        // The language group is built and shown only when APP_COUNTRY is 8; otherwise the
        // container is hidden and the language lists are left as they were, empty on first run, so
        // saving later yields an empty language string.
        if (BaseApplication.APP_COUNTRY == 8) {
            val flLanguageBox = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
            flLanguageBox.visibility = View.VISIBLE
            mLanguageImages.clear()
            mLanguageTexts.clear()
            var i5 = 0
            val childCount2 = flLanguageBox.childCount
            while (i5 < childCount2) {
                val v = flLanguageBox.getChildAt(i5)
                if (v is ImageView) {
                    val item = flLanguageBox.getChildAt(i5 + 1) as TextView
                    // Language content comes from the label view's tag rather than its text; a
                    // label without a tag gives empty content.
                    val tag = if(null==item.tag)"" else item.tag.toString()
                    v.tag = CheckBoxTag(false,tag)
                    mLanguageImages.add(v)
                    mLanguageTexts.add(item)
                }
                i5 += 1
            }
            for (i6 in mLanguageImages.indices) {
                val checkImage = mLanguageImages[i6]
                val checkText = mLanguageTexts[i6]
                checkImage.setOnClickListener {
                    checkBoxMulitChange(i6, mLanguageImages)
                }
                checkText.setOnClickListener {
                    checkBoxMulitChange(i6, mLanguageImages)
                }
            }
        } else {
            val flLanguageBox = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
            flLanguageBox.visibility = View.GONE
        }

        // Paid rest break and break hours exist only when APP_COUNTRY is 1; in every other case
        // both containers are hidden and mRestTimeImages stays empty, so showData2Views and
        // saveData2DetailObject guard their rest-time code with the same check.
        if (BaseApplication.APP_COUNTRY == 1){
            val flRestTimeHasWages = requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages)
            flRestTimeHasWages.let {
                it.visibility = View.VISIBLE
                //Rest Time
                requireView().findViewById<FrameLayout>(R.id.fl_rest_time).visibility = View.VISIBLE

                mRestTimeImages.clear()
                mRestTimeTexts.clear()
                var i5 = 0
                val childCount2 = it.childCount
                while (i5 < childCount2) {
                    val v = it.getChildAt(i5)
                    if (v is ImageView) {
                        val item = it.getChildAt(i5 + 1) as TextView
                        // The option whose label equals the localized yes string is coded "1" and
                        // any other "0"; showData2Views assumes the yes option sits at index 0 and
                        // the no option at index 1.
                        val checkBoxTag = CheckBoxTag(false, (if (item.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"))
                        v.tag = checkBoxTag
                        mRestTimeImages.add(v)
                        mRestTimeTexts.add(item)
                    }
                    i5 += 1
                }
                for (i6 in mRestTimeImages.indices) {
                    val checkImage = mRestTimeImages[i6]
                    val checkText = mRestTimeTexts[i6]
                    checkImage.setOnClickListener {
                        radioButtonChange(i6, mRestTimeImages)
                    }
                    checkText.setOnClickListener {
                        radioButtonChange(i6, mRestTimeImages)
                    }
                }
            }
        }else{
            val flRestTimeHasWages = requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages)
            flRestTimeHasWages.visibility = View.GONE
            val fl_rest_time = requireView().findViewById<FrameLayout>(R.id.fl_rest_time)
            fl_rest_time.visibility = View.GONE
        }

        // The typhoid vaccine group is single-choice and coded like the rest-time group: "1" for
        // the yes label, "0" for anything else.
        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        val flTyphoidBox = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box)
        var i5 = 0
        val childCount2 = flTyphoidBox.childCount
        while (i5 < childCount2) {
            val v = flTyphoidBox.getChildAt(i5)
            if (v is ImageView) {
                val item = flTyphoidBox.getChildAt(i5 + 1) as TextView
                val checkBoxTag = CheckBoxTag(false,(if(item.text.toString() == CommUtils.getString(R.string.yes))"1" else "0"))
                v.tag = checkBoxTag
                mTyphoidImages.add(v)
                mTyphoidTexts.add(item)
            }
            i5 += 1
        }
        for (i6 in mTyphoidImages.indices) {
            val checkImage = mTyphoidImages[i6]
            val checkText = mTyphoidTexts[i6]
            checkImage.setOnClickListener {
                radioButtonChange(i6, mTyphoidImages)
            }
            checkText.setOnClickListener {
                radioButtonChange(i6, mTyphoidImages)
            }
        }

        mGenderImages.clear()
        mGenderTexts.clear()
        val flGenderBox = requireView().findViewById<FrameLayout>(R.id.fl_gender_box)
        var i7 = 0
        val childCount3 = flGenderBox.childCount
        while (i7 < childCount3) {
            val v = flGenderBox.getChildAt(i7)
            if (v is ImageView) {
                val item = flGenderBox.getChildAt(i7 + 1) as TextView
                // Gender codes: the male label gives "1", the female label "2", any other label
                // "0"; showData2Views expects these options at indices 0, 1 and 2 respectively.
                val checkBoxTag = CheckBoxTag(false, (if (item.text.toString() == CommUtils.getString(R.string.male)) "1" else if (item.text.toString() == CommUtils.getString(R.string.female)) "2" else "0"))
                v.tag = checkBoxTag
                mGenderImages.add(v)
                mGenderTexts.add(item)
            }
            i7 += 1
        }
        for (i8 in mGenderImages.indices) {
            val checkImage = mGenderImages[i8]
            val checkText = mGenderTexts[i8]
            checkImage.setOnClickListener {
                radioButtonChange(i8, mGenderImages)
            }
            checkText.setOnClickListener {
                radioButtonChange(i8, mGenderImages)
            }
        }

        mExcludeImages.clear()
        mExcludeTexts.clear()
        val flExcludeBox = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)
        var i9 = 0
        val childCount4 = flExcludeBox.childCount
        while (i9 < childCount4) {
            val v = flExcludeBox.getChildAt(i9)
            if (v is ImageView) {
                val item = flExcludeBox.getChildAt(i9 + 1) as TextView
                // Exclusion options start with content "0"; the toggle keeps content in step with
                // isChecked, and showData2Views and saveData2DetailObject treat index 0 as
                // Saturday and index 1 as Sunday, so the container needs at least two options.
                v.tag = CheckBoxTag(false,"0")
                mExcludeImages.add(v)
                mExcludeTexts.add(item)
            }
            i9 += 1
        }
        for (i10 in mExcludeImages.indices) {
            val checkImage = mExcludeImages[i10]
            val checkText = mExcludeTexts[i10]
            checkImage.setOnClickListener {
                checkBoxMulitChangeWithExclude(i10, mExcludeImages)
            }
            checkText.setOnClickListener {
                checkBoxMulitChangeWithExclude(i10, mExcludeImages)
            }
        }
    }

    /**
     * Toggles an age option where the last list entry stands for All. Tapping All sets every box
     * to the opposite of All's current state; tapping another box flips only that box and, if it
     * became unchecked, also unchecks All. Checking the remaining boxes one by one does not
     * re-check All. Example with A, B and All checked: tapping B leaves A checked and B and All
     * unchecked.
     */
    private fun changeTagAndImageWithAll(index:Int,imageView:ImageView, allList: ArrayList<ImageView>) {
        if (index == allList.size - 1) {
            //all
            //当前选择了ALL
            val checkBoxTag = allList[allList.size - 1].tag as CheckBoxTag
            // The decision uses All's state before the tap: checked means clear every box,
            // unchecked means check every box.
            if (checkBoxTag.isChecked) {
                //置为非ALL选择状态
                for (checkBox in allList) {
                    val checkBoxTag2 = checkBox.tag as CheckBoxTag
                    checkBoxTag2.isChecked = false
                    checkBox.tag = checkBoxTag2
                    checkBox.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                //置为ALL选择状态
                for (checkBox in allList) {
                    val checkBoxTag3 = checkBox.tag as CheckBoxTag
                    checkBoxTag3.isChecked = true
                    checkBox.tag = checkBoxTag3
                    checkBox.setImageResource(R.drawable.check_blue_change)
                }
            }
        } else {
            //取反
            val checkBoxTag4 = imageView.tag as CheckBoxTag
            checkBoxTag4.isChecked = !checkBoxTag4.isChecked
            imageView.tag = checkBoxTag4
            imageView.setImageResource(if(checkBoxTag4.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            // Only unchecking propagates to All, so through this path All does not stay checked
            // while another age is unchecked.
            if (!checkBoxTag4.isChecked) {
                //当前状态去掉ALL的checkbox状态
                val checkBoxTag5 = allList[allList.size - 1].tag as CheckBoxTag
                checkBoxTag5.isChecked = false
                allList[allList.size - 1].tag = checkBoxTag5
                allList[allList.size - 1].setImageResource(R.drawable.check_blue_unchange)
            }
        }
    }

    /**
     * Flips one independent checkbox; content is left untouched, so the saved value stays the text
     * fixed when the lists were built.
     */
    private fun checkBoxMulitChange(index: Int, allList: ArrayList<ImageView>) {
        val checkBoxTag = allList[index].tag as CheckBoxTag
        checkBoxTag.isChecked = !checkBoxTag.isChecked
        allList[index].setImageResource(if(checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = checkBoxTag
    }

    /**
     * Same toggle as checkBoxMulitChange, but also rewrites content to "1" or "0" because the
     * exclusion flags are saved from content, not from isChecked.
     */
    private fun checkBoxMulitChangeWithExclude(index: Int, allList: ArrayList<ImageView>) {
        val checkBoxTag = allList[index].tag as CheckBoxTag
        checkBoxTag.isChecked = !checkBoxTag.isChecked
        checkBoxTag.content = if (checkBoxTag.isChecked)"1" else "0"
        allList[index].setImageResource(if(checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = checkBoxTag
    }

    /**
     * Single-choice selection: clears every option in the group, then checks the tapped one, so
     * tapping the already selected option keeps it selected and at most one option is checked
     * afterwards.
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        for (checkBox in allList) {
            val checkBoxTag = checkBox.tag as CheckBoxTag
            checkBoxTag.isChecked = false
            checkBox.setImageResource(R.drawable.radio_blue_unchecked)
        }
        // The tag object is mutated in place, so the new state is visible through the image's tag
        // without reassigning it.
        val checkBoxTag2 = allList[index].tag as CheckBoxTag
        checkBoxTag2.isChecked = true
        allList[index].setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * Marks the fragment as set up, then renders the host's current type and detail; both are
     * force-unwrapped, so the listener must already hold them when the view is first created.
     */
    private fun initData() {
        isCreated = true
        val curType = mPostJobTwoListener?.getCurType()
        val pageDetail = mPostJobTwoListener?.getCurDetailData()
        //外场传入的job属性对象(已经拿到基本数据了)
        //根据外场传入的jobtype值，控制此页内容的显示效果
        showViewStatus(curType!!)
        //初始化edittext和checkbox的状态
        showData2Views(pageDetail!!)
    }

    /**
     * Wires the back and publish buttons and the two repeat-date pickers. Button clicks pass
     * through throttleFirst, so further taps within one second of an accepted tap are dropped,
     * which keeps a quick double tap from submitting twice.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        //点击返回按钮，回到第一个fragment
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_previous))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mPostJobTwoListener?.back2OneFragment()
            }

        //点击提交按钮，触发相应请求
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_publish))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Copies the widgets into the detail before validating, so checkPostHasError sees
                // what is on screen rather than what was loaded.
                saveData2DetailObject()
                val hasError: Boolean = checkPostHasError()
                if (!hasError) {
                    doSubmit()
                }
            }

        //选择开始重复日期按钮
        requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setOnClickListener {
            // The original job start stamp is converted with stampToDate3 and handed to the picker
            // together with the repeat start text currently shown.
            val original_job_start_date =
                mPostJobTwoListener?.getCurDetailData()?.job_start_date
            val repeate_start_date =
                requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString()
            val originalStartTime =
                DateAndTimeUtil.stampToDate3(original_job_start_date)
            // The picked string is shown and also written straight into the detail, because
            // saveData2DetailObject does not read the repeat date labels.
            viewModel.pickeRepateStart(repeate_start_date, originalStartTime).observe(this,
                { repeat_start_date ->
                    requireView().findViewById<TextView>(R.id.tv_repate_start)
                        .setText(repeat_start_date)
                    mPostJobTwoListener?.getCurDetailData()?.repeat_start_date =
                        repeat_start_date

                })
        }
        //选择结束重复日期按钮
        requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setOnClickListener {
            val repeate_end_date =
                requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString()
            // End date picking mirrors the start picker but passes only the current end text; the
            // range check against the start happens later in checkPostHasError.
            viewModel.pickeRepateEnd(repeate_end_date).observe(this, { repeat_end_date ->
                requireView().findViewById<TextView>(R.id.tv_repate_end).setText(repeat_end_date)
                mPostJobTwoListener?.getCurDetailData()?.repeat_end_date =
                    repeat_end_date
            })
        }
    }

    /**
     * Returns true when the post must not be submitted: no detail, missing break hours or
     * paid-rest choice when APP_COUNTRY is 1, or a repeat end date that is not after the start.
     * Each check shows one toast and stops at the first problem found.
     */
    private fun checkPostHasError(): Boolean {
        //检测job detail是否填写正确
        val detailData = mPostJobTwoListener?.getCurDetailData()
        detailData?.let {
            if(BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(detailData.job_break_hours)){
                    //休息时长
                    ToastUtils.makeText(mContext,"Enter the Break Time")
                    return true;
            }
            if(BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(detailData.paid_rest_break)){
                //带薪休息时长
                ToastUtils.makeText(mContext,"Choose Paid Rest Break")
                return true;
            }
            // Dates are compared only when both are set; either one empty skips the range check.
            // Both are parsed with the yyyy-MM-dd pattern, so the same day gives equal stamps and
            // is rejected by the >= test, meaning the end must fall at least one day after the
            // start.
            if (!CheckUtil.isEmpty(detailData.repeat_start_date) && !CheckUtil.isEmpty(detailData.repeat_end_date)) {
                val startDate = it.repeat_start_date
                val endDate = it.repeat_end_date
                val stampStart = DateAndTimeUtil.getTimeStamp(startDate, "yyyy-MM-dd")
                val stampEnd = DateAndTimeUtil.getTimeStamp(endDate, "yyyy-MM-dd")
                if (stampStart >= stampEnd) {
                    ToastUtils.makeText(mContext,"The end date must be greater than start date")
                    return true
                }
            }
            return false
        }
        // Reached only when there is no detail object, which also blocks submission.
        return true
    }

    /**
     * Renders a detail into the widgets. Text fields are overwritten; for age, status, language
     * and gender only the matching options are set to checked and the rest keep their current
     * state, so these rely on tags starting unchecked. Typhoid, rest-time and exclusion options
     * are set explicitly either way.
     */
    private fun showData2Views(pageDetail: JobRequestDetail) {
        val etRequirement = requireView().findViewById<EditText>(R.id.et_post_requirement)
        etRequirement.setText(pageDetail.job_requirements)
        val etNote = requireView().findViewById<EditText>(R.id.et_post_notes)
        etNote.setText(pageDetail.job_note)

        val job_people_age = pageDetail.job_people_age
        // The stored value is a comma-joined list of label texts; each entry is looked up by exact
        // text among the current labels, and entries with no match (index -1) are skipped.
        // Example: labels [A, B, C] and stored "C,A" give indices [2, 0], checking the third and
        // first boxes.
        if (!CheckUtil.isEmpty(job_people_age)) {
            val checkStrs =
                job_people_age.split(",").toTypedArray()
            val ageStrs =
                mAgeCheckTexts.map { it.text.toString() }.toTypedArray()
            val ageIndex = checkStrs.map { ageStrs.indexOf(it) }.toTypedArray()
            for (index in ageIndex) {
                if (index != -1) {
                    val checkBoxTag = mAgeCheckImages[index].tag as CheckBoxTag
                    checkBoxTag.isChecked = true
                    mAgeCheckImages[index].setImageResource(R.drawable.check_blue_change)
                }
            }
        }

        val employement_status = pageDetail.employement_status
        if (!CheckUtil.isEmpty(employement_status)) {
            val checkStrs =
                employement_status.split(",").toTypedArray()
            val statusStrs =
                mStatusCheckTexts.map { it.text.toString() }.toTypedArray()
            val statusIndex =
                checkStrs.map { statusStrs.indexOf(it) }.toTypedArray()
            for (index in statusIndex) {
                if (index != -1) {
                    val checkBoxTag = mStatusCheckImages[index].tag as CheckBoxTag
                    checkBoxTag.isChecked = true
                    mStatusCheckImages[index].setImageResource(R.drawable.check_blue_change)
                }
            }
        }

        if (BaseApplication.APP_COUNTRY == 8) {
            val job_people_language = pageDetail.job_people_language
            // Language entries are matched against each option's tag content rather than against
            // the visible labels.
            if (!CheckUtil.isEmpty(job_people_language)) {
                val checkStrs: List<String> =
                    StringListUtils.string2CommaList(job_people_language)
                for (checkBox in mLanguageImages) {
                    val checkBoxTag = checkBox.tag as CheckBoxTag
                    val content = checkBoxTag.content
                    if (checkStrs.contains(content)) {
                        checkBoxTag.isChecked = true
                        checkBox.setImageResource(R.drawable.check_blue_change)
                    }
                }
            }
        }

        //取值带薪休息，对应按钮选中效果
        if (BaseApplication.APP_COUNTRY == 1) {
            // A paid_rest_break of "1" selects index 0, any other non-empty value selects index 1,
            // and an empty value leaves both unchecked, matching the "1"/"0" codes given when the
            // tags were built.
            val paid_rest_break = pageDetail.paid_rest_break
            if (!CheckUtil.isEmpty(paid_rest_break)) {
                if (paid_rest_break == "1") {
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_checked)
                    val checkBoxTag = mRestTimeImages[0].tag as CheckBoxTag
                    checkBoxTag.isChecked = true
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    val checkBoxTag2 = mRestTimeImages[1].tag as CheckBoxTag
                    checkBoxTag2.isChecked = false
                } else {
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    val checkBoxTag = mRestTimeImages[0].tag as CheckBoxTag
                    checkBoxTag.isChecked = false
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_checked)
                    val checkBoxTag2 = mRestTimeImages[1].tag as CheckBoxTag
                    checkBoxTag2.isChecked = true
                }
            } else {
                mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                val checkBoxTag3 = mRestTimeImages[0].tag as CheckBoxTag
                checkBoxTag3.isChecked = false
                mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                val checkBoxTag4 = mRestTimeImages[1].tag as CheckBoxTag
                checkBoxTag4.isChecked = false
            }

            val et_rest_time = requireView().findViewById<EditText>(R.id.et_rest_time)
            et_rest_time.setText(pageDetail.job_break_hours)
        }

        val job_people_sex = pageDetail.job_people_sex
        // Maps the gender code to the option index in layout order: "1" to 0, "2" to 1, "0" to 2;
        // any other value leaves the group untouched.
        when (job_people_sex) {
            "0" -> {
                mGenderImages[2].setImageResource(R.drawable.radio_blue_checked)
                val checkBoxTag = mGenderImages[2].tag as CheckBoxTag
                checkBoxTag.isChecked = true
            }
            "1" -> {
                mGenderImages[0].setImageResource(R.drawable.radio_blue_checked)
                val checkBoxTag = mGenderImages[0].tag as CheckBoxTag
                checkBoxTag.isChecked = true
            }
            "2" -> {
                mGenderImages[1].setImageResource(R.drawable.radio_blue_checked)
                val checkBoxTag = mGenderImages[1].tag as CheckBoxTag
                checkBoxTag.isChecked = true
            }
            else -> { }
        }
        // Each typhoid option is checked exactly when its code equals typhoid_vaccine, so a value
        // matching no code leaves every option unchecked.
        for (typhoidImage in mTyphoidImages) {
            val typhoidTag = typhoidImage.tag as CheckBoxTag
            typhoidTag.isChecked = typhoidTag.content == pageDetail.typhoid_vaccine
            typhoidImage.setImageResource(if (typhoidTag.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }

        val repeat_start_date = pageDetail.repeat_start_date
        // Besides showing the start date, its millisecond stamp is parsed with the yyyy-MM-dd
        // pattern and kept on viewModel as mRepateStartCalendar.
        if (!CheckUtil.isEmpty(repeat_start_date)) {
            val tvStart = requireView().findViewById<TextView>(R.id.tv_repate_start)
            tvStart.text = repeat_start_date
            //根据上面的开始时间对结束时间进行初始化
            val startCalendar = Calendar.getInstance()
            val startStamp = DateAndTimeUtil.getTimeStamp(
                repeat_start_date,
                "yyyy-MM-dd"
            )
            startCalendar.timeInMillis = startStamp
            viewModel.mRepateStartCalendar = startCalendar
        }

        val repeat_end_date = pageDetail.repeat_end_date
        if (!CheckUtil.isEmpty(repeat_end_date)) {
            val tvEnd = requireView().findViewById<TextView>(R.id.tv_repate_end)
            tvEnd.text = repeat_end_date
        }

        // Exclusion flags take both isChecked and content from the stored value, so only "1" shows
        // as checked and saving writes back exactly the stored value until the user toggles the
        // box.
        val checkBoxTag = mExcludeImages[0].tag as CheckBoxTag
        checkBoxTag.isChecked = "1" == pageDetail.repeat_not_sat
        checkBoxTag.content = pageDetail.repeat_not_sat
        mExcludeImages[0].tag = checkBoxTag
        mExcludeImages[0].setImageResource(if(checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)

        val checkBoxTag2 = mExcludeImages[1].tag as CheckBoxTag
        checkBoxTag2.isChecked = "1" == pageDetail.repeat_not_sun
        checkBoxTag2.content = pageDetail.repeat_not_sun
        mExcludeImages[1].tag = checkBoxTag2
        mExcludeImages[1].setImageResource(if(checkBoxTag2.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
    }

    override fun initData2() {

    }

    /**
     * 根据当前类型，触发发布或编辑请求
     */
    private fun doSubmit() {
        // Nothing is submitted without a listener. Types 0 and 2 post a new job and 1 edits the
        // existing one; any other type, including 3, does nothing, which fits showViewStatus
        // hiding the publish button for 3.
        mPostJobTwoListener?: return
        val curType = mPostJobTwoListener!!.getCurType()
        when (curType) {
            0 -> mPostJobTwoListener?.requestPostJob()
            1 -> mPostJobTwoListener?.requestEditJob()
            2 -> mPostJobTwoListener?.requestPostJob()
        }
    }

    /**
     * 根据传入的curType值，控制内容的显示效果
     * @param curType 0~发布,3~展示，2~repost，1~edit
     */
    private fun showViewStatus(curType: Int) {
        // Type 3 disables every child of each option container plus the date pickers and text
        // fields and hides publish; any other type re-enables them, so the same fragment can
        // switch modes when setDateAndType runs again. Disabled children stop dispatching their
        // click listeners.
        if (curType == 3) {
            //Review时，所有内容不可编辑，且隐藏发布按钮
            val clAgeBox = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
            var i = 0
            val childCount = clAgeBox.childCount
            while (i < childCount) {
                clAgeBox.getChildAt(i).isEnabled = false
                i++
            }
            val clStatusBox = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box)
            var i3 = 0
            val childCount1 = clStatusBox.childCount
            while (i3 < childCount1) {
                clStatusBox.getChildAt(i3).isEnabled = false
                i3++
            }
            val flLanguageBox = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
            var i5 = 0
            val childCount2 = flLanguageBox.childCount
            while (i5 < childCount2) {
                flLanguageBox.getChildAt(i5).isEnabled = false
                i5++
            }

            val flTyphoidBox = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box)
            var i6 = 0
            val childCount3 = flTyphoidBox.childCount
            while (i6 < childCount3) {
                flTyphoidBox.getChildAt(i6).isEnabled = false
                i6++
            }

            val flGenderBox = requireView().findViewById<FrameLayout>(R.id.fl_gender_box)
            var i7 = 0
            val childCount4 = flGenderBox.childCount
            while (i7 < childCount4) {
                flGenderBox.getChildAt(i7).isEnabled = false
                i7++
            }

            val flExcludeBox = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)
            var i8 = 0
            val childCount5 = flExcludeBox.childCount
            while (i8 < childCount5) {
                flExcludeBox.getChildAt(i8).isEnabled = false
                i8++
            }

            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = false

            requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = false
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE
        } else {
            val clAgeBox = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
            var i = 0
            val childCount = clAgeBox.childCount
            while (i < childCount) {
                clAgeBox.getChildAt(i).isEnabled = true
                i++
            }
            val clStatusBox = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box)
            var i3 = 0
            val childCount1 = clStatusBox.childCount
            while (i3 < childCount1) {
                clStatusBox.getChildAt(i3).isEnabled = true
                i3++
            }
            val flLanguageBox = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
            var i5 = 0
            val childCount2 = flLanguageBox.childCount
            while (i5 < childCount2) {
                flLanguageBox.getChildAt(i5).isEnabled = true
                i5++
            }
            val flTyphoidBox = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box)
            var i6 = 0
            val childCount3 = flTyphoidBox.childCount
            while (i6 < childCount3) {
                flTyphoidBox.getChildAt(i6).isEnabled = true
                i6++
            }
            val flGenderBox = requireView().findViewById<FrameLayout>(R.id.fl_gender_box)
            var i7 = 0
            val childCount4 = flGenderBox.childCount
            while (i7 < childCount4) {
                flGenderBox.getChildAt(i7).isEnabled = true
                i7++
            }
            val flExcludeBox = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)
            var i8 = 0
            val childCount5 = flExcludeBox.childCount
            while (i8 < childCount5) {
                flExcludeBox.getChildAt(i8).isEnabled = true
                i8++
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).isClickable = true
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).isClickable = true
            requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).isClickable = true
            requireView().findViewById<FrameLayout>(R.id.fl_gender_box).isClickable = true
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = true
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.VISIBLE
        }

        //若是edit或者review，则隐藏掉重复工作的设置
        if (curType == 1 || curType == 3) {
            // Repeat dates and weekend exclusions are hidden for types 1 and 3 and shown for every
            // other type.
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.VISIBLE
        }
    }

    /**
     * Copies every widget's state into the listener's detail and returns without doing anything if
     * there is no detail. Multi-choice groups are saved as comma-joined contents of checked
     * options, single-choice groups as the checked option's content with a default, and text
     * fields as their current text.
     */
    fun saveData2DetailObject() {
        //gender  status   language   age
        //取值列表数据，保存对应checkbox选中效果
        val pageDetail = mPostJobTwoListener?.getCurDetailData()?:return
        val checkAges: List<ImageView> =
            mAgeCheckImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
                it
            }
        val ageStrs =
            checkAges.map { (it.tag as CheckBoxTag).content }.toTypedArray()
        val tempAges: Array<String> =
            ageStrs.filter { it != CommUtils.getString(R.string.all) }.toTypedArray()
        // Joining appends a comma after each entry and then strips the last one: checked contents
        // A and B build "A,B," and become "A,B"; with nothing checked the string stays empty and
        // the length test skips the substring.
        var ageStr = ""
        for (age in tempAges) {
            ageStr += "$age,"
        }
        if (ageStr.length > 1) {
            //去掉最后一个逗号
            ageStr = ageStr.substring(0, ageStr.length - 1)
        }
        YYLogUtils.w("ageStr:$ageStr")
        pageDetail.job_people_age = ageStr

        val checkStatus =
            mStatusCheckImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
                it
            }
        val statusStrs =
            checkStatus.map { (it.tag as CheckBoxTag).content }.toTypedArray()
        var statusStr = ""
        for (status in statusStrs) {
            statusStr += "$status,"
        }
        if (statusStr.length > 1) {
            //去掉最后一个逗号
            statusStr = statusStr.substring(0, statusStr.length - 1)
        }
        YYLogUtils.w("statusStr:$statusStr")
        pageDetail.employement_status = statusStr

        val checkLanguage =
            mLanguageImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
                it
            }
        val languageStrs =
            checkLanguage.map { (it.tag as CheckBoxTag).content }.toTypedArray()
        var languageStr = ""
        for (language in languageStrs) {
            languageStr += "$language,"
        }
        if (languageStr.length > 1) {
            //去掉最后一个逗号
            languageStr = languageStr.substring(0, languageStr.length - 1)
        }
        YYLogUtils.w("languageStr:$languageStr")
        pageDetail.job_people_language = languageStr

        if(BaseApplication.APP_COUNTRY == 1){
            val checkRestTime =
                mRestTimeImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
                    it
                }
            val hasWagessStrs =
                checkRestTime.map { (it.tag as CheckBoxTag).content }.toTypedArray()
            // Defaults to "0" when neither option is selected; with at most one option checked,
            // the loop simply takes that option's code.
            var hasWagesStr = "0"
            for (hasWages in hasWagessStrs) {
                hasWagesStr = hasWages
            }
            YYLogUtils.w("hasWages:$hasWagesStr")
            pageDetail.paid_rest_break = hasWagesStr
            val et_rest_time = requireView().findViewById<EditText>(R.id.et_rest_time)
            // Break hours are saved as raw text; checkPostHasError only tests that it is
            // non-empty.
            pageDetail.job_break_hours = et_rest_time.text.toString()
        }

        val checkSex =
            mGenderImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
                it
            }
        val sexStrs =
            checkSex.map { (it.tag as CheckBoxTag).content }.toTypedArray()
        // Same pattern as the rest break: "0" when no gender is selected, otherwise the selected
        // option's code.
        var sexStr = "0" //male=1;female=2;both=0;
        for (sex in sexStrs) {
            sexStr = sex
        }
        YYLogUtils.w("genderStr:$sexStr")
        pageDetail.job_people_sex = sexStr
        // Unlike gender, no selection stores null here rather than a default code.
        pageDetail.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

        val etRequirement = requireView().findViewById<EditText>(R.id.et_post_requirement)
        pageDetail.job_requirements = etRequirement.text.toString()
        val etNote = requireView().findViewById<EditText>(R.id.et_post_notes)
        pageDetail.job_note = etNote.text.toString()

        // Saturday and Sunday flags are saved from content, which a toggle sets to "1" or "0" and
        // which otherwise still holds the value loaded by showData2Views.
        val satCheck = mExcludeImages[0].tag as CheckBoxTag
        pageDetail.repeat_not_sat = satCheck.content
        YYLogUtils.w("repeat_not_sat:" + pageDetail.repeat_not_sat)
        val sunCheck = mExcludeImages[1].tag as CheckBoxTag
        pageDetail.repeat_not_sun = sunCheck.content
        YYLogUtils.w("repeat_not_sun:" + pageDetail.repeat_not_sun)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobTwoListener; the as cast throws
        // ClassCastException otherwise, failing at attach time.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Lets the host push a new type and detail. Before initData has run it does nothing, since
     * initData renders the listener's data itself; afterwards it reapplies the mode and values
     * over the existing widgets.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * Network changes are ignored on this page.
     */
    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }
}
