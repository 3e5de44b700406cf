/*
 * Shows and edits the second page of a job posting: age, language, food certificate, typhoid,
 * gender, paid rest break, repeat dates, excluded weekend days, requirements and notes. Each
 * option group is an ImageView list in which every image's tag is a CheckBoxTag holding both its
 * checked state and the value to save, so the tags are the shared state between the click
 * handlers, the loader and the saver. The host activity, cast in onAttach, owns the
 * JobRequestDetail and the current type. initViewTagsAndEvent builds the groups, showData2Views
 * fills them from the detail, and saveData2DetailObject writes them back before checkPostHasError
 * and doSubmit run. The order matters: the groups must be built before any code indexes them, and
 * setDateAndType only refreshes the views after initData has run.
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
import androidx.core.view.forEach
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
 * 加拿大发布工作的第二页信息
 */
class CanadaPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {

    /**
     * Set to true in initData. Before that the view and the tag lists do not exist yet, so
     * setDateAndType skips refreshing until it is true.
     */
    private var isCreated: Boolean = false

    /**
     * Set by casting the host activity in onAttach. It supplies the shared detail object and the
     * current type, and it performs back, post and edit. Every call goes through ?., so a null
     * listener makes those steps do nothing.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null

    /**
     * Age group. Each image's CheckBoxTag content is the text of the TextView that follows it in
     * the layout. changeTagAndImageWithAll treats the last entry as the All option. The text list
     * is parallel by index and is used to match saved values back to images.
     */
    private val mAgeCheckImages: ArrayList<ImageView> = ArrayList()
    private val mAgeCheckTexts: ArrayList<TextView> = ArrayList()

    /**
     * Language group. The tag content is the paired TextView's own tag as a string, or "" when
     * that tag is null, so the saved value is an id rather than the label.
     */
    private val mLanguageImages: ArrayList<ImageView> = ArrayList()
    private val mLanguageTexts: ArrayList<TextView> = ArrayList()

    /**
     * Typhoid radio group. The content is "1" when the paired text equals R.string.yes, otherwise
     * "0".
     */
    private val mTyphoidImages: ArrayList<ImageView> = ArrayList()
    private val mTyphoidTexts: ArrayList<TextView> = ArrayList()

    /**
     * Gender radio group. The content is "1" for the male text, "2" for the female text and "0"
     * for any other. showData2Views assumes male is at index 0, female at 1 and the remaining
     * option at 2.
     */
    private val mGenderImages: ArrayList<ImageView> = ArrayList()
    private val mGenderTexts: ArrayList<TextView> = ArrayList()

    /**
     * Excluded-day group. Index 0 maps to repeat_not_sat and index 1 to repeat_not_sun. Unlike the
     * other groups, a click toggles the tag content between "1" and "0" together with isChecked.
     */
    private val mExcludeImages: ArrayList<ImageView> = ArrayList()
    private val mExcludeTexts: ArrayList<TextView> = ArrayList()

    /**
     * Food certificate radio group. The content is "1" for the yes text, otherwise "0".
     * showData2Views expects the yes option at index 0.
     */
    private val mFoodCartImages: ArrayList<ImageView> = ArrayList()
    private val mFoodCartTexts: ArrayList<TextView> = ArrayList()

    private val mRSATexts: ArrayList<TextView> = ArrayList()

    /**
     * Paid rest break radio group, read and written only when BaseApplication.APP_COUNTRY is 1.
     * showData2Views maps a stored "1" to index 0 and any other non-empty value to index 1.
     */
    private val mRestTimeImages: ArrayList<ImageView> = ArrayList()
    private val mRestTimeTexts: ArrayList<TextView> = ArrayList()

    override fun createPresenters(): PostTwoPresenter {
        return PostTwoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_canada_post_job_two
    }

    /**
     * initViewTagsAndEvent must come first, because initData indexes the tag lists it fills.
     * initData also depends on onAttach having already set the listener.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {

        // throttleFirst passes the first click and drops further clicks for one second, so a quick
        // double tap triggers back or publish only once.
        RxView.clicks(requireView().findViewById(R.id.btn_post_previous))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mPostJobTwoListener?.back2OneFragment()
            }
        RxView.clicks(requireView().findViewById(R.id.btn_post_publish))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Copies the view state into the detail object before validating, so
                // checkPostHasError and the host's request both see the current selections.
                saveData2DetailObject()

                if (checkPostHasError()) {
                    return@subscribe
                }

                doSubmit()
            }

        // Opens the repeat start picker. It passes the current label text and the job start date,
        // formatted by stampToDate3, to the presenter. Each click adds a new observer owned by
        // this fragment, and each result updates both the label and repeat_start_date.
        requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setOnClickListener {
            val job_start_date = mPostJobTwoListener?.getCurDetailData()?.job_start_date
            val timeStr = requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString()
            val start_timeStr = DateAndTimeUtil.stampToDate3(job_start_date)
            viewModel.pickeRepateStart(timeStr, start_timeStr)
                .observe(this, Observer {

                    requireView().findViewById<TextView>(R.id.tv_repate_start).text = it
                    val detailData = mPostJobTwoListener?.getCurDetailData()
                    detailData?.repeat_start_date = it

                })
        }

        // Works like the start picker but passes no lower bound; the picked value goes to both the
        // label and repeat_end_date.
        requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setOnClickListener {
            val timeStr = requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString()
            viewModel.pickeRepateEnd(timeStr).observe(this, Observer {
                requireView().findViewById<TextView>(R.id.tv_repate_end).text = it
                val detailData = mPostJobTwoListener?.getCurDetailData()
                detailData?.repeat_end_date = it
            })
        }
    }

    /**
     * Types 0 and 2 request a new post and type 1 requests an edit. Any other value, including 3
     * or a null type, submits nothing.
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
     * Returns true to block publishing. It shows a toast for each rule that fails. It also returns
     * true without a toast when the host has no detail object; the ?: branch only runs in that
     * case, because the let block always returns on its own.
     */
    private fun checkPostHasError(): Boolean {
        mPostJobTwoListener?.getCurDetailData()?.let {

            // When APP_COUNTRY is 1, job_break_hours and paid_rest_break must both be non-empty.
            // For any other country these two fields are not checked.
            if ((BaseApplication.APP_COUNTRY == 1)
                && (CheckUtil.isEmpty(mPostJobTwoListener?.getCurDetailData()?.job_break_hours))
            ) {
                ToastUtils.makeText(mContext, "Enter the Break Time");
                return true
            }

            if ((BaseApplication.APP_COUNTRY == 1)
                && (CheckUtil.isEmpty(mPostJobTwoListener?.getCurDetailData()?.paid_rest_break))
            ) {
                ToastUtils.makeText(mContext, "Choose Paid Rest Break");
                return true
            }

            // The repeat dates are compared only when both are set, so leaving either one empty
            // passes. Both are parsed as yyyy-MM-dd. The check uses >=, so choosing the same day
            // for start and end gives equal timestamps and is rejected; the start must be strictly
            // earlier.
            if (!CheckUtil.isEmpty(it.repeat_start_date)
                && !CheckUtil.isEmpty(it.repeat_end_date)
            ) {
                if (DateAndTimeUtil.getTimeStamp(
                        it.repeat_start_date,
                        "yyyy-MM-dd"
                    ) >= DateAndTimeUtil.getTimeStamp(it.repeat_end_date, "yyyy-MM-dd")
                ) {
                    ToastUtils.makeText(
                        mContext,
                        "The end date must be greater than start date"
                    )
                    return true
                }
            }
            return false
        } ?: return true

    }

    /**
     *
     * 把View上的数据保存到jobRequestDetail对象中
     * <p>
     *  年龄，语言，厨师证书，性别等信息
     */
    fun saveData2DetailObject() {

        // Does nothing when the host returns no detail object. Otherwise it overwrites the fields
        // below from the current view state.
        mPostJobTwoListener?.getCurDetailData()?.let {

            // The selected ages, except All, are joined with commas. Choosing All also checks
            // every other age, so All itself never needs saving.
            val ageStr = StringBuilder();
            var allAgesStr: String = ""

            //选中的内容（除了All）拼接到ageStr
            mAgeCheckImages
                .filter { (it.tag as CheckBoxTag).isChecked }
                .map { (it.tag as CheckBoxTag).content }
                .filter { it != CommUtils.getString(R.string.all) }

                .forEach() { ageStr.append(it + ",") }
            // Removes the trailing comma. Selected ages A and B build "A,B," and save as "A,B".
            // With nothing selected the string stays "" because the length > 1 check fails.
            allAgesStr = ageStr.toString()
            if (allAgesStr.length > 1) {
                allAgesStr = allAgesStr.substring(0, allAgesStr.length - 1)
            }
            YYLogUtils.w("ageStr:" + allAgesStr)
            it.job_people_age = allAgesStr

            // For radio groups the last checked content wins. With no selection this saves "0",
            // the same value as the no option.
            var foodCartStr = "0"
            mFoodCartImages
                .filter { (it.tag as CheckBoxTag).isChecked }
                .map { (it.tag as CheckBoxTag).content }
                .forEach { foodCartStr = it }

            YYLogUtils.w("foodCartStr:" + foodCartStr)
            it.food_certificate_required = foodCartStr

            // Unlike food certificate and gender, an empty typhoid selection saves null rather
            // than "0".
            it.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

            var languageStr: String = ""
            val languageStringBuilder: StringBuilder = StringBuilder()
            // The checked language ids are joined and trimmed the same way as the ages, giving ""
            // when none are checked.
            mLanguageImages
                .filter { (it.tag as CheckBoxTag).isChecked }
                .map { (it.tag as CheckBoxTag).content }
                .forEach { langId: String? -> languageStringBuilder.append("$langId,") }

            languageStr = languageStringBuilder.toString()
            if (languageStr.length > 1) {
                languageStr = languageStr.substring(0, languageStr.length - 1)
            }
            YYLogUtils.w("languageStr:" + languageStr)
            it.job_people_language = (languageStr)

            // When APP_COUNTRY is not 1, paid_rest_break keeps whatever value the detail object
            // already had.
            if (BaseApplication.APP_COUNTRY == 1) {
                var hasWagesStr = "0"
                mRestTimeImages.filter { (it.tag as CheckBoxTag).isChecked }
                    .map { (it.tag as CheckBoxTag).content }
                    .forEach { hasWagesStr = it }

                YYLogUtils.w("hasWages:" + hasWagesStr)
                it.paid_rest_break = (hasWagesStr)
            }

            // A gender with nothing checked saves "0", which showData2Views later shows as the
            // third option.
            var genderStr: String = "0"
            mGenderImages
                .filter { (it.tag as CheckBoxTag).isChecked }
                .map { (it.tag as CheckBoxTag).content }
                .forEach { genderStr = it }
            YYLogUtils.w("genderStr:" + genderStr)
            it.job_people_sex = (genderStr)
            // The free-text fields are copied as typed; an empty field saves "".
            it.job_requirements = requireView()?.findViewById<EditText>(R.id.et_post_requirement)!!.text.toString()
            it.job_note = requireView()?.findViewById<EditText>(R.id.et_post_notes)!!.text.toString()

            //保存星期几不上班
            var mExcludeTag:CheckBoxTag = mExcludeImages[0].tag as CheckBoxTag
            // The exclude tags already hold "1" or "0" in content, so those values are saved
            // directly. This requires at least two images in fl_exclude_box.
            it.repeat_not_sat = mExcludeTag.content
            YYLogUtils.w("repeat_not_sat:"+it.repeat_not_sat)
            mExcludeTag = mExcludeImages[1].tag as CheckBoxTag
            it.repeat_not_sun = mExcludeTag.content
            YYLogUtils.w("repeat_not_sun:"+it.repeat_not_sun)
        }
    }

    /**
     * The !! operators throw when the host returns a null type or a null detail, so the host must
     * have both ready before this fragment's view is set up.
     */
    private fun initData() {

        isCreated = true
        val curType = mPostJobTwoListener?.getCurType()
        val mPageDetail: JobRequestDetail? = mPostJobTwoListener?.getCurDetailData()
        showViewStatus(curType!!)

        showData2Views(mPageDetail!!)
    }

    /**
     * Pushes a detail object into the views. It runs once from initData and again from
     * setDateAndType after creation. The groups must already have their tags.
     */
    private fun showData2Views(mPageDetail: JobRequestDetail) {

        requireView()?.findViewById<EditText>(R.id.et_post_notes)!!
            .setText(mPageDetail.job_note)
        requireView()?.findViewById<EditText>(R.id.et_post_requirement)!!
            .setText(mPageDetail.job_requirements)

        val ageStr = mPageDetail.job_people_age
        if (!CheckUtil.isEmpty(ageStr)) {

            // Each comma-separated part is matched to the index of the age text equal to it, and
            // the image at that index is checked. Parts with no matching text give -1 and are
            // dropped. For example, "A,B" checks the two images whose labels read A and B.
            ageStr!!.split(",")
                .map { str -> mAgeCheckTexts.map { view -> view.text.toString() }.indexOf(str) }
                .filter { it != -1 }
                .forEach {
                    val checkboxTag: CheckBoxTag = mAgeCheckImages[it].tag as CheckBoxTag
                    checkboxTag.isChecked = true
                    mAgeCheckImages[it].setImageResource(R.drawable.check_blue_change)
                }
        }

        val foldCartStr = mPageDetail.food_certificate_required
        if (!CheckUtil.isEmpty(foldCartStr)) {

            // "1" checks index 0 and unchecks index 1. Any other non-empty value does the reverse.
            // An empty value unchecks both.
            if (foldCartStr.equals("1")) {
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

        // Only the option whose content equals the stored value is checked; every other option is
        // unchecked. A null or unmatched stored value leaves the whole group unchecked.
        mTyphoidImages.forEach { imageView ->
            val checkboxTag = imageView.tag as CheckBoxTag
            checkboxTag.isChecked = checkboxTag.content == mPageDetail.typhoid_vaccine
            imageView.setImageResource(if (checkboxTag.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }

        if (mPageDetail.job_people_language != null) {
            val languageStr = mPageDetail.job_people_language
            if (!CheckUtil.isEmpty(languageStr)) {
                // The stored string is split with string2CommaList. Each image whose id appears in
                // the list is checked; the others are left as they are.
                val languageList =
                    StringListUtils.string2CommaList(languageStr)
                mLanguageImages.forEach { imageView ->
                    val checkboxTag = imageView.tag as CheckBoxTag
                    if (languageList.contains(checkboxTag.content)) {
                        checkboxTag.isChecked = true
                        imageView.setImageResource(R.drawable.check_blue_change)
                    }
                }
            }
        }

        if (BaseApplication.APP_COUNTRY == 1) {

            val hasWagesStr = mPageDetail.paid_rest_break
            if (!CheckUtil.isEmpty(hasWagesStr)) {
                if (hasWagesStr.equals("1")) {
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

        val gender = mPageDetail.job_people_sex
        // The stored gender values map to image indices: "0" to index 2, "1" to index 0 and "2" to
        // index 1. Any other value, including null, leaves the group untouched.
        when (gender) {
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
            else -> {
            }
        }

        // Besides filling the label, this sets the presenter's mRepateStartCalendar from the date
        // parsed as yyyy-MM-dd.
        if(!CheckUtil.isEmpty(mPageDetail.repeat_start_date)){
            requireView()?.findViewById<TextView>(R.id.tv_repate_start)?.setText(mPageDetail.repeat_start_date)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = DateAndTimeUtil.getTimeStamp(mPageDetail.repeat_start_date,"yyyy-MM-dd")
            viewModel.mRepateStartCalendar = calendar
        }

        if(!CheckUtil.isEmpty(mPageDetail.repeat_end_date)){
            requireView()?.findViewById<TextView>(R.id.tv_repate_end)?.setText(mPageDetail.repeat_end_date)
        }

        // The stored value is copied into the tag's content, and "1" marks the day checked. A
        // later save then writes the same value back unless the user toggles it.
        var mExcludeTag:CheckBoxTag = mExcludeImages[0].tag as CheckBoxTag
        mExcludeTag.isChecked = mPageDetail.repeat_not_sat == "1"
        mExcludeTag.content = mPageDetail.repeat_not_sat
        mExcludeImages[0].setTag(mExcludeTag)
        mExcludeImages[0].setImageResource(if (mExcludeTag.isChecked)R.drawable.check_blue_change else R.drawable.check_blue_unchange)

        mExcludeTag = mExcludeImages[1].tag as CheckBoxTag
        mExcludeTag.isChecked = mPageDetail.repeat_not_sun == "1"
        mExcludeTag.content = mPageDetail.repeat_not_sun
        mExcludeImages[1].setTag(mExcludeTag)
        mExcludeImages[1].setImageResource(if (mExcludeTag.isChecked)R.drawable.check_blue_change else R.drawable.check_blue_unchange)
    }

    /**
     * Type 3 is read-only: the option groups, date pickers and text fields are disabled and
     * publish is hidden. Every other type enables them again. Separately, types 1 and 3 hide the
     * repeat and exclude boxes.
     */
    private fun showViewStatus(curType: Int) {

        if (curType == 3) {

            (requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)).forEach { it.isEnabled = false }
            // forEach reaches only the direct children of each box. Disabled children no longer
            // trigger their click listeners, which freezes the tag state.
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).forEach { it.isEnabled = false }
            requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).forEach { it.isEnabled = false }
            requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).forEach { it.isEnabled = false }
            requireView().findViewById<FrameLayout>(R.id.fl_gender_box).forEach { it.isEnabled = false }
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).forEach { it.isEnabled = false }

            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = false

            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE
        } else {

            (requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)).forEach { it.isEnabled = true }
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).forEach { it.isEnabled = true }
            requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).forEach { it.isEnabled = true }
            requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).forEach { it.isEnabled = true }
            requireView().findViewById<FrameLayout>(R.id.fl_gender_box).forEach { it.isEnabled = true }
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).forEach { it.isEnabled = true }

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

        // This check is separate from the read-only branch, so type 1 stays editable while still
        // hiding the repeat section.
        if(curType == 1 || curType == 3){
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.GONE
        }else{
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.VISIBLE
        }

    }

    /**
     * Builds every option group from its container. Each ImageView must be followed directly by
     * its TextView, because getChildAt(j + 1) is cast to TextView and throws otherwise. Each list
     * is cleared first, so calling this again does not add duplicates.
     */
    private fun initViewTagsAndEvent() {

        //年龄
        run {
            mAgeCheckImages.clear()
            mAgeCheckTexts.clear()
            val clAgeBox = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
            for (j in 0 until clAgeBox.childCount) {
                val child = clAgeBox.getChildAt(j)
                if (child is ImageView) {
                    // The age content is the visible label, which showData2Views later matches
                    // against saved parts.
                    val textView = clAgeBox.getChildAt(j + 1) as TextView
                    child.tag = CheckBoxTag(false, textView.text.toString())
                    mAgeCheckImages.add(child)
                    mAgeCheckTexts.add(textView)
                }
            }

            // The image and its text both call the same handler with the captured index, so
            // tapping either one toggles the option.
            for (i in mAgeCheckImages.indices) {
                val imageView = mAgeCheckImages[i]
                val textView = mAgeCheckTexts[i]
                imageView.setOnClickListener { v: View? ->
                    changeTagAndImageWithAll(
                        i,
                        imageView,
                        mAgeCheckImages
                    )
                }
                textView.setOnClickListener { v: View? ->
                    changeTagAndImageWithAll(
                        i,
                        imageView,
                        mAgeCheckImages
                    )
                }
            }
        }

        //语言
        run {
            // The language box is forced visible here, whatever its visibility is in the layout.
            val flLanguage = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
            flLanguage.visibility = View.VISIBLE
            mLanguageImages.clear()
            mLanguageTexts.clear()
            for (j in 0 until flLanguage.childCount) {
                val child = flLanguage.getChildAt(j)
                if (child is ImageView) {
                    val textView = flLanguage.getChildAt(j + 1) as TextView
                    val id = if (textView.tag == null) "" else textView.tag.toString()
                    child.tag = CheckBoxTag(false, id)
                    mLanguageImages.add(child)
                    mLanguageTexts.add(textView)
                }
            }
            for (i in mLanguageImages.indices) {
                val imageView = mLanguageImages[i]
                val textView = mLanguageTexts[i]
                imageView.setOnClickListener { v: View? ->
                    checkBoxMulitChange(
                        i,
                        mLanguageImages
                    )
                }
                textView.setOnClickListener { v: View? ->
                    checkBoxMulitChange(
                        i,
                        mLanguageImages
                    )
                }
            }
        }

        //厨师牌
        run {
            mFoodCartImages.clear()
            mFoodCartTexts.clear()
            val foodCartLayout: FrameLayout = requireView().findViewById(R.id.fl_foodcert_box)
            for (j in 0 until foodCartLayout.childCount) {
                val child = foodCartLayout.getChildAt(j)
                if (child is ImageView) {
                    val textView = foodCartLayout.getChildAt(j + 1) as TextView
                    // The value comes from comparing the displayed text with R.string.yes, so it
                    // depends on the label matching that resource exactly.
                    val flag =
                        if (textView.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                    child.tag = CheckBoxTag(false, flag)
                    mFoodCartImages.add(child)
                    mFoodCartTexts.add(textView)
                }
            }
            for (i in mFoodCartImages.indices) {
                val imageView = mFoodCartImages[i]
                val textView = mFoodCartTexts[i]
                imageView.setOnClickListener { v: View? ->
                    radioButtonChange(
                        i,
                        mFoodCartImages
                    )
                }
                textView.setOnClickListener { v: View? ->
                    radioButtonChange(
                        i,
                        mFoodCartImages
                    )
                }
            }
        }
        //伤寒
        run {
            mTyphoidImages.clear()
            mTyphoidTexts.clear()
            val flTyhpoid: FrameLayout = requireView().findViewById(R.id.fl_typhoid_box)
            for (j in 0 until flTyhpoid.childCount) {
                val child = flTyhpoid.getChildAt(j)
                if (child is ImageView) {
                    val textView = flTyhpoid.getChildAt(j + 1) as TextView
                    // Uses the same yes-to-"1" rule as the food certificate group.
                    child.tag = CheckBoxTag(
                        false,
                        if (textView.text.toString() == CommUtils.getString(R.string.yes)
                        ) "1"
                        else "0"
                    )
                    mTyphoidImages.add(child)
                    mTyphoidTexts.add(textView)
                }
            }
            for (i in mTyphoidImages.indices) {
                val imageView = mTyphoidImages[i]
                val textView = mTyphoidTexts[i]
                imageView.setOnClickListener { v: View? ->
                    radioButtonChange(
                        i,
                        mTyphoidImages
                    )
                }
                textView.setOnClickListener { v: View? ->
                    radioButtonChange(
                        i,
                        mTyphoidImages
                    )
                }
            }
        }

        //性别
        run {
            mGenderImages.clear()
            mGenderTexts.clear()
            val flGender: FrameLayout = requireView().findViewById(R.id.fl_gender_box)
            for (j in 0 until flGender.childCount) {
                val child = flGender.getChildAt(j)
                if (child is ImageView) {
                    val textView = flGender.getChildAt(j + 1) as TextView
                    val content = textView.text.toString()
                    // Any label other than the male or female resource gets "0".
                    child.tag = CheckBoxTag(
                        false,
                        if (content == CommUtils.getString(R.string.male)
                        ) "1"
                        else if (content == CommUtils.getString(R.string.female)
                        ) "2"
                        else "0"
                    )
                    mGenderImages.add(child)
                    mGenderTexts.add(textView)
                }
            }
            for (i in mGenderImages.indices) {
                val imageView = mGenderImages[i]
                val textView = mGenderTexts[i]
                imageView.setOnClickListener { v: View? ->
                    radioButtonChange(
                        i,
                        mGenderImages
                    )
                }
                textView.setOnClickListener { v: View? ->
                    radioButtonChange(
                        i,
                        mGenderImages
                    )
                }
            }
        }

        //重复时段的标签
        run {
            mExcludeImages.clear()
            mExcludeTexts.clear()
            val flExclude = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)
            for (j in 0 until flExclude.childCount) {
                val child = flExclude.getChildAt(j)
                if (child is ImageView) {
                    val textView = flExclude.getChildAt(j + 1) as TextView
                    // Every excluded day starts unchecked with "0". showData2Views then replaces
                    // these tags with the stored values.
                    child.tag = CheckBoxTag(false, "0")
                    mExcludeImages.add(child)
                    mExcludeTexts.add(textView)
                }
            }
            for (i in mExcludeImages.indices) {
                var imageView = mExcludeImages[i]
                var textView = mExcludeTexts[i]
                // These handlers call checkBoxMulitChangeWithExclude, so the content tracks the
                // checked state.
                imageView.setOnClickListener {checkBoxMulitChangeWithExclude(i, mExcludeImages)  }
                textView.setOnClickListener { checkBoxMulitChangeWithExclude(i, mExcludeImages)  }
            }
        }

    }

    /**
     * Toggles one excluded-day option and keeps content in step with it: checked gives "1" and
     * unchecked gives "0". saveData2DetailObject saves that content directly.
     */
    private fun checkBoxMulitChangeWithExclude(index: Int,
                                               allList: java.util.ArrayList<ImageView>
    ) {
        val content = allList[index]
        val checkBoxTag = content.tag as CheckBoxTag
        checkBoxTag.isChecked = !checkBoxTag.isChecked
        checkBoxTag.content = if (checkBoxTag.isChecked) "1" else "0"
        allList[index].setImageResource(if (checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = checkBoxTag
    }

    /**
     * Toggles one checkbox's state and icon without touching its content, so language ids stay
     * fixed.
     */
    private fun checkBoxMulitChange(
        index: Int,
        allList: java.util.ArrayList<ImageView>
    ) {
        val content = allList[index]
        val checkBoxTag = content.tag as CheckBoxTag
        checkBoxTag.isChecked = !checkBoxTag.isChecked
        allList[index].setImageResource(if (checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = checkBoxTag
    }

    /**
     * Clears every option in the group, then checks the one at index. Tapping an option that is
     * already checked leaves it checked, so a radio group cannot be emptied by tapping.
     */
    private fun radioButtonChange(
        index: Int,
        allList: java.util.ArrayList<ImageView>
    ) {
        allList.forEach {
            ((it.tag as CheckBoxTag)).isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }

        val content = allList[index]
        val checkBoxTag = content.tag as CheckBoxTag
        checkBoxTag.isChecked = true
        allList[index].setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * Network changes have no effect on this page.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, type: NetWorkUtil.NetworkType?) {
    }

    /**
     * The last entry acts as All. Take three ages plus All. Tapping an unchecked All checks all
     * four; tapping it again unchecks all four. Unchecking a single age also unchecks All.
     * Checking each age one by one does not check All by itself.
     */
    private fun changeTagAndImageWithAll(
        index: Int, content: ImageView,
        allList: java.util.ArrayList<ImageView>
    ) {
        if (index == allList.size - 1) { //如果选中的是All
            val mCurCheckBoxTag = allList[allList.size - 1].tag as CheckBoxTag
            if (mCurCheckBoxTag.isChecked) { //全部设置为不选择
                allList.forEach {
                    val checkBoxTag = it.tag as CheckBoxTag
                    checkBoxTag.isChecked = false
                    it.setTag(checkBoxTag)
                    it.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                allList.forEach {
                    val checkBoxTag = it.tag as CheckBoxTag
                    checkBoxTag.isChecked = true
                    it.setTag(checkBoxTag)
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }
        } else { //选中的不是ALL
            val checkTag: CheckBoxTag = content.getTag() as CheckBoxTag
            checkTag.isChecked = !checkTag.isChecked
            content.tag = checkTag
            content.setImageResource(if (checkTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            //如果当前项被取消选中，则也需要把ALL的值设置为false
            if (!checkTag.isChecked) {
                val imageView = allList[allList.size - 1]
                run {
                    val checkTag2: CheckBoxTag = imageView.tag as CheckBoxTag
                    checkTag2.isChecked = false
                    imageView.tag = checkTag2
                    imageView.setImageResource(R.drawable.check_blue_unchange)
                }
            }
        }
    }

    /**
     * Left empty; this page loads everything in initView.
     */
    override fun initData2() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException when the host activity does not implement IPostJobTwoListener.
        // Everything else in this fragment depends on this listener.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    /**
     * Lets the host push a new type and detail later. Before initData has run the call is ignored,
     * because initData reads the same values from the host itself.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * Only calls super. The tag lists and listeners stay in place until initViewTagsAndEvent
     * clears and rebuilds them on the next initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
