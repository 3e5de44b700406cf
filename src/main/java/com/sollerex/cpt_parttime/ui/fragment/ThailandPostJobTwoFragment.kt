/*
 * Runs the second step of a job-posting form. It shows a JobRequestDetail held by the host
 * activity as groups of image-based check boxes, radio groups and text fields, and writes the
 * user's choices back into that same object before submitting. Each group is a container whose
 * ImageView children each carry a CheckBoxTag (a checked flag plus the value to save), each paired
 * with the TextView that follows it. Click handlers flip those tags and drawables, and saving
 * reads the tags rather than the drawables. initView must build the tag lists before
 * showData2Views fills them, and showViewStatus decides which groups are editable or visible for
 * the current page type; publishing saves, validates, then asks the activity to post or edit.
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

/**
 * Acts as the IPostTwoView of the PostTwoPresenter made in createPresenters. It keeps no copy of
 * the detail and always asks mPostJobTwoListener for the current one.
 */
class ThailandPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {
    /**
     * Set true in initData once the lists are built and filled. setDateAndType does nothing until
     * then, because showData2Views indexes straight into those lists.
     */
    private var isCreated: Boolean = false
    /**
     * The host activity, cast in onAttach. It owns the JobRequestDetail, the page type that
     * doSubmit and showViewStatus branch on, and the post, edit and back actions.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null
    /**
     * Each pair of lists below is parallel: the ImageView at index i is a group's box, and the
     * TextView at index i is the label right after it in the layout, so a tap on either calls the
     * same handler with i. The box's tag holds a CheckBoxTag; isChecked is the selection and
     * content is the value written to the detail.
     */
    private val mAgeCheckImages = ArrayList<ImageView>()
    private val mAgeCheckTexts = ArrayList<TextView>()
    private val mStatusCheckImages = ArrayList<ImageView>()
    private val mStatusCheckTexts = ArrayList<TextView>()
    private val mLanguageImages = ArrayList<ImageView>()
    private val mLanguageTexts = ArrayList<TextView>()
    private val mTyphoidImages = ArrayList<ImageView>()
    private val mTyphoidTexts = ArrayList<TextView>()
    private val mGenderImages = ArrayList<ImageView>()
    private val mGenderTexts = ArrayList<TextView>()
    /**
     * Exclude lists: index 0 is read as Saturday and index 1 as Sunday by saveData2DetailObject
     * and showData2Views, so the layout must keep that order and have at least two boxes.
     */
    private val mExcludeImages = ArrayList<ImageView>()
    private val mExcludeTexts = ArrayList<TextView>()
    /**
     * Rest-time lists are only filled when APP_COUNTRY is 1, and they are only read under the same
     * condition.
     */
    private val mRestTimeImages = ArrayList<ImageView>()
    private val mRestTimeTexts = ArrayList<TextView>()

    override fun getLayoutId() = R.layout.fragment_thailand_post_job_two

    override fun createPresenters(): PostTwoPresenter  = PostTwoPresenter(this)

    override fun initData2() {
    }

    /**
     * Order matters: initViewTagsAndEvent must build the lists and tags first, because initData
     * then calls showData2Views, which casts each box's tag to CheckBoxTag and indexes the lists
     * directly. initListener comes last and wires the buttons and date pickers.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the host activity does not implement
        // IPostJobTwoListener; every read or write of the detail in this fragment goes through
        // this reference.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    //检验Post输入
    private fun checkPostHasError(): Boolean {
        // Returns true, which blocks the submit, when there is no detail at all. Otherwise it
        // shows a toast and returns true on the first rule that fails, or returns false when all
        // rules pass.
        val detail = mPostJobTwoListener?.getCurDetailData() ?: return true
        // Break time and paid rest break are only required when APP_COUNTRY is 1, matching the
        // groups shown in initViewTagsAndEvent. Both fields are read after saveData2DetailObject
        // has just written them, which is why the publish handler saves before checking.
        if(BaseApplication.APP_COUNTRY == 1) {
            if (CheckUtil.isEmpty(detail?.job_break_hours)) {
                ToastUtils.makeText(mContext, "Enter the Break Time")
                return true
            }
        }

        if(BaseApplication.APP_COUNTRY == 1) {
            if (CheckUtil.isEmpty(detail?.paid_rest_break)) {
                ToastUtils.makeText(mContext, "Choose Paid Rest Break")
                return true
            }
        }
        // The repeat dates are written into the detail by the pickers in initListener, not by
        // saveData2DetailObject. They are compared as yyyy-MM-dd timestamps, so an end date on the
        // same day as the start gives equal stamps and is rejected. If either date is empty, the
        // rule is skipped.
        if (!CheckUtil.isEmpty(detail.repeat_start_date) && !CheckUtil.isEmpty(detail.repeat_end_date)
            && DateAndTimeUtil.getTimeStamp(detail.repeat_start_date,"yyyy-MM-dd") >= DateAndTimeUtil.getTimeStamp(detail.repeat_end_date,"yyyy-MM-dd")){
            ToastUtils.makeText(mContext, "The end date must be greater than start date")
            return true
        }

        return false
    }


    //保存数据到详情对象中，准备提交到服务器
    fun saveData2DetailObject() {
        // Copies every group's tag state and the edit texts into the activity's detail; with no
        // detail it does nothing. Radio groups take the last checked content, and checkbox groups
        // join the checked contents with commas.
        val curDetailData = mPostJobTwoListener?.getCurDetailData()
        if (curDetailData != null) {
            //将选择的年龄段拼接成需要的字符串
            val ageStrBuild = StringBuilder()
            // The age group's last box is select-all; its content equals the R.string.all text and
            // is skipped, so with every range checked the result lists only the ranges. For
            // example, 18-20 and 21-30 checked plus select-all builds "18-20,21-30,", which the
            // trim below turns into "18-20,21-30".
            for (content in mAgeCheckImages
                .filter { (it.tag as CheckBoxTag).isChecked }
                .map { (it.tag as CheckBoxTag).content }) {
                if(content != CommUtils.getString(R.string.all)){//全选,取反，则不需要此项
                    ageStrBuild.append("$content,")
                }
            }
            var ageStr = ageStrBuild.toString()
            // Drops the trailing comma. With nothing checked the builder is empty, and an empty
            // string is saved.
            if (ageStr.length > 1) {
                ageStr = ageStr.substring(0, ageStr.length - 1)
            }
            YYLogUtils.w("ageStr:${ageStr}")
            curDetailData.job_people_age = ageStr

            //将选择的状态语言拼接成需要的字符串
            val statusStrBuiler = StringBuilder()
            // Status content is the label text, so the saved values are the visible labels;
            // showData2Views matches them back against the same labels.
            for (content in mStatusCheckImages
                .filter { (it.tag as CheckBoxTag).isChecked }
                .map { (it.tag as CheckBoxTag).content }) {
                statusStrBuiler.append("$content,")
            }
            var statusStr = statusStrBuiler.toString()
            if (statusStr.length > 1) {
                statusStr = statusStr.substring(0, statusStr.length - 1)
            }
            YYLogUtils.w("statusStr:${statusStr}")
            curDetailData.employement_status = statusStr

            //将选择的理想语言拼接成需要的字符串
            val languageStrBuilder = StringBuilder()
            // Language content is each label's view tag as a string, not its text, and is empty
            // when the label has no tag. The result is empty when APP_COUNTRY is not 1, because
            // initViewTagsAndEvent fills mLanguageImages only in that case.
            for (content in mLanguageImages.filter { (it.tag as CheckBoxTag).isChecked }
                .map { (it.tag as CheckBoxTag).content }) {
                languageStrBuilder.append("$content,")
            }
            var languageStr = languageStrBuilder.toString()
            if (languageStr.length > 1) {
                languageStr = languageStr.substring(0, languageStr.length - 1)
            }
            YYLogUtils.w("languageStr:${languageStr}")
            curDetailData.job_people_language = languageStr

            // Wages become "1" for the yes option, "0" for the other, and "0" when neither is
            // picked; if several boxes were on, lastOrNull takes the last one. Break hours are
            // saved as the raw text of the field.
            if(BaseApplication.APP_COUNTRY == 1) {
                //休假是否带薪
                val hasWages =
                    mRestTimeImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }
                        .lastOrNull() ?: "0"
                YYLogUtils.w("hasWages:${hasWages}")
                curDetailData?.paid_rest_break = hasWages
                //休假时长
                val restTimeStr = requireView().findViewById<EditText>(R.id.et_rest_time).text.toString()
                curDetailData?.job_break_hours = restTimeStr
            }

            //性别
            val genderStr =
                mGenderImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }
                    .lastOrNull() ?: "0"
            YYLogUtils.w("genderStr:${genderStr}")
            curDetailData?.job_people_sex = genderStr
            // Unlike gender, typhoid has no default: with no box picked, the field is set to null.
            curDetailData.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

            //理想技能
            val skillStr = requireView().findViewById<EditText>(R.id.et_post_requirement).text.toString()
            curDetailData?.job_requirements = skillStr

            //备注
            val notesStr = requireView().findViewById<EditText>(R.id.et_post_notes).text.toString()
            curDetailData?.job_note = notesStr

            //重复排除星期六
            curDetailData.repeat_not_sat = (mExcludeImages[0].tag as CheckBoxTag).content
            YYLogUtils.w("repeat_not_sat:${curDetailData.repeat_not_sat}")
            //重复排除星期天
            curDetailData.repeat_not_sun = (mExcludeImages[1].tag as CheckBoxTag).content
            YYLogUtils.w("repeat_not_sun:${curDetailData.repeat_not_sun}")
        }
    }

    /**
     * Types 0 and 2 post a new job and type 1 edits. Type 3, whose publish button showViewStatus
     * hides, and a null type do nothing.
     */
    private fun doSubmit() {
        when(mPostJobTwoListener?.getCurType()){
            0 -> mPostJobTwoListener?.requestPostJob()
            1 -> mPostJobTwoListener?.requestEditJob()
            2 -> mPostJobTwoListener?.requestPostJob()
        }
    }

    //显示
    private fun initData(){
        // Marks the views ready before filling them so setDateAndType can re-render later. The !!
        // asserts that the activity already has a type and a detail; a null from either throws
        // here.
        isCreated = true

        val curType = mPostJobTwoListener?.getCurType()
        val curDetailData = mPostJobTwoListener?.getCurDetailData()

        // First sets which groups are visible and editable for the type, then fills every group
        // from the detail.
        showViewStatus(curType!!)

        showData2Views(curDetailData!!)
    }

    //初始化view图标，用于回显提交的数据
    private fun initViewTagsAndEvent(){
        // Each group follows one pattern: walk the container's children, and for every ImageView
        // treat the next child as its label, cast to TextView. The layout must therefore place
        // each box directly before its TextView, or the cast fails. Lists are cleared first so a
        // second call does not duplicate entries, and every tag starts unchecked until
        // showData2Views sets the real state.
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        val ageBox = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
        val ageCapacity = ageBox.childCount
        // textIndex is i + 1, the position of the label that belongs to the box at i.
        for(i in 0..ageCapacity - 1){
            var textIndex = i
            textIndex++
            val childAt = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i)
            if(childAt is ImageView){
                val textView = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(textIndex) as TextView
                // Age content is the label text, which is what saveData2DetailObject joins and
                // what showData2Views compares against.
                val tagObject = CheckBoxTag(false, textView.text.toString())
                childAt.tag = tagObject
                mAgeCheckImages.add(childAt)
                mAgeCheckTexts.add(textView)
            }
        }
        for((index,image) in mAgeCheckImages.withIndex()){
            val text = mAgeCheckTexts[index]
            // Both box and label go to changeTagAndImageWithAll, which treats the last box in
            // mAgeCheckImages as select-all.
            image.setOnClickListener { changeTagAndImageWithAll(index,image,mAgeCheckImages) }
            text.setOnClickListener { changeTagAndImageWithAll(index,image,mAgeCheckImages) }
        }

        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        val statusBox = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box)
        val statusCapacity = statusBox.childCount
        for(i in 0..statusCapacity - 1){
            var textIndex = i
            textIndex++
            val childAt = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i)
            if(childAt is ImageView){
                val textView = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(textIndex) as TextView
                val tagObject = CheckBoxTag(false, textView.text.toString())
                childAt.tag = tagObject
                mStatusCheckImages.add(childAt)
                mStatusCheckTexts.add(textView)
            }
        }
        for((index,image) in mStatusCheckImages.withIndex()){
            val text = mStatusCheckTexts[index]
            // Status boxes toggle independently; this group has no select-all box.
            image.setOnClickListener { checkBoxMulitChange(index,mStatusCheckImages) }
            text.setOnClickListener { checkBoxMulitChange(index,mStatusCheckImages) }
        }

        // The language group is only shown and wired when APP_COUNTRY is 1. Otherwise the
        // container is hidden and the lists are left untouched.
        if(BaseApplication.APP_COUNTRY == 1) {
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).visibility = View.VISIBLE
            mLanguageImages.clear()
            mLanguageTexts.clear()
            val languageBox = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
            val languageCapacity = languageBox.childCount
            for (i in 0..languageCapacity - 1) {
                var textIndex = i
                textIndex++
                val childAt = requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i)
                if (childAt is ImageView) {
                    val textView =
                        requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(textIndex) as TextView
                    // The value saved for a language is the label's view tag, so the tag set in
                    // the layout, not the visible text, is what goes to the detail.
                    val tagObject =
                        CheckBoxTag(
                            false,
                            textView.tag?.toString() ?: ""
                        )
                    childAt.tag = tagObject
                    mLanguageImages.add(childAt)
                    mLanguageTexts.add(textView)
                }
            }
            for ((index, image) in mLanguageImages.withIndex()) {
                val text = mLanguageTexts[index]
                image.setOnClickListener { checkBoxMulitChange(index, mLanguageImages) }
                text.setOnClickListener { checkBoxMulitChange(index, mLanguageImages) }
            }
        }else{
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).visibility = View.GONE
        }

        // The rest-time radio group and its hours field appear only for APP_COUNTRY 1.
        if(BaseApplication.APP_COUNTRY == 1) {
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time).visibility = View.VISIBLE
            mRestTimeImages.clear()
            mRestTimeTexts.clear()
            val restTimeBox = requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages)
            val restTimeCapacity = restTimeBox.childCount
            for (i in 0..restTimeCapacity - 1) {
                var textIndex = i
                textIndex++
                val childAt = requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages).getChildAt(i)
                if (childAt is ImageView) {
                    val textView =
                        requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages).getChildAt(textIndex) as TextView
                    // Content is "1" when the label text equals R.string.yes and "0" otherwise, so
                    // a yes/no pair maps to "1"/"0".
                    val tagObject = CheckBoxTag(
                        false,
                        if(textView.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                    )
                    childAt.tag = tagObject
                    mRestTimeImages.add(childAt)
                    mRestTimeTexts.add(textView)
                }
            }
            for ((index, image) in mRestTimeImages.withIndex()) {
                val text = mRestTimeTexts[index]
                // Radio behaviour: radioButtonChange turns every box off, then turns the tapped
                // one on.
                image.setOnClickListener { radioButtonChange(index, mRestTimeImages) }
                text.setOnClickListener { radioButtonChange(index, mRestTimeImages) }
            }
        }else{
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time).visibility = View.GONE
        }

        // The typhoid group is built whatever APP_COUNTRY is, with the same yes → "1", other → "0"
        // mapping; showData2Views compares these contents with typhoid_vaccine.
        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        val typhoidBox = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box)
        val typhoidCapacity = typhoidBox.childCount
        for(i in 0..typhoidCapacity - 1){
            var textIndex = i
            textIndex++
            val childAt = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i)
            if(childAt is ImageView){
                val textView = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(textIndex) as TextView
                val tagObject = CheckBoxTag(
                    false,
                    if(textView.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                )
                childAt.tag = tagObject
                mTyphoidImages.add(childAt)
                mTyphoidTexts.add(textView)
            }
        }
        for((index,image) in mTyphoidImages.withIndex()){
            val text = mTyphoidTexts[index]
            image.setOnClickListener { radioButtonChange(index,mTyphoidImages) }
            text.setOnClickListener { radioButtonChange(index,mTyphoidImages) }
        }

        mGenderImages.clear()
        mGenderTexts.clear()
        val genderBox = requireView().findViewById<FrameLayout>(R.id.fl_gender_box)
        val genderCapacity = genderBox.childCount
        for(i in 0..genderCapacity - 1){
            var textIndex = i
            textIndex++
            val childAt = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i)
            if(childAt is ImageView){
                val textView = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(textIndex) as TextView
                // A male label gives "1", a female label gives "2", and any other label gives "0".
                // showData2Views instead picks boxes by position 0, 1 and 2 for those codes, so
                // the layout order must be male, female, then the other option.
                val tagObject =
                    CheckBoxTag(
                        false,
                        if(textView.text.toString() == CommUtils.getString(R.string.male)) "1" else if(textView.text.toString() == CommUtils.getString(R.string.female)) "2" else "0"
                    )
                childAt.tag = tagObject
                mGenderImages.add(childAt)
                mGenderTexts.add(textView)
            }
        }
        for((index,image) in mGenderImages.withIndex()){
            val text = mGenderTexts[index]
            image.setOnClickListener { radioButtonChange(index,mGenderImages) }
            text.setOnClickListener { radioButtonChange(index,mGenderImages) }
        }

        mExcludeImages.clear()
        mExcludeTexts.clear()
        val excludeBox = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)
        val excludeCapacity = excludeBox.childCount
        for(i in 0..excludeCapacity - 1){
            var textIndex = i
            textIndex++
            val childAt = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i)
            if(childAt is ImageView){
                val textView = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(textIndex) as TextView
                // Exclude boxes start with content "0" rather than a label value.
                // checkBoxMulitChangeWithExclude sets content to "1" when a box is checked and
                // back to "0" when unchecked, and saveData2DetailObject saves that content
                // directly.
                val tagObject = CheckBoxTag(false, "0")
                childAt.tag = tagObject
                mExcludeImages.add(childAt)
                mExcludeTexts.add(textView)
            }
        }
        for((index,image) in mExcludeImages.withIndex()){
            val text = mExcludeTexts[index]
            image.setOnClickListener { checkBoxMulitChangeWithExclude(index,mExcludeImages) }
            text.setOnClickListener { checkBoxMulitChangeWithExclude(index,mExcludeImages) }
        }
    }
    /**
     * Toggles one independent checkbox by flipping isChecked on the existing CheckBoxTag and
     * swapping the drawable. The tag object is changed in place, so setting it on the view again
     * keeps the same object.
     */
    private fun checkBoxMulitChange(index: Int,allList: ArrayList<ImageView>){
        val tagObject = allList[index].tag as CheckBoxTag
        var isChecked = tagObject.isChecked

        isChecked = !isChecked
        allList[index].setImageResource( if(isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        tagObject.isChecked = isChecked
        allList[index].tag = tagObject
    }
    /**
     * The same toggle as checkBoxMulitChange, but it also mirrors the state into content as "1" or
     * "0", because the exclude values are read from content, not from isChecked.
     */
    private fun checkBoxMulitChangeWithExclude(index: Int,allList: ArrayList<ImageView>){
        val tagObject = allList[index].tag as CheckBoxTag
        var isChecked = tagObject.isChecked

        isChecked = !isChecked
        allList[index].setImageResource( if(isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        tagObject.isChecked = isChecked
        tagObject.content = if(tagObject.isChecked) "1" else "0"

        allList[index].tag = tagObject
    }
    //见全选/全取消联动变化
    private fun changeTagAndImageWithAll(index: Int,image: ImageView,allList: ArrayList<ImageView>){
        // allList's last box is select-all. Tapping it sets every box, itself included, to the
        // opposite of select-all's current state. For example, with select-all off and two ranges
        // on, one tap turns all boxes on, and a second tap turns them all off.
        if(index == allList.size - 1){//用户点击的是最后一个全选按钮，全选或全取消
            val tagObject = allList[allList.size - 1].tag as CheckBoxTag //全选框
            if(tagObject.isChecked){
                for (userCircleImg in allList) {
                    val tagObj = userCircleImg.tag as CheckBoxTag
                    tagObj.isChecked = false
                    userCircleImg.tag = tagObj
                    userCircleImg.setImageResource(R.drawable.check_blue_unchange)
                }
            }else{
                for (userCircleImg in allList) {
                    val tagObj = userCircleImg.tag as CheckBoxTag
                    tagObj.isChecked = true
                    userCircleImg.tag = tagObj
                    userCircleImg.setImageResource(R.drawable.check_blue_change)
                }
            }
        }else{//点击的不是全选按钮，则直接判断自己的状态即可
            // Any other box simply toggles. If it was turned off, select-all is turned off too;
            // turning the remaining boxes on one by one does not turn select-all back on.
            val tagObject = image.tag as CheckBoxTag
            var isSelected = tagObject.isChecked

            isSelected = !isSelected
            tagObject.isChecked = isSelected
            image.tag = tagObject

            image.setImageResource( if(tagObject.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)

            //最后一个是全选按钮，若其他选项有一个未选中，则将其状态改为未选中
            if(!isSelected){
                val tagObject = allList[allList.size - 1].tag as CheckBoxTag
                tagObject.isChecked = false
                allList[allList.size - 1].tag = tagObject
                allList[allList.size - 1].setImageResource(R.drawable.check_blue_unchange)
            }
        }
    }
    /**
     * Clears every box's isChecked and drawable, then checks the one at index. Tapping the
     * already-picked box leaves it picked, so the user cannot empty a radio group.
     */
    private fun radioButtonChange(index: Int,allList: ArrayList<ImageView>){
        for(userCircleImg in allList){
            val tagObject = userCircleImg.tag as CheckBoxTag
            tagObject.isChecked = false
            userCircleImg.setImageResource(R.drawable.radio_blue_unchecked)
        }

        val tagObject = allList[index].tag as CheckBoxTag
        tagObject.isChecked = true
        allList[index].setImageResource( R.drawable.radio_blue_checked)
    }

    //根据Activity中工作详情对象中数据回显到界面上
    private fun showData2Views(detail: JobRequestDetail){
        //备注
        requireView().findViewById<EditText>(R.id.et_post_notes).setText(detail.job_note)
        //理想技能
        requireView().findViewById<EditText>(R.id.et_post_requirement).setText(detail.job_requirements)
        //年龄段
        val ageStr = detail.job_people_age
        // Fills each group from the detail. The age, status, language and gender groups are only
        // switched on here, never off, so a box that is already checked stays checked when this
        // runs again from setDateAndType. Ages are split on commas: "18-20" and "21-30" go to
        // boxes 0 and 1 by position, any other value goes to the box whose label text matches, and
        // unmatched values are skipped.
        if(!CheckUtil.isEmpty(ageStr)) {
            val ageStrList = ageStr.split(",")
            for ((index, age) in ageStrList.withIndex()) {
                if(age == "18-20") {
                    val tag = mAgeCheckImages[0].tag as CheckBoxTag
                    tag.isChecked = true
                    mAgeCheckImages[0].setImageResource(R.drawable.check_blue_change)
                }else if(age == "21-30") {
                    val tag = mAgeCheckImages[1].tag as CheckBoxTag
                    tag.isChecked = true
                    mAgeCheckImages[1].setImageResource(R.drawable.check_blue_change)
                } else if (mAgeCheckTexts.any { it.text.toString() == age }) {
                    val ageIndex = mAgeCheckTexts.indexOfFirst { it.text.toString() == age }
                    val tag = mAgeCheckImages[ageIndex].tag as CheckBoxTag
                    tag.isChecked = true
                    mAgeCheckImages[ageIndex].setImageResource(R.drawable.check_blue_change)
                }
            }
        }
        //状态
        val statusStr = detail.employement_status
        if(!CheckUtil.isEmpty(statusStr)) {
            // Each saved status maps to the index of the label with the same text, and -1 (no such
            // label) is filtered out. For example, with labels A, B and C, the string "C,X" maps
            // to [2, -1], so only box 2 is checked.
            val statusIndexList = statusStr.split(",").map { statusText ->
                mStatusCheckTexts.map {
                    it.text.toString()
                }.indexOf(statusText)
            }
            for (index in statusIndexList.filter { it != -1 }) {
                val tag = mStatusCheckImages[index].tag as CheckBoxTag
                tag.isChecked = true
                mStatusCheckImages[index].setImageResource(R.drawable.check_blue_change)
            }
        }

        //语言
        if(BaseApplication.APP_COUNTRY == 1) {
            val languageStr = detail.job_people_language
            if (!CheckUtil.isEmpty(languageStr)) {
                // A language box is checked when its content, the label's view tag, appears in the
                // list built from languageStr.
                val languageStrList = StringListUtils.string2CommaList(languageStr)
                for (language in mLanguageImages) {
                    val checkBoxTag = language.tag as CheckBoxTag
                    if (languageStrList.contains(checkBoxTag.content)) {
                        checkBoxTag.isChecked = true
                        language.setImageResource(R.drawable.check_blue_change)
                    }
                }
            }
        }

        //休息是否带薪
        if(BaseApplication.APP_COUNTRY == 1) {
            val restHasWages = detail.paid_rest_break
            if(!CheckUtil.isEmpty(restHasWages)){
                // "1" picks box 0, any other non-empty value picks box 1, and an empty value
                // clears both. This relies on box 0 being the yes option in the layout, matching
                // the "1" content given to it in initViewTagsAndEvent.
                if(restHasWages == "1"){
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_checked)
                    val tag = mRestTimeImages[0].tag as CheckBoxTag
                    tag.isChecked = true
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    val tag1 = mRestTimeImages[1].tag as CheckBoxTag
                    tag1.isChecked = false
                }else{
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    val tag = mRestTimeImages[0].tag as CheckBoxTag
                    tag.isChecked = false
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_checked)
                    val tag1 = mRestTimeImages[1].tag as CheckBoxTag
                    tag1.isChecked = true
                }
            }else{
                mRestTimeImages[0].setImageResource( R.drawable.radio_blue_unchecked)
                val tag = mRestTimeImages[0].tag as CheckBoxTag
                tag.isChecked = false
                mRestTimeImages[1].setImageResource( R.drawable.radio_blue_unchecked)
                val tag1 = mRestTimeImages[1].tag as CheckBoxTag
                tag1.isChecked = false
            }

            //休息时长
            val restHours = detail.job_break_hours
            // Break hours are shown as raw text, and saveData2DetailObject reads them back from
            // the same field.
            requireView().findViewById<EditText>(R.id.et_rest_time).setText(restHours)
        }
        //对象性别
        val genderStr = detail.job_people_sex
        // "1", "2" and "0" pick boxes 0, 1 and 2; null or any other code leaves the group as it
        // is.
        if(genderStr != null){
            when(genderStr){
                "1"->{//男
                    mGenderImages[0].setImageResource(R.drawable.radio_blue_checked)
                    val tag1 = mGenderImages[0].tag as CheckBoxTag
                    tag1.isChecked = true
                }
                "2" -> {//女
                    mGenderImages[1].setImageResource(R.drawable.radio_blue_checked)
                    val tag1 = mGenderImages[1].tag as CheckBoxTag
                    tag1.isChecked = true
                }
                "0" ->{//不限
                    mGenderImages[2].setImageResource(R.drawable.radio_blue_checked)
                    val tag1 = mGenderImages[2].tag as CheckBoxTag
                    tag1.isChecked = true
                }
            }
        }
        // Each typhoid box is checked only when its content equals the saved value; a null value
        // matches no box, so all boxes are cleared.
        for (typhoidImage in mTyphoidImages) {
            val typhoidTag = typhoidImage.tag as CheckBoxTag
            typhoidTag.isChecked = typhoidTag.content == detail.typhoid_vaccine
            typhoidImage.setImageResource(if (typhoidTag.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }
        //重复日期--开始
        if(!CheckUtil.isEmpty(detail.repeat_start_date)){
            // Besides showing the text, the start date is parsed into a Calendar and stored on
            // viewModel.mRepateStartCalendar.
            requireView().findViewById<TextView>(R.id.tv_repate_start).setText(detail.repeat_start_date)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = DateAndTimeUtil.getTimeStamp(detail.repeat_start_date,"yyyy-MM-dd")
            viewModel.mRepateStartCalendar = calendar
        }
        //重复日期--结束
        if(!CheckUtil.isEmpty(detail.repeat_end_date)){
            // The end date is only shown; no Calendar is stored for it.
            requireView().findViewById<TextView>(R.id.tv_repate_end).setText(detail.repeat_end_date)
        }
        // Saturday is index 0 and Sunday is index 1. isChecked is true only for "1", and content
        // is copied as-is, so an unchanged box saves back the detail's exact value.
        val tagObjectSat = mExcludeImages[0].tag as CheckBoxTag //星期六
        tagObjectSat.isChecked = detail.repeat_not_sat == "1"
        tagObjectSat.content = detail.repeat_not_sat
        mExcludeImages[0].tag = tagObjectSat
        mExcludeImages[0].setImageResource( if(tagObjectSat.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        val tagObjectSun = mExcludeImages[1].tag as CheckBoxTag //星期日
        tagObjectSun.isChecked = detail.repeat_not_sun =="1"
        tagObjectSun.content = detail.repeat_not_sun
        mExcludeImages[1].tag = tagObjectSun
        mExcludeImages[1].setImageResource( if(tagObjectSun.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
    }

    //根据当前状态显示或隐藏信息,若为用户查看状态，则之下展示控件
    private fun showViewStatus(type: Int) {
        // Type 3 is read-only: every child of each group is disabled, along with the repeat
        // pickers and the two text fields, so their click listeners no longer fire, and the
        // publish button is hidden. Any other type enables the same views and shows publish.
        if(type == 3){
            val ageBox = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
            val ageCapacity = ageBox.childCount
            for(i in 0..ageCapacity - 1){
                requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i).setEnabled(false)
            }
            val statusBox = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box)
            val statusCapacity = statusBox.childCount
            for(i in 0..statusCapacity - 1){
                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i).setEnabled(false)
            }
            val languageBox = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
            val languageCapacity = languageBox.childCount
            for(i in 0..languageCapacity - 1){
                requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i).setEnabled(false)
            }
            val typhoidBox = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box)
            val typhoidCapacity = typhoidBox.childCount
            for(i in 0..typhoidCapacity - 1){
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i).setEnabled(false)
            }
            val genderBox = requireView().findViewById<FrameLayout>(R.id.fl_gender_box)
            val genderCapacity = genderBox.childCount
            for(i in 0..genderCapacity - 1){
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i).setEnabled(false)
            }
            val excludeBox = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)
            val excludeCapacity = excludeBox.childCount
            for(i in 0..excludeCapacity - 1){
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i).setEnabled(false)
            }
            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setEnabled(false)
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setEnabled(false)

            requireView().findViewById<EditText>(R.id.et_post_requirement).setEnabled(false)
            requireView().findViewById<EditText>(R.id.et_post_notes).setEnabled(false)

            //提交按钮
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE
        }else{
            // Enabled state is reset on every call, so moving from type 3 to an editable type
            // through setDateAndType re-enables the groups.
            val ageBox = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
            val ageCapacity = ageBox.childCount
            for(i in 0..ageCapacity - 1){
                requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i).setEnabled(true)
            }
            val statusBox = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box)
            val statusCapacity = statusBox.childCount
            for(i in 0..statusCapacity - 1){
                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i).setEnabled(true)
            }
            val languageBox = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
            val languageCapacity = languageBox.childCount
            for(i in 0..languageCapacity - 1){
                requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i).setEnabled(true)
            }
            val typhoidBox = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box)
            val typhoidCapacity = typhoidBox.childCount
            for(i in 0..typhoidCapacity - 1){
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i).setEnabled(true)
            }
            val genderBox = requireView().findViewById<FrameLayout>(R.id.fl_gender_box)
            val genderCapacity = genderBox.childCount
            for(i in 0..genderCapacity - 1){
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i).setEnabled(true)
            }
            val excludeBox = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)
            val excludeCapacity = excludeBox.childCount
            for(i in 0..excludeCapacity - 1){
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i).setEnabled(true)
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).setClickable(true)
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).setClickable(true)
            requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).setClickable(true)
            requireView().findViewById<FrameLayout>(R.id.fl_gender_box).setClickable(true)
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).setEnabled(true)
            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setEnabled(true)
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setEnabled(true)
            requireView().findViewById<EditText>(R.id.et_post_requirement).setEnabled(true)
            requireView().findViewById<EditText>(R.id.et_post_notes).setEnabled(true)

            //提交按钮
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.VISIBLE
        }

        // The repeat-date box and the weekend exclude boxes are hidden for types 1 and 3 and shown
        // otherwise. Their values are still saved and the date rule is still checked either way.
        if(type == 1 || type == 3){//不显示重复排除
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.GONE
        }else{
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.VISIBLE
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * Both buttons pass through throttleFirst, so only the first tap in each one-second window is
     * handled and a quick double tap reaches the activity once.
     */
    @SuppressLint("CheckResult")
    private fun initListener(){
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_previous))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe{
                //返回前一个界面
                mPostJobTwoListener?.back2OneFragment()
            }

        //提交
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_publish))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe{
                //保存界面数据到对象中
                saveData2DetailObject()
                //网络请求
                if(!checkPostHasError()) {
                    // Reached only after saveData2DetailObject has copied the views into the
                    // detail and checkPostHasError found nothing. Saving must come first because
                    // the check reads break time and paid rest break from the detail.
                    doSubmit()
                }
            }

        // The start picker passes the current text, plus the job start date converted from the
        // detail's job_start_date stamp by stampToDate3, to viewModel.pickeRepateStart, then
        // observes the result with this fragment as owner. Each picked value is shown and written
        // into the detail at once, so the date rule sees it even though saveData2DetailObject
        // never touches these fields.
        requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setOnClickListener {
            val jobStartDateStamp = mPostJobTwoListener?.getCurDetailData()?.job_start_date
            //工作开始日期
            val jobStartDate = DateAndTimeUtil.stampToDate3(jobStartDateStamp)
            val curChoosedDate = requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString()
            viewModel.pickeRepateStart(curChoosedDate,jobStartDate).observe(this, object : Observer<String>{
                override fun onChanged(repeatStartDate: String) {
                    requireView().findViewById<TextView>(R.id.tv_repate_start).setText(repeatStartDate)
                    mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = repeatStartDate
                }
            })
        }

        // The end picker works the same way but passes only the current text, without the job
        // start date, and writes repeat_end_date into the detail as soon as a value arrives.
        requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setOnClickListener {
            viewModel.pickeRepateEnd(requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString()).observe(this, object : Observer<String>{
                override fun onChanged(repeatEndDate: String) {
                    requireView().findViewById<TextView>(R.id.tv_repate_end).setText(repeatEndDate)
                    mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = repeatEndDate
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Lets the activity re-render this page with a new detail and type. Before initData has run
     * the call is ignored, and initData then reads the activity's current type and detail itself.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if(isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }
}
