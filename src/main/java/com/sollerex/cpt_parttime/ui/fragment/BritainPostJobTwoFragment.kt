/*
 * Runs the second step of a part-time job posting form. It turns rows of an image followed by a
 * label into checkboxes and radio buttons, fills them from the shared job detail object, and
 * writes the choices back before publishing. The host activity, bound in onAttach, owns the
 * JobRequestDetail and the current type; this fragment only reads and changes that object.
 * initView must build the option lists first, then apply the type and the data, then wire the
 * buttons, because rendering indexes those lists. Publishing saves the form into the detail,
 * validates it, then asks the host to post or edit according to the type.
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
 * 发布兼职的第二步（英国）
 */
class BritainPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {

    /**
     * Host activity, set in onAttach. Every read and write of the job detail and the current type
     * goes through it, so each use is null-safe.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null

    /**
     * Paired lists: the ImageView at index i and the TextView at index i form one option. The
     * state of each option is the CheckBoxTag stored as that ImageView's tag. The last age entry
     * acts as the All option.
     */
    private val mAgeCheckImages = ArrayList<ImageView>()
    private val mAgeCheckTexts = ArrayList<TextView>()

    /**
     * Language options. Each tag's content is taken from the label's own view tag, not from its
     * visible text.
     */
    private val mLanguageImages = ArrayList<ImageView>()
    private val mLanguageTexts = ArrayList<TextView>()

    /**
     * Radio group whose tag content is "1" for the label that matches R.string.yes and "0" for any
     * other label.
     */
    private val mTyphoidImages = ArrayList<ImageView>()
    private val mTyphoidTexts = ArrayList<TextView>()

    /**
     * Radio group whose tag content is "1" for the male label, "2" for the female label and "0"
     * for any other label.
     */
    private val mGenderImages = ArrayList<ImageView>()
    private val mGenderTexts = ArrayList<TextView>()

    /**
     * Two checkboxes read by position. Index 0 maps to repeat_not_sat and index 1 to
     * repeat_not_sun, and each tag's content holds "1" or "0".
     */
    private val mExcludeImages = ArrayList<ImageView>()
    private val mExcludeTexts = ArrayList<TextView>()

    //fl_foodcert_box
    private val mFoodCartImages = ArrayList<ImageView>()
    private val mFoodCartTexts= ArrayList<TextView>()

    private val mRSATexts = ArrayList<TextView>()

    private val mRestTimeImages = ArrayList<ImageView>()
    private val mRestTimeTexts = ArrayList<TextView>()


    /**
     * Handles a tap in a group whose last box means All. A tap on All reads the All box's current
     * state and sets every box, All included, to the opposite state. A tap on any other box
     * toggles that box, and if it becomes unchecked, All is unchecked too. Checking the remaining
     * boxes one at a time does not check All again. Example with four boxes, All at index 3:
     * tapping index 1 twice first checks it, then unchecks both index 1 and index 3.
     */
    private fun changeTagAndImageWithAll(
        index: Int,
        imageView: ImageView,
        mAllCheckBoxs: ArrayList<ImageView>
    ) {
        // The index is compared with the list position rather than the view, so the imageView
        // argument is ignored on the All path.
        if (index == mAllCheckBoxs.size - 1) {
            //点击了全部
            val imageView2 = mAllCheckBoxs[mAllCheckBoxs.size - 1]
            val tag = imageView2.tag as CheckBoxTag
            // Because every box is driven by the All box's old state, a mix of checked and
            // unchecked boxes becomes all checked when All was unchecked.
            if (tag.isChecked) {
                //此处如果是点击的最后一个：All 则自己的状态与其它的状态相反，其它的都要与自己同步
                mAllCheckBoxs.forEach {
                    val mTag = it.tag as CheckBoxTag
                    mTag.isChecked = false
                    it.tag = mTag
                    it.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                mAllCheckBoxs.forEach {
                    val mTag = it.tag as CheckBoxTag
                    mTag.isChecked = true
                    it.tag = mTag
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }
        } else {
            val checkBoxTag = imageView.tag as CheckBoxTag
            checkBoxTag.isChecked = !checkBoxTag.isChecked
            imageView.tag = checkBoxTag
            imageView.setImageResource(if (checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            // Only unchecking clears All; checking a box leaves All as it was.
            if (!checkBoxTag.isChecked) {
                //取消了其中一项，则同时取消全部
                val imageView2 = mAllCheckBoxs[mAllCheckBoxs.size - 1]
                val tag = imageView2.tag as CheckBoxTag
                tag.isChecked = false
                imageView2.tag = tag
                imageView2.setImageResource(R.drawable.check_blue_unchange)
            }
        }
    }

    /**
     * Plain multi-select toggle. It flips isChecked on the tag object at the index and swaps the
     * drawable to match. It does not change the tag's content, so the language codes stay fixed.
     */
    private fun checkBoxMulitChange(
        index: Int,
        mAllCheckBoxs: ArrayList<ImageView>
    ) {
        val checkBoxTag = mAllCheckBoxs[index].tag as CheckBoxTag
        checkBoxTag.isChecked = !checkBoxTag.isChecked
        mAllCheckBoxs[index].setImageResource(if (checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        mAllCheckBoxs[index].tag = checkBoxTag
    }

    /**
     * Toggle used for the exclude boxes. It also rewrites the tag's content to "1" or "0", so
     * saveData2DetailObject can copy the content straight into repeat_not_sat and repeat_not_sun.
     */
    private fun checkBoxMulitChangeWithExclude(
        index: Int,
        mAllCheckBoxs: ArrayList<ImageView>
    ) {
        val checkBoxTag = mAllCheckBoxs[index].tag as CheckBoxTag
        checkBoxTag.isChecked = !checkBoxTag.isChecked
        checkBoxTag.content = if (checkBoxTag.isChecked) "1" else "0"
        mAllCheckBoxs[index].setImageResource(if (checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        mAllCheckBoxs[index].tag = checkBoxTag
    }

    //有错误返回true
    private fun checkPostHasError(): Boolean {
        val curDetailData = mPostJobTwoListener?.getCurDetailData() ?: return true
        if (BaseApplication.APP_COUNTRY == 1) {
            if (CheckUtil.isEmpty(curDetailData.job_break_hours)) {
                ToastUtils.makeText(mContext, "Enter the Break Time")
                return true
            }
        }
        if (BaseApplication.APP_COUNTRY == 1) {
            if (CheckUtil.isEmpty(curDetailData.paid_rest_break)) {
                ToastUtils.makeText(mContext, "Choose Paid Rest Break")
                return true
            }
        }
        //重复发布日期
        if (!CheckUtil.isEmpty(curDetailData.repeat_start_date)
            && !CheckUtil.isEmpty(curDetailData.repeat_end_date)
        ) {
            // Both dates are parsed with the same yyyy-MM-dd pattern that the pickers write back,
            // so their timestamps can be compared directly.
            val startTime = DateAndTimeUtil.getTimeStamp(curDetailData.repeat_start_date,"yyyy-MM-dd")
            val endTime = DateAndTimeUtil.getTimeStamp(curDetailData.repeat_end_date,"yyyy-MM-dd")
            // The check uses >=, so choosing the same day for start and end is also rejected. The
            // check runs only when both dates are set.
            if (startTime >= endTime) {
                ToastUtils.makeText(mContext, "The end date must be greater than start date")
                return true
            }
        }

        return false
    }

    /**
     * Maps the host's type to a request: 0 and 2 post a new job, 1 edits one, and any other value,
     * such as 3, does nothing. A null listener or type returns at once.
     */
    private fun doSubmit() {
        when (mPostJobTwoListener?.getCurType() ?: return) {
            0 -> {
                mPostJobTwoListener?.requestPostJob()
            }
            1 -> {
                mPostJobTwoListener?.requestEditJob()
            }
            2 -> {
                mPostJobTwoListener?.requestPostJob()
            }
            else -> {

            }
        }
    }

    /**
     * Becomes true in initData. Until then setDateAndType ignores its data, because the views and
     * option lists do not exist yet.
     */
    private var isCreated = false
    /**
     * Runs after initViewTagsAndEvent, because showData2Views indexes the option lists. The !!
     * operators throw if the host returns a null type or detail at this point.
     */
    private fun initData() {
        isCreated = true
        val postCompleteResponse = mPostJobTwoListener?.getCurType()
        val curDetailData = mPostJobTwoListener?.getCurDetailData()
        //填充和处理
        showViewStatus(postCompleteResponse!!)

        showData2Views(curDetailData!!)
    }

    /**
     * Both buttons use throttleFirst, so any further taps within one second of the first are
     * dropped. The subscriptions are not stored.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        //点击上一步
        RxView.clicks(requireView().findViewById(R.id.btn_post_previous))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mPostJobTwoListener?.back2OneFragment()
            }

        // Saving comes before checking, so the validation sees what is currently on screen, not
        // what was stored earlier.
        RxView.clicks(requireView().findViewById(R.id.btn_post_publish))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                //点击发布
                saveData2DetailObject()
                if (checkPostHasError()) {
                    return@subscribe
                }
                doSubmit()
            }
        // Opens the repeat-start picker, seeded with the shown text and with the job start date
        // from step one converted by stampToDate3. The observer writes the chosen string to both
        // the label and repeat_start_date, so the two stay in step.
        requireView().findViewById<View>(R.id.fl_repate_start).setOnClickListener {
            val curstartDateStr =
                mPostJobTwoListener?.getCurDetailData()?.job_start_date//兼职开始时间
            val strTime = requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString()
            val startCurTime = DateAndTimeUtil.stampToDate3(curstartDateStr)
            viewModel.pickeRepateStart(strTime, startCurTime).observe(this) { startDataStr ->
                requireView().findViewById<TextView>(R.id.tv_repate_start).text = startDataStr
                mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = startDataStr
            }
        }
        // Same flow as the start picker, but seeded only with the current label text. The result
        // goes into repeat_end_date.
        requireView().findViewById<View>(R.id.fl_repate_end).setOnClickListener {

            val strTime = requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString()
            viewModel.pickeRepateEnd(strTime).observe(this) { endDataStr ->
                requireView().findViewById<TextView>(R.id.tv_repate_end).text = endDataStr
                mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = endDataStr
            }
        }
    }

    /**
     * Builds every option group from its container. Each group is cleared first, so calling this
     * again does not leave duplicate entries. For each ImageView child, the very next child must
     * be a TextView label; otherwise the cast throws. The tag's content is set per group (label
     * text, label tag, a yes/no code, a gender code or "0"), and that content is what later gets
     * saved.
     */
    private fun initViewTagsAndEvent() {

        //年龄
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        val cl_age_box = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
        for (index in 0 until cl_age_box.childCount) {
            val view = cl_age_box.getChildAt(index)
            if (view is ImageView) {
                val tview = cl_age_box.getChildAt(index + 1) as TextView
                val checkTag = CheckBoxTag(false, tview.text.toString())
                view.tag = checkTag
                mAgeCheckImages.add(view)
                mAgeCheckTexts.add(tview)
            }
        }
        // The image and the label share one handler that captures the same index, so tapping
        // either one toggles the same option.
        mAgeCheckImages.forEachIndexed { index, checkbox ->
            val tvText = mAgeCheckTexts[index]
            checkbox.setOnClickListener {
                changeTagAndImageWithAll(index, checkbox, mAgeCheckImages)
            }
            tvText.setOnClickListener {
                changeTagAndImageWithAll(index, checkbox, mAgeCheckImages)
            }
        }

        //语言能力要求，选项的内容取自文字控件的tag
        val fl_language_box = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
        fl_language_box.visibility = View.VISIBLE
        mLanguageImages.clear()
        mLanguageTexts.clear()
        for (index in 0 until fl_language_box.childCount) {
            val view = fl_language_box.getChildAt(index)
            if (view is ImageView) {
                val tview = fl_language_box.getChildAt(index + 1) as TextView
                // A label with no tag gives an empty content string. That string is still added to
                // the saved language list if the box is checked.
                val checkTag = CheckBoxTag(false, tview.tag?.toString() ?: "")
                view.tag = checkTag
                mLanguageImages.add(view)
                mLanguageTexts.add(tview)
            }
        }
        mLanguageImages.forEachIndexed { index, checkbox ->
            val tvText = mLanguageTexts[index]
            checkbox.setOnClickListener {
                checkBoxMulitChange(index, mLanguageImages)
            }
            tvText.setOnClickListener {
                checkBoxMulitChange(index, mLanguageImages)
            }
        }


        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        val fl_foodcert_box = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box)
        for (index in 0 until fl_foodcert_box.childCount) {
            val view = fl_foodcert_box.getChildAt(index)
            if (view is ImageView) {
                val tview = fl_foodcert_box.getChildAt(index + 1) as TextView
                // The content is fixed from the label text, so the stored value does not depend on
                // the order of the two options in the layout.
                val checkTag = CheckBoxTag(false, if(tview.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0")
                view.tag = checkTag
                mFoodCartImages.add(view)
                mFoodCartTexts.add(tview)
            }
        }
        mFoodCartImages.forEachIndexed { index, checkbox ->
            val tvText = mFoodCartTexts[index]
            checkbox.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }
            tvText.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }
        }


        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        val fl_typhoid_box = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box)
        for (index in 0 until fl_typhoid_box.childCount) {
            val view = fl_typhoid_box.getChildAt(index)
            if (view is ImageView) {
                val tview = fl_typhoid_box.getChildAt(index + 1) as TextView
                val checkTag = CheckBoxTag(false, if(tview.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0")
                view.tag = checkTag
                mTyphoidImages.add(view)
                mTyphoidTexts.add(tview)
            }
        }
        mTyphoidImages.forEachIndexed { index, checkbox ->
            val tvText = mTyphoidTexts[index]
            checkbox.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }
            tvText.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }
        }


        //性别对象的创建
        mGenderImages.clear()
        mGenderTexts.clear()
        val fl_gender_box = requireView().findViewById<FrameLayout>(R.id.fl_gender_box)
        for (index in 0 until fl_gender_box.childCount) {
                val view = fl_gender_box.getChildAt(index)
                if (view is ImageView) {
                    val tview = fl_gender_box.getChildAt(index + 1) as TextView
                    // Any label other than male or female maps to "0". showData2Views expects that
                    // option at index 2.
                    val checkTag = CheckBoxTag(
                        false, when(tview.text.toString()){
                            CommUtils.getString(R.string.male)-> "1"
                            CommUtils.getString(R.string.female)-> "2"
                            else ->"0"
                        }
                    )
                    view.tag = checkTag
                    mGenderImages.add(view)
                    mGenderTexts.add(tview)
                }
        }
        mGenderImages.forEachIndexed { index, checkbox ->
            val tvText = mGenderTexts[index]
            checkbox.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }
            tvText.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }
        }


        //排除
        mExcludeImages.clear()
        mExcludeTexts.clear()
        val fl_exclude_box = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)
        for (index in 0 until fl_exclude_box.childCount) {
            val view = fl_exclude_box.getChildAt(index)
            if (view is ImageView) {
                val tview = fl_exclude_box.getChildAt(index + 1) as TextView
                // Starts at "0". The real value comes from the detail in showData2Views or from a
                // later toggle.
                val checkTag = CheckBoxTag(false, "0")
                view.tag = checkTag
                mExcludeImages.add(view)
                mExcludeTexts.add(tview)
            }
        }
        mExcludeImages.forEachIndexed { index, checkbox ->
            val tvText = mExcludeTexts[index]
            checkbox.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
            tvText.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
        }

    }

    /**
     * Single choice: unchecks every option, then checks the tapped one. Tapping the option that is
     * already selected leaves it selected, so a group can never be cleared by the user. The tag
     * objects are changed in place, so they are not assigned again.
     */
    private fun radioButtonChange(
        index: Int,
        mAllCheckBoxs: ArrayList<ImageView>
    ) {
        mAllCheckBoxs.forEachIndexed { _, imageView ->
            val checkBoxTag = imageView.tag as CheckBoxTag
            checkBoxTag.isChecked = false
            imageView.setImageResource(R.drawable.radio_blue_unchecked)
        }
        val checkBoxTag = mAllCheckBoxs[index].tag as CheckBoxTag
        checkBoxTag.isChecked = true
        mAllCheckBoxs[index].setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * 把兼职数据回显到控件上
     */
    private fun showData2Views(curDetailData: JobRequestDetail) {
        // Fills the form from the detail. Most groups are only ever set to checked here and are
        // never cleared, so state from an earlier render can remain. Food certificate and typhoid
        // are set to exact values instead.
        requireView().findViewById<EditText>(R.id.et_post_notes).setText(curDetailData.job_note)
        requireView().findViewById<EditText>(R.id.et_post_requirement)
            .setText(curDetailData.job_requirements)

        // The comma-separated ages are matched against the label texts. Entries that match no
        // label give -1 and are skipped. Example: for "A,B" where only A is a label, only A's box
        // is checked. The All box is checked only if the stored string literally contains its
        // label.
        val age = curDetailData.job_people_age
        if (!CheckUtil.isEmpty(age)) {
            val stringList: List<String> = age.split(",")
            val indexList = ArrayList<Int>()
            stringList.forEach {
                indexList.add(mAgeCheckTexts.map { item -> item.text.toString() }.indexOf(it))
            }
            indexList.filter {
                it != -1
            }.forEach {
                val checkBoxTag = mAgeCheckImages[it].tag as CheckBoxTag
                checkBoxTag.isChecked = true
                mAgeCheckImages[it].setImageResource(R.drawable.check_blue_change)
            }
        }

        // "1" selects the first option, any other non-empty value selects the second, and an empty
        // value clears both. This relies on the group having exactly these two options at indexes
        // 0 and 1.
        val ageStr = curDetailData.food_certificate_required
        if (!CheckUtil.isEmpty(ageStr)) {
            if(ageStr=="1"){
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_checked)
                (mFoodCartImages[0].tag as CheckBoxTag).isChecked = true
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mFoodCartImages[1].tag as CheckBoxTag).isChecked = false
            }else{
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                (mFoodCartImages[0].tag as CheckBoxTag).isChecked = false
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_checked)
                (mFoodCartImages[1].tag as CheckBoxTag).isChecked = true
            }
        } else{
            mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
            (mFoodCartImages[0].tag as CheckBoxTag).isChecked = false
            mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            (mFoodCartImages[1].tag as CheckBoxTag).isChecked = false
        }

        // Each option is checked exactly when its "1"/"0" content equals typhoid_vaccine. A null
        // or unknown value leaves the whole group unchecked.
        mTyphoidImages.forEach {
            val checkBoxTag = it.tag as CheckBoxTag
            checkBoxTag.isChecked = checkBoxTag.content == curDetailData.typhoid_vaccine
            it.setImageResource(if (checkBoxTag.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }


        // Membership is tested against each box's content, which comes from the label's tag. Boxes
        // whose code is not in the list keep their current state.
        val languageStr = curDetailData.job_people_language
        if (!CheckUtil.isEmpty(languageStr)) {
            val languageList: List<String> =
                StringListUtils.string2CommaList(languageStr)
            mLanguageImages.forEach {
                val checkBoxTag = it.tag as CheckBoxTag
                if (languageList.contains(checkBoxTag.content)) {
                    checkBoxTag.isChecked = true
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }
        }

        // Follows the same two-option pattern as the food certificate group, but only when
        // APP_COUNTRY is 1.
        if (BaseApplication.APP_COUNTRY == 1){
            val paid_rest_break_str = curDetailData.paid_rest_break
            if (!CheckUtil.isEmpty(paid_rest_break_str)) {
                if(paid_rest_break_str=="1"){
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_checked)
                    (mRestTimeImages[0].tag as CheckBoxTag).isChecked = true
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
                }else{
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_checked)
                    (mRestTimeImages[1].tag as CheckBoxTag).isChecked = true
                }
            } else{
                mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false
                mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
            }
        }



        //性别
        when (curDetailData.job_people_sex) {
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

        // The stored start date is also turned into a Calendar on the view model, so later picks
        // have a starting point. The end date only updates its label.
        if (!CheckUtil.isEmpty(curDetailData.repeat_start_date)){
            requireView().findViewById<TextView>(R.id.tv_repate_start).text = curDetailData.repeat_start_date
            val repeatStartTime = DateAndTimeUtil.getTimeStamp(curDetailData.repeat_start_date,"yyyy-MM-dd")
            val repeatStartCalendar = Calendar.getInstance()
            repeatStartCalendar.timeInMillis = repeatStartTime
            viewModel.mRepateStartCalendar = repeatStartCalendar
        }
        if (!CheckUtil.isEmpty(curDetailData.repeat_end_date)){
            requireView().findViewById<TextView>(R.id.tv_repate_end).text = curDetailData.repeat_end_date
        }
        //排除规则
        val tag = mExcludeImages[0].tag as CheckBoxTag
        tag.isChecked = curDetailData.repeat_not_sat == "1"
        tag.content = curDetailData.repeat_not_sat
        mExcludeImages[0].tag = tag
        mExcludeImages[0].setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)


        val tag2 = mExcludeImages[1].tag as CheckBoxTag
        tag2.isChecked = curDetailData.repeat_not_sun == "1"
        tag2.content = curDetailData.repeat_not_sun
        mExcludeImages[1].tag = tag2
        mExcludeImages[1].setImageResource(if (tag2.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)

    }

    /**
     * 根据类型设置控件是否可用、可见
     */
    private fun showViewStatus(postCompleteResponse: Int) {

        val cl_age_box = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
        val fl_language_box = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
        val fl_foodcert_box = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box)
        val fl_typhoid_box = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box)
        val fl_gender_box = requireView().findViewById<FrameLayout>(R.id.fl_gender_box)
        val fl_exclude_box = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)

        //类型为3时，统一不可更改
        if (postCompleteResponse == 3) {

            // Only direct children are disabled. Disabled views ignore taps, so the click
            // listeners attached in initViewTagsAndEvent stop firing.
            for (index in 0 until cl_age_box.childCount) {
                val view = cl_age_box.getChildAt(index)
                view.isEnabled = false
            }
            for (index in 0 until fl_language_box.childCount) {
                val view = fl_language_box.getChildAt(index)
                view.isEnabled = false
            }
            for (index in 0 until fl_foodcert_box.childCount) {
                val view = fl_foodcert_box.getChildAt(index)
                view.isEnabled = false
            }
            for (index in 0 until fl_typhoid_box.childCount) {
                val view = fl_typhoid_box.getChildAt(index)
                view.isEnabled = false
            }
            for (index in 0 until fl_gender_box.childCount) {
                val view = fl_gender_box.getChildAt(index)
                view.isEnabled = false
            }

            for (index in 0 until fl_exclude_box.childCount) {
                val view = fl_exclude_box.getChildAt(index)
                view.isEnabled = false
            }

            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = false

            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE
        } else {
            for (index in 0 until cl_age_box.childCount) {
                val view = cl_age_box.getChildAt(index)
                view.isEnabled = true
            }
            for (index in 0 until fl_language_box.childCount) {
                val view = fl_language_box.getChildAt(index)
                view.isEnabled = true
            }
            for (index in 0 until fl_foodcert_box.childCount) {
                val view = fl_foodcert_box.getChildAt(index)
                view.isEnabled = true
            }
            for (index in 0 until fl_typhoid_box.childCount) {
                val view = fl_typhoid_box.getChildAt(index)
                view.isEnabled = true
            }
            for (index in 0 until fl_gender_box.childCount) {
                val view = fl_gender_box.getChildAt(index)
                view.isEnabled = true
            }
            for (index in 0 until fl_exclude_box.childCount) {
                val view = fl_exclude_box.getChildAt(index)
                view.isEnabled = true
            }

            fl_language_box.isClickable = true
            fl_typhoid_box.isClickable = true
            fl_foodcert_box.isClickable = true
            fl_gender_box.isClickable = true
            fl_exclude_box.isEnabled = true

            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = true

            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.VISIBLE

        }

        // Hiding the exclude box does not reset its tags, so saveData2DetailObject still writes
        // their current content.
        if (postCompleteResponse == 1 || postCompleteResponse == 3) {
            //隐藏重复日期
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.GONE
            //排除时间
            fl_exclude_box.visibility = View.GONE

        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.VISIBLE
            //排除时间
            fl_exclude_box.visibility = View.VISIBLE
        }


    }


    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * The presenter is given this fragment as its IPostTwoView.
     */
    override fun createPresenters(): PostTwoPresenter = PostTwoPresenter(this)

    override fun initData2() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_britain_post_job_two
    }

    /**
     * The order matters: the option lists must exist before initData renders into them, and
     * initData sets isCreated so later setDateAndType calls can refresh the screen.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobTwoListener; if it does not, this cast throws
        // when the fragment attaches.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    /**
     * Writes the current UI state into the host's detail object and does nothing if the host has
     * no detail. Publish calls it before validation, and it is public so the host can also call
     * it, for example before going back to step one.
     */
    fun saveData2DetailObject() {
        mPostJobTwoListener?.getCurDetailData()?.let { curDetailData2 ->
            var ageStr = ""
            // The ages are the contents of the checked boxes, with the All label removed, joined
            // by commas. Example: checked A, B and All gives "A,B", and nothing checked gives "".
            mAgeCheckImages.filter {
                val tag = it.tag as CheckBoxTag
                tag.isChecked
            }.let { list ->
                list.map {
                    (it.tag as CheckBoxTag).content
                }
            }
                .filter { item -> item != CommUtils.getString(R.string.all) }
            .forEach {
                ageStr += "$it,"
            }
            // Removes the trailing comma. An empty string is left as it is, and a single entry
            // such as "x," becomes "x".
            if (ageStr.length > 1){
                ageStr = ageStr.substring(0,ageStr.length-1)
            }
            YYLogUtils.w("ageStr:$ageStr")
            curDetailData2.job_people_age = ageStr


            // For radio groups the last checked content is taken, with "0" when nothing is
            // selected. An untouched food-certificate group is therefore saved as "0", not left
            // empty.
            val foodCartStr = mFoodCartImages.filter {
                val tag = it.tag as CheckBoxTag
                tag.isChecked
            }.let { list ->
                list.map {
                    (it.tag as CheckBoxTag).content
                }
            }.let { list ->
                list.lastOrNull()?:"0"
            }
            YYLogUtils.w("foodCartStr:$foodCartStr")
            curDetailData2.food_certificate_required = foodCartStr

            // Unlike the other radio groups, no default is applied here, so typhoid_vaccine
            // becomes null when no option is checked.
            curDetailData2.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

            // Joined the same way as the ages, but no All entry is removed, because this group has
            // no All option.
            var languageStr = ""
            mLanguageImages.filter {
                val tag = it.tag as CheckBoxTag
                tag.isChecked
            }.let { list ->
                list.map {
                    (it.tag as CheckBoxTag).content
                }
            }
                .forEach {
                    languageStr += "$it,"
                }
            if (languageStr.length > 1){
                languageStr = languageStr.substring(0,languageStr.length-1)
            }
            YYLogUtils.w("languageStr:$languageStr")
            curDetailData2.job_people_language = languageStr

            if (BaseApplication.APP_COUNTRY == 1){
                val hasWages = mRestTimeImages.filter {
                    val tag = it.tag as CheckBoxTag
                    tag.isChecked
                }.let { list ->
                    list.map {
                        (it.tag as CheckBoxTag).content
                    }
                }.let { list ->
                    list.lastOrNull()?:"0"
                }
                YYLogUtils.w("hasWages:$hasWages")
                curDetailData2.paid_rest_break = hasWages
            }



            // An untouched gender group falls back to "0", the same code the third option carries.
            val genderStr = mGenderImages.filter {
                val tag = it.tag as CheckBoxTag
                tag.isChecked
            }.let { list ->
                list.map {
                    (it.tag as CheckBoxTag).content
                }
            }.let { list ->
                list.lastOrNull()?:"0"
            }
            YYLogUtils.w("genderStr:$genderStr")
            curDetailData2.job_people_sex = genderStr

            curDetailData2.job_requirements = requireView().findViewById<EditText>(R.id.et_post_requirement).text?.toString()
            curDetailData2.job_note = requireView().findViewById<EditText>(R.id.et_post_notes).text.toString()

            // The values come from the tags' content, which checkBoxMulitChangeWithExclude and
            // showData2Views keep as "1" or "0".
            curDetailData2.repeat_not_sat = mExcludeImages[0].tag.let {
                (it as CheckBoxTag).content
            }
            YYLogUtils.w("repeat_not_sat:${curDetailData2.repeat_not_sat}")
            curDetailData2.repeat_not_sun = mExcludeImages[1].tag.let {
                (it as CheckBoxTag).content
            }
            YYLogUtils.w("repeat_not_sun:${curDetailData2.repeat_not_sun}")
        }
    }

    /**
     * 要从第一步接收数据并且显示
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        //页面初始化完成后才刷新控件
        if (isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
