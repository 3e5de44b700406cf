/*
 * Drives the second page of a job posting form: it turns groups of alternating image and text
 * views into checkbox or radio groups, fills them from the shared JobRequestDetail, and writes the
 * selections back before publishing. Each image view's tag holds a CheckBoxTag. Its isChecked flag
 * is the selection state and its content is the value saved to the detail, so the drawable and the
 * tag must change together. The host activity, cast to IPostJobTwoListener on attach, owns the
 * detail object and the page type and performs the post or edit request. initView builds the tags
 * first, then loads the data, then wires the buttons; setDateAndType repeats the load only after
 * that first pass.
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
 * Page type codes as used here: 3 makes the page read-only and hides publish; 1 and 3 hide the
 * repeat section; 0 and 2 publish a new job and 1 edits an existing one.
 */
class JapanPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {
    //发布列表的监听
    private var mPostJobTwoListener: IPostJobTwoListener? = null
    //是否执行了 initview方法了
    private var isCreated = false

    //年龄界限集合
    private val mAgeCheckImages = ArrayList<ImageView>()
    /**
     * Index i here labels image i in mAgeCheckImages, and the last pair acts as the select-all
     * option in changeTagAndImageWithAll.
     */
    private val mAgeCheckTexts = ArrayList<TextView>()

    //语言集合
    private val mLanguageImages = ArrayList<ImageView>()
    /**
     * Aligned by index with mLanguageImages; each language value comes from the label's tag, not
     * its visible text.
     */
    private val mLanguageTexts = ArrayList<TextView>()


    //是否需要伤寒证书的集合
    private val mTyphoidImages = ArrayList<ImageView>()
    /**
     * Aligned with mTyphoidImages, a radio group whose contents are "1" for the yes label and "0"
     * for any other label.
     */
    private val mTyphoidTexts = ArrayList<TextView>()

    //性别的集合
    private val mGenderImages = ArrayList<ImageView>()
    /**
     * Aligned with mGenderImages, whose contents are "1", "2" and "0"; showData2Views expects that
     * order at indexes 0, 1 and 2.
     */
    private val mGenderTexts = ArrayList<TextView>()

    // 排除星期的复选框
    private val mExcludeImages = ArrayList<ImageView>()
    /**
     * Index 0 maps to repeat_not_sat and index 1 to repeat_not_sun, both when loading and when
     * saving.
     */
    private val mExcludeTexts = ArrayList<TextView>()

    // 食品证项集合
    private val mFoodCartImages = ArrayList<ImageView>()
    /**
     * Aligned with mFoodCartImages; showData2Views expects the "1" option at index 0 and the other
     * option at index 1.
     */
    private val mFoodCartTexts = ArrayList<TextView>()

    private val mRSATexts = ArrayList<TextView>()

    // 是否有带薪休息
    private val mRestTimeImages = ArrayList<ImageView>()
    private val mRestTimeTexts = ArrayList<TextView>()

    //初始化数据
    private fun initData() {
        // Once set, later setDateAndType calls refresh the views; nothing in this class resets it.
        isCreated = true
        // Both values come from the host activity; the non-null assertions below throw if the host
        // returns null.
        val type = mPostJobTwoListener?.getCurType();
        val detail = mPostJobTwoListener?.getCurDetailData();
        showViewStatus(type!!);
        // Relies on initViewTagsAndEvent having tagged every image already, because showData2Views
        // casts each tag to CheckBoxTag.
        showData2Views(detail!!);

    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst lets the first click through and drops any others within the next second,
        // so a double tap navigates back only once.
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_previous))
            .throttleFirst(1, TimeUnit.SECONDS).subscribe { mPostJobTwoListener?.back2OneFragment() }


        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_publish))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Selections are copied into the detail first, because checkPostHasError reads
                // paid_rest_break and the repeat dates from that object, not from the views.
                saveData2DetailObject()
                //判断是否要提交
                if (!checkPostHasError()) {
                    // doSubmit chooses between a new post and an edit by the page type.
                    doSubmit()
                }
            }

        //重复 开始结束时间
        requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setOnClickListener {
            // The job start timestamp is formatted by DateAndTimeUtil.stampToDate3 and passed to
            // the picker together with the label's current text.
            val startDate = mPostJobTwoListener?.getCurDetailData()?.job_start_date
            val text = requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString()
            // The picked string updates both the label and repeat_start_date, keeping the view and
            // the detail in step; the observer is tied to this fragment's lifecycle.
            viewModel.pickeRepateStart(text, DateAndTimeUtil.stampToDate3(startDate)).observe(this) {
                requireView().findViewById<TextView>(R.id.tv_repate_start).text = it
                mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = it
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fl_repate_end)
            .setOnClickListener {
                val text = requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString()
                // Unlike the start picker, the end picker receives only the current label text.
                viewModel.pickeRepateEnd(text).observe(this) {
                    requireView().findViewById<TextView>(R.id.tv_repate_end).text = it
                    mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = it
                }
            }

    }

    /**
     * 操作的数据列表
     */
    private fun initViewTagsAndEvent() {
        //年龄集合
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()

        // Children must come in pairs, an ImageView followed by its TextView label. A child that
        // is not an ImageView is skipped alone, and the cast throws if an ImageView is not
        // followed by a TextView. With children [image, text, image, text], i moves 0→2→4 and two
        // entries are added.
        val linearLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
        val childCount = linearLayout.childCount
        var i = 0;
        while (i < childCount) {
            val checkBox = linearLayout.getChildAt(i++);
            if (checkBox is ImageView) {
                val textView = linearLayout.getChildAt(i++) as TextView;
                // For ages the visible label text itself is the stored value, so it must match the
                // values kept in job_people_age.
                checkBox.tag = CheckBoxTag(false, textView.text.toString());
                mAgeCheckImages.add(checkBox);
                mAgeCheckTexts.add(textView);
            }
        }

        // index is copied so that each listener captures its own position, not the loop variable.
        for (i in mAgeCheckImages.indices) {
            val imageView: ImageView = mAgeCheckImages[i];
            val textView: TextView = mAgeCheckTexts[i];
            val index = i;
            // Both the box and its label route to the same handler, so tapping either toggles the
            // box.
            imageView.setOnClickListener { changeTagAndImageWithAll(index, imageView, mAgeCheckImages) }
            textView.setOnClickListener { changeTagAndImageWithAll(index, imageView, mAgeCheckImages) }
        }
        //语言集合
        val frameLayout = requireView().findViewById<FrameLayout>(R.id.fl_language_box);
        // The language box is forced visible whatever its layout state.
        frameLayout.visibility = View.VISIBLE;
        mLanguageImages.clear();
        mLanguageTexts.clear();
        var j = 0;
        val childCount1 = frameLayout.childCount
        while (j < childCount1) {
            val checkBox = frameLayout.getChildAt(j++);
            if (checkBox is ImageView) {
                val textView = frameLayout.getChildAt(j++) as TextView;
                var tagValue = ""
                // A label without a tag gives an empty value, which then cannot match any stored
                // language.
                tagValue = textView.tag?.toString() ?: tagValue;
                checkBox.tag = CheckBoxTag(false, tagValue);
                mLanguageImages.add(checkBox);
                mLanguageTexts.add(textView);
            }
        }
        for (i in mLanguageImages.indices) {
            val imageView = mLanguageImages[i];
            val textView = mLanguageTexts[i];
            val index = i;
            // Languages toggle independently, with no select-all entry and no change to content.
            imageView.setOnClickListener { checkBoxMulitChange(index, mLanguageImages) }
            textView.setOnClickListener { checkBoxMulitChange(index, mLanguageImages) }
        }

        //清空 食品证集合
        mFoodCartImages.clear();
        mFoodCartTexts.clear();
        val flFoodBox = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box);
        var k = 0;
        val childCount3 = flFoodBox.childCount
        while (k < childCount3) {
            val image = flFoodBox.getChildAt(k++);
            if (image is ImageView) {
                val textView = flFoodBox.getChildAt(k++) as TextView;
                // The yes label maps to "1" and every other label to "0", which is the value saved
                // to food_certificate_required.
                val tagValue = if (textView.text.toString() != CommUtils.getString(R.string.yes)) "0" else "1";
                image.tag = CheckBoxTag(false, tagValue);
                mFoodCartImages.add(image);
                mFoodCartTexts.add(textView);
            }
        }
        for (i in mFoodCartImages.indices) {
            val imageView: ImageView = mFoodCartImages[i];
            val textView: TextView = mFoodCartTexts[i];
            val index = i;
            // Food certificate options behave as a radio group: one tap selects one option and
            // clears the rest.
            imageView.setOnClickListener { radioButtonChange(index, mFoodCartImages) }
            textView.setOnClickListener { radioButtonChange(index, mFoodCartImages) }
        }
        //伤寒证
        mTyphoidImages.clear();
        mTyphoidTexts.clear();
        val flTyphoidBox = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box);
        var t = 0;
        val childCount4 = flTyphoidBox.childCount
        while (t < childCount4) {
            val checkBox = flTyphoidBox.getChildAt(t++);
            if (checkBox is ImageView) {
                val textView = flTyphoidBox.getChildAt(t++) as TextView;
                // Same yes/other mapping as the food group, but compared the other way round; the
                // result is identical.
                val tagValue = if (textView.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0";
                checkBox.tag = CheckBoxTag(false, tagValue);
                mTyphoidImages.add(checkBox);
                mTyphoidTexts.add(textView);
            }
        }
        for (i in mTyphoidImages.indices) {
            val imageView: ImageView = mTyphoidImages[i];
            val textView: TextView = mTyphoidTexts[i];
            val index = i;
            imageView.setOnClickListener { radioButtonChange(index, mTyphoidImages) }
            textView.setOnClickListener { radioButtonChange(index, mTyphoidImages) }
        }


        // 性别
        mGenderImages.clear();
        mGenderTexts.clear();
        val flGenderBox = requireView().findViewById<FrameLayout>(R.id.fl_gender_box);
        var g = 0;
        val childCount5 = flGenderBox.childCount
        while (g < childCount5) {
            val checkBox = flGenderBox.getChildAt(g++);
            if (checkBox is ImageView) {
                val textView = flGenderBox.getChildAt(g++) as TextView;
                // Male maps to "1", female to "2" and any other label to "0"; these are the values
                // written to job_people_sex.
                val tagValue = when {
                    textView.text.toString() == CommUtils.getString(R.string.male) -> "1"
                    textView.text.toString() == CommUtils.getString(R.string.female) -> "2"
                    else -> "0"
                }
                checkBox.tag = CheckBoxTag(false, tagValue);
                mGenderImages.add(checkBox);
                mGenderTexts.add(textView);
            }
        }
        for (i in mGenderImages.indices) {
            val imageView: ImageView = mGenderImages[i];
            val textView: TextView = mGenderTexts[i];
            val index = i;
            imageView.setOnClickListener { radioButtonChange(index, mGenderImages) }
            textView.setOnClickListener { radioButtonChange(index, mGenderImages) }
        }

        // 排除的星期
        mExcludeImages.clear();
        mExcludeTexts.clear();
        val flExcludeBox = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box);
        var e = 0;
        val childCount6 = flExcludeBox.childCount
        while (e < childCount6) {
            val checkBox = flExcludeBox.getChildAt(e++);
            if (checkBox is ImageView) {
                val textView = flExcludeBox.getChildAt(e++) as TextView;
                // Exclude options start with content "0"; checkBoxMulitChangeWithExclude rewrites
                // content to "1" or "0" on each toggle, so saving can copy it as is.
                checkBox.tag = CheckBoxTag(false, "0");
                mExcludeImages.add(checkBox);
                mExcludeTexts.add(textView);
            }
        }
        for (i in mExcludeImages.indices) {
            val imageView: ImageView = mExcludeImages[i];
            val textView: TextView = mExcludeTexts[i];
            val index = i;
            // Excluded weekdays are independent toggles that also carry their saved value in
            // content.
            imageView.setOnClickListener { checkBoxMulitChangeWithExclude(index, mExcludeImages) }
            textView.setOnClickListener { checkBoxMulitChangeWithExclude(index, mExcludeImages) }
        }


    }

    /**
     * The last entry in allList acts as select-all. With three entries where the last is all:
     * tapping the last while it is unchecked checks all three, and tapping it again clears all
     * three. Tapping entry 0 while all are checked unchecks entry 0 and the last entry, and entry
     * 1 stays checked. Checking the other entries one by one never checks the last entry.
     */
    private fun changeTagAndImageWithAll(index: Int, iv: ImageView, allList: java.util.ArrayList<ImageView>) {
        if (index == allList.size - 1) {
            //点击了最后一个选择项。必须把其它项全部更改
            val lastTag = allList[allList.size - 1].tag as CheckBoxTag
            // The state read here is from before this tap, so a checked select-all means this tap
            // clears everything.
            if (lastTag.isChecked) {
                //这时更改其它全部的下标的TAG，和imageView的图片
                for (imageView in allList) {
                    val curTag = imageView.tag as CheckBoxTag
                    curTag.isChecked = false
                    imageView.tag = curTag
                    imageView.setImageResource(R.drawable.check_blue_unchange)
                }
            } else {//那就全部选中
                for (imageView in allList) {
                    val curTag = imageView.tag as CheckBoxTag
                    curTag.isChecked = true
                    imageView.tag = (curTag)
                    imageView.setImageResource(R.drawable.check_blue_change)
                }
            }
        } else {
            // A normal entry simply flips its own flag and drawable.
            val curTag = iv.tag as CheckBoxTag
            curTag.isChecked = !(curTag.isChecked)
            iv.tag = (curTag)
            //改成选中那张图片
            iv.setImageResource(if (curTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            //本次不是全选了，那么全选的项就必然要去除Tag
            if (!curTag.isChecked) {
                // Unchecking any entry also unchecks select-all, so a partial selection never
                // shows all as checked.
                val lasteIv = allList[allList.size - 1]
                val lastTag = lasteIv.tag as CheckBoxTag
                lastTag.isChecked = false
                lasteIv.tag = (lastTag)
                lasteIv.setImageResource(R.drawable.check_blue_unchange)
            }
        }

    }


    /**
     * Only isChecked and the drawable change; content keeps the value set when the tags were
     * built.
     */
    private fun checkBoxMulitChange(index: Int, allList: java.util.ArrayList<ImageView>) {
        val curTag = allList[index].tag as CheckBoxTag
        curTag.isChecked = !(curTag.isChecked)
        allList[index].setImageResource(if (curTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = (curTag)
    }

    /**
     * Content mirrors the flag as "1" or "0", so the saved exclude value always matches what is
     * shown.
     */
    private fun checkBoxMulitChangeWithExclude(index: Int, allList: java.util.ArrayList<ImageView>) {
        val curTag = allList[index].tag as CheckBoxTag
        curTag.isChecked = !(curTag.isChecked)
        curTag.content = if (curTag.isChecked) "1" else "0"
        allList[index].setImageResource(if (curTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = (curTag)
    }

    //单选：全部取消后选中当前项
    private fun radioButtonChange(index: Int, allList: java.util.ArrayList<ImageView>) {
        // Every option is cleared, then the tapped one is checked; tapping an already checked
        // option leaves it checked, so a choice cannot be removed by tapping.
        for (imageView in allList) {
            (imageView.tag as CheckBoxTag).isChecked = false
            imageView.setImageResource(R.drawable.radio_blue_unchecked)
        }
        (allList[index].tag as CheckBoxTag).isChecked = true
        allList[index].setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * Age and language entries named in the detail are checked, and entries not named keep
     * whatever state they already had; the radio groups and exclude boxes are set explicitly.
     */
    private fun showData2Views(detail: JobRequestDetail) {
        //显示工作的内容
        //备注
        requireView().findViewById<EditText>(R.id.et_post_notes).setText(detail.job_note);
        //其它要求
        requireView().findViewById<EditText>(R.id.et_post_requirement).setText(detail.job_requirements);
        //年龄界限
        val job_people_age = detail.job_people_age;
        if (!CheckUtil.isEmpty(job_people_age)) {
            // Example: with labels [a, b, c, All], the stored value "a,c" splits into [a, c],
            // which map to indexes [0, 2]; a value with no matching label gives -1 and is filtered
            // out.
            val commaList = job_people_age.split(",");
            val indexList = commaList.map {
                // The match is an exact string comparison against the current label texts.
                val allTxtList = mAgeCheckTexts.map { txt -> txt.text.toString() }
                val index = allTxtList.indexOf(it)
                index;
            }
            val validList: List<Int> = indexList.filter { it!=-1 }
            for (curIndex in validList) {
                val checkBoxTag = mAgeCheckImages[curIndex].tag as CheckBoxTag
                checkBoxTag.isChecked = true
                mAgeCheckImages[curIndex].setImageResource(R.drawable.check_blue_change)
            }
        }

        //食品证证明
        val food_certificate_required = detail.food_certificate_required;
        if (!CheckUtil.isEmpty(food_certificate_required)) {
            // "1" selects the first option, any other non-empty value selects the second, and an
            // empty value leaves both unselected.
            if (food_certificate_required == "1") {//要证明
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_checked)
                (mFoodCartImages[0].tag as CheckBoxTag).isChecked = true
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mFoodCartImages[1].tag as CheckBoxTag).isChecked = false
            } else {//否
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

        //伤寒证
        for (typhoidIv in mTyphoidImages) {
            val curCheckBoxTag = typhoidIv.tag as CheckBoxTag
            // Each option is checked only if its content equals typhoid_vaccine, so a null or
            // unknown value leaves every option unchecked.
            curCheckBoxTag.isChecked = curCheckBoxTag.content == detail.typhoid_vaccine
            typhoidIv.setImageResource(if (curCheckBoxTag.isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }

        //语言
        val job_people_language = detail.job_people_language;
        if (!CheckUtil.isEmpty(job_people_language)) {
            // A language box is checked when its tag value is in the list built from the stored
            // string.
            val languageList = StringListUtils.string2CommaList(job_people_language);
            for (languageIv in mLanguageImages) {
                val curCheckBoxTag = languageIv.tag as CheckBoxTag
                val result = languageList.contains(curCheckBoxTag.content)
                if (result) {
                    curCheckBoxTag.isChecked = true;
                    languageIv.setImageResource(R.drawable.check_blue_change)
                }
            }
        }
        //带薪休息
        if (BaseApplication.APP_COUNTRY == 1) {
            val paid_rest_break = detail.paid_rest_break;
            if (!CheckUtil.isEmpty(paid_rest_break)) {
                if (paid_rest_break == "1") {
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
        //性别
        val job_people_sex = detail.job_people_sex;
        // Only the matching option is checked here: "1" selects index 0, "2" index 1 and "0" index
        // 2; any other value checks nothing.
        when (job_people_sex) {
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
        //重复 开始时间和结束时间
        if (!CheckUtil.isEmpty(detail.repeat_start_date)) {
            // The stored "yyyy-MM-dd" string is shown as is and also parsed into a Calendar kept
            // on the view model.
            requireView().findViewById<TextView>(R.id.tv_repate_start).text = detail.repeat_start_date;
            val repateStartCalendar = Calendar.getInstance();
            repateStartCalendar.timeInMillis = DateAndTimeUtil.getTimeStamp(detail.repeat_start_date, "yyyy-MM-dd")
            viewModel.mRepateStartCalendar = repateStartCalendar
        }
        if (!CheckUtil.isEmpty(detail.repeat_end_date)) {
            // The end date is shown only; unlike the start date, no Calendar is stored for it.
            requireView().findViewById<TextView>(R.id.tv_repate_end).text = detail.repeat_end_date;
        }

        // 重复星期呈现
        var curChecked: Boolean
        // Checked only for "1". The raw value is copied into content so that an untouched box
        // saves back exactly what was loaded.
        curChecked = detail.repeat_not_sat == "1";
        val curTag0 = mExcludeImages[0].tag as CheckBoxTag;
        curTag0.isChecked = curChecked
        curTag0.content = detail.repeat_not_sat
        mExcludeImages[0].tag=(curTag0);
        mExcludeImages[0].setImageResource(if (curChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)

        // Same handling for index 1 and repeat_not_sun.
        curChecked = detail.repeat_not_sun == "1";
        val curTag1 = mExcludeImages[1].tag as CheckBoxTag;
        curTag1.isChecked = curChecked
        curTag1.content = detail.repeat_not_sun
        mExcludeImages[1].tag=(curTag1);
        mExcludeImages[1].setImageResource(if (curChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)

    }

    /**
     * Applies enablement and visibility for a page type; it touches only enabled state and
     * visibility, never selections.
     */
    private fun showViewStatus(type: Int) {
        if (type == 3) {//查看的状态是不可编辑的
            // 年龄
            var linearLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
            var childCount = linearLayout.childCount
            // Disabling each child keeps touches from firing its click listener, while the
            // selection drawables stay visible.
            for (i in 0 until childCount) {
                linearLayout.getChildAt(i).setEnabled(false)
            }

            //语言集合
            var frameLayout = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
            childCount = frameLayout.childCount
            for (j in 0 until childCount) {
                frameLayout.getChildAt(j).setEnabled(false)
            }

            var flFoodBox = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box)
            childCount = flFoodBox.childCount
            for (k in 0 until childCount) {
                flFoodBox.getChildAt(k).setEnabled(false)
            }

            //伤寒证
            var flTyphoidBox = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box)
            childCount = flTyphoidBox.childCount
            for (i in 0 until childCount) {
                flTyphoidBox.getChildAt(i).setEnabled(false)
            }

            // 性别
            var flGenderBox = requireView().findViewById<FrameLayout>(R.id.fl_gender_box)
            childCount = flGenderBox.childCount
            for (i in 0 until childCount) {
                flGenderBox.getChildAt(i).setEnabled(false)
            }

            // 排除的星期
            var flExcludeBox = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)
            childCount = flExcludeBox.childCount
            for (i in 0 until childCount) {
                flExcludeBox.getChildAt(i).setEnabled(false)
            }

            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setEnabled(false)
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setEnabled(false)
            requireView().findViewById<EditText>(R.id.et_post_requirement).setEnabled(false)
            requireView().findViewById<EditText>(R.id.et_post_notes).setEnabled(false)
            // In read-only mode only publishing is removed; the previous button still returns to
            // the first page.
            requireView().findViewById<Button>(R.id.btn_post_publish).setVisibility(View.GONE)
        } else {
            // 年龄
            var linearLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_age_box)
            var childCount = linearLayout.childCount
            for (i in 0 until childCount) {
                linearLayout.getChildAt(i).setEnabled(true)
            }

            //语言集合
            var frameLayout = requireView().findViewById<FrameLayout>(R.id.fl_language_box)
            childCount = frameLayout.childCount
            for (i in 0 until childCount) {
                frameLayout.getChildAt(i).setEnabled(true)
            }

            //食品证
            var flFoodBox = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box)
            childCount = flFoodBox.childCount
            for (i in 0 until childCount) {
                flFoodBox.getChildAt(i).setEnabled(true)
            }

            //伤寒证
            var flTyphoidBox = requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box)
            childCount = flTyphoidBox.childCount
            for (i in 0 until childCount) {
                flTyphoidBox.getChildAt(i).setEnabled(true)
            }

            // 性别
            var flGenderBox = requireView().findViewById<FrameLayout>(R.id.fl_gender_box)
            childCount = flGenderBox.childCount
            for (i in 0 until childCount) {
                flGenderBox.getChildAt(i).setEnabled(true)
            }

            // 排除的星期
            var flExcludeBox = requireView().findViewById<FrameLayout>(R.id.fl_exclude_box)
            childCount = flExcludeBox.childCount
            for (i in 0 until childCount) {
                flExcludeBox.getChildAt(i).setEnabled(true)
            }

            // The group containers are made clickable again in edit modes.
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).setClickable(true)
            requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).setClickable(true)
            requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).setClickable(true)
            requireView().findViewById<FrameLayout>(R.id.fl_gender_box).setClickable(true)
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).setEnabled(true)
            requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setEnabled(true)
            requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setEnabled(true)
            requireView().findViewById<EditText>(R.id.et_post_requirement).setEnabled(true)
            requireView().findViewById<EditText>(R.id.et_post_notes).setEnabled(true)
            requireView().findViewById<Button>(R.id.btn_post_publish).setVisibility(View.VISIBLE)
        }

        // 编辑版本和查看版本都不显示重复
        if (type == 1 || type == 3) {
            // Types 1 and 3 hide both the repeat dates and the excluded weekdays; every other type
            // shows them.
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).setVisibility(View.GONE)
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).setVisibility(View.GONE)
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_repate_box).setVisibility(View.VISIBLE)
            requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Returns true when submission must stop, after showing a toast that names the first problem
     * found.
     */
    private fun checkPostHasError(): Boolean {
        // Without a detail object the post counts as an error, so nothing is submitted.
        val detailObject = mPostJobTwoListener?.getCurDetailData() ?: return true
        //要有休息时间
        if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(detailObject.job_break_hours)) {
            // Break hours are required only when APP_COUNTRY is 1.
            ToastUtils.makeText(mContext, "Enter the Break Time")
            return true
        }
        //休息时间是否有工资
        if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(detailObject.paid_rest_break)) {
            // With APP_COUNTRY 1, saveData2DetailObject always writes at least "0" here, so this
            // check fails only if that value is an empty string.
            ToastUtils.makeText(mContext, "Choose Paid Rest Break")
            return true
        }

        // 第二阶段的日期 校验 开始日期要小于结束日期
        if (!CheckUtil.isEmpty(detailObject.repeat_start_date) &&
                !CheckUtil.isEmpty(detailObject.repeat_end_date)) {

            // Both dates are parsed with the same "yyyy-MM-dd" pattern. The check applies only
            // when both are set, and a start equal to the end counts as an error.
            val repateStartStamp = DateAndTimeUtil.getTimeStamp(detailObject.repeat_start_date, "yyyy-MM-dd")
            val repateEndStamp = DateAndTimeUtil.getTimeStamp(detailObject.repeat_end_date, "yyyy-MM-dd")

            if (repateStartStamp >= repateEndStamp) {//开始时间不能大于等于结束时间
                ToastUtils.makeText(mContext, "The end date must be greater than start date")
                return true
            }
        }
        // Passing all checks, including leaving the repeat dates empty, lets doSubmit run.
        return false
    }

    /**
     * 根据当前类型 发布或编辑
     */
    private fun doSubmit() {
        // Types 0 and 2 post a new job and type 1 edits one; any other type, or a missing
        // listener, does nothing.
        when (mPostJobTwoListener?.getCurType()) {
            0, 2 -> mPostJobTwoListener?.requestPostJob()
            1 -> mPostJobTwoListener?.requestEditJob()
        }
    }

    /**
     * Does nothing until initView has run; afterwards it applies the type and reloads the detail,
     * without storing either in this class.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isCreated) {
            showViewStatus(curType);
            showData2Views(mPageDetail);
        }
    }

    override fun getLayoutId() = R.layout.fragment_japan_post_job_two

    override fun createPresenters() = PostTwoPresenter(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        //kotlin中类型转换,as 就相当于 (type) this
        mPostJobTwoListener = activity as IPostJobTwoListener;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    override fun initData2() {

    }

    /**
     * Order matters: tags must exist before initData loads values into them, and listeners are
     * added last.
     */
    override fun initView() {
        initViewTagsAndEvent();
        initData();
        initListener();
    }

    /**
     * 保存当前页面选中的数据到detail对象
     */
    fun saveData2DetailObject() {
        // Reads every group back from the image tags and writes the result into the host's detail
        // object; it does nothing if there is none.
        val curDetailObject = mPostJobTwoListener?.getCurDetailData() ?: return;
        //从图片中 得到最终选中的项
        var checkedList = mAgeCheckImages.filter { (it.tag as CheckBoxTag).isChecked };
        val checkedContentList = checkedList.map { (it.tag as CheckBoxTag).content }
        // Example: checked contents [a, c, All] drop the select-all label and join to "a,c,", and
        // the trailing comma is then cut to give "a,c". With nothing checked the result stays "".
        var ageStr: String = checkedContentList.filter { it ->
            it != CommUtils.getString(R.string.all)
        }.map { it -> it + "," }.joinToString("")
        if (ageStr.length > 1) {
            ageStr = ageStr.substring(0, ageStr.length - 1);
        }
        YYLogUtils.w("ageStr:" + ageStr)
        curDetailObject.job_people_age = ageStr

        //食品证
        checkedList = mFoodCartImages.filter { (it.tag as CheckBoxTag).isChecked };
        val checkedContentList2 = checkedList.map { (it.tag as CheckBoxTag).content }
        var foodCartStr: String = "0"
        // For a radio group the last checked content wins; with nothing checked the value defaults
        // to "0".
        checkedContentList2.forEach { foodCartStr = it }
        YYLogUtils.w("foodCartStr:" + foodCartStr)
        curDetailObject.food_certificate_required = foodCartStr

        //伤寒证
        curDetailObject.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

        //语言集合
        checkedList = mLanguageImages.filter { (it.tag as CheckBoxTag).isChecked };
        // Typhoid, set just above, takes the last checked content and becomes null when none is
        // checked. Languages are joined like ages, but no value is removed.
        val checkedContentList3 = checkedList.map { (it.tag as CheckBoxTag).content }
        var languageStr: String = checkedContentList3.map { it + "," }.joinToString("")
        if (languageStr.length > 1) {
            languageStr = languageStr.substring(0, languageStr.length - 1);
        }
        YYLogUtils.w("languageStr:" + languageStr)
        curDetailObject.job_people_language = (languageStr)

        //带薪休息
        if (BaseApplication.APP_COUNTRY == 1) {
            // Paid rest break is saved only when APP_COUNTRY is 1, defaulting to "0" when nothing
            // is selected.
            checkedList = mRestTimeImages.filter { (it.tag as CheckBoxTag).isChecked };
            val checkedContentList4 = checkedList.map { (it.tag as CheckBoxTag).content }
            var hasWages: String = "0"
            checkedContentList4.forEach { hasWages = it }
            YYLogUtils.w("hasWages:" + hasWages)
            curDetailObject.paid_rest_break = hasWages
        }

        //性别
        checkedList = mGenderImages.filter { (it.tag as CheckBoxTag).isChecked };
        val checkedContentList5 = checkedList.map { (it.tag as CheckBoxTag).content }
        // With no gender selected the saved value defaults to "0", the same code as the third
        // option.
        var genderStr: String = "0"
        checkedContentList5.forEach { genderStr = it }
        YYLogUtils.w("genderStr:" + genderStr)
        curDetailObject.job_people_sex = (genderStr)
        //备注
        curDetailObject.job_requirements = requireView().findViewById<EditText>(R.id.et_post_requirement).text.toString();
        curDetailObject.job_note = requireView().findViewById<EditText>(R.id.et_post_notes).text.toString();
        //呈现该过滤星期
        val repeat_not_sat = mExcludeImages[0].tag as CheckBoxTag;
        // The exclude boxes store "1" or "0" in content, or the loaded value if the box was never
        // tapped, so their content is saved directly.
        curDetailObject.repeat_not_sat=(repeat_not_sat.content);
        YYLogUtils.w("repeat_not_sat:" + curDetailObject.repeat_not_sat)

        val repeat_not_sun = mExcludeImages[1].tag as CheckBoxTag;
        curDetailObject.repeat_not_sun=(repeat_not_sun.content);
        YYLogUtils.w("repeat_not_sun:" + curDetailObject.repeat_not_sun)
    }
}
