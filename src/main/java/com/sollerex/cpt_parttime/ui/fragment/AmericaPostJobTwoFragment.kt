/*
 * Edits the second set of job details (ages, languages, food certificate, typhoid vaccine, gender,
 * rest break, repeat dates and weekend exclusions) on a JobRequestDetail that the host activity
 * owns and exposes through IPostJobTwoListener. initView first scans each layout box into
 * index-aligned image and label lists and puts a CheckBoxTag on every image. initData then reads
 * the current type and detail from the listener, sets enabled and visible state by type, and
 * copies the detail into the widgets. Taps change only the tags and icons, and
 * saveData2DetailObject later copies tags and text fields back into the shared detail. Publishing
 * saves, validates, then asks the listener to post or edit depending on the type.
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
 * The CheckBoxTag on each image holds the selection state; icons only mirror it, and every save
 * reads tags, never icons.
 */
class AmericaPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView{
    /**
     * Set by initData; until then setDateAndType does nothing, because the view lists are still
     * empty.
     */
    private var isCreated = false
    /**
     * Host activity cast in onAttach; supplies the shared detail object and the type, and performs
     * navigation and the post or edit request.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null
    /**
     * Age icons and labels are index-aligned, so label i toggles icon i; the last entry is treated
     * as the All box by changeTagAndImageWithAll.
     */
    private val mAgeCheckImages: ArrayList<ImageView> = arrayListOf()
    private val mAgeCheckTexts: ArrayList<TextView> = arrayListOf()
    private val mLanguageImages: ArrayList<ImageView> = arrayListOf()
    private val mLanguageTexts: ArrayList<TextView> = arrayListOf()

    /**
     * Typhoid radios; each tag content is "1" when its label equals the yes string, else "0".
     */
    private val mTyphoidImages: ArrayList<ImageView> = arrayListOf()
    private val mTyphoidTexts: ArrayList<TextView> = arrayListOf()
    /**
     * Gender radios in layout order; showData2Views selects them by position rather than by tag
     * content.
     */
    private val mGenderImages: ArrayList<ImageView> = arrayListOf()
    private val mGenderTexts: ArrayList<TextView> = arrayListOf()

    /**
     * Exclude check boxes; index 0 is written to repeat_not_sat and index 1 to repeat_not_sun, so
     * their order in the layout matters.
     */
    private val mExcludeImages: ArrayList<ImageView> = arrayListOf()
    private val mExcludeTexts: ArrayList<TextView> = arrayListOf()

    /**
     * Food certificate radios; content "1" for the yes label, "0" otherwise.
     */
    private val mFoodCartImages: ArrayList<ImageView> = arrayListOf()
    private val mFoodCartTexts: ArrayList<TextView> = arrayListOf()
    private val mRSATexts: ArrayList<TextView> = arrayListOf()
    /**
     * Rest-break radios, read and written only when APP_COUNTRY is 1; index 0 is checked for "1"
     * and index 1 for any other non-empty value.
     */
    private val mRestTimeImages: ArrayList<ImageView> = arrayListOf()
    private val mRestTimeTexts: ArrayList<TextView> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_america_post_job_two
    }

    override fun createPresenters(): PostTwoPresenter {
        return PostTwoPresenter(this)
    }


    /**
     * Order matters: initData casts and indexes the tags that initViewTagsAndEvent creates, so
     * reversing the calls would fail on missing list entries or null tags.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun initData2() {

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement IPostJobTwoListener;
        // there is no fallback.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst lets through only the first click in each one-second window, so a double
        // tap does not navigate or submit twice.
        RxView.clicks(requireView().findViewById(R.id.btn_post_previous)).throttleFirst(1,
            TimeUnit.SECONDS).subscribe() {
            mPostJobTwoListener?.back2OneFragment()
        }
        RxView.clicks(requireView().findViewById(R.id.btn_post_publish)).throttleFirst(1,
            TimeUnit.SECONDS).subscribe() {
            // Saving first is required because checkPostHasError and the listener's post or edit
            // read the shared detail object, not the widgets.
            saveData2DetailObject()
            if (!checkPostHasError()) {
                doSubmit()
            }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setOnClickListener {
            // Passes the current label text and the job start date, formatted by stampToDate3, to
            // the picker; each emitted value updates both the label and repeat_start_date, so the
            // next validation sees it without a save.
            viewModel.pickeRepateStart(requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString(), DateAndTimeUtil.stampToDate3(mPostJobTwoListener?.getCurDetailData()?.job_start_date)).observe(this) {
                requireView().findViewById<TextView>(R.id.tv_repate_start).text = it
                mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = it
            }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setOnClickListener {
            // Same as the start picker but without a job-date argument; the chosen text goes to
            // repeat_end_date.
            viewModel.pickeRepateEnd(requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString()).observe(this) {
                requireView().findViewById<TextView>(R.id.tv_repate_end).text = it
                mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = it
            }
        }
    }

    /**
     * 根据Data.Type判断Views的状态
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        // Ignored before initData runs; in that case the values shown come from initData reading
        // the listener.
        if (isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * fragment每次初始化或setDateAndType时，截取部分数据绑定到View
     */
    private fun showData2Views(mJobsDetail: JobRequestDetail) {
        // Both text fields are overwritten on every call, replacing any unsaved typing.
        requireView().findViewById<EditText>(R.id.et_post_notes).setText(mJobsDetail.job_note)
        requireView().findViewById<EditText>(R.id.et_post_requirement).setText(mJobsDetail.job_requirements)
        val ages = mJobsDetail.job_people_age
        if (!CheckUtil.isEmpty(ages)) {
            // Comma-separated ages are matched to label text by exact string. E.g. "A,C" against
            // labels [A, B, C, All] gives indexes [0, 2]; an unknown value gives -1 and is dropped
            // below. Matches are only switched on; nothing is cleared first.
            var oldList = ages?.split(",")!!
            val indexList: List<Int> = oldList.map {
                mAgeCheckTexts.map { it.text.toString() }.indexOf(it)
            }

            val finalIndexList = indexList.filter { it != -1 }
            finalIndexList.forEach {
                (mAgeCheckImages[it].tag as CheckBoxTag).isChecked = true
                mAgeCheckImages[it].setImageResource(R.drawable.check_blue_change)
            }
        }
        val hasFoodCart = mJobsDetail.food_certificate_required
        if (!CheckUtil.isEmpty(hasFoodCart)) {
            // Exact "1" checks the first radio, any other non-empty value checks the second, and
            // empty leaves both off.
            if (hasFoodCart == "1") {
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

        mTyphoidImages.forEach {
            val typhoidBean = (it.tag as CheckBoxTag)
            // A radio is checked only when its "1"/"0" content equals typhoid_vaccine exactly;
            // null or any other value leaves every radio unchecked.
            typhoidBean.isChecked = typhoidBean.content == mJobsDetail.typhoid_vaccine
            it.setImageResource(if (typhoidBean.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }

        val languages = mJobsDetail.job_people_language
        if (!CheckUtil.isEmpty(languages)) {
            // Loaded values are compared with each box's content, which came from its label's tag,
            // not its visible text.
            val languageList = StringListUtils.string2CommaList(languages)
            mLanguageImages.forEach {
                val languageBean = (it.tag as CheckBoxTag)
                if (languageList.contains(languageBean.content)) {
                    languageBean.isChecked = true
                    it.setImageResource(R.drawable.check_blue_change)
                }
            }
        }

        // Rest-break radios are handled only for APP_COUNTRY 1, matching the conditions in
        // checkPostHasError and saveData2DetailObject.
        if (BaseApplication.APP_COUNTRY == 1) {
            val hasWages = mJobsDetail.paid_rest_break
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
        }


        val genderNo = mJobsDetail.job_people_sex

        // Fixed positions: "1" selects index 0, "2" index 1, "0" index 2. Any other value,
        // including null, selects nothing, and no radio is cleared here.
        when (genderNo) {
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

        if (!CheckUtil.isEmpty(mJobsDetail.repeat_start_date)) {
            requireView().findViewById<TextView>(R.id.tv_repate_start).text = mJobsDetail.repeat_start_date
            // The loaded start date is parsed with the same yyyy-MM-dd pattern checkPostHasError
            // uses and kept in viewModel.mRepateStartCalendar.
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = DateAndTimeUtil.getTimeStamp(mJobsDetail.repeat_start_date, "yyyy-MM-dd")
            viewModel.mRepateStartCalendar = calendar
        }

        if (!CheckUtil.isEmpty(mJobsDetail.repeat_end_date)) {
            requireView().findViewById<TextView>(R.id.tv_repate_end).text = mJobsDetail.repeat_end_date
        }

        // Only exact "1" shows the box checked, but the raw value is copied into content, so an
        // untouched box saves back exactly what was loaded.
        val isCheckStat = mJobsDetail.repeat_not_sat == "1"
        (mExcludeImages[0].tag as CheckBoxTag).isChecked = isCheckStat
        (mExcludeImages[0].tag as CheckBoxTag).content = mJobsDetail.repeat_not_sat
        mExcludeImages[0]!!.setImageResource(if (isCheckStat) R.drawable.check_blue_change else R.drawable.check_blue_unchange)

        val isCheckSun = mJobsDetail.repeat_not_sun == "1"
        (mExcludeImages[1].tag as CheckBoxTag).isChecked = isCheckSun
        (mExcludeImages[1].tag as CheckBoxTag).content = mJobsDetail.repeat_not_sun
        mExcludeImages[1]!!.setImageResource(if (isCheckSun) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
    }

    /**
     * 根据Type判断展示模式
     */
    private fun showViewStatus(curType: Int) {
        // Type 3 is read-only: choice children, date pickers and text fields are disabled and
        // Publish is hidden, so no submit can start from this page; doSubmit also has no case for
        // type 3.
        if (curType == 3) {
            for (i in 0 until requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).childCount) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i).isEnabled = false
            }
            for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_language_box).childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i).isEnabled = false
            }
            for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i).isEnabled = false
            }
            for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i).isEnabled = false
            }
            for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_gender_box).childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i).isEnabled = false
            }
            for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i).isEnabled = false
            }
            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = false

            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE
        } else {
            for (i in 0 until requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).childCount) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i).isEnabled = true
            }
            for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_language_box).childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i).isEnabled = true
            }
            for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i).isEnabled = true
            }
            for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i).isEnabled = true
            }
            for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_gender_box).childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i).isEnabled = true
            }
            for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i).isEnabled = true
            }

            // Containers are set clickable here; the type 3 branch leaves these flags unchanged
            // and disables only the children.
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

        // Types 1 and 3 hide the repeat dates and weekend exclusions; their values are still saved
        // from the tags and the detail object.
        if (curType == 1 || curType == 3) {
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.VISIBLE
        }
    }

    /**
     * 初始化Tags
     */
    private fun initViewTagsAndEvent() {
        // Clearing first keeps the lists from doubling if this runs again for a recreated view.
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        // Each box is scanned for an ImageView immediately followed by its TextView label; an
        // ImageView without a TextView after it makes the cast throw. Age content is the visible
        // label text.
        for (i in 0 until requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).childCount) {
            val tempImage = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i)
            if (tempImage is ImageView) {
                val tempText = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i + 1) as TextView
                tempImage.tag = CheckBoxTag(false, tempText.text.toString())
                mAgeCheckImages.add(tempImage)
                mAgeCheckTexts.add(tempText)
            }
        }

        // Both the icon and its label toggle the same entry, using the index captured here.
        for ((index, value) in mAgeCheckImages.withIndex()) {
            value.setOnClickListener {
                changeTagAndImageWithAll(index, value, mAgeCheckImages);
            }
            mAgeCheckTexts[index].setOnClickListener {
                changeTagAndImageWithAll(index, value, mAgeCheckImages);
            }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_language_box).visibility = View.VISIBLE
        mLanguageImages.clear()
        mLanguageTexts.clear()
        for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_language_box).childCount) {
            val tempImage = requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i)
            if (tempImage is ImageView) {
                val tempText = requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i + 1) as TextView
                // Language content is the label's tag as a string, or empty when the label has no
                // tag.
                tempImage.tag = CheckBoxTag(false, tempText.tag?.toString() ?: "")
                mLanguageImages.add(tempImage)
                mLanguageTexts.add(tempText)
            }
        }
        for ((index, value) in mLanguageImages.withIndex()) {
            value.setOnClickListener {
                checkBoxMulitChange(index, mLanguageImages);
            }
            mLanguageTexts[index].setOnClickListener {
                checkBoxMulitChange(index, mLanguageImages);
            }
        }

        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount) {
            val tempImage = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i)
            if (tempImage is ImageView) {
                val tempText = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i + 1) as TextView
                // Compares against the localized yes string, so content is "1" only when the label
                // shows exactly that text.
                val tag = if (tempText.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                tempImage.tag = CheckBoxTag(false, tag)
                mFoodCartImages.add(tempImage)
                mFoodCartTexts.add(tempText)
            }
        }
        for ((index, value) in mFoodCartImages.withIndex()) {
            value.setOnClickListener {
                radioButtonChange(index, mFoodCartImages);
            }
            mFoodCartTexts[index].setOnClickListener {
                radioButtonChange(index, mFoodCartImages);
            }
        }

        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).childCount) {
            val tempImage = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i)
            if (tempImage is ImageView) {
                val tempText = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i + 1) as TextView
                tempImage.tag = CheckBoxTag(false, if (tempText.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0")
                mTyphoidImages.add(tempImage)
                mTyphoidTexts.add(tempText)
            }
        }
        for ((index, value) in mTyphoidImages.withIndex()) {
            value.setOnClickListener {
                radioButtonChange(index, mTyphoidImages);
            }
            mTyphoidTexts[index].setOnClickListener {
                radioButtonChange(index, mTyphoidImages);
            }
        }


        mGenderImages.clear()
        mGenderTexts.clear()
        for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_gender_box).childCount) {
            val tempImage = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i)
            if (tempImage is ImageView) {
                val tempText = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i + 1) as TextView
                // Gender content follows the codes used on load: male label "1", female label "2",
                // anything else "0".
                tempImage.tag = CheckBoxTag(false,
                    if (tempText.text.toString() == CommUtils.getString(R.string.male)) "1" else
                        if (tempText.text.toString() == CommUtils.getString(R.string.female)) "2" else
                            "0")
                mGenderImages.add(tempImage)
                mGenderTexts.add(tempText)
            }
        }
        for ((index, value) in mGenderImages.withIndex()) {
            value.setOnClickListener {
                radioButtonChange(index, mGenderImages);
            }
            mGenderTexts[index].setOnClickListener {
                radioButtonChange(index, mGenderImages);
            }
        }

        mExcludeImages.clear()
        mExcludeTexts.clear()
        for (i in 0 until requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).childCount) {
            val tempImage = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i)
            if (tempImage is ImageView) {
                val tempText = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i + 1) as TextView
                // Exclude boxes start at "0"; checkBoxMulitChangeWithExclude rewrites content to
                // "1" or "0" on each tap, and showData2Views may replace it with the loaded value.
                tempImage.tag = CheckBoxTag(false, "0")
                mExcludeImages.add(tempImage)
                mExcludeTexts.add(tempText)
            }
        }
        for ((index, value) in mExcludeImages.withIndex()) {
            value.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages);
            }
            mExcludeTexts[index].setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages);
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun doSubmit() {
        // Types 0 and 2 create a job and type 1 edits one; any other type, or a missing listener,
        // submits nothing.
        when (mPostJobTwoListener?.getCurType()) {
            0, 2 -> {
                mPostJobTwoListener?.requestPostJob()
            }
            1 -> {
                mPostJobTwoListener?.requestEditJob()
            }
        }
    }

    /**
     * 复选框互动效果
     */
    private fun checkBoxMulitChange(index: Int, allList: ArrayList<ImageView>) {
        // Toggles one box without touching the others; used for languages, where any combination
        // is allowed.
        val checkBoxTag: CheckBoxTag = allList[index].tag as CheckBoxTag
        checkBoxTag.isChecked = !checkBoxTag.isChecked
        allList[index]!!.setImageResource(if (checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index]!!.tag = checkBoxTag
    }

    /**
     * Like checkBoxMulitChange, but also stores the state as content "1" or "0", which
     * saveData2DetailObject copies into the repeat_not fields.
     */
    private fun checkBoxMulitChangeWithExclude(index: Int, allList: ArrayList<ImageView>) {
        val checkBoxTag: CheckBoxTag = allList[index].tag as CheckBoxTag
        checkBoxTag.isChecked = !checkBoxTag.isChecked
        checkBoxTag.content = if (checkBoxTag.isChecked) "1" else "0"
        allList[index]!!.setImageResource(if (checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index]!!.tag = checkBoxTag
    }

    private fun changeTagAndImageWithAll(index: Int, value: ImageView, allList: ArrayList<ImageView>) {
        // The last entry acts as All. Tapping it when it is checked clears every box; otherwise it
        // checks every box, itself included.
        if (index == allList.size - 1) //当前点击了ALL按钮
        {
            if ((allList[allList.size - 1].tag as CheckBoxTag).isChecked) //Next直接置空所有
            {
                allList.forEach {
                    (it.tag as CheckBoxTag).isChecked = false
                    it.tag = (it.tag as CheckBoxTag)
                    it!!.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                //置全部标签和图为true
                allList.forEach {
                    (it.tag as CheckBoxTag).isChecked = true
                    it.tag = (it.tag as CheckBoxTag)
                    it!!.setImageResource(R.drawable.check_blue_change)
                }
            }
        } else {
            // A single age box toggles; unchecking one also unchecks All, but checking the rest
            // one by one does not turn All back on. E.g. with All on, tapping box 0 leaves boxes 1
            // and 2 checked and All off.
            val checkBoxTag: CheckBoxTag = value.tag as CheckBoxTag
            checkBoxTag.isChecked = !checkBoxTag.isChecked
            value!!.setImageResource(if (checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            value!!.tag = checkBoxTag

            if (!checkBoxTag.isChecked) {
                //取消ALL选项
                (allList[allList.size - 1].tag as CheckBoxTag).isChecked = false
                allList[allList.size - 1]!!.setImageResource(R.drawable.check_blue_unchange)
                allList[allList.size - 1]!!.tag = allList[allList.size - 1].tag as CheckBoxTag
            }
        }

    }

    /**
     * Single choice: clears every tag and icon in the group, then checks the tapped index, so
     * tapping the selected radio keeps it selected.
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        allList.forEach {
            val radioBean = (it.tag as CheckBoxTag)
            radioBean.isChecked = false
            it!!.setImageResource(R.drawable.radio_blue_unchecked)
        }
        (allList[index].tag as CheckBoxTag).isChecked = true
        allList[index]!!.setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Set before binding so setDateAndType works from here on. The !! casts throw if the
        // listener has no type or detail yet, so the host must supply both before the view is
        // built.
        isCreated = true
        val curType = mPostJobTwoListener?.getCurType()
        val mPageDetailData = mPostJobTwoListener?.getCurDetailData()
        showViewStatus(curType!!)
        showData2Views(mPageDetailData!!)
    }


    /**
     * 检查所有数据
     * @return true-有错误；false-没有错误
     */
    private fun checkPostHasError(): Boolean {
        // Returns true, meaning error, when there is no detail object, which also blocks doSubmit.
        // Each check shows a toast and stops at the first failure.
        val head = mPostJobTwoListener?.getCurDetailData() ?: return true

        // Country 1 requires both break hours and a paid rest break value.
        if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(head.job_break_hours)) {
            ToastUtils.makeText(mActivity, "Enter the Break Time")
            return true
        }

        if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(head.paid_rest_break)) {
            ToastUtils.makeText(mActivity, "Choose Paid Rest Break")
            return true
        }

        // Runs only when both dates are set. Dates are compared as yyyy-MM-dd timestamps and >=
        // rejects equality, so the same day for start and end fails.
        if(!CheckUtil.isEmpty(head.repeat_start_date) && !CheckUtil.isEmpty(head.repeat_end_date) &&  DateAndTimeUtil.getTimeStamp(head.repeat_start_date, "yyyy-MM-dd") >=  DateAndTimeUtil.getTimeStamp(head.repeat_end_date, "yyyy-MM-dd")){
            ToastUtils.makeText(mActivity, "The end date must be greater than start date")
            return true
        }

        return false
    }



    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * 保存Data到最终详细Object
     */
    fun saveData2DetailObject() {
        // Writes every tag-backed choice and both text fields into the listener's detail object,
        // or does nothing if there is none. Typhoid takes the content of the last checked radio,
        // or null when none is checked, unlike food and gender, which fall back to "0".
        val finalData = mPostJobTwoListener?.getCurDetailData()
        if (finalData != null) {
            //Age
            val ageSB = StringBuilder()
            // Age: checked contents except the All label text, joined by commas. E.g. A, B and All
            // checked gives "A,B" once the trailing comma is cut; nothing checked gives an empty
            // string.
            val tempAgeList = mAgeCheckImages.filter { (it.tag as CheckBoxTag).isChecked }

            val ageStrList = tempAgeList.map {
                (it.tag as CheckBoxTag).content
            }.filter {
                it != CommUtils.getString(R.string.all)
            }

            for (ageDetial in ageStrList) {
                ageSB.append(ageDetial + ",")
            }
            val ageStr = ageSB.toString().run {
                if (this.length > 1) {
                    this.substring(0, this.length - 1)
                } else this
            }
            YYLogUtils.w("ageStr:${ageStr}")
            finalData.job_people_age = ageStr

            //FoodCart
            val foodCartTemp = mFoodCartImages.filter { (it.tag as CheckBoxTag).isChecked }

            // Food certificate: content of the last checked radio, or "0" when none is checked, so
            // an unanswered question saves as "0".
            var foodCartStr = "0"
            foodCartTemp.map {
                (it.tag as CheckBoxTag).content
            }.forEach { foodCartStr = it }
            YYLogUtils.w("foodCartStr:${foodCartStr}")
            finalData.food_certificate_required = foodCartStr

            //Typhoid
            finalData.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

            //Language
            val languageSB = StringBuilder()
            // Language: checked contents joined by commas with the trailing comma removed, the
            // same shape showData2Views splits on load.
            val tempLanguageList = mLanguageImages.filter { (it.tag as CheckBoxTag).isChecked }

            val languageStrList = tempLanguageList.map {
                (it.tag as CheckBoxTag).content
            }

            for (languageDetial in languageStrList) {
                languageSB.append(languageDetial + ",")
            }
            val laungageStr = languageSB.toString().run {
                if (this.length > 1) {
                    this.substring(0, this.length - 1)
                } else this
            }
            YYLogUtils.w("languageStr:${laungageStr}")
            finalData.job_people_language = laungageStr

            // Rest break saves the last checked content or "0", only for APP_COUNTRY 1; for other
            // countries paid_rest_break keeps whatever the detail already held.
            if (BaseApplication.APP_COUNTRY == 1) {
                //HasWages
                val hasWagesTemp = mRestTimeImages.filter { (it.tag as CheckBoxTag).isChecked }
                var hasWagesStr = "0"
                hasWagesTemp.map {
                    (it.tag as CheckBoxTag).content
                }.forEach { hasWagesStr = it }
                YYLogUtils.w("hasWages:${hasWagesStr}")
                finalData.paid_rest_break = hasWagesStr
            }

            val genderTemp = mGenderImages.filter { (it.tag as CheckBoxTag).isChecked }
            // Gender: last checked content, or "0" when none is checked; on reload "0" selects the
            // radio at index 2.
            var genderStr = "0"
            genderTemp.map {
                (it.tag as CheckBoxTag).content
            }.forEach { genderStr = it }
            YYLogUtils.w("genderStr:${genderStr}")
            finalData.job_people_sex = genderStr

            val jobReq: EditText = requireView().findViewById(R.id.et_post_requirement)
            finalData.job_requirements = jobReq.text.toString()

            val jobNotes: EditText = requireView().findViewById(R.id.et_post_notes)
            finalData.job_note = jobNotes.text.toString()

            // Exclude values come from tag content, not checked state, so they are "1" or "0"
            // after a tap and the loaded value otherwise.
            finalData.repeat_not_sat = (mExcludeImages[0].tag as CheckBoxTag).content
            YYLogUtils.w("repeat_not_sat:${finalData.repeat_not_sat}")

            finalData.repeat_not_sun = (mExcludeImages[1].tag as CheckBoxTag).content
            YYLogUtils.w("repeat_not_sun:${finalData.repeat_not_sun}")
        }
    }

}
