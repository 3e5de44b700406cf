/*
 * Second page of a job posting form: it turns the image and label pairs inside several layout
 * boxes into check-box and radio groups, whose state lives in each ImageView's CheckBoxTag. It
 * fills those groups and the text fields from the JobRequestDetail that the host activity
 * supplies, and on publish writes them back into that same object. The host, cast to
 * IPostJobTwoListener in onAttach, owns the detail object and the current type, and it performs
 * the post, edit and back actions. initView must run its steps in order: tags and click handlers
 * first, then initData, which indexes the tag lists, then the button listeners. The type decides
 * whether fields are editable and whether the repeat section shows, and setDateAndType reapplies
 * both once the view exists.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.basiclib.base.BaseFragment
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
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
import kotlinx.android.synthetic.main.fragment_post_job_two.*
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Fragment backed by PostTwoPresenter; the viewModel property used below supplies the repeat date
 * pickers as observable results, while post, edit and back requests go to the host activity.
 */
class PostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {


    /**
     * Set true in initData; until then setDateAndType ignores calls, because the views and tag
     * lists it touches are not built yet.
     */
    private var isCreated = false
    /**
     * The host activity, set in onAttach; source of the detail object and type, and target of the
     * post, edit and back requests.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null
    /**
     * Parallel lists per option group: entry i of an image list and entry i of its text list come
     * from the same image/label pair, and the image's CheckBoxTag holds the checked flag and the
     * value saved for that option. Ages treat the last entry as an "all" option.
     */
    private val mAgeCheckImages = ArrayList<ImageView>()
    private val mAgeCheckTexts = ArrayList<TextView>()
    private val mStatusCheckImages = ArrayList<ImageView>()
    private val mStatusCheckTexts = ArrayList<TextView>()
    /**
     * Yes/no radio pair; tag content is "1" for the label equal to R.string.yes and "0" otherwise,
     * and that content is saved to food_certificate_required.
     */
    private val mFoodCartImages = ArrayList<ImageView>()
    private val mFoodCartTexts = ArrayList<TextView>()
    /**
     * Same yes/no scheme as the food certificate pair, saved to provide_clothing.
     */
    private val mProvideClothingImages = ArrayList<ImageView>()
    private val mProvideClothingTexts = ArrayList<TextView>()
    /**
     * Gender radio group; tag content is "1" for the male label, "2" for the female label and "0"
     * for any other label.
     */
    private val mGenderImages = ArrayList<ImageView>()
    private val mGenderTexts = ArrayList<TextView>()
    /**
     * Two toggles: index 0 is saved to repeat_not_sat and index 1 to repeat_not_sun, with content
     * "1" when checked and "0" when not.
     */
    private val mExcludeImages = ArrayList<ImageView>()
    private val mExcludeTexts = ArrayList<TextView>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_post_job_two
    }

    /**
     * Order matters: initData indexes the tag lists that initViewTagsAndEvent builds, and on empty
     * lists the fixed indexes in showData2Views would fail.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    /**
     * Multi-select with a trailing "all" entry: an index equal to the last position is the "all"
     * option. Clicking "all" sets every entry to the opposite of the current "all" state; clicking
     * any other entry toggles just that one. Example with four entries: clicking index 3 while
     * unchecked checks 0 to 3; clicking index 1 next unchecks 1 and 3, leaving 0 and 2 checked.
     */
    private fun changeTagAndImageWithAll(
        index: Int,
        imageView: ImageView,
        allList: ArrayList<ImageView>
    ) {
        if (index == allList.size - 1) {
            //ALL
            val allTag = allList[allList.size - 1].tag as CheckBoxTag
            // The "all" state is read before the loop, because the loop rewrites it along with the
            // rest.
            if (allTag.isChecked) {
                //if all check another uncheck
                allList.forEach {
                    val itTag = it.tag as CheckBoxTag
                    itTag.isChecked = false
                    it.tag = itTag
                    it.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                //if all uncheck all check
                allList.forEach {
                    val itTag = it.tag as CheckBoxTag
                    itTag.isChecked = true
                    it.tag = itTag
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }
        } else {
            val iconTag = imageView.tag as CheckBoxTag
            iconTag.isChecked = !iconTag.isChecked
            imageView.tag = iconTag
            imageView.setImageResource(if (iconTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            // Only unchecking clears "all"; checking an entry leaves the "all" box as it is.
            if (!iconTag.isChecked) {
                //if not all,all uncheck
                val allTag = allList[allList.size - 1]
                val itTag = allTag.tag as CheckBoxTag
                itTag.isChecked = false
                allTag.tag = itTag
                allTag.setImageResource(R.drawable.check_blue_unchange)
            }
        }
    }

    /**
     * Plain toggle for the status group: it flips the flag only, and the tag content stays the
     * label text that is saved later.
     */
    private fun checkBoxMulitChange(index: Int, immagesList: ArrayList<ImageView>) {
        val tag = immagesList[index].tag as CheckBoxTag
        tag.isChecked = !tag.isChecked
        immagesList[index].setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        immagesList[index].tag = tag
    }

    /**
     * Same toggle as checkBoxMulitChange, but it also keeps content in step with the flag, because
     * saveData2DetailObject copies content straight into repeat_not_sat and repeat_not_sun.
     */
    private fun checkBoxMulitChangeWithExclude(index: Int, immagesList: ArrayList<ImageView>) {
        val tag = immagesList[index].tag as CheckBoxTag
        tag.isChecked = !tag.isChecked
        tag.content = if (tag.isChecked) {
            "1"
        } else {
            "0"
        }
        immagesList[index].setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        immagesList[index].tag = tag
    }


    /**
     * Returns true to block submission when the host has no detail object, or when both repeat
     * dates are set and the start is not before the end. If either date is empty, the check is
     * skipped. Both dates parse with the same pattern, so the same day for both gives equal stamps
     * and counts as an error.
     */
    private fun checkPostHasError(): Boolean {
        var hasError = false
        val jobDetail = mPostJobTwoListener?.getCurDetailData() ?: return true
        jobDetail.let {
            if (!CheckUtil.isEmpty(it.repeat_start_date) && !CheckUtil.isEmpty(it.repeat_end_date)) {
                val startDateStamp = DateAndTimeUtil.getTimeStamp(
                    it.repeat_start_date,
                    "yyyy-MM-dd"
                )
                val endDateStamp = DateAndTimeUtil.getTimeStamp(
                    it.repeat_end_date,
                    "yyyy-MM-dd"
                )
                if (startDateStamp >= endDateStamp) {
                    hasError = true
                    ToastUtils.makeText(mActivity, "The end date must be greater than start date")
                }
            }
        }
        return hasError
    }

    /**
     * Types 0 and 2 post a new job and type 1 edits. Any other type, such as 3, where
     * showViewStatus hides the publish button, sends nothing, and so does a missing host.
     */
    private fun doSubmit() {
        val curType = mPostJobTwoListener?.getCurType() ?: return
        when (curType) {
            0 -> {
                //request post
                mPostJobTwoListener?.requestPostJob()
            }
            1 -> {
                //request edit
                mPostJobTwoListener?.requestEditJob()
            }
            2 -> {
                //request post
                mPostJobTwoListener?.requestPostJob()
            }
        }
    }


    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst passes the first tap and drops further taps within one second, so a double
        // tap cannot navigate twice.
        RxView.clicks(btn_post_previous)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mPostJobTwoListener?.back2OneFragment()
            }

        // Same one-second throttle, so a quick double tap on publish yields one save, check and
        // request.
        RxView.clicks(btn_post_publish)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Save first: form values reach the detail object only here, so the request made
                // by doSubmit carries what is on screen. The date check reads the repeat dates,
                // which the pickers have already written.
                saveData2DetailObject()
                val hasError = checkPostHasError()
                if (!hasError) {
                    doSubmit()
                }
            }

        // The picker gets the start text now shown and the job's start date converted by
        // stampToDate3. The chosen date goes to both the label and the detail object, where
        // checkPostHasError and the request read it.
        fl_repate_start.setOnClickListener {
            val startDateStamp = mPostJobTwoListener?.getCurDetailData()?.job_start_date
            viewModel.pickeRepateStart(
                tv_repate_start.text.toString(),
                DateAndTimeUtil.stampToDate3(startDateStamp)
            )
                .observe(this, { date ->
                    tv_repate_start.text = date
                    mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = date
                })
        }

        // Same flow as the start picker but with no job date passed; the result lands in
        // repeat_end_date.
        fl_repate_end.setOnClickListener {
            viewModel.pickeRepateEnd(tv_repate_end.text.toString())
                .observe(this, { date ->
                    tv_repate_end.text = date
                    mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = date
                })
        }

    }

    /**
     * Radio behaviour: clear every entry in the group, then mark the one at index. At most one
     * stays checked, so saveData2DetailObject can take the single checked content.
     */
    private fun radioButtonChange(index: Int, imagesList: ArrayList<ImageView>) {
        imagesList.forEach {
            val tag = it.tag as CheckBoxTag
            tag.isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        val tag1 = imagesList[index].tag as CheckBoxTag
        tag1.isChecked = true
        imagesList[index].setImageResource(R.drawable.radio_blue_checked)
    }


    /**
     * Pushes a detail object into the views, resetting each group first so that a second call from
     * setDateAndType leaves no stale checks. Edit texts are overwritten, while empty repeat dates
     * leave the date labels unchanged.
     */
    private fun showData2Views(mPageDetail: JobRequestDetail) {
        et_post_notes.setText(mPageDetail.job_note)
        et_post_requirement.setText(mPageDetail.job_requirements)
        mAgeCheckImages.forEach {
            (it.tag as CheckBoxTag).isChecked = false
            it.setImageResource(R.drawable.check_blue_unchange)
        }
        // job_people_age is a comma-joined list of label texts, as built by saveData2DetailObject.
        // Example: "A,X" with labels A, B and "all" gives index 0 for A and -1 for X, so only A is
        // checked. The "all" label is never saved, so "all" stays unchecked after a load.
        val age = mPageDetail.job_people_age
        if (!CheckUtil.isEmpty(age)) {
            //按逗号分割字符串，并过滤掉未匹配的值
            val indexList = age.split(",").map {
                // indexOf gives the first label with equal text, or -1 when none matches.
                mAgeCheckTexts.map { text -> text.text.toString() }.indexOf(it)
            }.filter { it != -1 }
            indexList.forEach {
                (mAgeCheckImages[it].tag as CheckBoxTag).isChecked = true
                mAgeCheckImages[it].setImageResource(R.drawable.check_blue_change)
            }
        }
        mStatusCheckImages.forEach {
            (it.tag as CheckBoxTag).isChecked = false
            it.setImageResource(R.drawable.check_blue_unchange)
        }
        // Same label matching as ages, without an "all" entry.
        val status = mPageDetail.employement_status
        if (!CheckUtil.isEmpty(status)) {
            val indexList = status.split(",").map {
                mStatusCheckTexts.map { text -> text.text.toString() }.indexOf(it)
            }.filter { it != -1 }
            indexList.forEach {
                (mStatusCheckImages[it].tag as CheckBoxTag).isChecked = true
                mStatusCheckImages[it].setImageResource(R.drawable.check_blue_change)
            }
        }
        // "1" checks the first option, any other non-empty value checks the second, and empty
        // checks neither. This lines up with the tag contents only when the yes label comes first
        // in the box.
        val foodCert = mPageDetail.food_certificate_required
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

        // Same three-way mapping as the food certificate pair.
        val provideClothing = mPageDetail.provide_clothing
        if (!CheckUtil.isEmpty(provideClothing)) {
            if (provideClothing == "1") {
                mProvideClothingImages[0].setImageResource(R.drawable.radio_blue_checked)
                (mProvideClothingImages[0].tag as CheckBoxTag).isChecked = true
                mProvideClothingImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mProvideClothingImages[1].tag as CheckBoxTag).isChecked = false
            } else {
                mProvideClothingImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                (mProvideClothingImages[0].tag as CheckBoxTag).isChecked = false
                mProvideClothingImages[1].setImageResource(R.drawable.radio_blue_checked)
                (mProvideClothingImages[1].tag as CheckBoxTag).isChecked = true
            }
        } else {
            mProvideClothingImages[0].setImageResource(R.drawable.radio_blue_unchecked)
            (mProvideClothingImages[0].tag as CheckBoxTag).isChecked = false
            mProvideClothingImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            (mProvideClothingImages[1].tag as CheckBoxTag).isChecked = false
        }

        mGenderImages.forEach {
            (it.tag as CheckBoxTag).isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        // Values map to positions: "1" to 0, "2" to 1 and "0" to 2. This matches the tag contents
        // when the layout orders male, female, then the third option. Any other value leaves all
        // three unchecked after the reset above.
        val gender= mPageDetail.job_people_sex
        when(gender){
            "0" ->{
                mGenderImages[2].setImageResource(R.drawable.radio_blue_checked)
                (mGenderImages[2].tag as CheckBoxTag).isChecked = true
            }
            "1" ->{
                mGenderImages[0].setImageResource(R.drawable.radio_blue_checked)
                (mGenderImages[0].tag as CheckBoxTag).isChecked = true
            }
            "2" ->{
                mGenderImages[1].setImageResource(R.drawable.radio_blue_checked)
                (mGenderImages[1].tag as CheckBoxTag).isChecked = true
            }
        }

        val repeatStartDate = mPageDetail.repeat_start_date
        if (!CheckUtil.isEmpty(repeatStartDate)) {
            tv_repate_start.text = mPageDetail.repeat_start_date
            // Besides the label, the start date is parsed with the same pattern into
            // viewModel.mRepateStartCalendar; the end date has no such step.
            viewModel.mRepateStartCalendar = (Calendar.getInstance().apply {
                timeInMillis =
                    DateAndTimeUtil.getTimeStamp(repeatStartDate, "yyyy-MM-dd")
            })
        }
        val repeatEndDate = mPageDetail.repeat_end_date
        if (!CheckUtil.isEmpty(repeatEndDate)) {
            tv_repate_end.text = mPageDetail.repeat_end_date
        }

        (mExcludeImages[0].tag as CheckBoxTag).let{
            // The flag is true only for "1", but content takes the stored value as it is. Because
            // saveData2DetailObject writes content back, an untouched toggle returns exactly what
            // was loaded.
            it.isChecked = mPageDetail.repeat_not_sat == "1"
            it.content = mPageDetail.repeat_not_sat
            mExcludeImages[0].tag = it
            mExcludeImages[0].setImageResource(
                if (it.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange
            )
        }

        (mExcludeImages[1].tag as CheckBoxTag).let{
            it.isChecked = mPageDetail.repeat_not_sun == "1"
            it.content = mPageDetail.repeat_not_sun
            mExcludeImages[1].tag = it
            mExcludeImages[1].setImageResource(
                if (it.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange
            )
        }

    }

    /**
     * Type 3 is read-only: it disables every child of each option box, so their click listeners do
     * not fire, along with the pickers and text fields, and it removes the publish button. Types 1
     * and 3 also hide the repeat and exclude sections. Any other type enables everything again,
     * which matters because setDateAndType can change the type on an existing view.
     */
    private fun showViewStatus(type: Int) {
        if (type == 3) {
            cl_age_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = false
                }
            }
            cl_status_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = false
                }
            }
            fl_foodcert_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = false
                }
            }
            fl_provide_clothing_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = false
                }
            }
            fl_gender_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = false
                }
            }
            fl_exclude_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = false
                }
            }
            fl_repate_start.isEnabled = false
            fl_repate_end.isEnabled = false
            et_post_requirement.isEnabled = false
            et_post_notes.isEnabled = false
            btn_post_publish.visibility = View.GONE
        } else {
            cl_age_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = true
                }
            }
            cl_status_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = true
                }
            }
            fl_foodcert_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = true
                }
            }
            fl_provide_clothing_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = true
                }
            }
            fl_gender_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = true
                }
            }
            fl_exclude_box.let {
                for (i in 0 until it.childCount) {
                    val view = it.getChildAt(i)
                    view.isEnabled = true
                }
            }
            cl_status_box.isClickable = true
            fl_foodcert_box.isClickable = true
            fl_provide_clothing_box.isClickable = true
            fl_gender_box.isClickable = true
            fl_exclude_box.isEnabled = true
            fl_repate_start.isEnabled = true
            fl_repate_end.isEnabled = true
            et_post_requirement.isEnabled = true
            et_post_notes.isEnabled = true
            btn_post_publish.visibility = View.VISIBLE
        }

        if (type == 1 || type == 3) {
            fl_repate_box.visibility = View.GONE
            fl_exclude_box.visibility = View.GONE
        } else {
            fl_repate_box.visibility = View.VISIBLE
            fl_exclude_box.visibility = View.VISIBLE
        }
    }

    /**
     * Each box is scanned for ImageViews, and the child right after each one is taken as its
     * label. The cast fails if a box breaks that image-then-label order or ends with an image. The
     * lists are cleared first, so a rebuilt view does not append a second set.
     */
    private fun initViewTagsAndEvent() {
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        for (i in 0 until cl_age_box.childCount) {
            val view = cl_age_box.getChildAt(i)
            if (view is ImageView) {
                val textView = cl_age_box.getChildAt(i + 1) as TextView
                // Age and status tags start with the label text as content; that text is what gets
                // saved and later matched by showData2Views.
                view.tag = CheckBoxTag(false, textView.text.toString())
                mAgeCheckImages.add(view)
                mAgeCheckTexts.add(textView)
            }
        }
        // Image and label share one handler, so tapping either toggles the same option; each
        // listener captures its own index.
        mAgeCheckImages.forEachIndexed { index, _ ->
            val view = mAgeCheckImages[index]
            val text = mAgeCheckTexts[index]
            view.setOnClickListener {
                changeTagAndImageWithAll(index, view, mAgeCheckImages)
            }
            text.setOnClickListener {
                changeTagAndImageWithAll(index, view, mAgeCheckImages)
            }

        }

        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        for (i in 0 until cl_status_box.childCount) {
            val view = cl_status_box.getChildAt(i)
            if (view is ImageView) {
                val textView = cl_status_box.getChildAt(i + 1) as TextView
                view.tag = CheckBoxTag(false, textView.text.toString())
                mStatusCheckImages.add(view)
                mStatusCheckTexts.add(textView)
            }
        }
        mStatusCheckImages.forEachIndexed { index, _ ->
            val view = mStatusCheckImages[index]
            val text = mStatusCheckTexts[index]
            view.setOnClickListener {
                checkBoxMulitChange(index, mStatusCheckImages)
            }
            text.setOnClickListener {
                checkBoxMulitChange(index, mStatusCheckImages)
            }
        }

        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        for (i in 0 until fl_foodcert_box.childCount) {
            val view = fl_foodcert_box.getChildAt(i)
            if (view is ImageView) {
                val textView = fl_foodcert_box.getChildAt(i + 1) as TextView
                // Content is "1" for the yes label and "0" otherwise, and it is stored as
                // food_certificate_required.
                view.tag = CheckBoxTag(
                    false,
                    if (textView.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                )
                mFoodCartImages.add(view)
                mFoodCartTexts.add(textView)
            }
        }
        mFoodCartImages.forEachIndexed { index, _ ->
            val view = mFoodCartImages[index]
            val text = mFoodCartTexts[index]
            view.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }
            text.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }
        }

        mProvideClothingImages.clear()
        mProvideClothingTexts.clear()
        for (i in 0 until fl_provide_clothing_box.childCount) {
            val view = fl_provide_clothing_box.getChildAt(i)
            if (view is ImageView) {
                val textView = fl_provide_clothing_box.getChildAt(i + 1) as TextView
                view.tag = CheckBoxTag(
                    false,
                    if (textView.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                )
                mProvideClothingImages.add(view)
                mProvideClothingTexts.add(textView)
            }
        }
        mProvideClothingImages.forEachIndexed { index, _ ->
            val view = mProvideClothingImages[index]
            val text = mProvideClothingTexts[index]
            view.setOnClickListener {
                radioButtonChange(index, mProvideClothingImages)
            }
            text.setOnClickListener {
                radioButtonChange(index, mProvideClothingImages)
            }
        }


        mGenderImages.clear()
        mGenderTexts.clear()
        for (i in 0 until fl_gender_box.childCount) {
            val view = fl_gender_box.getChildAt(i)
            if (view is ImageView) {
                val textView = fl_gender_box.getChildAt(i + 1) as TextView
                // Content is "1" for the male label, "2" for the female label and "0" for any
                // other label; showData2Views relies on these values.
                view.tag = CheckBoxTag(
                    false,
                    when(textView.text.toString()) {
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
                )
                mGenderImages.add(view)
                mGenderTexts.add(textView)
            }
        }
        mGenderImages.forEachIndexed { index, _ ->
            val view = mGenderImages[index]
            val text = mGenderTexts[index]
            view.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }
            text.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }
        }


        mExcludeImages.clear()
        mExcludeTexts.clear()
        for (i in 0 until fl_exclude_box.childCount) {
            val view = fl_exclude_box.getChildAt(i)
            if (view is ImageView) {
                val textView = fl_exclude_box.getChildAt(i + 1) as TextView
                // Exclude toggles start unchecked with content "0"; showData2Views then replaces
                // both with the loaded values.
                view.tag = CheckBoxTag(
                    false,
                    "0"
                )
                mExcludeImages.add(view)
                mExcludeTexts.add(textView)
            }
        }
        mExcludeImages.forEachIndexed { index, _ ->
            val view = mExcludeImages[index]
            val text = mExcludeTexts[index]
            view.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
            text.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
        }
    }

    /**
     * The host must supply both the type and the detail object here, and the !! operators throw
     * when either is null. isCreated is set first, so later setDateAndType calls refresh the view.
     */
    private fun initData() {
        isCreated = true
        val curType = mPostJobTwoListener?.getCurType()
        val pageDetail = mPostJobTwoListener?.getCurDetailData()
        showViewStatus(curType!!)
        showData2Views(pageDetail!!)
    }

    /**
     * Copies every group and text field into the host's detail object in place, and returns
     * without change when there is no host or detail. Multi-select groups become comma-joined
     * contents with the trailing comma cut: checked A and B give "A,B," and then "A,B", and
     * nothing checked gives "". Radio groups give the checked option's content, or "0" when none
     * is checked.
     */
    fun saveData2DetailObject() {
        val age = StringBuilder()
        val status = StringBuilder()
        val curDetailData = mPostJobTwoListener?.getCurDetailData() ?: return

        val ageList = mAgeCheckImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
            (it.tag as CheckBoxTag).content
        }.filter {
            // The "all" option's label is dropped, so only real age values are saved.
            it != CommUtils.getString(R.string.all)
        }
        ageList.forEach {
            age.append("$it,")
        }
        var ageStr = age.toString()
        // Cuts the trailing comma: "A," becomes "A", while an empty builder has length 0 and stays
        // "".
        if (ageStr.length > 1) {
            ageStr = ageStr.substring(0, ageStr.length - 1)
        }
        YYLogUtils.w("ageStr:$ageStr")
        curDetailData.job_people_age = ageStr

        val statusList = mStatusCheckImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
            (it.tag as CheckBoxTag).content
        }
        statusList.forEach {
            status.append("$it,")
        }
        var statusStr = status.toString()
        if (statusStr.length > 1) {
            statusStr = statusStr.substring(0, statusStr.length - 1)
        }
        YYLogUtils.w("statusStr:$statusStr")
        curDetailData.employement_status = statusStr

        val foodCart = mFoodCartImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
            (it.tag as CheckBoxTag).content
        }
        // Defaults to "0" when nothing is chosen; radioButtonChange keeps at most one entry
        // checked, so the loop ends with that single content.
        var foodCartStr = "0"
        foodCart.forEach {
            foodCartStr = it
        }
        YYLogUtils.w("foodCartStr:$foodCartStr")
        curDetailData.food_certificate_required = foodCartStr

        val provideClothing = mProvideClothingImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
            (it.tag as CheckBoxTag).content
        }
        var provideClothingStr = "0"
        provideClothing.forEach {
            provideClothingStr = it
        }
        YYLogUtils.w("provideClothingStr:$provideClothingStr")
        curDetailData.provide_clothing = provideClothingStr

        val gender = mGenderImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
            (it.tag as CheckBoxTag).content
        }
        var genderStr = "0"
        gender.forEach {
            genderStr = it
        }
        YYLogUtils.w("genderStr:$genderStr")
        curDetailData.job_people_sex = genderStr

        curDetailData.job_requirements = et_post_requirement.text.toString()
        curDetailData.job_note = et_post_notes.text.toString()

        // Fixed positions: the first exclude toggle feeds repeat_not_sat and the second feeds
        // repeat_not_sun.
        curDetailData.repeat_not_sat = (mExcludeImages[0].tag as CheckBoxTag).content
        YYLogUtils.w("repeat_not_sat:${curDetailData.repeat_not_sat}")
        curDetailData.repeat_not_sun = (mExcludeImages[1].tag as CheckBoxTag).content
        YYLogUtils.w("repeat_not_sun:${curDetailData.repeat_not_sun}")

    }

    /**
     * Called by the host to refresh this page. Before initData has run, the call does nothing, and
     * initData later pulls the same data from the host.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * The host activity must implement IPostJobTwoListener; otherwise the cast throws
     * ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mPostJobTwoListener = this.activity as IPostJobTwoListener
    }

    override fun initData2() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The presenter is built with this fragment as its IPostTwoView.
     */
    override fun createPresenters(): PostTwoPresenter {
        return PostTwoPresenter(this)
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }
}
