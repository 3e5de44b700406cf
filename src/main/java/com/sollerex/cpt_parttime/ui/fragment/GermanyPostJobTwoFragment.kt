/*
 * Runs the second page of a job-posting form. It turns pairs of an ImageView followed by its label
 * TextView, inside several containers, into checkboxes and radio buttons, and each ImageView's tag
 * holds a CheckBoxTag with its checked flag and the value to save. The host activity, reached
 * through the listener set in onAttach, supplies the shared JobRequestDetail and the page type.
 * initView builds the tags, fills them from that detail and then wires the buttons. On publish,
 * saveData2DetailObject writes the widgets back into the same detail object, checkPostHasError
 * validates it, and doSubmit asks the host to post or edit.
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
import kotlinx.android.synthetic.main.fragment_germany_post_job_two.*
import java.util.Calendar
import java.util.concurrent.TimeUnit

class GermanyPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {
    /**
     * The host activity, set in onAttach; it owns the JobRequestDetail that this page reads and
     * writes in place, and it receives the back, post and edit requests.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null
    /**
     * Set to true in initData; setDateAndType ignores calls made before that, because the tag
     * lists are still empty and the tags are not yet attached to the views.
     */
    private var isCreated = false
    /**
     * Parallel with mAgeCheckTexts, so the image at index i belongs to the label at index i; the
     * last entry is treated as the "all" item by changeTagAndImageWithAll, and each tag's content
     * is the label's visible text.
     */
    private val mAgeCheckImages: ArrayList<ImageView> = ArrayList<ImageView>()
    private val mAgeCheckTexts: ArrayList<TextView> = ArrayList<TextView>()
    /**
     * Tag content comes from the label TextView's tag rather than its text, or an empty string
     * when that tag is null, so saved and loaded language values are those tag strings.
     */
    private val mLanguageImages: ArrayList<ImageView> = ArrayList<ImageView>()
    private val mLanguageTexts: ArrayList<TextView> = ArrayList<TextView>()
    /**
     * Radio group whose tag content is "1" for the label equal to R.string.yes and "0" for any
     * other label.
     */
    private val mTyphoidImages: ArrayList<ImageView> = ArrayList<ImageView>()
    private val mTyphoidTexts: ArrayList<TextView> = ArrayList<TextView>()
    /**
     * Radio group whose tag content is "1" for the male label, "2" for the female label and "0"
     * otherwise; showData2Views assumes these sit at indices 0, 1 and 2 in that order.
     */
    private val mGenderImages: ArrayList<ImageView> = ArrayList<ImageView>()
    private val mGenderTexts: ArrayList<TextView> = ArrayList<TextView>()
    /**
     * Index 0 is read as the Saturday option and index 1 as Sunday by showData2Views and
     * saveData2DetailObject; tag content here is "1" or "0" and follows the checked state.
     */
    private val mExcludeImages: ArrayList<ImageView> = ArrayList<ImageView>()
    private val mExcludeTexts: ArrayList<TextView> = ArrayList<TextView>()
    /**
     * Radio pair whose tag content is "1" for the yes label and "0" otherwise; showData2Views
     * treats index 0 as the "1" option.
     */
    private val mFoodCartImages: ArrayList<ImageView> = ArrayList<ImageView>()
    private val mFoodCartTexts: ArrayList<TextView> = ArrayList<TextView>()
    private val mRSATexts: ArrayList<TextView> = ArrayList<TextView>()
    /**
     * Read as a two-option radio pair only when BaseApplication.APP_COUNTRY is 1, with index 0
     * meaning paid_rest_break "1".
     */
    private val mRestTimeImages: ArrayList<ImageView> = ArrayList<ImageView>()

    private val mRestTimeTexts: ArrayList<TextView> = ArrayList<TextView>()


    /**
     * The order matters: showData2Views inside initData casts every image tag to CheckBoxTag, so
     * the tags must be created first. initData also needs the listener that onAttach sets.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun initData2() {

    }

    /**
     * For each container, every ImageView child must be followed directly by its TextView label,
     * because getChildAt(i + 1) is cast to TextView. Each list is cleared before it is filled, so
     * calling this again does not add duplicate entries.
     */
    private fun initViewTagsAndEvent() {
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        // Non-ImageView children, such as the labels themselves, are skipped by the type check, so
        // a group's list size equals its number of images.
        for (i in 0 until cl_age_box.childCount) {
            val checkImg: View = cl_age_box.getChildAt(i)
            if (checkImg is ImageView) {
                val checkText = cl_age_box.getChildAt(i + 1) as TextView
                checkImg.tag = CheckBoxTag(false, checkText.text.toString())
                mAgeCheckImages.add(checkImg)
                mAgeCheckTexts.add(checkText)
            }
        }
        for (index in mAgeCheckImages.indices) {
            val checkImg = mAgeCheckImages[index]
            val checkText = mAgeCheckTexts[index]
            // A tap on the image and a tap on its label have the same effect, so both listeners
            // pass the same index and image.
            checkImg.setOnClickListener {
                //全部
                changeTagAndImageWithAll(index, checkImg, mAgeCheckImages)
            }
            checkText.setOnClickListener {
                changeTagAndImageWithAll(index, checkImg, mAgeCheckImages)
            }
        }


        //language
        fl_language_box.visibility = View.VISIBLE
        mLanguageImages.clear()
        mLanguageTexts.clear()
        for (i in 0 until fl_language_box.childCount) {
            val checkImg: View = fl_language_box.getChildAt(i)
            if (checkImg is ImageView) {
                val checkText = fl_language_box.getChildAt(i + 1) as TextView
                // Language values are codes taken from the label's tag, so a label without a tag
                // saves an empty string as its content.
                checkImg.tag = CheckBoxTag(
                    false, checkText.tag?.toString()
                        ?: ""
                )
                mLanguageImages.add(checkImg)
                mLanguageTexts.add(checkText)
            }
        }
        for (index in mLanguageImages.indices) {
            val checkImg = mLanguageImages[index]
            val checkText = mLanguageTexts[index]
            checkImg.setOnClickListener {
                checkBoxMulitChange(index, mLanguageImages)
            }
            checkText.setOnClickListener {
                checkBoxMulitChange(index, mLanguageImages)
            }
        }


        //food cart
        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        for (i in 0 until fl_foodcert_box.childCount) {
            val checkImg: View = fl_foodcert_box.getChildAt(i)
            if (checkImg is ImageView) {
                val checkText = fl_foodcert_box.getChildAt(i + 1) as TextView
                // Written as a "not equal" test, but this gives the same mapping as the typhoid
                // group: the yes label becomes "1" and every other label becomes "0".
                checkImg.tag = CheckBoxTag(
                    false,
                    if (checkText.text.toString() != CommUtils.getString(R.string.yes)) "0" else "1"
                )
                mFoodCartImages.add(checkImg)
                mFoodCartTexts.add(checkText)
            }
        }
        for (index in mFoodCartImages.indices) {
            val checkImg = mFoodCartImages[index]
            val checkText = mFoodCartTexts[index]
            checkImg.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }
            checkText.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }
        }

        //is have typhoid
        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        for (i in 0 until fl_typhoid_box.childCount) {
            val checkImg: View = fl_typhoid_box.getChildAt(i)
            if (checkImg is ImageView) {
                val checkText = fl_typhoid_box.getChildAt(i + 1) as TextView
                checkImg.tag = CheckBoxTag(
                    false,
                    if (checkText.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                )
                mTyphoidImages.add(checkImg)
                mTyphoidTexts.add(checkText)
            }
        }
        for (index in mTyphoidImages.indices) {
            val checkImg = mTyphoidImages[index]
            val checkText = mTyphoidTexts[index]
            checkImg.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }
            checkText.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }
        }

        //gender
        mGenderImages.clear()
        mGenderTexts.clear()
        for (i in 0 until fl_gender_box.childCount) {
            val checkImg: View = fl_gender_box.getChildAt(i)
            if (checkImg is ImageView) {
                val checkText = fl_gender_box.getChildAt(i + 1) as TextView
                // Example: a label reading the R.string.female text gets content "2", and a label
                // matching neither string gets "0".
                checkImg.tag = CheckBoxTag(
                    false,
                    if (checkText.text.toString() == CommUtils.getString(R.string.male)) "1" else if (checkText.text.toString() == CommUtils.getString(
                            R.string.female
                        )
                    ) "2" else "0"
                )
                mGenderImages.add(checkImg)
                mGenderTexts.add(checkText)
            }
        }
        for (index in mGenderImages.indices) {
            val checkImg = mGenderImages[index]
            val checkText = mGenderTexts[index]
            checkImg.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }
            checkText.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }
        }


        //exlude sun and sat
        mExcludeImages.clear()
        mExcludeTexts.clear()
        for (i in 0 until fl_exclude_box.childCount) {
            val checkImg: View = fl_exclude_box.getChildAt(i)
            if (checkImg is ImageView) {
                val checkText = fl_exclude_box.getChildAt(i + 1) as TextView
                // Every exclude option starts as "0"; checkBoxMulitChangeWithExclude and
                // showData2Views later overwrite this content.
                checkImg.tag = CheckBoxTag(false, "0")
                mExcludeImages.add(checkImg)
                mExcludeTexts.add(checkText)
            }
        }
        for (index in mExcludeImages.indices) {
            val checkImg = mExcludeImages[index]
            val checkText = mExcludeTexts[index]
            checkImg.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
            checkText.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
        }


    }

    /**
     * isCreated is set before the views are filled. Both the type and the detail are
     * force-unwrapped, so the host must return non-null values by the time the view is built, or a
     * NullPointerException is thrown.
     */
    private fun initData() {
        isCreated = true
        val curType = mPostJobTwoListener?.getCurType()
        val mPageDetail = mPostJobTwoListener?.getCurDetailData()
        showViewStatus(curType!!)
        showData2Views(mPageDetail!!)
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap does not trigger navigation or submission twice.
        RxView.clicks(btn_post_previous)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mPostJobTwoListener?.back2OneFragment()
            }
        RxView.clicks(btn_post_publish)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Saving comes first so that checkPostHasError validates what is currently on
                // screen rather than stale detail values.
                saveData2DetailObject()
                if (checkPostHasError()) {
                    return@subscribe
                }
                doSubmit()
            }


        //select start date
        fl_repate_start.setOnClickListener {
            // The picker receives the date currently shown and the job start date, which is
            // converted from a timestamp with stampToDate3. The chosen date is written both to the
            // label and to the host's detail object.
            val jobStartDate = mPostJobTwoListener?.getCurDetailData()?.job_start_date
            val oldDate = tv_repate_start.text.toString()
            viewModel.pickeRepateStart(oldDate, DateAndTimeUtil.stampToDate3(jobStartDate))
                .observe(this,
                    Observer { repeat_start_date ->
                        tv_repate_start.text = repeat_start_date
                        mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = repeat_start_date
                    })
        }


        //select end date
        fl_repate_end.setOnClickListener {
            // Unlike the start picker, the end picker receives only the previously shown date, so
            // no lower bound is passed here.
            val oldDate = tv_repate_end.text.toString()
            viewModel.pickeRepateEnd(oldDate)
                .observe(this,
                    Observer { repeat_end_date ->
                        tv_repate_end.text = repeat_end_date
                        mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = repeat_end_date
                    })
        }
    }


    /**
     * Types 0 and 2 both post a new job and type 1 edits one. Any other value, including 3, where
     * showViewStatus hides the publish button, does nothing.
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
     * Returns true at the first failed check and shows a toast for it, except when the detail is
     * null, which blocks silently. The break-time and paid-rest checks apply only when APP_COUNTRY
     * is 1. The date check runs only when both dates are set, and because it uses >=, the same day
     * for start and end is rejected.
     */
    private fun checkPostHasError(): Boolean {
        val mPageDetail = mPostJobTwoListener?.getCurDetailData()
        if (mPageDetail == null) {
            return true
        }
        //break hour
        if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(mPageDetail.job_break_hours)) {
            ToastUtils.makeText(mContext, "Enter the Break Time")
            return true
        }
        //paid rest time
        if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(mPageDetail.paid_rest_break)) {
            ToastUtils.makeText(mContext, "Choose Paid Rest Break")
            return true
        }
        //check end date is later than start date
        if (!CheckUtil.isEmpty(mPageDetail.repeat_start_date)) {
            if (!CheckUtil.isEmpty(mPageDetail.repeat_end_date)) {
                if (DateAndTimeUtil.getTimeStamp(
                        mPageDetail.repeat_start_date,
                        "yyyy-MM-dd"
                    ) >= DateAndTimeUtil.getTimeStamp(
                        mPageDetail.repeat_end_date,
                        "yyyy-MM-dd"
                    )
                ) {
                    ToastUtils.makeText(mContext, "The end date must be greater than start date")
                    return true
                }
            }

        }
        return false
    }

    /**
     * Lets the host push a new detail and type into this page; before initData has run, the call
     * is dropped and initData later reads the values from the host itself.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }


    /**
     * Only sets checked states and never clears them, so it relies on the tags starting unchecked.
     * Example for ages: with labels [A, B, All] and job_people_age "B,X", the indices are [1, -1],
     * the -1 is dropped, and only B is checked. Because saving drops the all label, reloading a
     * fully checked list checks the items but not the all entry.
     */
    private fun showData2Views(mPageDetail: JobRequestDetail) {
        et_post_notes.setText(mPageDetail.job_note)
        et_post_requirement.setText(mPageDetail.job_requirements)
        val job_people_age = mPageDetail.job_people_age
        if (!CheckUtil.isEmpty(job_people_age)) {
            val splitAges = job_people_age.split(",")
            val mIndexs = ArrayList<Int>()
            splitAges.forEach {
                val indexOf = mAgeCheckTexts.map { it.text.toString() }.indexOf(it)
                mIndexs.add(indexOf)
            }
            val realIndexs = mIndexs.mapNotNull { index ->
                if (index == -1) {
                    null
                } else {
                    index
                }
            }
            realIndexs.forEach {
                (mAgeCheckImages[it].tag as CheckBoxTag).isChecked = true
                mAgeCheckImages[it].setImageResource(
                    R.drawable.check_blue_change
                )
            }
        }

        //food card
        val food_certificate_required = mPageDetail.food_certificate_required
        // A value of "1" checks index 0, any other non-empty value checks index 1, and an empty
        // value clears both options.
        if (!CheckUtil.isEmpty(food_certificate_required)) {
            if (food_certificate_required == "1") {
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_checked);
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
            mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked);
            (mFoodCartImages[0].tag as CheckBoxTag).isChecked = false
            mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            (mFoodCartImages[1].tag as CheckBoxTag).isChecked = false
        }

        //language
        val job_people_language = mPageDetail.job_people_language
        // A language is checked when its tag content appears in the comma-separated list; values
        // that match no tag are ignored.
        if (!CheckUtil.isEmpty(job_people_language)) {
            val languageContentList = StringListUtils.string2CommaList(job_people_language)
            mLanguageImages.forEach { languageImage ->
                val languageTag: CheckBoxTag = languageImage.tag as CheckBoxTag
                if (languageContentList.contains(languageTag.content)) {
                    languageTag.isChecked = true
                    languageImage.setImageResource(R.drawable.check_blue_change)
                }
            }
        }

        // Mirrors the food-certificate logic for paid_rest_break, but only when APP_COUNTRY is 1.
        if (BaseApplication.APP_COUNTRY == 1) {
            //has wages
            val paid_rest_break = mPageDetail.paid_rest_break
            if (!CheckUtil.isEmpty(paid_rest_break)) {
                if (paid_rest_break == "1") {
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_checked);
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
                mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked);
                (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false
                mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
            }
        }

        //sex
        when (mPageDetail.job_people_sex) {
            "1" -> {
                // Only the matching option is set to checked and the others are left as they are;
                // a value other than "1", "2" or "0" leaves every gender option untouched.
                mGenderImages[0].setImageResource(R.drawable.radio_blue_checked);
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
        // Unlike gender, every typhoid option is recomputed. A null or unmatched typhoid_vaccine
        // leaves all of them unchecked, because their contents are always "1" or "0".
        mTyphoidImages.forEach { typhoidImage ->
            val typhoidTag = typhoidImage.tag as CheckBoxTag
            typhoidTag.isChecked = typhoidTag.content == mPageDetail.typhoid_vaccine
            typhoidImage.setImageResource(if (typhoidTag.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }


        if (!CheckUtil.isEmpty(mPageDetail.repeat_start_date)) {
            tv_repate_start.text = mPageDetail.repeat_start_date
            // Parses the stored yyyy-MM-dd string into a Calendar and keeps
            // viewModel.mRepateStartCalendar in step with the date shown.
            val curCalendar = Calendar.getInstance()
            curCalendar.timeInMillis =
                DateAndTimeUtil.getTimeStamp(mPageDetail.repeat_start_date, "yyyy-MM-dd")
            viewModel.mRepateStartCalendar = curCalendar
        }

        if (!CheckUtil.isEmpty(mPageDetail.repeat_end_date)) {
            tv_repate_end.text = mPageDetail.repeat_end_date
        }
        // repeat_not_sat 0 1
        val mSatTag = mExcludeImages[0].tag as CheckBoxTag
        // The option is checked only for "1", but the raw value, including null or any other
        // string, is copied into the content, and saveData2DetailObject writes that content back
        // unchanged.
        mSatTag.isChecked = mPageDetail.repeat_not_sat == "1"
        mSatTag.content = mPageDetail.repeat_not_sat
        mExcludeImages[0].tag = mSatTag
        mExcludeImages[0].setImageResource(
            if (mSatTag.isChecked) {
                R.drawable.check_blue_change
            } else {
                R.drawable.check_blue_unchange
            }
        )

        // repeat_not_sun 0 1
        val mSunTag = mExcludeImages[1].tag as CheckBoxTag
        // Same handling for Sunday at index 1.
        mSunTag.isChecked = mPageDetail.repeat_not_sun == "1"
        mSunTag.content = mPageDetail.repeat_not_sun
        mExcludeImages[1].tag = mSunTag
        mExcludeImages[1].setImageResource(
            if (mSunTag.isChecked) {
                R.drawable.check_blue_change
            } else {
                R.drawable.check_blue_unchange
            }
        )

    }


    /**
     * Type 3 is read-only: every option child, both date rows and both text fields are disabled
     * and publish is hidden. A disabled View does not run its click listener, so the options stop
     * responding to taps. Types 1 and 3 also hide the repeat-date box and the weekend-exclude box.
     */
    private fun showViewStatus(curType: Int) {
        if (curType == 3) {
            for (i in 0 until cl_age_box.childCount) {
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

            // Only the enabled branch touches the containers' clickable flags and fl_exclude_box's
            // enabled flag; the read-only branch leaves them unchanged.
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

        // The visibility of the repeat and exclude boxes depends only on the type and is set
        // independently of the enabled state above.
        if (curType == 3 || curType == 1) {
            fl_repate_box.visibility = View.GONE
            fl_exclude_box.visibility = View.GONE
        } else {
            fl_repate_box.visibility = View.VISIBLE
            fl_exclude_box.visibility = View.VISIBLE
        }
    }

    /**
     * Writes into the host's detail object in place and does nothing if that object is null. Ages
     * are the checked labels, without the all label, joined by commas with the trailing comma cut.
     * For example, checked A, B and All gives "A,B," and then "A,B"; nothing checked gives "".
     */
    fun saveData2DetailObject() {
        val curDetailData = mPostJobTwoListener?.getCurDetailData()
        if (curDetailData != null) {

            //ages
            var ageStr = ""
            var sb = StringBuilder()
            mAgeCheckImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }.filter {
                it != CommUtils.getString(R.string.all)
            }.forEach {
                sb.append("$it,")
            }
            ageStr = sb.toString()
            if (ageStr.length > 1) {
                ageStr = ageStr.substring(0, ageStr.length - 1)
            }
            YYLogUtils.w("ageStr:$ageStr")
            curDetailData.job_people_age = ageStr

            //food certificate
            var foodCartStr = "0"
            mFoodCartImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }.forEach {
                foodCartStr = it
            }
            YYLogUtils.w("foodCartStr:$foodCartStr")
            curDetailData.food_certificate_required = foodCartStr

            //language
            var languageStr = ""
            // Languages are joined the same way as ages, but no entry is filtered out.
            sb = StringBuilder()
            mLanguageImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }.forEach {
                sb.append("$it,")
            }
            languageStr = sb.toString()
            if (languageStr.length > 1) {
                languageStr = languageStr.substring(0, languageStr.length - 1)
            }
            YYLogUtils.w("languageStr:$languageStr")
            curDetailData.job_people_language = languageStr

            //has wages
            if (BaseApplication.APP_COUNTRY == 1) {
                var hasWagesStr = "0"
                mRestTimeImages.filter {
                    (it.tag as CheckBoxTag).isChecked
                }.map {
                    (it.tag as CheckBoxTag).content
                }.forEach {
                    hasWagesStr = it
                }
                YYLogUtils.w("hasWages:$hasWagesStr")
                curDetailData.paid_rest_break = hasWagesStr
            }

            // The default "0" equals the content of the third gender option, so "no choice" and
            // that option save the same value.
            var genderStr = "0"
            mGenderImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }.forEach {
                genderStr = it
            }
            YYLogUtils.w("genderStr:$genderStr")
            curDetailData.job_people_sex = genderStr
            // Unlike the other radio groups, this stores null rather than "0" when no typhoid
            // option is checked.
            curDetailData.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

            //requires
            curDetailData.job_requirements = et_post_requirement.text.toString()
            //notes
            curDetailData.job_note = et_post_notes.text.toString()

            // repeat_not_sat 0 1
            val mSatTag = mExcludeImages[0].tag as CheckBoxTag
            // For this option, the content is the "1"/"0" that is maintained by
            // checkBoxMulitChangeWithExclude or copied in by showData2Views.
            curDetailData.repeat_not_sat = mSatTag.content
            YYLogUtils.w("repeat_not_sat:${curDetailData.repeat_not_sat}")

            // repeat_not_sun 0 1
            val mSunTag = mExcludeImages[1].tag as CheckBoxTag
            curDetailData.repeat_not_sun = mSunTag.content
            YYLogUtils.w("repeat_not_sun:${curDetailData.repeat_not_sun}")


        }

    }


    /**
     * The host activity must implement IPostJobTwoListener, otherwise this cast throws
     * ClassCastException. Attaching happens before the view is built, so the listener is available
     * to initData.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mPostJobTwoListener = activity as IPostJobTwoListener

    }

    override fun createPresenters(): PostTwoPresenter {
        return PostTwoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_germany_post_job_two
    }


    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The last index is the "all" item. Tapping it sets every item, including itself, to the
     * opposite of its current state; for example, with four entries, tapping index 3 while it is
     * unchecked checks all four. Unchecking a single item also unchecks "all", but checking every
     * single item one by one does not check "all".
     */
    private fun changeTagAndImageWithAll(
        index: Int,
        checkImg: ImageView,
        allCheckImages: ArrayList<ImageView>
    ) {
        if (index == allCheckImages.size - 1) {
            val allCheckBoxTag =
                allCheckImages[allCheckImages.size - 1].tag as CheckBoxTag
            if (allCheckBoxTag.isChecked) {
                //"all" was checked -> uncheck every item
                allCheckImages.forEach { itImg ->
                    val itTag = itImg.tag as CheckBoxTag
                    itTag.isChecked = false
                    itImg.tag = itTag
                    itImg.setImageResource(R.drawable.check_blue_unchange)
                }

            } else {
                allCheckImages.forEach { itImg ->
                    val itTag = itImg.tag as CheckBoxTag
                    itTag.isChecked = true
                    itImg.tag = itTag
                    itImg.setImageResource(R.drawable.check_blue_change)
                }

            }
        } else {
            //toggle a single item
            val mCurTag = checkImg.tag as CheckBoxTag
            mCurTag.isChecked = !mCurTag.isChecked
            checkImg.tag = mCurTag
            checkImg.setImageResource(
                if (mCurTag.isChecked) {
                    R.drawable.check_blue_change
                } else {
                    R.drawable.check_blue_unchange
                }
            )
            if (!mCurTag.isChecked) {
                //set all false
                val allCheckImg = allCheckImages[allCheckImages.size - 1]
                val allCheckTag = allCheckImg.tag as CheckBoxTag
                allCheckTag.isChecked = false
                allCheckImg.tag = allCheckTag
                allCheckImg.setImageResource(
                    R.drawable.check_blue_unchange
                )
            }
        }
    }

    /**
     * Clears every option and then checks the tapped one, so tapping an already checked option
     * leaves it checked and a group cannot be reset to no selection from here.
     */
    private fun radioButtonChange(index: Int, mImages: ArrayList<ImageView>) {
        mImages.forEach {
            val mTag = it.tag as CheckBoxTag
            mTag.isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        val moneyTag = mImages[index].tag as CheckBoxTag
        moneyTag.isChecked = true
        mImages[index].setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * Flips only the checked flag; the content, such as a language code, stays fixed so that
     * saving can collect it.
     */
    private fun checkBoxMulitChange(index: Int, mImages: ArrayList<ImageView>) {
        val moneyTag = mImages[index].tag as CheckBoxTag
        moneyTag.isChecked = !moneyTag.isChecked
        val sRes = if (moneyTag.isChecked) {
            R.drawable.check_blue_change
        } else {
            R.drawable.check_blue_unchange
        }
        mImages[index].setImageResource(sRes)
        mImages[index].tag = moneyTag
    }

    /**
     * Unlike checkBoxMulitChange, this also sets the content to "1" or "0" to match the new state,
     * which saveData2DetailObject then reads directly.
     */
    private fun checkBoxMulitChangeWithExclude(index: Int, mImages: ArrayList<ImageView>) {
        val moneyTag = mImages[index].tag as CheckBoxTag
        moneyTag.isChecked = !moneyTag.isChecked
        moneyTag.content = if (moneyTag.isChecked) "1" else "0"
        val sRes = if (moneyTag.isChecked) {
            R.drawable.check_blue_change
        } else {
            R.drawable.check_blue_unchange
        }
        mImages[index].setImageResource(sRes)
        mImages[index].tag = moneyTag
    }

}
