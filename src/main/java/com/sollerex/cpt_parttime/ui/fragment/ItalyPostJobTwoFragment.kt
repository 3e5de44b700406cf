/*
 * Second page of a job-posting form. It turns pairs of icon and label views into checkbox and
 * radio groups, fills them from a shared JobRequestDetail, and writes the choices back into that
 * same object when the user publishes. The host activity is cast to IPostJobTwoListener in
 * onAttach. It owns the detail object and the page type (0 new, 1 edit, 2 also posts, 3
 * view-only), and it sends the actual post or edit request. Each group's ImageView carries a
 * CheckBoxTag: isChecked drives the icon, and content is the value that gets saved. On publish the
 * flow is saveData2DetailObject, then checkPostHasError reading the saved object, then doSubmit;
 * the two repeat dates skip that flow and are written to the object as soon as the presenter's
 * pickers return them.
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
import kotlinx.android.synthetic.main.fragment_italy_post_job_two.*
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Both the page type and the detail object are fetched from the host each time they are needed, so
 * the fragment keeps no copy of the form data apart from the view tags.
 */
class ItalyPostJobTwoFragment : BaseFragment<PostTwoPresenter>(),IPostTwoView {

    /**
     * The image and text lists work as pairs: entry i of each comes from the same adjacent
     * icon/label children of one container, so a single index reaches both. For age, the text list
     * is also what showData2Views searches to turn stored strings back into positions.
     */
    private val mAgeCheckImages = ArrayList<ImageView>()
    private val mAgeCheckTexts = ArrayList<TextView>()
    private val mLanguageImages = ArrayList<ImageView>()
    private val mLanguageTexts = ArrayList<TextView>()
    private val mTyphoidImages = ArrayList<ImageView>()
    private val mTyphoidTexts = ArrayList<TextView>()
    private val mGenderImages = ArrayList<ImageView>()
    private val mGenderTexts = ArrayList<TextView>()
    private val mExcludeImages = ArrayList<ImageView>()
    private val mExcludeTexts = ArrayList<TextView>()
    /**
     * The food-certificate group behaves as a radio group: radioButtonChange keeps at most one tag
     * checked, and each tag's content is "1" or "0".
     */
    private val mFoodCartImages = ArrayList<ImageView>()
    private val mFoodCartTexts = ArrayList<TextView>()
    private val mRSATexts = ArrayList<TextView>()
    /**
     * The rest-time group is read and restored only when BaseApplication.APP_COUNTRY is 1, and it
     * uses the same "1"/"0" radio convention as the food-certificate group.
     */
    private val mRestTimeImages = ArrayList<ImageView>()
    private val mRestTimeTexts = ArrayList<TextView>()

    /**
     * Set in onAttach by a hard cast of the host activity, so attaching to an activity that does
     * not implement IPostJobTwoListener throws instead of leaving this null.
     */
    private var mPostJobTwoListener: IPostJobTwoListener? = null
    /**
     * Becomes true only inside initData, after the views and tag lists exist; until then
     * setDateAndType ignores calls, and initData pulls the current type and detail from the host
     * itself.
     */
    private var isCreated: Boolean = false

    override fun getLayoutId(): Int { return R.layout.fragment_italy_post_job_two }

    override fun initData2() {
    }

    /**
     * The presenter is built with this fragment as its IPostTwoView.
     */
    override fun createPresenters(): PostTwoPresenter { return PostTwoPresenter(this) }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * Order matters: initViewTagsAndEvent fills the view lists and tags, initData then reads and
     * writes those tags, and initListener wires the buttons last.
     */
    override fun initView() {
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws immediately if the host activity is missing or is not an IPostJobTwoListener.
        mPostJobTwoListener = activity as IPostJobTwoListener
    }

    /**
     * The !! operators throw if the host has no type or no detail yet, so the host must have both
     * ready before this view is built.
     */
    private fun initData() {
        isCreated = true
        val curType = mPostJobTwoListener?.getCurType()
        val mPageDetail = mPostJobTwoListener?.getCurDetailData()
        showViewStatus(curType!!) //显示界面可见状态
        showData2Views(mPageDetail!!)
    }


    /**
     * throttleFirst(1, SECONDS) lets the first tap through and drops further taps for one second,
     * so a double tap cannot publish twice. The Disposable returned by subscribe is not kept,
     * which is why the lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        //点击上一页
        RxView.clicks(btn_post_previous).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mPostJobTwoListener?.back2OneFragment()
        }

        //点击发布
        RxView.clicks(btn_post_publish).throttleFirst(1,TimeUnit.SECONDS).subscribe {
            // Saving comes first because checkPostHasError validates the detail object, not the
            // views; without it, the check would see the previous state.
            saveData2DetailObject()
            if (!checkPostHasError()) { doSubmit() }
        }

        //点击了开始日期
        fl_repate_start.setOnClickListener {
            // The picker gets the current label text and the job's start date, converted by
            // DateAndTimeUtil.stampToDate3. The chosen value is shown and stored in the shared
            // object as one step, with the observer bound to this fragment's lifecycle.
            viewModel.pickeRepateStart(tv_repate_start.text.toString(),
                DateAndTimeUtil.stampToDate3(mPostJobTwoListener?.getCurDetailData()?.job_start_date)).observe(this, androidx.lifecycle.Observer {
                    tv_repate_start.text = it//赋值给控件
                    mPostJobTwoListener?.getCurDetailData()?.repeat_start_date = it //存到对象
                })
        }

        //点击了结束日期
        fl_repate_end.setOnClickListener {
            // The end-date picker receives only the current label text, with no start-date bound.
            // The end-versus-start order is checked later, in checkPostHasError.
            viewModel.pickeRepateEnd(tv_repate_end.text.toString())
                    .observe(this, androidx.lifecycle.Observer {
                        tv_repate_end.text = it//赋值给控件
                        mPostJobTwoListener?.getCurDetailData()?.repeat_end_date = it //存到对象
                    })
        }


    }

    /**
     * 保存数据到对象
     * repeat_not_sat
     * repeat_not_sun
     */
    fun saveData2DetailObject() {
        // Copies every group's selection into the host's detail object and does nothing if the
        // host has none. Single-choice groups keep the last checked content and fall back to "0"
        // when none is checked. Typhoid is different: it uses lastOrNull, so with nothing checked
        // it stores null. The requirement and note texts are copied verbatim from their EditTexts.
        val mPageDetail = mPostJobTwoListener?.getCurDetailData()
        if (mPageDetail != null){
            //保存年龄范围============================
            run {
                // The age value is the comma-joined label texts of the checked boxes, with the
                // "all" entry removed. Example: "18-25", "26-35" and All checked gives
                // "18-25,26-35," which is trimmed to "18-25,26-35". With nothing checked it stays
                // "".
                var ageStr = ""
                for (it in mAgeCheckImages.filter { (it.tag as CheckBoxTag).isChecked }
                    .map { (it.tag as CheckBoxTag).content }.filterNotTo(ArrayList()) {
                        // The "all" entry is matched by its localized label text, so it is never
                        // stored. showData2Views therefore cannot find it when restoring and
                        // leaves it unchecked.
                        it == CommUtils.getString(R.string.all)
                    }) {
                    ageStr+= "$it,"
                }
                // Drops only the trailing comma that the loop always appends after the last item.
                if (ageStr.length > 1) ageStr = ageStr.substring(0,ageStr.length-1)
                YYLogUtils.w("ageStr:$ageStr")
                mPageDetail?.job_people_age = ageStr
            }


            //保存食品证书============================
            run {
                // Starts at "0" so that an unanswered radio group is saved as "0" rather than
                // empty.
                var foodCartStr = "0"
                for (s in mFoodCartImages.filter {
                    (it.tag as CheckBoxTag).isChecked
                }.map {
                    (it.tag as CheckBoxTag).content
                }) {
                    foodCartStr = s
                }
                YYLogUtils.w("foodCartStr:$foodCartStr")
                mPageDetail?.food_certificate_required = foodCartStr
            }
            //保存伤寒证书============================
            mPageDetail?.typhoid_vaccine = mTyphoidImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.lastOrNull()
            //保存语言范围============================
            run {
                // The language value is built the same way as age, but it uses each tag's content,
                // taken from the label view's tag, and nothing is filtered out.
                var languageStr = ""
                for (it in mLanguageImages.filter { (it.tag as CheckBoxTag).isChecked }
                    .map { (it.tag as CheckBoxTag).content }) {
                    languageStr+= "$it,"
                }
                if (languageStr.length > 1) languageStr = languageStr.substring(0,languageStr.length-1)
                YYLogUtils.w("languageStr:$languageStr")
                mPageDetail?.job_people_language = languageStr
            }

            // Outside APP_COUNTRY 1 the paid_rest_break field is left as it was, since this group
            // is not shown or checked there.
            if (BaseApplication.APP_COUNTRY == 1){
                //得到有无系统休息
                run {
                    var hasWages = "0"
                    for (s in mRestTimeImages.filter {
                        (it.tag as CheckBoxTag).isChecked
                    }.map {
                        (it.tag as CheckBoxTag).content
                    }) {
                        hasWages = s
                    }
                    YYLogUtils.w("hasWages:$hasWages")
                    mPageDetail?.paid_rest_break = hasWages
                }
            }
            //性别范围==========================
            run {
                // Gender content is "1" for the male label, "2" for female and "0" for any other.
                // A missing choice is therefore saved as "0", the same as the third option.
                var genderStr = "0"
                for (s in mGenderImages.filter {
                    (it.tag as CheckBoxTag).isChecked
                }.map {
                    (it.tag as CheckBoxTag).content
                }) {
                    genderStr = s
                }
                YYLogUtils.w("genderStr:$genderStr")
                mPageDetail?.job_people_sex = genderStr
            }

            //岗位要求====================
            mPageDetail?.job_requirements = et_post_requirement.text.toString()
            //备注====================
            mPageDetail?.job_note = et_post_notes.text.toString()

            //排除周六周日
            run {
                //0:有参加，1：没参加（不工作）
                //需要排除，就是“不工作”，复选框是true
                mPageDetail?.repeat_not_sat = (mExcludeImages[0].tag as CheckBoxTag).content
                // The weekend flags copy the tag content as-is. checkBoxMulitChangeWithExclude and
                // showData2Views keep that content at "1" when checked and "0" when not, so it
                // mirrors isChecked. Index 0 is Saturday and index 1 is Sunday.
                YYLogUtils.w("repeat_not_sat:${mPageDetail?.repeat_not_sat}")
                mPageDetail?.repeat_not_sun = (mExcludeImages[1].tag as CheckBoxTag).content
                YYLogUtils.w("repeat_not_sun:${mPageDetail?.repeat_not_sun}")
            }
        }
    }

    /**
     * 显示填报状态
     * 0 发布新兼职
     * 1 编辑兼职
     * 3 查看
     * @param type
     */
    private fun showViewStatus(type: Int) {
        //查看状态，禁用所有输入
        if (type == 3){
            // Type 3 (view) disables every child of each option box, both date rows and both text
            // fields, and hides publish; any other type enables them again. Disabled views do not
            // run their click listeners, so the checkbox handlers stay inert in view mode.
            for (i in 0 until cl_age_box.childCount){
                cl_age_box.getChildAt(i).isEnabled = false
            }
            for (i in 0 until fl_language_box.childCount){
                fl_language_box.getChildAt(i).isEnabled = false
            }
            for (i in 0 until fl_foodcert_box.childCount){
                fl_foodcert_box.getChildAt(i).isEnabled = false
            }
            for (i in 0 until fl_typhoid_box.childCount){
                fl_typhoid_box.getChildAt(i).isEnabled = false
            }
            for (i in 0 until fl_gender_box.childCount){
                fl_gender_box.getChildAt(i).isEnabled = false
            }
            for (i in 0 until fl_exclude_box.childCount){
                fl_exclude_box.getChildAt(i).isEnabled = false
            }

            fl_repate_start.isEnabled = false
            fl_repate_end.isEnabled = false
            et_post_requirement.isEnabled = false
            et_post_notes.isEnabled = false
            btn_post_publish.visibility = View.GONE
        }else {
            // The else branch enables the same views that the view-only branch disables, so one
            // fragment instance can move between view and edit modes through setDateAndType.
            for (i in 0 until cl_age_box.childCount){
                cl_age_box.getChildAt(i).isEnabled = true
            }
            for (i in 0 until fl_language_box.childCount){
                fl_language_box.getChildAt(i).isEnabled = true
            }
            for (i in 0 until fl_foodcert_box.childCount){
                fl_foodcert_box.getChildAt(i).isEnabled = true
            }
            for (i in 0 until fl_typhoid_box.childCount){
                fl_typhoid_box.getChildAt(i).isEnabled = true
            }
            for (i in 0 until fl_gender_box.childCount){
                fl_gender_box.getChildAt(i).isEnabled = true
            }
            for (i in 0 until fl_exclude_box.childCount){
                fl_exclude_box.getChildAt(i).isEnabled = true
            }
            // These container flags are set only in the editable branch; the view-only branch
            // relies on its disabled children instead.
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

        //重复次数
        if (type == 1 || type == 3){
            fl_repate_box.visibility = View.GONE
            fl_exclude_box.visibility = View.GONE
        }else{
            fl_repate_box.visibility = View.VISIBLE
            fl_exclude_box.visibility = View.VISIBLE
        }
    }

    /**
     * Type 0 and type 2 both post a new job, type 1 edits, and type 3 or a null/unknown type does
     * nothing.
     */
    private fun doSubmit() {
        when(mPostJobTwoListener?.getCurType()){
            0 -> { mPostJobTwoListener?.requestPostJob() }  //发布新兼职
            1 -> { mPostJobTwoListener?.requestEditJob() } //编辑兼职
            2 -> { mPostJobTwoListener?.requestPostJob() }
            3 -> {  } //查看
        }
    }

    /**
     * Returns true on the first failed rule after showing a toast, and returns true silently when
     * the host has no detail object. The break-time and paid-rest rules apply only for APP_COUNTRY
     * 1. job_break_hours is never written here, so it must already be set in the shared object.
     */
    private fun checkPostHasError(): Boolean {
        val mPageDetail = mPostJobTwoListener?.getCurDetailData()
        if (mPageDetail != null){
            if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(mPageDetail.job_break_hours)){
                ToastUtils.makeText(mActivity, "Enter the Break Time") //输入休息时间
                return  true
            }

            if (BaseApplication.APP_COUNTRY == 1 && CheckUtil.isEmpty(mPageDetail.paid_rest_break)){
                ToastUtils.makeText(mActivity, "Choose Paid Rest Break") //需要有带薪休息
                return  true
            }
            //检查起止时间
            if (!CheckUtil.isEmpty(mPageDetail.repeat_start_date) && !CheckUtil.isEmpty(mPageDetail.repeat_end_date)){
                if (DateAndTimeUtil.getTimeStamp(mPageDetail.repeat_start_date,"yyyy-MM-dd") >=
                    DateAndTimeUtil.getTimeStamp(mPageDetail.repeat_end_date,"yyyy-MM-dd")){
                    //开始不能大于结束
                    ToastUtils.makeText(mActivity, "The end date must be greater than start date")
                    return true
                }
            }
        }else{
            return true //对象为空
        }
        return false
    }


    /**
     * Lets the host refresh the page with a new type and detail. The detail passed in is only
     * displayed; later saves still go to whatever getCurDetailData returns.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {

        // Before initData has run, the views may not be bound. Calls are ignored until then
        // because initData loads the current data anyway.
        if (isCreated){
            showViewStatus(curType) //显示界面可见状态
            showData2Views(mPageDetail)
        }

    }

    /**
     * Pushes the detail's values into the views and tags. The age, language and gender parts only
     * ever check boxes and never clear them, so calling this again on an already filled page can
     * leave earlier ticks in place.
     */
    private fun showData2Views(mPageDetail: JobRequestDetail) {
        et_post_notes.setText(mPageDetail.job_note)
        et_post_requirement.setText(mPageDetail.job_requirements)

        //设置年龄范围
        val ageRanges = mPageDetail.job_people_age
        if (!CheckUtil.isEmpty(ageRanges)){
            // Each stored age string is mapped to the index of the label with the same text, and
            // strings with no label (-1) are dropped. Example: "18-25,99" with labels
            // ["18-25","26-35","All"] gives [0].
            val haxList = ageRanges.split(",").map { keyStr -> mAgeCheckTexts.map { it.text.toString() }.indexOf(keyStr) }
                .filter { it != -1 } //过滤出来不等于-1的属性
            for (i in haxList){
                (mAgeCheckImages[i].tag as CheckBoxTag).isChecked = true
                mAgeCheckImages[i].setImageResource(R.drawable.check_blue_change)
            }
        }
        //设置食品证书
        run {
            // The first food-certificate entry is treated as the "1" (yes) option and the second
            // as the other option. Any non-empty value other than "1" selects the second one.
            val contentStr = "1" //1:有证书，0:没有
            if (!CheckUtil.isEmpty(mPageDetail.food_certificate_required)) {
                if (mPageDetail.food_certificate_required == contentStr){ //有食品证书
                    mFoodCartImages[0].setImageResource(R.drawable.radio_blue_checked)
                    (mFoodCartImages[0].tag as CheckBoxTag).isChecked = true
                    mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    (mFoodCartImages[1].tag as CheckBoxTag).isChecked = false
                }else{ //没有食品证书
                    mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    (mFoodCartImages[0].tag as CheckBoxTag).isChecked = false
                    mFoodCartImages[1].setImageResource(R.drawable.radio_blue_checked)
                    (mFoodCartImages[1].tag as CheckBoxTag).isChecked = true
                }
            } else { //如果没有就不选
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                (mFoodCartImages[0].tag as CheckBoxTag).isChecked = false
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                (mFoodCartImages[1].tag as CheckBoxTag).isChecked = false
            }
        }
        //设置伤寒证书
        mTyphoidImages.forEach {
            (it.tag as CheckBoxTag).apply {
                // A typhoid entry is checked only if its content equals the stored value exactly,
                // so a null or unmatched value leaves every entry unchecked.
                isChecked = content == mPageDetail.typhoid_vaccine
                it.setImageResource(if (isChecked) R.drawable.radio_blue_checked else R.drawable.radio_blue_unchecked)
            }
        }
        //设置语言列表，多选
        run {
            if (!CheckUtil.isEmpty(mPageDetail.job_people_language)) {
                // Language tags are matched by their content, which comes from the label's tag,
                // against the comma-split stored value. Entries not listed keep whatever state
                // they already had.
                val languageList = StringListUtils.string2CommaList(mPageDetail.job_people_language)
                mLanguageImages.forEach {
                    val checkBoxTag = it.tag as CheckBoxTag
                    if (languageList.contains(checkBoxTag.content)){
                        checkBoxTag.isChecked = true
                        it.setImageResource(R.drawable.check_blue_change)
                    }
                }
            }
        }

        run {
            val contentStr = "1" //1:有，0:没有
            // Mirrors the food-certificate restore for the rest-time pair, but only for
            // APP_COUNTRY 1.
            if (BaseApplication.APP_COUNTRY == 1){
                if (!CheckUtil.isEmpty(mPageDetail.paid_rest_break)) {
                    if (mPageDetail.paid_rest_break == contentStr){ //有系统休息时间
                        mRestTimeImages[0].setImageResource(R.drawable.radio_blue_checked)
                        (mRestTimeImages[0].tag as CheckBoxTag).isChecked = true
                        mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                        (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
                    }else{ //没有系统休息时间
                        mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                        (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false
                        mRestTimeImages[1].setImageResource(R.drawable.radio_blue_checked)
                        (mRestTimeImages[1].tag as CheckBoxTag).isChecked = true
                    }
                } else { //如果没有就不选
                    mRestTimeImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[0].tag as CheckBoxTag).isChecked = false
                    mRestTimeImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    (mRestTimeImages[1].tag as CheckBoxTag).isChecked = false
                }
            }
        }

        //设置性别
        run {
            //0：无，1：男，2：女
            when (mPageDetail.job_people_sex){
                "0" -> { //无：第三个
                    // Gender "0" maps to the third entry, "1" to the first and "2" to the second.
                    // Any other value checks nothing and leaves earlier icons untouched.
                    mGenderImages[2].setImageResource(R.drawable.radio_blue_checked)
                    (mGenderImages[2].tag as CheckBoxTag).isChecked = true
                }
                "1"-> { //男：第一个
                    mGenderImages[0].setImageResource(R.drawable.radio_blue_checked)
                    (mGenderImages[0].tag as CheckBoxTag).isChecked = true
                }
                "2"-> { //女：第二个
                    mGenderImages[1].setImageResource(R.drawable.radio_blue_checked)
                    (mGenderImages[1].tag as CheckBoxTag).isChecked = true
                }
            }
        }

        //设置日期
        if(!CheckUtil.isEmpty(mPageDetail.repeat_start_date)) {
            tv_repate_start.text = mPageDetail.repeat_start_date
            // The parsed start date is also handed to the presenter's mRepateStartCalendar. The
            // end date below only updates the label text.
            viewModel.mRepateStartCalendar = (Calendar.getInstance().apply {
                timeInMillis = DateAndTimeUtil.getTimeStamp(mPageDetail.repeat_start_date, "yyyy-MM-dd")
            })
        }
        if(!CheckUtil.isEmpty(mPageDetail.repeat_end_date)) {
            tv_repate_end.text = mPageDetail.repeat_end_date
        }

        //默认不勾选==========================================
        run {
            //0:yes参加，1：no不参加
            (mExcludeImages[0].tag as CheckBoxTag).isChecked = mPageDetail.repeat_not_sat == "1"
            (mExcludeImages[0].tag as CheckBoxTag).content = mPageDetail.repeat_not_sat
            // The tag content is set to the stored flag itself, so saving unchanged copies it
            // straight back; the icon follows whether that flag equals "1".
            mExcludeImages[0].setImageResource(if ((mExcludeImages[0].tag as CheckBoxTag).isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            (mExcludeImages[1].tag as CheckBoxTag).isChecked = mPageDetail.repeat_not_sun == "1"
            (mExcludeImages[1].tag as CheckBoxTag).content = mPageDetail.repeat_not_sun
            mExcludeImages[1].setImageResource(if ((mExcludeImages[1].tag as CheckBoxTag).isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }
    }

    /**
     * Single-choice behaviour: every entry in the group is reset to unchecked, then only curIndex
     * is marked. Tapping the selected entry again keeps it selected.
     */
    private fun radioButtonChange(curIndex: Int, viewList: java.util.ArrayList<ImageView>) {
        viewList.forEach {
            (it.tag as CheckBoxTag).isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        (viewList[curIndex].tag as CheckBoxTag).isChecked = true
        viewList[curIndex].setImageResource(R.drawable.radio_blue_checked)
    }

    /*
    * 初始化Tag的值,
    *  清空列表
    *  设置值和默认状态
    *  设置事件
    * */
    private fun initViewTagsAndEvent() {
        //年龄区间标识===============================
        run {
            // Each group is built from its container's children. Every ImageView is paired with
            // the child right after it, which is cast to TextView, so the layout must put each
            // icon directly before its label. The lists are cleared first so that running this
            // again does not append duplicate entries. Both the icon and the label of a pair
            // forward clicks to the same index.
            mAgeCheckImages.clear()
            mAgeCheckTexts.clear()
            for (i in 0 until cl_age_box.childCount){
                val first = cl_age_box.getChildAt(i)
                val second = cl_age_box.getChildAt(i + 1)
                if (first is ImageView ){
                    // An age tag's content is its label text, which is the string
                    // saveData2DetailObject stores and showData2Views searches for.
                    first.tag = CheckBoxTag(false, (second as TextView).text.toString())
                    mAgeCheckImages.add(first)
                    mAgeCheckTexts.add(second)
                }
            }
            mAgeCheckImages.forEachIndexed { i: Int, f: ImageView ->
                mAgeCheckImages[i].setOnClickListener {
                    // f is the same view as mAgeCheckImages[i]. The last age entry is treated as
                    // the "all" switch inside changeTagAndImageWithAll.
                    changeTagAndImageWithAll(i,f,mAgeCheckImages)
                }
                mAgeCheckTexts[i].setOnClickListener {
                    changeTagAndImageWithAll(i,f,mAgeCheckImages)
                }
            }
        }


        //语言列表控件==============================================
        run {
            fl_language_box.visibility = View.VISIBLE
            mLanguageImages.clear()
            mLanguageTexts.clear()
            for (i in 0 until fl_language_box.childCount){
                val first = fl_language_box.getChildAt(i)
                val second = fl_language_box.getChildAt(i + 1)
                if (first is ImageView ){
                    // Language content comes from the label view's tag, not its text, and is ""
                    // when that tag is absent.
                    first.tag = CheckBoxTag(false, second.tag?.toString()?:"")  //设置content
                    mLanguageImages.add(first)
                    mLanguageTexts.add((second as TextView))
                }
            }
            mLanguageImages.forEachIndexed { i: Int, f: ImageView ->
                mLanguageImages[i].setOnClickListener {
                    checkBoxMulitChange(i,mLanguageImages)
                }
                mLanguageTexts[i].setOnClickListener {
                    checkBoxMulitChange(i,mLanguageImages)
                }
            }
        }

        /*
            有食品证书的: 1-1是，0-2否
         */
         //食品证书控件========================================
        run {
            mFoodCartImages.clear()
            mFoodCartTexts.clear()
            for (i in 0 until fl_foodcert_box.childCount){
                val first = fl_foodcert_box.getChildAt(i)
                val second = fl_foodcert_box.getChildAt(i + 1)
                if (first is ImageView ){
                    // Content is "1" only when the label equals the localized "yes" string; every
                    // other label gets "0".
                    first.tag = CheckBoxTag(false, if ((second as TextView).text.toString() == CommUtils.getString(R.string.yes)) "1" else "0")
                    mFoodCartImages.add(first)
                    mFoodCartTexts.add(second)
                }
            }
            mFoodCartImages.forEachIndexed { i: Int, f: ImageView ->
                mFoodCartImages[i].setOnClickListener {
                    radioButtonChange(i, mFoodCartImages)
                }
                mFoodCartTexts[i].setOnClickListener {
                    radioButtonChange(i, mFoodCartImages)
                }
            }
        }

        /*
        有伤寒证书的: 1-1是，0-2否
         */
        //伤寒证书控件============================================
        run {
            mTyphoidImages.clear()
            mTyphoidTexts.clear()
            for (i in 0 until fl_typhoid_box.childCount){
                val first = fl_typhoid_box.getChildAt(i)
                val second = fl_typhoid_box.getChildAt(i + 1)
                if (first is ImageView ){
                    // Typhoid tags use the same yes-label rule as food certificates, so the stored
                    // typhoid_vaccine value is "1" or "0".
                    first.tag = CheckBoxTag(false, if ((second as TextView).text.toString() == CommUtils.getString(R.string.yes)) "1" else "0")
                    mTyphoidImages.add(first)
                    mTyphoidTexts.add(second)
                }
            }
            mTyphoidImages.forEachIndexed { i: Int, f: ImageView ->
                mTyphoidImages[i].setOnClickListener {
                    radioButtonChange(i, mTyphoidImages)
                }
                mTyphoidTexts[i].setOnClickListener {
                    radioButtonChange(i, mTyphoidImages)
                }
            }
        }

        /*
        有性别: 1-1男，2-2女，0-3无
         */
        //性别枚举控件================================================================
        run {
            mGenderImages.clear()
            mGenderTexts.clear()
            for (i in 0 until fl_gender_box.childCount){
                val first = fl_gender_box.getChildAt(i)
                val second = fl_gender_box.getChildAt(i + 1)
                if (first is ImageView ){
                    // Gender content comes from comparing the label with the localized male and
                    // female strings; any other label becomes "0".
                    first.tag = CheckBoxTag(false
                        , if ((second as TextView).text.toString() == CommUtils.getString(R.string.male)) "1"
                        else if(second?.text.toString() == CommUtils.getString(R.string.female)) "2" else "0")
                    mGenderImages.add(first)
                    mGenderTexts.add(second)
                }
            }
            mGenderImages.forEachIndexed { i: Int, f: ImageView ->
                mGenderImages[i].setOnClickListener {
                    radioButtonChange(i, mGenderImages)
                }
                mGenderTexts[i].setOnClickListener {
                    radioButtonChange(i, mGenderImages)
                }
            }
        }

        //点击排除周六日的事件===========================
        run {
            mExcludeImages.clear()
            mExcludeTexts.clear()
            for (i in 0 until fl_exclude_box.childCount){
                val first = fl_exclude_box.getChildAt(i)
                val second = fl_exclude_box.getChildAt(i + 1)
                if (first is ImageView ){
                    // Weekend tags start unchecked with content "0". showData2Views then
                    // overwrites both from the stored repeat_not_sat and repeat_not_sun.
                    first.tag = CheckBoxTag(false, "0")
                    mExcludeImages.add(first)
                    mExcludeTexts.add(second as TextView)
                }
            }


            mExcludeImages.forEachIndexed { i: Int, f: ImageView ->
                mExcludeImages[i].setOnClickListener {
                    checkBoxMulitChangeWithExclude(i,mExcludeImages)
                }
                mExcludeTexts[i].setOnClickListener {
                    checkBoxMulitChangeWithExclude(i,mExcludeImages)
                }
            }
        }
    }

    /**
     * 处理语言列表多选
     * 1.选中自己，不管别的
     * @param index Int
     * @param viewList ArrayList<ImageView>
     */
    private fun checkBoxMulitChange(index: Int, viewList: ArrayList<ImageView>) {
        (viewList[index].tag as CheckBoxTag).apply {
            // Toggles one entry independently of the others. The tag is the same object mutated in
            // place, so writing it back changes nothing.
            isChecked = !isChecked
            viewList[index].setImageResource(if(isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            viewList[index].tag = this
        }

    }

    /**
     * 处理排除周末多选
     * @param index Int
     * @param viewList ArrayList<ImageView>
     */
    private fun checkBoxMulitChangeWithExclude(index: Int, viewList: ArrayList<ImageView>) {
        (viewList[index].tag as CheckBoxTag).apply {
            // Like checkBoxMulitChange, but it also sets content to "1" when checked and "0" when
            // unchecked, because saveData2DetailObject stores content rather than isChecked.
            isChecked = !isChecked
            content = if(isChecked) "1" else "0"
            viewList[index].setImageResource(if(isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
            viewList[index].tag = this
        }

    }

    /**
     * 处理ALL全选事件
     * @param index Int
     * @param currentImage ImageView
     * @param viewList ArrayList<ImageView>
     */
    private fun changeTagAndImageWithAll(index: Int, currentImage: ImageView, viewList: ArrayList<ImageView>) {
        // The last entry acts as "all". Tapping it when checked clears every entry; tapping it
        // when unchecked checks every entry. Tapping any other entry toggles only that entry and,
        // if it became unchecked, also clears "all". Checking the last unticked range does not
        // turn "all" back on. Example: with three ranges and All all checked, tapping range 1
        // leaves ranges 2 and 3 checked and unchecks range 1 and All.
        if (index == viewList.size-1){
            if ((viewList[viewList.size-1].tag as CheckBoxTag).isChecked){ //ALL已选中，全部取消
                viewList.forEach {
                    (it.tag as CheckBoxTag).apply {
                        isChecked = false
                        it.tag = this
                        it.setImageResource(R.drawable.check_blue_unchange) //未选中
                    }
                }
            }else{ //全部选中
                viewList.forEach {
                    (it.tag as CheckBoxTag).apply {
                        isChecked = true
                        it.tag = this
                        it.setImageResource(R.drawable.check_blue_change)
                    }
                }
            }
        }else{
            (currentImage.tag as CheckBoxTag).apply {
                isChecked = !isChecked
                currentImage.setImageResource(if(isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
                currentImage.tag = this
            }
            if (!(currentImage.tag as CheckBoxTag).isChecked){
                (viewList[viewList.size-1].tag as CheckBoxTag).apply {
                    isChecked = false
                    viewList[viewList.size-1].tag = this
                    viewList[viewList.size-1].setImageResource(R.drawable.check_blue_unchange)
                }
            }
        }
    }

    /**
     * Adds nothing to the base teardown. The view lists keep their entries until
     * initViewTagsAndEvent clears them on its next run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
