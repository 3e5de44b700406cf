/*
 * Drives the second step of a job-post form. It turns layout children into checkbox and radio
 * groups, where each ImageView carries a CheckBoxTag holding its checked state and the value it
 * stands for. It fills those groups and the text fields from the JobRequestDetail supplied by the
 * host activity. On publish it writes the selections back into that same detail object, validates
 * it, and asks the host to post or edit. The host activity must implement IPostJobTwoListener, and
 * initView must build the tags before any data is shown, because every display and save step reads
 * the tag lists.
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
import androidx.core.view.children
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

//印尼版本发布职位界面
class IndonesiaPostJobTwoFragment : BaseFragment<PostTwoPresenter>(), IPostTwoView {

    /**
     * Set only by initData. Until then, setDateAndType ignores incoming data, because the tag
     * lists and CheckBoxTag objects it relies on do not exist yet.
     */
    private var isCreated = false
    /**
     * The host activity, cast in onAttach. It owns the JobRequestDetail that this page reads and
     * mutates in place, reports the current type, and performs the back, post and edit actions.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null // 第一步实现类

    /**
     * Parallel lists: the image and the text at the same index belong to one option, added in
     * layout order. In this group the last entry is the all box that changeTagAndImageWithAll
     * treats specially.
     */
    private val mAgeCheckImages: ArrayList<ImageView> = ArrayList()
    private val mAgeCheckTexts: ArrayList<TextView> = ArrayList()

    /**
     * Employment status options. Each one toggles on its own, and each tag's content holds its
     * label text.
     */
    private val mStatusCheckImages: ArrayList<ImageView> = ArrayList()
    private val mStatusCheckTexts: ArrayList<TextView> = ArrayList()

    /**
     * Filled only when APP_COUNTRY is 3. Otherwise these lists stay empty, and
     * saveData2DetailObject then produces an empty language string.
     */
    private val mLanguageImages: ArrayList<ImageView> = ArrayList()
    private val mLanguageTexts: ArrayList<TextView> = ArrayList()

    /**
     * Single-choice group. A tag's content is "1" when its label equals R.string.yes and "0"
     * otherwise, and it is compared with typhoid_vaccine.
     */
    private val mTyphoidImages: ArrayList<ImageView> = ArrayList()
    private val mTyphoidTexts: ArrayList<TextView> = ArrayList()

    /**
     * Single-choice group whose content is "1", "2" or "0". showData2Views assumes index 0 is the
     * "1" option, index 1 is "2" and index 2 is "0".
     */
    private val mGenderImages: ArrayList<ImageView> = ArrayList()
    private val mGenderTexts: ArrayList<TextView> = ArrayList()

    /**
     * Index 0 maps to repeat_not_sat and index 1 to repeat_not_sun, both when loading and when
     * saving. Content is kept as "1" or "0".
     */
    private val mExcludeImages: ArrayList<ImageView> = ArrayList()
    private val mExcludeTexts: ArrayList<TextView> = ArrayList()

    //注意是否有附加工资
    private val mRestTimeImages: ArrayList<ImageView> = ArrayList()
    /**
     * Single-choice group used only when APP_COUNTRY is 1. Index 0 is shown checked for
     * paid_rest_break "1", and index 1 for any other non-empty value.
     */
    private val mRestTimeTexts: ArrayList<TextView> = ArrayList()

    //改变checkbox 方框的选中状态
    private fun changeTagAndImageWithAll(
        index: Int,
        imageView: ImageView,
        allList: ArrayList<ImageView>
    ) {
        //全是符号
        if (index == allList.size - 1) {
            //原来全选状态是钩
            if ((allList[allList.size - 1].tag as CheckBoxTag).isChecked) {
                //1全部取消
                for (iamgeView in allList) {
                    (iamgeView.tag as CheckBoxTag).apply {
                        // Clicking the last box (the all box) sets every box, the all box
                        // included, to the opposite of the all box's current state. For example,
                        // if the all box is checked, all boxes become unchecked.
                        this.isChecked = false
                        iamgeView.tag = this
                        iamgeView.setImageResource(R.drawable.check_blue_unchange)
                    }
                }
                //原来全选状态是不选状态
            } else {
                //全部选中
                for (iamgeView in allList) {
                    (iamgeView.tag as CheckBoxTag).apply {
                        // The all box was unchecked, so every box in the group becomes checked.
                        this.isChecked = true
                        iamgeView.tag = this
                        iamgeView.setImageResource(R.drawable.check_blue_change)
                    }
                }
            }
            //普通情况
        } else {
            //点击同时改变自身选择状态
            (imageView.tag as CheckBoxTag).apply {
                // An ordinary box just flips itself. Unchecking it also clears the all box.
                // Checking every ordinary box one by one does not check the all box again.
                this.isChecked = !this.isChecked
                imageView.tag = this
                imageView.setImageResource(if (this.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
                //如果当前是取消选中状态, 同时取消全选框的选中状态
                if (!this.isChecked) {
                    //取消全选框钩
                    with(allList[allList.size - 1]) {
                        (this.tag as CheckBoxTag).apply {
                            // The tag is changed in place and put back, and the all box icon is
                            // reset to the unchecked drawable.
                            this.isChecked = false
                            this@with.tag = this
                            this@with.setImageResource(R.drawable.check_blue_unchange)
                        }
                    }
                }
            }
        }
    }

    //改变checkbox 方框的选中状态
    private fun checkBoxMulitChange(index: Int, allList: ArrayList<ImageView>) {
        //点击同时改变自身选择状态
        (allList[index].tag as CheckBoxTag).apply {
            // Flips only the clicked box. Content is left as set at creation (the label text, or
            // for languages the text view's tag), so saving sends that value for every checked
            // box.
            this.isChecked = !this.isChecked
            allList[index].setImageResource(if (this.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            allList[index].tag = this
        }
    }

    //改变checkbox 方框的选中状态
    private fun checkBoxMulitChangeWithExclude(index: Int, allList: ArrayList<ImageView>) {
        //点击同时改变自身选择状态
        (allList[index].tag as CheckBoxTag).apply {
            // Unlike checkBoxMulitChange, this also rewrites content to "1" or "0".
            // saveData2DetailObject sends that content straight as repeat_not_sat or
            // repeat_not_sun, whether or not the box is checked.
            this.isChecked = !this.isChecked
            this.content = if (this.isChecked) "1" else "0"
            allList[index].setImageResource(if (this.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            allList[index].tag = this
        }
    }

    // 检查职位申请信息是否有错误
    private fun checkPostHasError(): Boolean {
        // Returns true when something is wrong. Checks run in order and stop at the first failure,
        // which shows a toast. If there is no detail object, the result is true with no message.
        mPostJobTwoListener?.getCurDetailData()?.let { detailData ->

            //本地版本需要额外检查的错误* =======================================================================================================
            if (BaseApplication.APP_COUNTRY == 1) {
                //休息时间
                if (CheckUtil.isEmpty(detailData.job_break_hours)) {
                    // job_break_hours was just copied from et_rest_time by saveData2DetailObject,
                    // so an empty field is caught here. This check applies only when APP_COUNTRY
                    // is 1.
                    ToastUtils.makeText(mContext, "Enter the Break Time")
                    return true
                }
                //是否有附加工资
                if (CheckUtil.isEmpty(detailData.paid_rest_break)) {
                    // paid_rest_break was filled from the rest-time radio group just before this
                    // check runs, during the same publish click.
                    ToastUtils.makeText(mContext, "Choose Paid Rest Break")
                    return true
                }
            }

            //判断repeat_end_date 是否大于 repeat_start_date
            if (!CheckUtil.isEmpty(detailData.repeat_start_date) && !CheckUtil.isEmpty(detailData.repeat_end_date) && (DateAndTimeUtil.getTimeStamp(
                    detailData.repeat_start_date,
                    "yyyy-MM-dd"
                ) >= DateAndTimeUtil.getTimeStamp(detailData.repeat_end_date, "yyyy-MM-dd"))
            ) {
                // Both dates are parsed with the yyyy-MM-dd pattern and compared as timestamps. An
                // end date on the same day as the start also fails, because equal values count as
                // an error. If either date is empty, this check is skipped.
                ToastUtils.makeText(
                    mContext,
                    "The end date must be greater than start date"
                )
                // Validation fails here, so the publish handler will not call doSubmit.
                return true
            }

            //所有格式检查完毕,无错误发现
            return false
        } ?: run {
            // With no detail to check, the page reports an error but shows nothing, so publish has
            // no visible effect.
            return true
        }
    }

    //根据类型决定做什么动作,发送或者修改
    private fun doSubmit() {
        // Chooses the host action from its type: 0 and 2 post a new job, and 1 edits one. Any
        // other type, such as 3 (for which showViewStatus hides the publish button), does nothing.
        mPostJobTwoListener?.let {
            when (it.getCurType()) {
                0 -> {
                    mPostJobTwoListener?.requestPostJob()
                }
                1 -> {
                    mPostJobTwoListener?.requestEditJob()
                }
                2 -> {
                    mPostJobTwoListener?.requestPostJob()
                }
                else -> {}
            }
        }
    }

    //页面加载时数据初始化
    private fun initData() {
        // Set before the views are filled, so later setDateAndType calls from the host are
        // honoured.
        isCreated = true
        //根据当前状态展示view
        val curType: Int? = mPostJobTwoListener?.getCurType()
        val jobRequestObj: JobRequestDetail? = mPostJobTwoListener?.getCurDetailData()
        // The double-bang operators throw if the host has no listener, type or detail at this
        // point. The host must therefore have its data ready before this fragment's initView runs.
        showViewStatus(curType!!)
        // Requires initViewTagsAndEvent to have run first, because this reads the CheckBoxTag on
        // every image in the lists.
        showData2Views(jobRequestObj!!)
    }

    //初始化监听器
    @SuppressLint("CheckResult")
    private fun initListener() {
        //上一步
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_previous))
            .throttleFirst(1, TimeUnit.SECONDS) //1秒钟内不允许重复点击
            .subscribe {
                // Goes back to step one without calling saveData2DetailObject. Only the date
                // pickers have written to the detail from this page by then.
                mPostJobTwoListener?.back2OneFragment()
            }
        //发布
        RxView.clicks(requireView().findViewById<Button>(R.id.btn_post_publish))
            .throttleFirst(1, TimeUnit.SECONDS) //1秒钟内不允许重复点击
            .subscribe {
                //合并保存数据
                saveData2DetailObject()
                //先检查数据是否有误
                if (!checkPostHasError()) doSubmit()
            }
        //选择 重复开始时间
        requireView().findViewById<FrameLayout>(R.id.fl_repate_start).setOnClickListener {
            //限制开始日期之后
            var startRepateTime =  mPostJobTwoListener?.getCurDetailData()?.job_start_date
            // Passes the label's current text and the job start date, converted by stampToDate3,
            // to the view model. The picked value comes back as LiveData observed by this
            // fragment, and each click registers a new observer.
            viewModel.pickeRepateStart(requireView().findViewById<TextView>(R.id.tv_repate_start).text.toString(),
                DateAndTimeUtil.stampToDate3(startRepateTime)
            ).observe(this) {
                requireView().findViewById<TextView>(R.id.tv_repate_start).text = it
                // The picked date is written straight into the shared detail, so checkPostHasError
                // can compare dates without any separate save step.
                mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = it
            }
        }
        //选择 重复结束日期
        requireView().findViewById<FrameLayout>(R.id.fl_repate_end).setOnClickListener {
            // The end-date picker gets only the current label text, with no lower bound. The date
            // order is enforced later by checkPostHasError.
            viewModel.pickeRepateEnd(requireView().findViewById<TextView>(R.id.tv_repate_end).text.toString()).observe(this) {
                // The label and repeat_end_date are updated together so the screen and the detail
                // stay in step.
                requireView().findViewById<TextView>(R.id.tv_repate_end).text = it
                mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = it
            }
        }
    }

    //初始化点击事件, 设置标签
    private fun initViewTagsAndEvent() {
        //年龄过滤框 ============================================================================================================================
        mAgeCheckImages.clear()
        // The lists are cleared first so that building them again does not duplicate entries and
        // shift the indices used by the click handlers.
        mAgeCheckTexts.clear()
        // Layout contract: every ImageView child must be followed directly by its TextView.
        // Otherwise the cast on getChildAt(index + 1) throws, or the images and texts get paired
        // wrongly.
        requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).apply {
            for ((index, view) in this.children.withIndex()) {
                //图片
                if (view is ImageView) {
                    (this.getChildAt(index + 1) as TextView).apply {
                        //代表未选中
                        view.tag = CheckBoxTag(
                            false, this.text.toString()
                        )
                        // Content is the visible label text. That text is what
                        // saveData2DetailObject joins into job_people_age and what showData2Views
                        // matches against it.
                        mAgeCheckImages.add(view)
                        mAgeCheckTexts.add(this)
                    }
                }
            }
        }
        //增加点击事件
        for (i in 0 until mAgeCheckImages.size) {
            val checkImage = mAgeCheckImages[i]
            val checkText = mAgeCheckTexts[i]
            //看图片
            checkImage.setOnClickListener {
                // The image and its text share one handler that captures the same index i, so
                // tapping either one toggles the same box.
                changeTagAndImageWithAll(i, checkImage, mAgeCheckImages)
            }
            //看文字
            checkText.setOnClickListener {
                changeTagAndImageWithAll(i, checkImage, mAgeCheckImages)
            }
        }

        //员工状态过滤框 =======================================================================================================================
        mStatusCheckImages.clear()
        // Cleared for the same reason as the age lists: stale entries would shift the indices.
        mStatusCheckTexts.clear()
        // Built the same way as the age box, but without an all entry, so every box is
        // independent.
        requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).apply {
            for ((index, view) in this.children.withIndex()) {
                //图片
                if (view is ImageView) {
                    (this.getChildAt(index + 1) as TextView).apply {
                        //代表未选中
                        view.tag = CheckBoxTag(
                            false, this.text.toString()
                        )
                        // Each tag's content is the label text, which becomes one comma-separated
                        // item of employement_status.
                        mStatusCheckImages.add(view)
                        mStatusCheckTexts.add(this)
                    }
                }
            }
        }
        //增加点击事件
        for (i in 0 until mStatusCheckImages.size) {
            val checkImage = mStatusCheckImages[i]
            val checkText = mStatusCheckTexts[i]
            //看图片
            checkImage.setOnClickListener {
                // Status boxes toggle on their own, with no all-box rule.
                checkBoxMulitChange(i, mStatusCheckImages)
            }
            //看文字
            checkText.setOnClickListener {
                checkBoxMulitChange(i, mStatusCheckImages)
            }
        }

        //语言过滤框 =======================================================================================================================
        if(BaseApplication.APP_COUNTRY == 3) {
            // The language box is shown only for APP_COUNTRY 3. For any other value it is hidden
            // and its lists are left untouched.
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).visibility = View.VISIBLE
            mLanguageImages.clear()
            mLanguageTexts.clear()
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).apply {
                for ((index, view) in this.children.withIndex()) {
                    //图片
                    if (view is ImageView) {
                        (this.getChildAt(index + 1) as TextView).apply {
                            //代表未选中
                            view.tag = CheckBoxTag(
                                false, this.tag?.toString() ?: ""
                            )
                            // Content comes from the TextView's tag rather than its text, falling
                            // back to "" when the tag is null. This lets the stored value differ
                            // from the shown label.
                            mLanguageImages.add(view)
                            mLanguageTexts.add(this)
                        }
                    }
                }
            }
            //增加点击事件
            for (i in 0 until mLanguageImages.size) {
                val checkImage = mLanguageImages[i]
                val checkText = mLanguageTexts[i]
                //看图片
                checkImage.setOnClickListener {
                    // Languages toggle on their own, and content keeps the tag value from
                    // creation.
                    checkBoxMulitChange(i, mLanguageImages)
                }
                //看文字
                checkText.setOnClickListener {
                    checkBoxMulitChange(i, mLanguageImages)
                }
            }
        }else{
            // Hidden. Because the lists stay empty, saveData2DetailObject writes an empty
            // job_people_language.
            requireView().findViewById<FrameLayout>(R.id.fl_language_box).visibility = View.GONE
        }

        //附加工资的开关 ==================================================================================================================
        if(BaseApplication.APP_COUNTRY == 1) {
            // Both the paid-break choice and the break-hours field are shown only for APP_COUNTRY
            // 1. checkPostHasError requires both only in that case.
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time).visibility = View.VISIBLE
            mRestTimeImages.clear()
            mRestTimeTexts.clear()
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages).apply {
                for ((index, view) in this.children.withIndex()) {
                    //图片
                    if (view is ImageView) {
                        (this.getChildAt(index + 1) as TextView).apply {
                            //代表未选中
                            view.tag = CheckBoxTag(
                                false,
                                if (this.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                            )
                            // Content is "1" when the label equals R.string.yes and "0" otherwise.
                            // This value becomes paid_rest_break.
                            mRestTimeImages.add(view)
                            mRestTimeTexts.add(this)
                        }
                    }
                }
            }
            //增加点击事件
            for (i in 0 until mRestTimeImages.size) {
                val checkImage = mRestTimeImages[i]
                val checkText = mRestTimeTexts[i]
                //看图片
                checkImage.setOnClickListener {
                    // A radio group: the clicked option becomes the only checked one.
                    radioButtonChange(i, mRestTimeImages)
                }
                //看文字
                checkText.setOnClickListener {
                    radioButtonChange(i, mRestTimeImages)
                }
            }
        }
        else{
            // Hidden. saveData2DetailObject also skips paid_rest_break and job_break_hours in this
            // case.
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time_has_wages).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_rest_time).visibility = View.GONE
        }

        // 伤寒症过滤框 =====================================================================================================================
        mTyphoidImages.clear()
        mTyphoidTexts.clear()
        // The typhoid box uses the same yes-to-"1" mapping as the rest-time group.
        requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).apply {
            for ((index, view) in this.children.withIndex()) {
                //图片
                if (view is ImageView) {
                    (this.getChildAt(index + 1) as TextView).apply {
                        //代表未选中
                        view.tag = CheckBoxTag(
                            false,
                            if (this.text.toString() == CommUtils.getString(R.string.yes)) "1" else "0"
                        )
                        // The lists are filled in layout order, and showData2Views selects by
                        // comparing content rather than by index.
                        mTyphoidImages.add(view)
                        mTyphoidTexts.add(this)
                    }
                }
            }
        }
        //增加点击事件
        for (i in 0 until mTyphoidImages.size) {
            val checkImage = mTyphoidImages[i]
            val checkText = mTyphoidTexts[i]
            //看图片
            checkImage.setOnClickListener {
                // Single choice: clicking an option that is already selected keeps it selected.
                radioButtonChange(i, mTyphoidImages)
            }
            //看文字
            checkText.setOnClickListener {
                radioButtonChange(i, mTyphoidImages)
            }
        }

        // 工作性别过滤框 ====================================================================================================================
        mGenderImages.clear()
        mGenderTexts.clear()
        // Gender options map R.string.male to "1" and R.string.female to "2"; any other label
        // becomes "0".
        requireView().findViewById<FrameLayout>(R.id.fl_gender_box).apply {
            for ((index, view) in this.children.withIndex()) {
                //图片
                if (view is ImageView) {
                    (this.getChildAt(index + 1) as TextView).apply {
                        //代表未选中
                        view.tag = CheckBoxTag(
                            false,
                            if (this.text.toString() == CommUtils.getString(R.string.male)) "1"
                            else if (this.text.toString() == CommUtils.getString(R.string.female)) "2"
                            else "0"
                        )
                        // The index order must match the fixed indices 0, 1 and 2 used in
                        // showData2Views.
                        mGenderImages.add(view)
                        mGenderTexts.add(this)
                    }
                }
            }
        }
        //增加点击事件
        for (i in 0 until mGenderImages.size) {
            val checkImage = mGenderImages[i]
            val checkText = mGenderTexts[i]
            //看图片
            checkImage.setOnClickListener {
                radioButtonChange(i, mGenderImages)
            }
            //看文字
            checkText.setOnClickListener {
                radioButtonChange(i, mGenderImages)
            }
        }

        // 日期排除框 ========================================================================================================================
        mExcludeImages.clear()
        mExcludeTexts.clear()
        // Every exclude box starts as unchecked with content "0". showData2Views later replaces
        // the content with the stored value.
        requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).apply {
            for ((index, view) in this.children.withIndex()) {
                //图片
                if (view is ImageView) {
                    (this.getChildAt(index + 1) as TextView).apply {
                        //代表未选中
                        view.tag = CheckBoxTag(
                            false,
                            "0"
                        )
                        // Position in this list decides the field: index 0 is Saturday and index 1
                        // is Sunday.
                        mExcludeImages.add(view)
                        mExcludeTexts.add(this)
                    }
                }
            }
        }
        //增加点击事件
        for (i in 0 until mExcludeImages.size) {
            val checkImage = mExcludeImages[i]
            val checkText = mExcludeTexts[i]
            //看图片
            checkImage.setOnClickListener {
                // Uses the exclude variant so that content always follows the checked state as "1"
                // or "0".
                checkBoxMulitChangeWithExclude(i, mExcludeImages)
            }
            //看文字
            checkText.setOnClickListener {
                checkBoxMulitChangeWithExclude(i, mExcludeImages)
            }
        }
    }

    //改变checkbox 方框的选中状态
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        //1全部取消
        for (iamgeView in allList) {
            (iamgeView.tag as CheckBoxTag).apply {
                // Every option is cleared first and then the clicked one is checked, so at most
                // one stays selected. The tag objects are changed in place, so they do not need to
                // be set again.
                this.isChecked = false
                iamgeView.setImageResource(R.drawable.radio_blue_unchecked)
            }
        }
        (allList[index].tag as CheckBoxTag).apply {
            // The clicked index becomes the single checked option.
            this.isChecked = true
            allList[index].setImageResource(R.drawable.radio_blue_checked)
        }
    }

    //显示接口返回的数据到界面 post是当前界面
    private fun showData2Views(detail: JobRequestDetail) {
        //job_note 1
        requireView().findViewById<EditText>(R.id.et_post_notes)
            .setText(detail.job_note)
        //Requirements 2
        requireView().findViewById<EditText>(R.id.et_post_requirement)
            .setText(detail.job_requirements)
        //workerStage 3
        mAgeCheckImages.forEach {
            // The whole group is reset before the stored values are applied, so a refresh through
            // setDateAndType leaves no earlier checks behind.
            it.setImageResource(R.drawable.check_blue_unchange)
            (it.tag as CheckBoxTag).isChecked = false
        }
        detail.job_people_age.apply {
            if (!CheckUtil.isEmpty(this)) {
                // job_people_age is split on commas, and each item is matched to the index of a
                // label with equal text. Items with no matching label give -1 and are skipped.
                val stageArr = this.split(",")
                //所有的文本
                val posList = stageArr.map {
                    val a = ArrayList<String>()
                    mAgeCheckTexts.forEach { view ->
                        a.add(view.text.toString())
                    }
                    // The label list is rebuilt for each item, and indexOf returns the first
                    // matching label position.
                    a.indexOf(it)
                }
                posList.filter {
                    it != -1
                }.forEach {
                    (mAgeCheckImages[it].tag as CheckBoxTag).apply {
                        // The all box is checked here only if its own label text appears in the
                        // stored string.
                        this.isChecked = true
                        mAgeCheckImages[it].setImageResource(R.drawable.check_blue_change)
                    }
                }
            }
        }
        //employment_status 4
        mStatusCheckImages.forEach {
            // Reset before applying, the same as the age group.
            it.setImageResource(R.drawable.check_blue_unchange)
            (it.tag as CheckBoxTag).isChecked = false
        }
        detail.employement_status.apply {
            if (!CheckUtil.isEmpty(this)) {
                // Same text-matching approach as the age group: a status item with no matching
                // label is ignored.
                val statusArr = this.split(",")
                //所有的文本
                val posList = statusArr.map {
                    val a = ArrayList<String>()
                    mStatusCheckTexts.forEach { view ->
                        a.add(view.text.toString())
                    }
                    a.indexOf(it)
                }
                posList.filter {
                    it != -1
                }.forEach {
                    (mStatusCheckImages[it].tag as CheckBoxTag).apply {
                        this.isChecked = true
                        mStatusCheckImages[it].setImageResource(R.drawable.check_blue_change)
                    }
                }
            }
        }
        // 语言过滤转换处理
        if(BaseApplication.APP_COUNTRY == 3) {
            detail.job_people_language.apply {
                if (!CheckUtil.isEmpty(this)) {
                    // The stored list is split by StringListUtils, and each box is checked when
                    // its tag content is in that list. Boxes are only set to checked here, never
                    // cleared.
                    val languageList = StringListUtils.string2CommaList(this)
                    // 索引所有的CheckBoxTag 看显示哪些
                    mLanguageImages.forEach {
                        (it.tag as CheckBoxTag).apply {
                            if (languageList.contains(this.content)) {
                                this.isChecked = true
                                it.setImageResource(R.drawable.check_blue_change)
                            }
                        }
                    }
                }
            }
        }

        // 附加工资 ===========================================================================
        if(BaseApplication.APP_COUNTRY == 1) {
            // "1" selects index 0, any other non-empty value selects index 1, and an empty value
            // leaves both options unchecked.
            detail.paid_rest_break.apply {
                if (!CheckUtil.isEmpty(this)) {
                    when (this) {
                        "1" -> {
                            mRestTimeImages[0].setImageResource(R.drawable.radio_blue_checked)
                            (mRestTimeImages[0].tag as CheckBoxTag).isChecked = true

                            mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                            (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
                        }
                        else -> {
                            mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                            (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false

                            mRestTimeImages[1].setImageResource(R.drawable.radio_blue_checked)
                            (mRestTimeImages[1].tag as CheckBoxTag).isChecked = true
                        }
                    }
                } else {
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
                }
            }
            // The break hours are shown as stored, and saveData2DetailObject reads them back from
            // this same field.
            requireView().findViewById<EditText>(R.id.et_rest_time)
                .setText(detail.job_break_hours)
        }

        //job_people_sex 选中哪一个 (是0 当前是all类型, 1是男, 2是女)
        mGenderImages.forEach {
            it.setImageResource(R.drawable.radio_blue_unchecked)
            (it.tag as CheckBoxTag).isChecked = false
        }
        // "0" checks index 2, "1" index 0 and "2" index 1. Any other value leaves every gender
        // option unchecked after the reset above.
        when (detail.job_people_sex) {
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
        mTyphoidImages.forEach {
            (it.tag as CheckBoxTag).isChecked = (it.tag as CheckBoxTag).content == detail.typhoid_vaccine
            // The icon follows the checked state that was just computed.
            it.setImageResource(if ((it.tag as CheckBoxTag).isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
        }

        //repate_start_ 时间 转 日历,获取年月日
        if (!CheckUtil.isEmpty(detail.repeat_start_date)) {
            requireView().findViewById<TextView>(R.id.tv_repate_start).text =
                detail.repeat_start_date
            // Seeds viewModel.mRepateStartCalendar from the stored start date, parsed with the
            // same yyyy-MM-dd pattern used by the validation. The end date gets only its label.
            viewModel.mRepateStartCalendar = (
                Calendar.getInstance().apply {
                    this.timeInMillis = DateAndTimeUtil.getTimeStamp(
                        detail.repeat_start_date,
                        "yyyy-MM-dd"
                    )
                }
            )
        }

        //repate_end_date 时间 转 日历
        if (!CheckUtil.isEmpty(detail.repeat_end_date)) {
            // Only the label is set here; repeat_end_date already holds this value.
            requireView().findViewById<TextView>(R.id.tv_repate_end).text = detail.repeat_end_date
        }

        //不排除周六 接口传递给前端
        mExcludeImages[0].tag.apply {
            //居然认为，若为1，1为true，1就在checkbox里面
            (this as CheckBoxTag).isChecked = (detail.repeat_not_sat == "1")
            // Content is copied as stored, so saving sends the same value back unless the box is
            // clicked. The box is shown checked only for exactly "1".
            this.content = detail.repeat_not_sat
            mExcludeImages[0].tag = this
            mExcludeImages[0].setImageResource(if (this.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }

        //不排除周周日 接口传递给前端
        mExcludeImages[1].tag.apply {
            //居然认为，若为1，1为true，1就在checkbox里面
            (this as CheckBoxTag).isChecked = (detail.repeat_not_sun == "1")
            // Same as Saturday: checked only for "1", with the stored value kept as content.
            this.content = detail.repeat_not_sun
            mExcludeImages[1].tag = this
            mExcludeImages[1].setImageResource(if (this.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }

    }

    //根据当前界面状态显示view
    private fun showViewStatus(type: Int) {
        // Type 3 disables every option child, both date pickers and both notes fields, and hides
        // publish. All other types enable them again. Disabled children stop running their click
        // listeners.
        when (type) {
            3 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_language_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = false
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = false
                requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = false

                //编辑框失效集合
                requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = false
                requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = false

                //发布按钮失效
                requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE
            }
            else -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_age_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }
                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_language_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).apply {
                    for (index in 0 until this.childCount) {
                        this.getChildAt(index).isEnabled = true
                    }
                }
                // In the editable case, the group containers are also marked clickable.
                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_language_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_typhoid_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_gender_box).isClickable = true
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).isEnabled = true
                requireView().findViewById<FrameLayout>(R.id.fl_repate_start).isEnabled = true
                requireView().findViewById<FrameLayout>(R.id.fl_repate_end).isEnabled = true

                //编辑框生效集合
                requireView().findViewById<EditText>(R.id.et_post_requirement).isEnabled = true
                requireView().findViewById<EditText>(R.id.et_post_notes).isEnabled = true

                //发布按钮生效
                requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.VISIBLE
            }
        }

        //如果是资金单子, 那么既不显示重复选项, 也不显示排除日期过滤
        when (type) {
            // Types 1 and 3 hide both the repeat-date box and the exclude box. All other types
            // show them.
            1, 3 -> {
                requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility = View.GONE
            }
            else -> {
                requireView().findViewById<FrameLayout>(R.id.fl_repate_box).visibility =
                    View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_exclude_box).visibility =
                    View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        // The layout whose child order the tag-building loops depend on.
        return R.layout.fragment_indonesia_post_job_two
    }

    override fun createPresenters(): PostTwoPresenter {
        // The presenter receives this fragment as its IPostTwoView.
        return PostTwoPresenter(this)
    }

    /**
     * Order matters: tags and lists must exist before initData fills them, and listeners are
     * attached last, once the views hold data.
     */
    override fun initView() {
        //初始化checkbox的标签
        initViewTagsAndEvent()
        //初始化加载数据到view
        initData()
        //初始化按钮监听器
        initListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement IPostJobTwoListener.
        // The listener is stored before any view work begins.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    //保存数据到服务器类
    fun saveData2DetailObject() {
        // Copies the page state into the shared detail object in place, and does nothing when
        // there is none. Publish calls this before validating, so the checks see what is on
        // screen.
        mPostJobTwoListener?.getCurDetailData()?.let { detailRequest ->
            val ageStr = StringBuilder().apply {
                // Collects the content of each checked age box, drops the one whose content equals
                // R.string.all, and joins the rest with trailing commas.
                mAgeCheckImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
                    (it.tag as CheckBoxTag).content
                }.filter {
                    it != CommUtils.getString(R.string.all)
                }.forEach {
                    this.append("${it},")
                }
            }.toString().let {
                // Removes the trailing comma: "A,B," becomes "A,B", and an empty result stays
                // empty.
                if (it.length > 1) {
                    it.substring(0, it.length - 1)
                } else {
                    it
                }
            }
            YYLogUtils.w("ageStr:$ageStr")
            // The result is an empty string when nothing other than the all box is checked.
            detailRequest.job_people_age = ageStr

            // The same join as for age, but with no all entry to filter out.
            val statusStr = StringBuilder().apply {
                mStatusCheckImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
                    (it.tag as CheckBoxTag).content
                }.forEach {
                    this.append("${it},")
                }
            }.toString().let {
                if (it.length > 1) {
                    it.substring(0, it.length - 1)
                } else {
                    it
                }
            }
            YYLogUtils.w("statusStr:$statusStr")
            // Each status item is a label text, which is what showData2Views expects when loading.
            detailRequest.employement_status = statusStr

            // Uses the tag-derived content, so the items match what showData2Views compares
            // against.
            val languageStr = StringBuilder().apply {
                mLanguageImages.filter { (it.tag as CheckBoxTag).isChecked }.map {
                    (it.tag as CheckBoxTag).content
                }.forEach {
                    this.append("${it},")
                }
            }.toString().let {
                if (it.length > 1) {
                    it.substring(0, it.length - 1)
                } else {
                    it
                }
            }
            YYLogUtils.w("languageStr:$languageStr")
            // Always assigned, so the value becomes empty when the language box is not in use.
            detailRequest.job_people_language = languageStr


            //工资相关处理
            if(BaseApplication.APP_COUNTRY == 1) {
                //默认"0", 否则取最后一个选中项
                var hasWagesStr = "0"
                // If several options are checked, the last one wins. If none is checked, "0" is
                // kept.
                mRestTimeImages.filter { imageView ->
                    (imageView.tag as CheckBoxTag).isChecked
                }.map { imageView ->
                    (imageView.tag as CheckBoxTag).content
                }.forEach {
                    hasWagesStr = it
                }
                YYLogUtils.w("hasWages:$hasWagesStr")
                // This value is what checkPostHasError tests next during publish.
                detailRequest.paid_rest_break = hasWagesStr
                //休息时间时长, string 类型, 前端单位是小时
                detailRequest.job_break_hours =
                    requireView().findViewById<EditText>(R.id.et_rest_time).text.toString()
            }

            //默认"0", 否则取最后一个选中项
            var genderStr = "0"
            // Same rule: "0" when nothing is selected, otherwise the content of the last checked
            // option.
            mGenderImages.filter { imageView ->
                (imageView.tag as CheckBoxTag).isChecked
            }.map { imageView ->
                (imageView.tag as CheckBoxTag).content
            }.forEach {
                genderStr = it
            }
            YYLogUtils.w("genderStr:$genderStr")
            // "0" is also the value that showData2Views maps to index 2.
            detailRequest.job_people_sex = genderStr
            // Null when no typhoid option is checked, which also clears any earlier value.
            detailRequest.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()

            //需求
            detailRequest.job_requirements =
                requireView().findViewById<EditText>(R.id.et_post_requirement).text.toString()
            //其他说明
            detailRequest.job_note =
                requireView().findViewById<EditText>(R.id.et_post_notes).text.toString()

            //============================================================================
            //不排除周六 接口传递给前端
            detailRequest.repeat_not_sat = (mExcludeImages[0].tag as CheckBoxTag).content
            // Sends the tag content, which checkBoxMulitChangeWithExclude or showData2Views keeps
            // as "1" or "0".
            YYLogUtils.w("repeat_not_sat:${detailRequest.repeat_not_sat}")


            //不排除周周日 接口传递给前端
            detailRequest.repeat_not_sun = (mExcludeImages[1].tag as CheckBoxTag).content
            // Index 1 of the exclude group always maps to repeat_not_sun.
            YYLogUtils.w("repeat_not_sun:${detailRequest.repeat_not_sun}")

        }
    }

    /**
     * Empty; all loading goes through initView.
     */
    override fun initData2() {
    }

    //设置数据和类型到界面
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        // Ignored until initView has run. After that, it reuses the existing tags and lists and
        // applies the type before the data.
        if (isCreated) {
            //根据当前状态展示view
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * No reaction to network changes on this page.
     */
    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    override fun onDestroyView() {
        // Only calls the base implementation; the tag lists survive until initViewTagsAndEvent
        // clears them on the next initView.
        super.onDestroyView()
    }
}
