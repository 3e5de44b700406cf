/*
 * Second step of a job-posting form. It turns pairs of ImageView and TextView in its layout into
 * checkbox and radio controls, fills them from a JobRequestDetail supplied by the host activity,
 * and writes the user's choices back into that same object before submitting. Each control keeps
 * its state in a CheckBoxTag stored as the ImageView's tag, and the paired lists let the click
 * handlers, showData2Views and saveData2DetailObject all reach the same tags by index. initView
 * must build the tags before initData fills them, because filling casts every tag to CheckBoxTag.
 * Publishing runs save, then validation, then submit, and the integer type from the host decides
 * which controls are enabled, which sections show and which request is sent.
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
 * A view in the presenter pattern whose PostTwoPresenter is built in createPresenters; the host
 * activity, reached through mPostJobTwoListener, owns both the detail object and the final network
 * request.
 */
class HKPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {

    /**
     * Set in onAttach by casting the activity and null before that; most reads use a safe call,
     * but initData unwraps the type and detail with !! and throws if either is null.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null
    /**
     * Age checkboxes and their labels, held as parallel lists with the same index for a box and
     * its label; changeTagAndImageWithAll treats the last entry as the "select all" box, and
     * showData2Views finds boxes by matching stored values against these labels.
     */
    private val mAgeCheckImages = ArrayList<ImageView>()
    private val mAgeCheckTexts = ArrayList<TextView>()
    /**
     * Identity checkboxes and labels; each tag's content is the label's text, and that content is
     * what gets saved and compared.
     */
    private val mStatusCheckImages = ArrayList<ImageView>()
    private val mStatusCheckTexts = ArrayList<TextView>()
    /**
     * Language checkboxes, filled only when APP_COUNTRY is 1; otherwise they stay empty, so the
     * loops over them do nothing and the saved language string is empty.
     */
    private val mLanguageImages = ArrayList<ImageView>()
    private val mLanguageTexts = ArrayList<TextView>()
    /**
     * Vaccine radio group; a tag's content is "1" when its label equals R.string.yes and "0"
     * otherwise.
     */
    private val mTyphoidImages = ArrayList<ImageView>()
    private val mTyphoidTexts = ArrayList<TextView>()
    /**
     * Gender radio group with content "1", "2" or "0" derived from the label text; showData2Views
     * addresses indexes 0, 1 and 2 directly, so the layout order must match those values.
     */
    private val mGenderImages = ArrayList<ImageView>()
    private val mGenderTexts = ArrayList<TextView>()
    /**
     * Two exclusion checkboxes, index 0 for the Saturday flag and index 1 for the Sunday flag,
     * whose content mirrors the checked state as "1" or "0".
     */
    private val mExcludeImages = ArrayList<ImageView>()
    private val mExcludeTexts = ArrayList<TextView>()
    /**
     * Paid-rest radio pair, used only when APP_COUNTRY is 1; showData2Views treats index 0 as the
     * option for the stored value "1".
     */
    private val mRestTimeImages = ArrayList<ImageView>()
    private val mRestTimeTexts = ArrayList<TextView>()
    /**
     * Meals radio pair, used in the same way as the paid-rest pair and only when APP_COUNTRY is 1.
     */
    private val mMealsImages = ArrayList<ImageView>()
    private val mMealsTimeTexts = ArrayList<TextView>()


    /**
     * 改变多选框状态
     */
    private fun checkBoxMulitChange(index: Int, allList: ArrayList<ImageView>) {
        (allList[index].tag as CheckBoxTag).let {
            // Only the flag flips; content keeps the label value set in initViewTagsAndEvent,
            // which is what saveData2DetailObject collects.
            it.isChecked = !it.isChecked
            // The drawable is the only visible state, so it must be set on every toggle to stay in
            // step with the tag.
            allList[index].setImageResource(if (it.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            allList[index].tag = it
        }
    }

    /**
     * 改变多选框状态
     */
    private fun checkBoxMulitChangeWithExclude(index: Int, allList: ArrayList<ImageView>) {
        (allList[index].tag as CheckBoxTag).let {
            // Unlike checkBoxMulitChange, content follows the state here, because
            // saveData2DetailObject saves the exclusion flags from content and not from isChecked.
            it.isChecked = !it.isChecked
            // Example: a box with tag (false, "0") is clicked and becomes (true, "1"); a second
            // click returns it to (false, "0").
            it.content = if (it.isChecked) "1" else "0"
            allList[index].setImageResource(if (it.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            allList[index].tag = it
        }
    }

    /**
     * 改变多选框状态
     */
    private fun changeTagAndImageWithAll(
        index: Int,
        imageView: ImageView,
        allList: ArrayList<ImageView>
    ) {
        // Clicking the last box, the "all" box, decides from its state before the click: if it was
        // checked, every box including itself is cleared, otherwise every box is checked. With
        // four boxes and the last one unchecked, one click checks all four.
        if (index == allList.size - 1) {
            val imageTag = allList[allList.size - 1].tag as CheckBoxTag

            if (imageTag.isChecked) {
                allList.forEach {
                    val tag = it.tag as CheckBoxTag
                    tag.isChecked = false
                    it.tag = tag
                    it.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                allList.forEach {
                    val tag = it.tag as CheckBoxTag
                    tag.isChecked = true
                    it.tag = tag
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }

        } else {
            // Any other box toggles by itself and leaves the rest untouched.
            val imageTag = imageView.tag as CheckBoxTag
            imageTag.isChecked = !imageTag.isChecked
            imageView.tag = imageTag

            imageView.setImageResource(if (imageTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)

            //取消单项时，同时取消全选
            if (!imageTag.isChecked) {
                // Only unchecking clears "all"; checking the last unchecked single box does not
                // set "all" automatically.
                allList[allList.size - 1].let {
                    val tag = it.tag as CheckBoxTag
                    tag.isChecked = false
                    it.tag = tag
                    it.setImageResource(R.drawable.check_blue_unchange)
                }
            }
        }
    }

    /**
     * 改变单选框状态
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        // Clears every option first and then checks the chosen one, so at most one is checked.
        // Clicking the option that is already checked leaves it checked, so a group cannot be
        // returned to "none" by clicking.
        allList.forEach {
            val tag = it.tag as CheckBoxTag
            tag.isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        allList[index].let {
            val tag = it.tag as CheckBoxTag
            tag.isChecked = true
            it.setImageResource(R.drawable.radio_blue_checked)
        }
    }

    /**
     * 显示数据
     */
    private fun showData2Views(detail: JobRequestDetail) {
        // Copies detail into the views. The age, language and gender sections only ever set
        // entries to checked, so entries not named in the detail keep whatever state they already
        // had; the identity, vaccine, paid-rest, meals and exclusion sections set every entry.
        requireView().findViewById<EditText>(R.id.et_post_notes).setText(detail.job_note)
        requireView().findViewById<EditText>(R.id.et_post_requirement)
            .setText(detail.job_requirements)

        //======================年龄段勾选状态===================
        val ageStr = detail.job_people_age
        // An empty age string leaves every age box as it was.
        if (!CheckUtil.isEmpty(ageStr)) {
            // Values are matched exactly against the label texts, so a value with a space after
            // the comma finds no label. Example: "A,B" with labels [A, C, B, All] gives indexes 0
            // and 2, and a value with no matching label maps to -1 and is dropped.
            val ageArray = ageStr.split(",")
            ageArray.map {
                mAgeCheckTexts.map { text -> text.text.toString() }.indexOf(it)
            }.filter { index ->
                index != -1
            }.forEach { index ->
                (mAgeCheckImages[index].tag as CheckBoxTag).isChecked = true
                mAgeCheckImages[index].setImageResource(R.drawable.check_blue_change)
            }
        }

        //======================身份勾选状态===================
        val statusArray = StringListUtils.string2CommaList(detail.employement_status)
        // Every identity box is recomputed, checked only when its label text appears in the stored
        // comma list.
        mStatusCheckImages.forEach { image ->
            val tag = image.tag as CheckBoxTag
            tag.isChecked = statusArray.contains(tag.content)
            image.setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }

        //======================语言组别勾选状态================
        if (BaseApplication.APP_COUNTRY == 1) {
            val languageStr = detail.job_people_language
            if (!CheckUtil.isEmpty(languageStr)) {
                val languageArray = StringListUtils.string2CommaList(languageStr)
                mLanguageImages.forEach { image ->
                    val tag = image.tag as CheckBoxTag
                    if (languageArray.contains(tag.content)) {
                        tag.isChecked = true
                        image.setImageResource(R.drawable.check_blue_change)
                    }
                }
            }
        }

        //======================交工资时间组别===================
        if (BaseApplication.APP_COUNTRY == 1) {
            // "1" checks index 0 and any other non-empty value checks index 1. Because saving
            // reads the content built from the label text, this only round-trips when the first
            // option is the one whose label equals R.string.yes.
            detail.paid_rest_break.let {
                if (!CheckUtil.isEmpty(it)) {
                    if (it == "1") {//有的情況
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
                    // An empty value leaves both options unchecked, which later makes
                    // checkPostHasError reject the form until one is chosen.
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
                }
            }

            //======================是否提供餐食===================
            detail.meals.let {
                // Same mapping as the paid-rest pair: "1" checks index 0, any other non-empty
                // value checks index 1, and empty checks neither.
                if (!CheckUtil.isEmpty(it)) {
                    if (it == "1") {
                        mMealsImages[0].setImageResource(R.drawable.radio_blue_checked)
                        (mMealsImages[0].tag as CheckBoxTag).isChecked = true
                        mMealsImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                        (mMealsImages[1].tag as CheckBoxTag).isChecked = false
                    } else {
                        mMealsImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                        (mMealsImages[0].tag as CheckBoxTag).isChecked = false
                        mMealsImages[1].setImageResource(R.drawable.radio_blue_checked)
                        (mMealsImages[1].tag as CheckBoxTag).isChecked = true
                    }
                } else {
                    mMealsImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    (mMealsImages[0].tag as CheckBoxTag).isChecked = false
                    mMealsImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    (mMealsImages[1].tag as CheckBoxTag).isChecked = false
                }
            }

            //======================休息时间===================
            requireView().findViewById<EditText>(R.id.et_rest_time)
                .setText(detail.job_break_hours)
            // Both text fields are filled only inside the country check, because
            // initViewTagsAndEvent shows their sections only for APP_COUNTRY 1.
            requireView().findViewById<EditText>(R.id.et_travel_allowance)
                .setText(detail.travel_allowance)
        }

        //======================性别选择===================
        detail.job_people_sex.let {
            // Values other than "1", "2" and "0", null included, check nothing; a matching value
            // checks its option without unchecking the others.
            when (it) {
                "1" -> {
                    mGenderImages[0].setImageResource(R.drawable.radio_blue_checked)
                    (mGenderImages[0].tag as CheckBoxTag).isChecked = true
                }
                "2" -> {
                    mGenderImages[1].setImageResource(R.drawable.radio_blue_checked)
                    (mGenderImages[1].tag as CheckBoxTag).isChecked = true
                }
                "0" -> {
                    mGenderImages[2].setImageResource(R.drawable.radio_blue_checked)
                    (mGenderImages[2].tag as CheckBoxTag).isChecked = true
                }
            }
        }
        // An option is checked only when its "1" or "0" content equals typhoid_vaccine, so a null
        // value leaves both unchecked.
        mTyphoidImages.forEach {
            val tag = it.tag as CheckBoxTag
            tag.isChecked = tag.content == detail.typhoid_vaccine
            it.setImageResource(if (tag.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }

        //======================重复工作日===================
        if (!CheckUtil.isEmpty(detail.repeat_start_date)) {
            // The start date is both displayed and parsed with the same "yyyy-MM-dd" pattern into
            // a Calendar kept in viewModel; an empty date leaves the label and that Calendar
            // unchanged.
            requireView().findViewById<TextView>(R.id.tv_repate_start)
                .setText(detail.repeat_start_date)
            val pCalendar = Calendar.getInstance()
            pCalendar.timeInMillis =
                DateAndTimeUtil.getTimeStamp(detail.repeat_start_date, "yyyy-MM-dd")
            viewModel.mRepateStartCalendar = pCalendar
        }

        // The end date is only displayed; no Calendar is stored for it.
        if (!CheckUtil.isEmpty(detail.repeat_end_date)) {
            requireView().findViewById<TextView>(R.id.tv_repate_end)
                .setText(detail.repeat_end_date)
        }

        //======================排除日====================
        //星期六不工作
        mExcludeImages[0].let {
            // Both flag and content are set from the stored value. Content keeps that value as it
            // is and is written back unchanged by saveData2DetailObject unless the user toggles
            // the box, which resets it to "1" or "0".
            val tag = (it.tag as CheckBoxTag)
            tag.isChecked = detail.repeat_not_sat == "1"
            tag.content = detail.repeat_not_sat
            it.tag = tag
            it.setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }

        //星期日不工作
        mExcludeImages[1].let {
            // Same handling for the Sunday flag at index 1.
            val tag = (it.tag as CheckBoxTag)
            tag.isChecked = detail.repeat_not_sun == "1"
            tag.content = detail.repeat_not_sun
            it.tag = tag
            it.setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }
    }

    /**
     * 展示控件状态
     */
    private fun showViewStatus(type: Int) {
        // Type 3 disables the children of each option group, the date pickers and the two text
        // fields, and hides the publish button. Disabled views do not deliver clicks, so the
        // listeners stay attached but have no effect.
        if (type == 3) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = false
                }
            }

            requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = false
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_language_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = false
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = false
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_gender_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = false
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = false
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = false
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE

        } else {
            // Every other type re-enables the same views; this branch is needed because
            // setDateAndType can call this again with a different type after the fragment was
            // first shown.
            requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = true
                }
            }

            requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = true
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_language_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = true
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = true
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_gender_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = true
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = true
                }
            }

            // Makes the group containers clickable as well; the age container is not touched here.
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

        // Types 1 and 3 hide the repeat-date and exclusion sections, and every other type shows
        // them. The exclusion values are still saved from the tags even while their section is
        // hidden.
        if (type == 1 || type == 3) {
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.GONE

        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.VISIBLE
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Set before the views are filled, so any later setDateAndType call repaints the views
        // instead of being ignored.
        isCreated = true
        // Type and detail come from the host on each call rather than being cached in the
        // fragment.
        val type = mPostJobTwoListener?.getCurType()
        val mPageDetail = mPostJobTwoListener?.getCurDetailData()
        showViewStatus(type!!)
        showData2Views(mPageDetail!!)
    }

    /**
     * 初始化事件
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap sends at most one action.
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_previous))
            .throttleFirst(1, TimeUnit.SECONDS).subscribe {
                mPostJobTwoListener?.back2OneFragment()
            }

        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_publish))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Saving must come first because checkPostHasError and the host's request read the
                // detail object, not the views.
                saveData2DetailObject()
                if (!checkPostHasError()) {
                    doSubmit()
                }
            }

        //重复工作日期事件监听
        requireView().findViewById<FrameLayout>(R.id.fl_repate_start).run {
            setOnClickListener {
                // Job start date from the first step, converted with stampToDate3 and handed to
                // the picker together with the currently shown text.
                val startPublishDate = mPostJobTwoListener?.getCurDetailData()?.run {
                    job_start_date
                }
                val nowText =
                    requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString()
                val startDate = DateAndTimeUtil.stampToDate3(startPublishDate)
                // Each click subscribes a new observer with the fragment as lifecycle owner; the
                // picked string goes both to the label and straight into repeat_start_date, so it
                // is not collected by saveData2DetailObject.
                viewModel.pickeRepateStart(nowText, startDate).observe(this@HKPostJobTwoFragment,
                    Observer {
                        requireView().findViewById<TextView>(R.id.tv_repate_start).text = it
                        mPostJobTwoListener?.getCurDetailData()?.run {
                            repeat_start_date = it
                        }
                    })
            }
        }

        //重复工作日期事件监听
        requireView().findViewById<FrameLayout>(R.id.fl_repate_end).run {
            setOnClickListener {

                // The end picker receives only the current text, with no lower bound; the order of
                // the two dates is checked later in checkPostHasError.
                val nowText =
                    requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString()
                viewModel.pickeRepateEnd(
                    nowText
                ).observe(
                    this@HKPostJobTwoFragment,
                    Observer {
                        requireView().findViewById<TextView>(R.id.tv_repate_end).text = it
                        mPostJobTwoListener?.getCurDetailData()?.run {
                            repeat_end_date = it
                        }
                    })
            }
        }


    }

    /**
     * Builds the tags and click handlers for every option group. Each container must list every
     * ImageView immediately followed by its TextView label, because the label is read with
     * getChildAt(i + 1) and cast; an ImageView as the last child yields null and the cast throws.
     */
    private fun initViewTagsAndEvent() {
        //==========年龄段选择框=======
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).run {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is ImageView) {
                    val childText = getChildAt(i + 1) as TextView
                    // Age content is the label text; the "all" label is filtered out later in
                    // saveData2DetailObject by comparing it with R.string.all.
                    child.tag = CheckBoxTag(false, childText.text.toString())
                    mAgeCheckImages.add(child)
                    mAgeCheckTexts.add(childText)
                }
            }
            // Both the box and its label route to the same handler, each closure capturing its own
            // index.
            mAgeCheckImages.forEachIndexed { index, element ->
                val imageView = mAgeCheckImages[index]
                val textView = mAgeCheckTexts[index]
                imageView.setOnClickListener {
                    changeTagAndImageWithAll(index, imageView, mAgeCheckImages)
                }

                textView.setOnClickListener {
                    changeTagAndImageWithAll(index, imageView, mAgeCheckImages)
                }
            }
        }

        //==========身份语言组别=======
        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).run {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is ImageView) {
                    val childText = getChildAt(i + 1) as TextView
                    // Identity boxes start unchecked with the label text as content;
                    // showData2Views then checks them against the stored list.
                    child.tag = CheckBoxTag(false, childText.text.toString())
                    mStatusCheckImages.add(child)
                    mStatusCheckTexts.add(childText)
                }
            }
            mStatusCheckImages.forEachIndexed { index, element ->
                val imageView = mStatusCheckImages[index]
                val textView = mStatusCheckTexts[index]
                imageView.setOnClickListener {
                    checkBoxMulitChange(index, mStatusCheckImages)
                }

                textView.setOnClickListener {
                    checkBoxMulitChange(index, mStatusCheckImages)
                }
            }
        }

        //==========语言组别==========
        if (BaseApplication.APP_COUNTRY == 1) {
            // The language section is shown or hidden on the same country check that guards every
            // later use of its lists.
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).visibility = View.VISIBLE
            mLanguageImages.clear()
            mLanguageTexts.clear()
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).run {
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (child is ImageView) {
                        val childText = getChildAt(i + 1) as TextView
                        // Content comes from the label's tag, "" when the label has none, so the
                        // layout's tag values are what get saved, not the displayed text.
                        child.tag = CheckBoxTag(false, childText.tag?.toString() ?: "")
                        mLanguageImages.add(child)
                        mLanguageTexts.add(childText)
                    }
                }
                mLanguageImages.forEachIndexed { index, element ->
                    val imageView = mLanguageImages[index]
                    val textView = mLanguageTexts[index]
                    imageView.setOnClickListener {
                        checkBoxMulitChange(index, mLanguageImages)
                    }

                    textView.setOnClickListener {
                        checkBoxMulitChange(index, mLanguageImages)
                    }
                }
            }
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).visibility = View.GONE
        }

        //==========交工资时间组别==========
        if (BaseApplication.APP_COUNTRY == 1) {
            // The paid-rest, meals and break-time sections exist only for APP_COUNTRY 1; in any
            // other case their lists stay empty.
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_provide_meals).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time).visibility =
                View.VISIBLE
            mRestTimeImages.clear()
            mRestTimeTexts.clear()
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages).run {
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (child is ImageView) {
                        val childText = getChildAt(i + 1) as TextView
                        // Content is "1" only when the visible label equals R.string.yes, so the
                        // saved value depends on the label text matching that string resource.
                        child.tag = CheckBoxTag(
                            false,
                            if (childText.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                        )
                        mRestTimeImages.add(child)
                        mRestTimeTexts.add(childText)
                    }
                }
                mRestTimeImages.forEachIndexed { index, element ->
                    val imageView = mRestTimeImages[index]
                    val textView = mRestTimeTexts[index]
                    imageView.setOnClickListener {
                        radioButtonChange(index, mRestTimeImages)
                    }

                    textView.setOnClickListener {
                        radioButtonChange(index, mRestTimeImages)
                    }
                }
            }

            //是否提供餐食
            mMealsImages.clear()
            mMealsTimeTexts.clear()
            requireView().findViewById<FrameLayout>(R.id.fl_provide_meals).run {
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (child is ImageView) {
                        val childText = getChildAt(i + 1) as TextView
                        // Same yes-to-"1", otherwise-"0" rule for the meals options.
                        child.tag = CheckBoxTag(
                            false,
                            if (childText.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                        )
                        mMealsImages.add(child)
                        mMealsTimeTexts.add(childText)
                    }
                }
                mMealsImages.forEachIndexed { index, element ->
                    val imageView = mMealsImages[index]
                    val textView = mMealsTimeTexts[index]
                    imageView.setOnClickListener {
                        radioButtonChange(index, mMealsImages)
                    }

                    textView.setOnClickListener {
                        radioButtonChange(index, mMealsImages)
                    }
                }
            }

            // The travel allowance field follows the same country rule as the sections above.
            requireView().findViewById<EditText>(R.id.et_travel_allowance).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages).visibility =
                View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_provide_meals).visibility =
                View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time).visibility =
                View.GONE
            requireView().findViewById<EditText>(R.id.et_travel_allowance).visibility = View.GONE
        }

        //==========伤寒==========
        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).run {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is ImageView) {
                    val childText = getChildAt(i + 1) as TextView
                    // Vaccine options use the same yes-to-"1" rule; this group is built regardless
                    // of country.
                    child.tag = CheckBoxTag(
                        false,
                        if (childText.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                    )
                    mTyphoidImages.add(child)
                    mTyphoidTexts.add(childText)
                }
            }
            mTyphoidImages.forEachIndexed { index, element ->
                val imageView = mTyphoidImages[index]
                val textView = mTyphoidTexts[index]
                imageView.setOnClickListener {
                    radioButtonChange(index, mTyphoidImages)
                }

                textView.setOnClickListener {
                    radioButtonChange(index, mTyphoidImages)
                }
            }
        }

        //==========性别==========
        mGenderImages.clear()
        mGenderTexts.clear()
        requireView().findViewById<FrameLayout>(R.id.fl_gender_box).run {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is ImageView) {
                    val childText = getChildAt(i + 1) as TextView
                    // Label R.string.male maps to "1", R.string.female to "2", and any other label
                    // to "0".
                    child.tag = CheckBoxTag(
                        false, if (childText.text.toString() == CommUtils.getString(R.string.male)) "1" else if (childText.text.toString() == CommUtils.getString(
                                R.string.female
                            )
                        ) "2" else "0"
                    )
                    mGenderImages.add(child)
                    mGenderTexts.add(childText)
                }
            }
            mGenderImages.forEachIndexed { index, element ->
                val imageView = mGenderImages[index]
                val textView = mGenderTexts[index]
                imageView.setOnClickListener {
                    radioButtonChange(index, mGenderImages)
                }

                textView.setOnClickListener {
                    radioButtonChange(index, mGenderImages)
                }
            }
        }

        //==========排除日==========
        mExcludeImages.clear()
        mExcludeTexts.clear()
        requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).run {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is ImageView) {
                    val childText = getChildAt(i + 1) as TextView
                    // Exclusion boxes start as unchecked with content "0" and are overwritten by
                    // showData2Views.
                    child.tag = CheckBoxTag(false, "0")
                    mExcludeImages.add(child)
                    mExcludeTexts.add(childText)
                }
            }
            mExcludeImages.forEachIndexed { index, element ->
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
    }

    /**
     * Throws ClassCastException if the host activity does not implement IPostJobTwoListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    override fun createPresenters(): PostTwoPresenter {
        return PostTwoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hk_post_job_two
    }

    /**
     * Order matters: tags must exist before initData casts and fills them, and initListener then
     * attaches the button and date-picker handlers.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun initData2() {
    }

    /**
     * 检查是否有错误
     */
    private fun checkPostHasError(): Boolean {
        // Checks run in order and stop at the first failure, which shows a toast and returns true.
        // A null detail also returns true, which blocks submission.
        val detail = mPostJobTwoListener?.getCurDetailData()
        detail?.run {
            //休息时间
            if (CheckUtil.isEmpty(job_break_hours)) {
                ToastUtils.makeText(mContext, "Enter the Break Time")
                return true
            }
            //是否交工资
            if (CheckUtil.isEmpty(paid_rest_break)) {
                ToastUtils.makeText(mContext, "Choose Paid Rest Break")
                return true
            }
            //是否提供餐食
            if (CheckUtil.isEmpty(meals)) {
                ToastUtils.makeText(mContext, "選擇是否提供膳食")
                return true
            }

            //重复日期
            if (!CheckUtil.isEmpty(repeat_start_date) && !CheckUtil.isEmpty(repeat_end_date)) {
                val startTime = DateAndTimeUtil.getTimeStamp(repeat_start_date, "yyyy-MM-dd")
                val endTime = DateAndTimeUtil.getTimeStamp(repeat_end_date, "yyyy-MM-dd")
                if (startTime >= endTime) {
                    ToastUtils.makeText(mContext, "The end date must be greater than start date")
                    return true
                }
            }
        } ?: return true

        // Reached only when every check passed, which lets doSubmit run.
        return false
    }

    /**
     * 执行数据提交
     */
    private fun doSubmit() {
        // Type 1 calls requestEditJob and types 0 and 2 call requestPostJob; any other type,
        // including 3, sends nothing.
        mPostJobTwoListener?.run {
            when (getCurType()) {
                0 -> {//普通发布
                    requestPostJob()
                }
                1 -> {//重新编辑
                    requestEditJob()
                }
                2 -> {
                    requestPostJob()
                }
            }
        }
    }

    /**
     * 保存视图数据到JobRequestDetail对象
     */
    fun saveData2DetailObject() {
        // Nothing is saved when the listener or the detail is null. Each group writes the content
        // of its checked tags into the detail, joining multi-choice groups with commas.
        mPostJobTwoListener?.getCurDetailData()?.run {
            //=====================工人年龄段=====================
            val age = mAgeCheckImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }.filter {
                // Drops the "all" label by text. Example: checked contents [A, B, All] save as
                // "A,B".
                it != CommUtils.getString(R.string.all)
            }

            var ageStr = ""
            for (str in age) {
                ageStr += "$str,"
            }
            // Removes the trailing comma that the loop adds after every value; when nothing was
            // checked the string stays empty.
            if (ageStr.length > 1) {
                ageStr = ageStr.substring(0, ageStr.length - 1)
            }

            YYLogUtils.w("ageStr:$ageStr")

            job_people_age = ageStr

            //=====================工作对象身份语言=====================
            val status = mStatusCheckImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content

            }

            // Identity values are joined the same way, with no "all" entry to filter out.
            var statusStr = ""
            for (str in status) {
                statusStr += "$str,"
            }
            if (statusStr.length > 1) {
                statusStr = statusStr.substring(0, statusStr.length - 1)
            }

            YYLogUtils.w("statusStr:$statusStr")

            employement_status = statusStr

            //=====================工作对象语言=====================
            val language = mLanguageImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content

            }

            // Saved even outside country 1, in which case the empty list gives an empty string.
            var languageStr = ""
            for (str in language) {
                languageStr += "$str,"
            }
            if (languageStr.length > 1) {
                languageStr = languageStr.substring(0, languageStr.length - 1)
            }

            YYLogUtils.w("languageStr:$languageStr")
            job_people_language = languageStr

            //====================是否交工资时间组别======================
            if (BaseApplication.APP_COUNTRY == 1) {
                // Radio groups keep the last checked content; with nothing checked the value is
                // "", which checkPostHasError rejects.
                val hasWages = mRestTimeImages.filter {
                    (it.tag as CheckBoxTag).isChecked
                }.map {
                    (it.tag as CheckBoxTag).content
                }

                var hasWagesStr = ""
                for (str in hasWages) {
                    hasWagesStr = str
                }

                YYLogUtils.w("hasWages:$hasWagesStr")

                paid_rest_break = hasWagesStr

                //====================是否提供餐食======================
                val hasMeals = mMealsImages.filter {
                    (it.tag as CheckBoxTag).isChecked
                }.map {
                    (it.tag as CheckBoxTag).content
                }

                // Same last-checked rule for meals.
                var hasMealsStr = ""
                for (str in hasMeals) {
                    hasMealsStr = str
                }

                YYLogUtils.w("hasMeals:$hasMealsStr")

                meals = hasMealsStr

                //====================休息时间========================
                job_break_hours = requireView().findViewById<EditText>(R.id.et_rest_time).text.toString()
                //==================旅游交通等===============
                travel_allowance = requireView().findViewById<EditText>(R.id.et_travel_allowance).text.toString()
            }

            //====================性别======================
            val gender = mGenderImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }

            // Defaults to "0" when no gender option is checked, the same value as the third
            // option.
            var genderStr = "0"
            for (str in gender) {
                genderStr = str
            }

            YYLogUtils.w("genderStr:$genderStr")

            job_people_sex = genderStr
            // lastOrNull leaves typhoid_vaccine null when neither option is checked.
            typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

            //======================工作要求======================
            job_requirements =
                requireView().findViewById<EditText>(R.id.et_post_requirement).text.toString()

            //======================工作标注======================
            job_note =
                requireView().findViewById<EditText>(R.id.et_post_notes).text.toString()


            //======================排除日======================
            //星期六不工作
            mExcludeImages[0].let {
                // Reads content, not isChecked, which is why checkBoxMulitChangeWithExclude and
                // showData2Views keep content in step with the flag.
                val tag = (it.tag as CheckBoxTag)
                repeat_not_sat = tag.content
                YYLogUtils.w("repeat_not_sat:${tag.content}")
            }

            //星期日不工作
            mExcludeImages[1].let {
                val tag = (it.tag as CheckBoxTag)
                repeat_not_sun = tag.content
                YYLogUtils.w("repeat_not_sun:${tag.content}")
            }
        }
    }

    /**
     * 供外部设置数据
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        // Ignored until initData has run, because before then the tags the fill casts may not
        // exist; the first fill takes its data from the listener instead.
        if (isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * Network changes are not acted on in this fragment.
     */
    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }

    /**
     * False until initData runs; onDestroyView does not reset it.
     */
    private var isCreated = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
