/*
 * Runs the second page of a job-posting form: it shows the candidate requirements, the certificate
 * and vaccine options, the repeat-date range and the free-text fields, and writes the user's
 * choices into a JobRequestDetail that the host activity holds. Each option group is built by
 * scanning a layout container, where every ImageView is followed by its label TextView. Each
 * ImageView's tag holds a CheckBoxTag that records whether it is checked and the value to save, so
 * the views themselves are the only store of selection state. The flow is onAttach (gets the host
 * listener), then initView (builds tags, restores saved data, wires buttons), then on publish
 * saveData2DetailObject, then checkPostHasError, then doSubmit, which hands the request back to
 * the host. Tags must exist before any restore or save runs, because both cast every tag to
 * CheckBoxTag.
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
 * 澳洲项目发布界面二
 */
class AustraliaPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {


    override fun getLayoutId(): Int {
        return R.layout.fragment_australia_post_job_two
    }

    override fun createPresenters(): PostTwoPresenter {
        return PostTwoPresenter(this)
    }

    /**
     * The order matters: initData and saveData2DetailObject cast every image tag to CheckBoxTag
     * and index the image lists, so the tags and lists must be built first. The button listeners
     * come last, because the publish handler reads the state that initData has just restored.
     */
    override fun initView() {

        initViewTagsAndEvent()
        initData()
        initListener()

    }


    /**
     * Parallel lists: entry i of the image list and entry i of the text list come from one
     * ImageView and the TextView right after it in the container. The lists are refilled by
     * initViewTagsAndEvent and read by index everywhere else.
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

    private val mExcludeImages = ArrayList<ImageView>()
    private val mExcludeTexts = ArrayList<TextView>()


    /**
     * These three groups act as two-option radio groups. showData2Views addresses them by position
     * 0 and 1, and each tag's content is "1" when the label equals R.string.yes and "0" otherwise.
     */
    private val mFoodCartImages = ArrayList<ImageView>()
    private val mFoodHandlerImages = ArrayList<ImageView>()
    private val mRSAImages = ArrayList<ImageView>()

    private val mFoodCartTexts = ArrayList<TextView>()
    private val mFoodHandlerTexts = ArrayList<TextView>()
    private val mRSATexts = ArrayList<TextView>()


    /**
     * Read only when BaseApplication.APP_COUNTRY is 1. showData2Views and saveData2DetailObject
     * treat it as a radio group and address positions 0 and 1 directly.
     */
    private val mRestTimeImages = ArrayList<ImageView>()
    private val mRestTimeTexts = ArrayList<TextView>()

    /**
     * 初始化Tag、选择框点击事件
     */
    private fun initViewTagsAndEvent() {

        // The lists are cleared first, so running this again rebuilds each group instead of
        // appending duplicates that would break the image/text index pairing. Each group relies on
        // the layout rule that every ImageView child is directly followed by a TextView child. The
        // cast of child i + 1 throws if an ImageView is last or is followed by another view type.
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        //age
        val childCountAge: Int =
                requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).childCount
        // Only ImageView children start an entry. For children [image, text, image, text], the
        // images at 0 and 2 become list entries 0 and 1, paired with the texts at 1 and 3.
        for (i in 0 until childCountAge) {

            val curView = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i)
            if (curView is ImageView) {
                val textContent = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).getChildAt(i + 1) as TextView
                // The label's visible text becomes the tag content. saveData2DetailObject joins
                // these strings into job_people_age, and showData2Views matches the saved string
                // against the same label texts.
                curView.tag = CheckBoxTag(false, textContent.text.toString())

                mAgeCheckImages.add(curView)
                mAgeCheckTexts.add(textContent)
            }
        }
        // The image and its label call the same handler with the same index, so tapping either
        // toggles the box. Age uses the variant in which the last entry acts as an "All" box.
        mAgeCheckImages.forEachIndexed { index, imageView ->


            val curText = mAgeCheckTexts[index]

            imageView.setOnClickListener {
                changeTagAndImageWithAll(index, imageView, mAgeCheckImages)
            }
            curText.setOnClickListener {
                changeTagAndImageWithAll(index, imageView, mAgeCheckImages)
            }

        }

        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        //status
        val childCountStatus: Int =
                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).childCount
        for (i in 0 until childCountStatus) {
            val curView = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i)
            if (curView is ImageView) {
                val textContent = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i + 1) as TextView
                // Status also stores the label text as content, and the saved employement_status
                // is matched back against these texts.
                curView.tag = CheckBoxTag(false, textContent.text.toString())

                mStatusCheckImages.add(curView)
                mStatusCheckTexts.add(textContent)
            }
        }
        // Status boxes toggle one at a time and have no "All" behaviour.
        mStatusCheckImages.forEachIndexed { index, imageView ->


            val curText = mStatusCheckTexts[index]

            imageView.setOnClickListener {
                checkBoxMulitChange(index, mStatusCheckImages)
            }
            curText.setOnClickListener {
                checkBoxMulitChange(index, mStatusCheckImages)
            }

        }

        //language
        if (BaseApplication.APP_COUNTRY != 6 && BaseApplication.APP_COUNTRY != 20) {
            // The language group is shown only when APP_COUNTRY is 6 or 20. In any other case its
            // lists are not rebuilt, so on a first run they stay empty and saveData2DetailObject
            // writes an empty job_people_language.
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).visibility = View.GONE

        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).visibility =
                    View.VISIBLE
            mLanguageImages.clear()
            mLanguageTexts.clear()
            val childCountLanguage: Int =
                    requireView().findViewById<FrameLayout>(R.id.fl_language_box).childCount
            for (i in 0 until childCountLanguage) {
                val curView = requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i)
                if (curView is ImageView) {
                    val textContent = requireView().findViewById<FrameLayout>(R.id.fl_language_box).getChildAt(i + 1) as TextView
                    // Unlike the other groups, language content comes from the label's tag rather
                    // than its text, with an empty string when the label has no tag.
                    // showData2Views restores by checking these values against the saved comma
                    // list.
                    curView.tag = CheckBoxTag(false, textContent.tag?.toString() ?: "")

                    mLanguageImages.add(curView)
                    mLanguageTexts.add(textContent)
                }
            }
            mLanguageImages.forEachIndexed { index, imageView ->


                val curText = mLanguageTexts[index]

                imageView.setOnClickListener {
                    checkBoxMulitChange(index, mLanguageImages)
                }
                curText.setOnClickListener {
                    checkBoxMulitChange(index, mLanguageImages)
                }

            }
        }

        mRSAImages.clear()
        mRSATexts.clear()
        //rsa
        val childCountRSA: Int =
                requireView().findViewById<FrameLayout>(R.id.fl_rsa_box).childCount
        for (i in 0 until childCountRSA) {
            val curView = requireView().findViewById<FrameLayout>(R.id.fl_rsa_box).getChildAt(i)
            if (curView is ImageView) {
                val textContent = requireView().findViewById<FrameLayout>(R.id.fl_rsa_box).getChildAt(i + 1) as TextView
                // The content is "1" for the label equal to R.string.yes and "0" for anything
                // else. This is the same rule as the food groups, written with the test inverted.
                curView.tag = CheckBoxTag(
                    false,
                    if (textContent.text.toString() != CommUtils.getString(R.string.yes)) "0" else "1"
                )

                mRSAImages.add(curView)
                mRSATexts.add(textContent)
            }
        }

        // Picking one RSA option clears the others. See radioButtonChange.
        mRSAImages.forEachIndexed { index, imageView ->


            val curText = mRSATexts[index]

            imageView.setOnClickListener {
                radioButtonChange(index, mRSAImages)
            }
            curText.setOnClickListener {
                radioButtonChange(index, mRSAImages)
            }

        }

        mFoodHandlerImages.clear()
        mFoodHandlerTexts.clear()
        //food handler
        val childCountFoodHandler: Int =
                requireView().findViewById<FrameLayout>(R.id.fl_foodhandler_box).childCount
        for (i in 0 until childCountFoodHandler) {
            val curView = requireView().findViewById<FrameLayout>(R.id.fl_foodhandler_box).getChildAt(i)
            if (curView is ImageView) {
                val textContent = requireView().findViewById<FrameLayout>(R.id.fl_foodhandler_box).getChildAt(i + 1) as TextView
                // The same yes/"1", otherwise "0" rule is used for the food handler group.
                curView.tag = CheckBoxTag(
                    false,
                    if (textContent.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                )

                mFoodHandlerImages.add(curView)
                mFoodHandlerTexts.add(textContent)
            }
        }

        mFoodHandlerImages.forEachIndexed { index, imageView ->


            val curText = mFoodHandlerTexts[index]

            imageView.setOnClickListener {
                radioButtonChange(index, mFoodHandlerImages)
            }
            curText.setOnClickListener {
                radioButtonChange(index, mFoodHandlerImages)
            }

        }


        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        //food cert
        val childCountFoodCart: Int =
                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount
        for (i in 0 until childCountFoodCart) {
            val curView = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i)
            if (curView is ImageView) {
                val textContent = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i + 1) as TextView
                curView.tag = CheckBoxTag(
                    false,
                    if (textContent.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                )

                mFoodCartImages.add(curView)
                mFoodCartTexts.add(textContent)
            }
        }

        mFoodCartImages.forEachIndexed { index, imageView ->


            val curText = mFoodCartTexts[index]

            imageView.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }
            curText.setOnClickListener {
                radioButtonChange(index, mFoodCartImages)
            }

        }

        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        //typhoid
        val childCountTyphoid: Int =
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).childCount
        for (i in 0 until childCountTyphoid) {
            val curView = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i)
            if (curView is ImageView) {
                val textContent = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).getChildAt(i + 1) as TextView
                // Typhoid uses the same yes/no values. Unlike the food and RSA groups,
                // showData2Views restores it by matching content, not by position.
                curView.tag = CheckBoxTag(
                    false,
                    if (textContent.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                )

                mTyphoidImages.add(curView)
                mTyphoidTexts.add(textContent)
            }
        }

        mTyphoidImages.forEachIndexed { index, imageView ->


            val curText = mTyphoidTexts[index]

            imageView.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }
            curText.setOnClickListener {
                radioButtonChange(index, mTyphoidImages)
            }

        }

        mGenderImages.clear()
        mGenderTexts.clear()
        //gender
        val childCountGender: Int =
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).childCount
        for (i in 0 until childCountGender) {
            val curView = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i)
            if (curView is ImageView) {
                val textContent = requireView().findViewById<FrameLayout>(R.id.fl_gender_box).getChildAt(i + 1) as TextView
                // Gender content is "1" for the male label, "2" for the female label and "0" for
                // any other label. This matches the "0:ALL 1:MALE 2:FEMALE" codes used when
                // restoring and saving job_people_sex.
                curView.tag = CheckBoxTag(
                    false,
                    if (textContent.text.toString() == CommUtils.getString(R.string.male))
                        "1"
                    else if (textContent.text.toString() == CommUtils.getString(R.string.female))
                        "2" else "0"
                )

                mGenderImages.add(curView)
                mGenderTexts.add(textContent)
            }
        }

        mGenderImages.forEachIndexed { index, imageView ->


            val curText = mGenderTexts[index]

            imageView.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }
            curText.setOnClickListener {
                radioButtonChange(index, mGenderImages)
            }

        }

        mExcludeImages.clear()
        mExcludeTexts.clear()
        //exclude
        val childCountExclude: Int =
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).childCount
        for (i in 0 until childCountExclude) {
            val curView = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i)
            if (curView is ImageView) {
                val textContent =requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).getChildAt(i + 1) as TextView
                // Exclude content starts as "0" whatever the label says, and from then on it
                // tracks the checked state. saveData2DetailObject reads entry 0 as repeat_not_sat
                // and entry 1 as repeat_not_sun.
                curView.tag = CheckBoxTag(
                    false,
                    "0"
                )

                mExcludeImages.add(curView)
                mExcludeTexts.add(textContent)
            }
        }

        // Exclude boxes use their own toggle, which also rewrites the tag content so that it can
        // be saved directly.
        mExcludeImages.forEachIndexed { index, imageView ->
            val curText = mExcludeTexts[index]

            imageView.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
            curText.setOnClickListener {
                checkBoxMulitChangeWithExclude(index, mExcludeImages)
            }
        }


    }

    /**
     * 如果所有大项中有一个itemAll，需要实现点击All后其它checkbox的状态改变，点击其它的后All的状态改变
     */
    private fun changeTagAndImageWithAll(
        checkedIndex: Int,
        checkedItem: ImageView,
        allList: ArrayList<ImageView>
    ) {
        // The last entry of allList is the "All" box. With [a, b, c, All], tapping All while it is
        // unchecked checks all four, and tapping it again unchecks all four. Tapping a member only
        // flips that member, and checking every member one by one does not check All.
        if (checkedIndex == allList.size - 1) {
            var allCheckedTag = allList[allList.size - 1].tag as CheckBoxTag
            if (allCheckedTag.isChecked) {
                for (i in allList) {
                    val curImageTag: CheckBoxTag = i.tag as CheckBoxTag
                    curImageTag.isChecked = false
                    i.tag = curImageTag
                    i.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {
                for (i in allList) {
                    val curCheckedTag = i.tag as CheckBoxTag
                    curCheckedTag.isChecked = true
                    i.tag = curCheckedTag
                    i.setImageResource(R.drawable.check_blue_change)
                }
            }

        } else {
            // A member tap flips only that member's flag and icon. The tag content stays the label
            // text.
            var curImageTag: CheckBoxTag = checkedItem.tag as CheckBoxTag
            curImageTag.isChecked = !curImageTag.isChecked
            checkedItem.tag = curImageTag

            checkedItem.setImageResource(
                    if (curImageTag.isChecked) R.drawable.check_blue_change
                    else R.drawable.check_blue_unchange
            )
            // When a member is unchecked, All is cleared too, so All does not stay checked while a
            // member is off.
            if (!curImageTag.isChecked) {
                var allCheckedTag = allList[allList.size - 1].tag as CheckBoxTag
                allCheckedTag.isChecked = false
                allList[allList.size - 1].tag = allCheckedTag
                allList[allList.size - 1].setImageResource(R.drawable.check_blue_unchange)
            }

        }
    }

    /**
     * 单选处理
     */
    private fun radioButtonChange(checkedIndex: Int, allList: ArrayList<ImageView>) {
        // Every option in the group is cleared first, and then the tapped one is set, so exactly
        // one stays checked afterwards. Tapping the option that is already selected keeps it
        // selected; this handler cannot leave the group empty.
        for (i in allList) {


            val curChecked = i.tag as CheckBoxTag
            curChecked.isChecked = false
            i.setImageResource(R.drawable.radio_blue_unchecked)
        }

        val checkedItem = allList[checkedIndex]
        val curChecked = checkedItem.tag as CheckBoxTag
        curChecked.isChecked = true

        checkedItem.setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * 简单的多选处理
     */
    private fun checkBoxMulitChange(checkIndex: Int, allList: ArrayList<ImageView>) {
        // Flips only the tapped box. Its content (the label text, or the language value) is left
        // as is, so saving includes it whenever it is checked.
        val curChecked = allList[checkIndex].tag as CheckBoxTag
        curChecked.isChecked = !curChecked.isChecked
        allList[checkIndex].setImageResource(
                if (curChecked.isChecked) R.drawable.check_blue_change
                else R.drawable.check_blue_unchange
        )
        allList[checkIndex].tag = curChecked
    }

    /**
     * 特殊处理Exclude
     */
    private fun checkBoxMulitChangeWithExclude(
        checkIndex: Int, allList: ArrayList<ImageView>
    ) {
        // The content is kept equal to the check state ("1" or "0"), so saveData2DetailObject can
        // copy it straight into repeat_not_sat or repeat_not_sun without looking at isChecked.
        val curChecked = allList[checkIndex].tag as CheckBoxTag
        curChecked.isChecked = !curChecked.isChecked
        curChecked.content = if (curChecked.isChecked) "1" else "0"
        allList[checkIndex].setImageResource(
                if (curChecked.isChecked) R.drawable.check_blue_change
                else R.drawable.check_blue_unchange
        )
        allList[checkIndex].tag = curChecked
    }


    override fun initData2() {

    }

    /**
     * 数据初始化
     */
    private fun initData() {
        // isCreated tells setDateAndType that the views and tags now exist. Both values come from
        // the host activity, and the !! operators throw if either is null, so the host must
        // already hold a type and a detail object when this view is created.
        isCreated = true
        val curType: Int? = mPostJobTwoListener?.getCurType()
        val mPageDetail: JobRequestDetail? = mPostJobTwoListener?.getCurDetailData()

        //回显数据填充
        showViewStatus(curType!!)
        showData2Views(mPageDetail!!)
    }


    /**
     * Calls that arrive before initData has run are ignored, because the tags and lists do not
     * exist yet. Afterwards it re-applies the enable state and the restored values for the given
     * type and detail.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * CheckResult is suppressed because the Rx subscriptions are not kept. throttleFirst lets only
     * the first tap within each one-second window through, which prevents double navigation or
     * double submission.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {

        //previous
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_previous)).throttleFirst(
            1L,
            TimeUnit.SECONDS
        ).subscribe {
            mPostJobTwoListener?.back2OneFragment()
        }

        //publish or edit
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_publish)).throttleFirst(
            1L,
            TimeUnit.SECONDS
        ).subscribe {
            // The form is saved before validation because checkPostHasError reads from the detail
            // object, not from the views. For example, paid_rest_break is only up to date after
            // saveData2DetailObject has run.
            saveData2DetailObject()
            if (!checkPostHasError()) {
                doSubmit()
            }
        }


        //start date
        requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setOnClickListener {
            // The job start date from the detail, converted with DateAndTimeUtil.stampToDate3, is
            // passed to pickeRepateStart along with the currently shown repeat start.
            val jobBusinessStartStame: String? =
                    mPostJobTwoListener?.getCurDetailData()?.job_start_date

            val curRepateStartDate =
                requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString()
            val lastStartDate = DateAndTimeUtil.stampToDate3(jobBusinessStartStame)
            // A new observer, owned by the fragment's lifecycle, is added on every tap. Each value
            // it gets updates both the label and repeat_start_date, so the detail stays in step
            // with the screen.
            viewModel.pickeRepateStart(curRepateStartDate, lastStartDate)
                .observe(this, {
                    requireView().findViewById<TextView>(R.id.tv_repate_start).text = it
                    mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = it
                })
        }

        //end date
        requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setOnClickListener {

            val curRepateEndDate =
                requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString()
            // The end picker gets only the current end text. Its result goes to the label and to
            // repeat_end_date in the same way as the start date.
            viewModel.pickeRepateEnd(curRepateEndDate).observe(this, {
                requireView().findViewById<TextView>(R.id.tv_repate_end).text = it
                mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = it
            })
        }

    }


    /**
     * 设置进入页面的按钮显示状态
     */
    private fun showViewStatus(curType: Int) {
        // Type 3 is a view-only mode: every option view, both date pickers and both text fields
        // are disabled, and publish is hidden. A disabled View does not deliver its click
        // listener, so the toggles wired in initViewTagsAndEvent stop responding.
        if (curType == 3) {

            //点击事件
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
            requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = false
                }
            }
            requireView().findViewById<FrameLayout>(R.id.fl_rsa_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = false
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_foodhandler_box).run {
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

            // Any other type re-enables every option view and field and shows publish. Because the
            // enable state is set explicitly in both branches, setDateAndType can switch a page
            // between modes.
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
            requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = true
                }
            }
            requireView().findViewById<FrameLayout>(R.id.fl_rsa_box).run {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = true
                }
            }
            requireView().findViewById<FrameLayout>(R.id.fl_foodhandler_box).run {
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

            requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).isClickable = true
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).isClickable = true
            requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).isClickable = true
            requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).isClickable = true
            requireView().findViewById<FrameLayout>(R.id.fl_rsa_box).isClickable = true
            requireView().findViewById<FrameLayout>(R.id.fl_foodhandler_box).isClickable = true
            requireView().findViewById<FrameLayout>(R.id.fl_gender_box).isClickable = true


            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).isEnabled = true

            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = true
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.VISIBLE
        }

        //如果是编辑或者查看重复性工作
        if(curType==1 || curType==3){
            // Types 1 and 3 hide the repeat-date and exclude boxes, and types 0 and 2 show them.
            // saveData2DetailObject still writes repeat_not_sat and repeat_not_sun from the
            // exclude tags when the boxes are hidden.
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.GONE
        }else{
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.VISIBLE
        }

    }

    /**
     * 填充数据到对应的视图
     */
    private fun showData2Views(mPageDetail: JobRequestDetail) {
        requireView().findViewById<EditText>(R.id.et_post_notes)
                .setText(mPageDetail.job_note)
        requireView().findViewById<EditText>(R.id.et_post_requirement)
                .setText(mPageDetail.job_requirements)


        //年龄
        val ageStr = mPageDetail.job_people_age


        // Each comma-separated token is mapped to the index of the age label with the same text,
        // and tokens with no match (index -1) are dropped. For labels [A, B, All] and a saved
        // "A,X", the indices are [0, -1], which become [0], so only box A is checked. Boxes are
        // only set to checked here, never cleared.
        if (!CheckUtil.isEmpty(ageStr)) {
            val ageArr = ageStr.split(",")
            val indexList: MutableList<Int> = ArrayList<Int>()
            for (curAge in ageArr) {
                indexList.add(ArrayList<String>().run {
                    for (item in mAgeCheckTexts) {
                        add(item.text.toString())
                    }
                    indexOf(curAge)
                })
            }

            //去掉未匹配的项
            val removeList: MutableList<Int> = ArrayList<Int>()
            for (item in indexList) {
                if (item == -1) {
                    removeList.add(item)
                }

            }
            indexList.removeAll(removeList)


            for (i in indexList) {
                (mAgeCheckImages[i].tag as CheckBoxTag).isChecked = true
                mAgeCheckImages[i].setImageResource(R.drawable.check_blue_change)
            }
        }

        //状态
        val statusStr = mPageDetail.employement_status

        // The same token-to-label matching as age, against the status label texts. Unmatched
        // tokens are skipped.
        if (!CheckUtil.isEmpty(statusStr)) {
            val statusArr = statusStr.split(",")
            val indexList: MutableList<Int> = ArrayList<Int>()
            for (item in statusArr) {
                indexList.add(ArrayList<String>().run {
                    for (curStatus in mStatusCheckTexts) {
                        add(curStatus.text.toString())
                    }
                    indexOf(item)
                })
            }

            val removeList: MutableList<Int> = ArrayList<Int>()
            for (item in indexList) {
                if (item == -1) {
                    removeList.add(item)
                }

            }
            indexList.removeAll(removeList)


            for (i in indexList) {
                (mStatusCheckImages[i].tag as CheckBoxTag).isChecked = true
                mStatusCheckImages[i].setImageResource(R.drawable.check_blue_change)
            }
        }

        //food cert
        val foodCart =  mPageDetail.food_certificate_required
        // A saved "1" checks position 0, and any other non-empty value checks position 1. An empty
        // value clears both. This relies on the group having at least two images; if it has fewer,
        // the index access throws.
        if (!CheckUtil.isEmpty(foodCart)) {
            if (foodCart=="1") {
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
        }else{
            mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
            (mFoodCartImages[0].tag as CheckBoxTag).isChecked = false

            mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            (mFoodCartImages[1].tag as CheckBoxTag).isChecked = false
        }

        //rsa
        val rsa = mPageDetail.rsa_certificate
        // RSA follows the same positional rule: "1" checks position 0, another non-empty value
        // checks position 1, and an empty value clears both.
        if (!CheckUtil.isEmpty(rsa)) {
            if (rsa=="1") {
                mRSAImages[0].setImageResource(R.drawable.radio_blue_checked)
                (mRSAImages[0].tag as CheckBoxTag).isChecked = true

                mRSAImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mRSAImages[1].tag as CheckBoxTag).isChecked = false
            } else {
                mRSAImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                (mRSAImages[0].tag as CheckBoxTag).isChecked = false

                mRSAImages[1].setImageResource(R.drawable.radio_blue_checked)
                (mRSAImages[1].tag as CheckBoxTag).isChecked = true
            }
        }else{
            mRSAImages[0].setImageResource(R.drawable.radio_blue_unchecked)
            (mRSAImages[0].tag as CheckBoxTag).isChecked = false

            mRSAImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            (mRSAImages[1].tag as CheckBoxTag).isChecked = false
        }

        //food handler
        val foodHandler = mPageDetail.food_handler
        // Food handler uses the same positional two-option restore as food cert and RSA.
        if (!CheckUtil.isEmpty(foodHandler)) {
            if (foodHandler=="1") {
                mFoodHandlerImages[0].setImageResource(R.drawable.radio_blue_checked)
                (mFoodHandlerImages[0].tag as CheckBoxTag).isChecked = true

                mFoodHandlerImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mFoodHandlerImages[1].tag as CheckBoxTag).isChecked = false
            } else {
                mFoodHandlerImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                (mFoodHandlerImages[0].tag as CheckBoxTag).isChecked = false

                mFoodHandlerImages[1].setImageResource(R.drawable.radio_blue_checked)
                (mFoodHandlerImages[1].tag as CheckBoxTag).isChecked = true
            }
        } else{
            mFoodHandlerImages[0].setImageResource(R.drawable.radio_blue_unchecked)
            (mFoodHandlerImages[0].tag as CheckBoxTag).isChecked = false

            mFoodHandlerImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            (mFoodHandlerImages[1].tag as CheckBoxTag).isChecked = false
        }

        //typhoid
        for (item in mTyphoidImages) {
            // Typhoid is restored by value, not position. A box is checked exactly when its
            // content equals typhoid_vaccine, so a null or unmatched value leaves every box
            // unchecked.
            val tagItem = item.tag as CheckBoxTag
            tagItem.isChecked = tagItem.content == mPageDetail.typhoid_vaccine
            item.setImageResource(if (tagItem.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }


        //language
        if(BaseApplication.APP_COUNTRY==6 || BaseApplication.APP_COUNTRY==20){
            // Language is restored only in the same APP_COUNTRY cases that build its lists. A box
            // is checked when its tag value appears in the parsed comma list.
            val languageStr = mPageDetail.job_people_language
            if (!CheckUtil.isEmpty(languageStr)) {
                val selectedLanguage = StringListUtils.string2CommaList(languageStr)
                for (item in mLanguageImages) {
                    val tagItem = item.tag as CheckBoxTag
                    if(selectedLanguage.contains(tagItem.content)){
                        tagItem.isChecked = true
                        item.setImageResource(R.drawable.check_blue_change)
                    }

                }
            }
        }


        //paid rest break
        if(BaseApplication.APP_COUNTRY==1){

            //rest time(single check)
            val breakTime: String? = mPageDetail.paid_rest_break
            // Paid rest break uses the positional rule: "1" checks position 0, another non-empty
            // value checks position 1, and an empty value clears both.
            if (!CheckUtil.isEmpty(breakTime)) {

                if (breakTime=="1") {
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
            }else{
                mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false

                mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
            }
        }

        //gender [0:ALL 1:MALE 2：FEMALE]
        val genderStr = mPageDetail.job_people_sex
        // The saved code picks a position: "0" checks image 2, "1" checks image 0 and "2" checks
        // image 1, so the layout order must be male, female, all. Any other value changes nothing.
        when (genderStr) {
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

        //repeat date
        if (!CheckUtil.isEmpty(mPageDetail.repeat_start_date)) {
            // Besides the label text, the start date is parsed as yyyy-MM-dd into a Calendar and
            // stored on viewModel.mRepateStartCalendar.
            requireView().findViewById<TextView>(R.id.tv_repate_start).text = mPageDetail.repeat_start_date
            val calendarItem: Calendar = Calendar.getInstance()
            calendarItem.timeInMillis =
                    DateAndTimeUtil.getTimeStamp(mPageDetail.repeat_start_date, "yyyy-MM-dd")
            viewModel.mRepateStartCalendar = calendarItem
        }
        // The end date is only shown as text. It is not parsed here.
        if (!CheckUtil.isEmpty(mPageDetail.repeat_end_date)) {
            requireView().findViewById<TextView>(R.id.tv_repate_end).text = mPageDetail.repeat_end_date

        }


        // A box counts as checked only for the exact string "1". The content takes the stored
        // value as it is, so an untouched exclude box saves back exactly what was loaded.
        val exculdeSat = mPageDetail.repeat_not_sat
        val excludeSatTag=mExcludeImages[0].tag as CheckBoxTag
        excludeSatTag.isChecked = exculdeSat == "1"
        excludeSatTag.content = exculdeSat
        mExcludeImages[0].tag=excludeSatTag
        mExcludeImages[0].setImageResource(
                if (excludeSatTag.isChecked) R.drawable.check_blue_change
                else R.drawable.check_blue_unchange
        )

        val exculdeSun = mPageDetail.repeat_not_sun
        val excludeSunTag=mExcludeImages[1].tag as CheckBoxTag
        excludeSunTag.isChecked = exculdeSun == "1"
        excludeSunTag.content = exculdeSun
        mExcludeImages[1].tag = excludeSunTag
        mExcludeImages[1].setImageResource(
                if (excludeSunTag.isChecked) R.drawable.check_blue_change
                else R.drawable.check_blue_unchange
        )


    }


    /**
     * 点击发布、编辑之前检测
     */
    private fun checkPostHasError(): Boolean {
        // Returning true blocks submission. That happens when there is no detail object, when
        // required fields are missing or when the date range is invalid, and each rule shows a
        // toast first.
        val curDetailObject: JobRequestDetail = mPostJobTwoListener?.getCurDetailData() ?:
        return true

        // When APP_COUNTRY is 1, both job_break_hours and paid_rest_break must be non-empty before
        // posting.
        if (BaseApplication.APP_COUNTRY == 1) {
            if (CheckUtil.isEmpty(curDetailObject.job_break_hours)) {
                ToastUtils.makeText(mContext, "Enter the Break Time")
                return true
            }

            if (CheckUtil.isEmpty(curDetailObject.paid_rest_break)){
                ToastUtils.makeText(mContext,"Choose Paid Rest Break")
                return true
            }
        }

        //重复性工作时间异常
        if (!CheckUtil.isEmpty(curDetailObject.repeat_start_date) && !CheckUtil.isEmpty(
                curDetailObject.repeat_end_date
        )
        ) {
            // Both repeat dates are parsed with the same yyyy-MM-dd pattern and compared as
            // timestamps. The check runs only when both are present, and an end equal to the start
            // is rejected along with an earlier end.
            val timeStamp_start = DateAndTimeUtil.getTimeStamp(
                curDetailObject.repeat_start_date, "yyyy-MM-dd"
            )
            val timeStamp_end = DateAndTimeUtil.getTimeStamp(
                curDetailObject.repeat_end_date, "yyyy-MM-dd"
            )
            if (timeStamp_start >= timeStamp_end) {

                ToastUtils.makeText(mContext,"The end date must be greater than start date")
                return true
            }
        }

        return false

    }

    /**
     * 点击 发布或者编辑
     */
    private fun doSubmit() {
        // Types 0 and 2 both post a new job, and type 1 requests an edit. Type 3 hides the publish
        // button, and any other value, including a null type, does nothing.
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


    fun saveData2DetailObject() {
        // Copies every view's state into the host's detail object. It does nothing when the host
        // returns no detail.
        val curDetailObject: JobRequestDetail? = mPostJobTwoListener?.getCurDetailData()

        if (null != curDetailObject) {
            //多选大项：age
            var ageStr:String?=""
            // Age is saved as the contents of the checked boxes minus any entry equal to
            // R.string.all, joined with commas, with the trailing comma removed. Checked [A, B,
            // All] gives "A,B," and then "A,B". If nothing is checked, the result is an empty
            // string.
            var ageStrBuilder=StringBuilder()
            val mAgeChecks= ArrayList<ImageView>()
            for (item in mAgeCheckImages) {
                if ((item.tag as CheckBoxTag).isChecked) {
                    mAgeChecks.add(item)
                }
            }

            val ageStringList = ArrayList<String>()
            for (curImageView in mAgeChecks) {
                ageStringList.add((curImageView.tag as CheckBoxTag).content)
            }


            val removeList=ArrayList<String>()
            for (item in ageStringList){
                if (item==CommUtils.getString(R.string.all)){
                    removeList.add(item)
                }
            }

            ageStringList.removeAll(removeList)
            for (curStr in ageStringList) {
                ageStrBuilder.append("$curStr,")
            }
            ageStr=ageStrBuilder.toString()
            if(ageStr.length>1){
                ageStr=ageStr.substring(0,ageStr.length-1)
            }
            YYLogUtils.w("ageStr:$ageStr")
            curDetailObject.job_people_age= ageStr


            //单选大项：food cart
            var foodCartStr:String?="0"
            // If no option is checked, the saved value defaults to "0". Otherwise the content of
            // the last checked option wins, and radioButtonChange leaves at most one checked.
            val mFoodCartChecks= ArrayList<ImageView>()
            for (item in mFoodCartImages) {
                if ((item.tag as CheckBoxTag).isChecked) {
                    mFoodCartChecks.add(item)
                }
            }

            val foodCartStringList = ArrayList<String>()
            for (curImageView in mFoodCartChecks) {
                foodCartStringList.add((curImageView.tag as CheckBoxTag).content)
            }

            for(curItem in foodCartStringList){
                foodCartStr=curItem
            }

            YYLogUtils.w("foodCartStr:${foodCartStr}")
            curDetailObject.food_certificate_required=foodCartStr


            //单选大项：rsa
            var rsaStr:String?="0"
            // RSA is saved the same way: the checked option's content, or "0" if none is checked.
            val mRSAChecks= ArrayList<ImageView>()
            for (item in mRSAImages) {
                if ((item.tag as CheckBoxTag).isChecked) {
                    mRSAChecks.add(item)
                }
            }

            val rsaStringList = ArrayList<String>()
            for (curImageView in mRSAChecks) {
                rsaStringList.add((curImageView.tag as CheckBoxTag).content)
            }

            for(curItem in rsaStringList){
                rsaStr=curItem
            }
            YYLogUtils.w("rsa:${rsaStr}")
            curDetailObject.rsa_certificate=rsaStr


            //单选大项：food handler
            var foodHandlerStr:String?="0"
            // Food handler is saved with the same default of "0".
            val mFoodHandlerChecks= ArrayList<ImageView>()
            for (item in mFoodHandlerImages) {
                if ((item.tag as CheckBoxTag).isChecked) {
                    mFoodHandlerChecks.add(item)
                }
            }

            val foodHandlerStringList = ArrayList<String>()
            for (curImageView in mFoodHandlerChecks) {
                foodHandlerStringList.add((curImageView.tag as CheckBoxTag).content)
            }

            for(curItem in foodHandlerStringList){
                foodHandlerStr=curItem
            }
            YYLogUtils.w("foodHandler:${foodHandlerStr}")
            // Unlike the three groups above, the typhoid assignment that follows uses lastOrNull,
            // so typhoid_vaccine becomes null, not "0", when nothing is chosen.
            curDetailObject.food_handler=foodHandlerStr


            //单选大项：typhoid
            curDetailObject.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()


            //多选：employment status
            var statusStr:String?=""
            // Status is joined with the same comma rule as age, but no "All" entry is removed.
            var statusStrBuilder=StringBuilder()
            val mStatusChecks= ArrayList<ImageView>()
            for (item in mStatusCheckImages) {
                if ((item.tag as CheckBoxTag).isChecked) {
                    mStatusChecks.add(item)
                }
            }

            val statusStringList = ArrayList<String>()
            for (curImageView in mStatusChecks) {
                statusStringList.add((curImageView.tag as CheckBoxTag).content)
            }
            for (curStr in statusStringList) {
                statusStrBuilder.append("$curStr,")
            }
            statusStr=statusStrBuilder.toString()
            if(statusStr.length>1){
                statusStr=statusStr.substring(0,statusStr.length-1)
            }
            YYLogUtils.w("statusStr:$statusStr")

            curDetailObject.employement_status= statusStr



            //多选大项：language
            var languageStr:String?=""
            // Language is read from its lists even when the box is hidden. With empty lists it
            // saves an empty string.
            var languageStrBuilder=StringBuilder()
            val mLanguageChecks= ArrayList<ImageView>()
            for (item in mLanguageImages) {
                if ((item.tag as CheckBoxTag).isChecked) {
                    mLanguageChecks.add(item)
                }
            }

            val languageStringList = ArrayList<String>()
            for (curImageView in mLanguageChecks) {
                languageStringList.add((curImageView.tag as CheckBoxTag).content)
            }
            for (curStr in languageStringList) {
                languageStrBuilder.append("$curStr,")
            }
            languageStr=languageStrBuilder.toString()
            if(languageStr.length>1){
                languageStr=languageStr.substring(0,languageStr.length-1)
            }
            YYLogUtils.w("languageStr:$languageStr")

            curDetailObject.job_people_language= languageStr



            //paid and unpaid rest time
            if (BaseApplication.APP_COUNTRY == 1) {
                // Paid rest break is saved only when APP_COUNTRY is 1, with "0" when no option is
                // checked.
                var hasWagesStr:String?="0"
                //paid and unpaid
                val mWagesChecks= ArrayList<ImageView>()
                for (item in mRestTimeImages) {
                    if ((item.tag as CheckBoxTag).isChecked) {
                        mWagesChecks.add(item)
                    }
                }

                val wagesStringList = ArrayList<String>()
                for (curImageView in mWagesChecks) {
                    wagesStringList.add((curImageView.tag as CheckBoxTag).content)
                }

                for(curItem in wagesStringList){
                    hasWagesStr=curItem
                }
                YYLogUtils.w("hasWages:${hasWagesStr}")
                curDetailObject.paid_rest_break=hasWagesStr
            }




            //单选大项：gender
            var genderStr:String?="0"
            // The default "0" is also the code for the all-genders option, so saving with no
            // option checked and saving with "all" checked give the same value.
            val mGenderChecks= ArrayList<ImageView>()
            for (item in mGenderImages) {
                if ((item.tag as CheckBoxTag).isChecked) {
                    mGenderChecks.add(item)
                }
            }

            val genderStringList = ArrayList<String>()
            for (curImageView in mGenderChecks) {
                genderStringList.add((curImageView.tag as CheckBoxTag).content)
            }

            for(curItem in genderStringList){
                genderStr=curItem
            }
            YYLogUtils.w("genderStr:${genderStr}")
            curDetailObject.job_people_sex=genderStr



            curDetailObject.job_requirements =
                    requireView().findViewById<EditText>(R.id.et_post_requirement).text.toString()
            curDetailObject.job_note =
                    requireView().findViewById<EditText>(R.id.et_post_notes).text.toString()

            //exclude
            val excludeSat = mExcludeImages[0].tag as CheckBoxTag
            // Entry 0 is saved as Saturday and entry 1 as Sunday. The content is either the
            // "1"/"0" kept by the toggle or the value restored by showData2Views.
            curDetailObject.repeat_not_sat=excludeSat.content
            YYLogUtils.w("repeat_not_sat:${curDetailObject.repeat_not_sat}")

            val excludeSun = mExcludeImages[1].tag as CheckBoxTag
            curDetailObject.repeat_not_sun=excludeSun.content
            YYLogUtils.w("repeat_not_sun:${curDetailObject.repeat_not_sun}")

        }


    }



    override fun onNetworkConnectionChanged(
            isConnected: Boolean,
            networkType: NetWorkUtil.NetworkType?
    ) {

    }

    override fun onDestroyView() {
        super.onDestroyView()


    }


    /**
     * Set in onAttach and read through safe calls everywhere except initData, which uses !!.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null
    /**
     * Becomes true only in initData. It gates setDateAndType so that calls made before the view
     * exists are dropped.
     */
    private var isCreated: Boolean = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobTwoListener. Otherwise this cast throws when
        // the fragment is attached.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }


}
