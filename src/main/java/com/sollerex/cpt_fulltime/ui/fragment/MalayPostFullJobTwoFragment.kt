/*
 * Drives the second step of a full-time job posting form. It shows and edits employment status,
 * food certificate, experience, working time, highlights, outlets, education and resume contacts,
 * all held in the FullJobDetail object that the host returns from getCurDetailData(). The host
 * must implement IPostJobTwoListener, because onAttach casts the context to it, and every read,
 * save, post or edit request goes through that listener. Checkbox and radio state lives in
 * CheckBoxTag objects stored as view tags, and saveData2DetailObject copies that state into the
 * detail object before saving or publishing. The host's type code picks the behaviour: 3 makes the
 * page read-only, 1 edits an existing job, and 0 and 2 post a new one.
 */
package com.sollerex.cpt_fulltime.ui.fragment

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.android.basiclib.base.BaseFragment
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.bean.CheckBoxTag
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_cptserver.db.UserDBHelper
import com.calderio.cs_cptserver.widget.BottomMultiplePopupView
import com.calderio.cs_cptserver.widget.BottomSinglePopupView
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.bean.FullJobDetail
import com.sollerex.cpt_fulltime.mvvm.view.IFullTimeTwoView
import com.sollerex.cpt_fulltime.mvvm.vm.FullTimeTwoPresenter
import com.sollerex.cpt_fulltime.ui.listener.IPostJobTwoListener
import com.lxj.xpopup.XPopup

class MalayPostFullJobTwoFragment : BaseFragment<FullTimeTwoPresenter>(), IFullTimeTwoView {
    /**
     * Parallel lists: the status ImageView at index i and the TextView label that follows it share
     * index i. The click handlers and showData2Views rely on this pairing.
     */
    private var mStatusCheckImages: ArrayList<ImageView> = ArrayList()
    private var mStatusCheckTexts: ArrayList<TextView> = ArrayList()
    /**
     * Same pairing for the food certificate radio options. showData2Views indexes 0 and 1
     * directly, treating index 0 as the option whose tag content is "1".
     */
    private var mFoodCartImages: ArrayList<ImageView> = ArrayList()
    private var mFoodCartTexts: ArrayList<TextView> = ArrayList()
    /**
     * Starts ticked, so Publish is allowed until the user clears the terms box. Save does not look
     * at this flag.
     */
    private var isAgree: Boolean = true

    /**
     * Labels for the experience picker. The saved value is the chosen label with "years" and
     * spaces removed.
     */
    private val mWorkExperienceDatas = listOf("Fresh", "1-3 years", "3-5 years", "5-10 years", "10 years+", "10-15 years","15-20 years","20 years+")
    /**
     * Filled asynchronously by initData. While null or empty, taps on the highlight box do
     * nothing; the same holds for mEducationDatas and the education box.
     */
    private var mHighLightDatas: List<IDNameBean>? = null
    private var mEducationDatas: List<IDNameBean>? = null
    private var mEducationId: Int = 0
    /**
     * The chosen label is stored in work_time exactly as shown.
     */
    private val mJobTimeDatas = listOf("3 days / week", "4 days / week", "5 days / week", "44 hours / week", "6 days / week", "4 hours / day", "6 hours / day", "8 hours / day", "12 hours / day", "Others")
    /**
     * Ids passed to the multiple-choice popups as the current selection. They are replaced on each
     * confirm and reloaded by showData2Views.
     */
    private var mSelectedHighlightIds: ArrayList<Int> = ArrayList()
    private var mSelectedOpenEmployerIds: ArrayList<Int> = ArrayList()
    private var mTwoListener : IPostJobTwoListener? = null

    /**
     * Set by initView. setDataAndType does nothing until this is true, because fView needs the
     * inflated layout.
     */
    private var isPageCreated = false

    /**
     * Toggles the checkbox at index. The CheckBoxTag is changed in place, so the flag later read
     * by saveData2DetailObject and the shown icon stay in step.
     */
    private fun checkBoxMulitChange(index:Int, allList:ArrayList<ImageView>){
        val checkTag = (allList?.get(index)?.tag) as CheckBoxTag
        checkTag.isChecked = !checkTag.isChecked
        allList?.get(index)?.setImageResource(if (checkTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList?.get(index)?.tag = checkTag
    }

    /**
     * 检查必须项是否填写完毕，没有职位数据时也视为错误
     * */
    private fun checkPostHasError(): Boolean {
        // Fields are checked in the order employment, experience, open employers, and only the
        // first empty one is reported, so the user sees one toast per tap. A null detail counts as
        // an error without any toast.
        var isError = false
        val fullJobDetail = mTwoListener?.getCurDetailData()
        if (fullJobDetail != null) {
            if (CheckUtil.isEmpty(fullJobDetail.employment)) {
                ToastUtils.makeText(mActivity, "Please select the employment status")
                isError = true
            } else if (CheckUtil.isEmpty(fullJobDetail.experience_year)) {
                ToastUtils.makeText(mActivity, "Please select the experience year")
                isError = true
            } else if (CheckUtil.isEmpty(fullJobDetail.open_employers)) {
                ToastUtils.makeText(mActivity, "Please select the open employers")
                isError = true
            }
        } else {
            isError = true
        }
        return isError
    }

    /** 调用接口请求服务器，提交或更新职位信息 */
    private fun doSubmit() {
        // Requires an attached listener, since the type is unwrapped with !!. Types 0 and 2 both
        // post a new job and 1 edits; any other code, such as the read-only 3, sends nothing.
        when (mTwoListener?.getCurType()!!) {
            //提交招聘
            0 -> mTwoListener?.requestPostJob()
            //更新招聘
            1 -> mTwoListener?.requestEditJob()
            //提交招聘
            2 -> mTwoListener?.requestPostJob()
            else -> { }
        }
    }

    private fun initData() {
        // Read-only pages (type 3) cannot open the pickers, so the lookup lists are not loaded for
        // them.
        val getCurType = mTwoListener?.getCurType()!!
        if (getCurType != 3) {
            // Each emission maps the entities to IDNameBean and replaces the whole list, so the
            // latest data wins.
            viewModel.loadHighLightData().observe(this@MalayPostFullJobTwoFragment) {
                val idNameList = mutableListOf<IDNameBean>()
                it.forEach { entity ->
                    val idNameBean = IDNameBean()
                    idNameBean.id = entity.highlight_id.toInt()
                    idNameBean.name = entity.name
                    idNameList.add(idNameBean)
                }
                mHighLightDatas = idNameList
            }
        }
        if (getCurType != 3) {
            viewModel.loadEducationData().observe(this@MalayPostFullJobTwoFragment) {
                val idNameList = mutableListOf<IDNameBean>()
                it.forEach { entity ->
                    val idNameBean = IDNameBean()
                    idNameBean.id = entity.education_id.toInt()
                    idNameBean.name = entity.name
                    idNameList.add(idNameBean)
                }
                mEducationDatas = idNameList
            }
        }
    }

    private fun initListener() {
        // Returns to step one without copying the current inputs into the detail object.
        fView<Button>(R.id.btn_post_previous).setOnClickListener {
            mTwoListener?.back2OneFragment()
        }
        // Copies the inputs first so the template holds the current checkbox and text values. It
        // skips both the terms check and validation.
        fView<Button>(R.id.btn_post_save).setOnClickListener {
            saveData2DetailObject()
            mTwoListener?.requestSaveTemplate()
        }
        // Publish runs in this order: terms check, copy inputs into the detail, validate, submit.
        // Copying before validating lets checkPostHasError see the employment value built from the
        // current checkboxes.
        fView<Button>(R.id.btn_post_publish).setOnClickListener {
            if (!isAgree) {
                ToastUtils.makeText(mActivity, "you must accept the Terms of Use and Privacy Notice")
            } else {
                saveData2DetailObject()
                if (!checkPostHasError()) {
                    doSubmit()
                }
            }
        }
        fView<FrameLayout>(R.id.fl_work_experience_box).setOnClickListener {
            // The observer receives the chosen index. The full label is shown, but the saved value
            // is trimmed: "1-3 years" becomes "1-3", "10 years+" becomes "10+", and "Fresh" stays
            // "Fresh".
            viewModel.pullDownFullView(it, mWorkExperienceDatas).observe(this@MalayPostFullJobTwoFragment, Observer {
                fView<TextView>(R.id.tv_post_work_experience).text = mWorkExperienceDatas[it]
                mTwoListener?.getCurDetailData()?.apply {
                    experience_year = mWorkExperienceDatas[it].replace("years", "").replace(" ", "")
                }
            })
        }
        fView<FrameLayout>(R.id.fl_job_time_box).setOnClickListener {
            viewModel.pullDownFullView(it, mJobTimeDatas).observe(this@MalayPostFullJobTwoFragment, Observer {
                fView<TextView>(R.id.tv_post_job_time).text = mJobTimeDatas[it]
                mTwoListener?.getCurDetailData()?.apply {
                    work_time = mJobTimeDatas[it]
                }
            })
        }
        fView<FrameLayout>(R.id.fl_highlight_box).setOnClickListener {

            if (!CheckUtil.isEmpty(mHighLightDatas)) {
                XPopup.Builder(context)
                    //设置是否移动到软键盘上面
                    .moveUpToKeyboard(false)
                    .hasShadowBg(false)
                    .asCustom(BottomMultiplePopupView(mActivity, mHighLightDatas, mSelectedHighlightIds) {
                        // Joins the selected names with commas and then drops the trailing one:
                        // [A, B] gives "A,B," and then "A,B". An empty selection stays an empty
                        // string.
                        fView<TextView>(R.id.tv_post_highlight).text =
                            it.map { entity -> entity.name }.toMutableList()
                                .foldIndexed("") { _, acc, b -> "$acc$b," }.run {
                                    if (this.length > 1) this.substring(0, this.length - 1)
                                    else this
                                }
                        // Selections are written only when a detail object exists. The ids kept
                        // here preselect the same entries the next time the popup opens.
                        mTwoListener?.getCurDetailData()?.apply {
                            highlights = it
                            mSelectedHighlightIds.clear()
                            mSelectedHighlightIds.addAll(it.map { entity -> entity.id })
                        }
                    })
                    .show()
            }
        }
        fView<FrameLayout>(R.id.fl_outlet_box).setOnClickListener {
            // Outlets are read from the local database's departments on every tap, not loaded by
            // initData. A null department list passes null to the popup.
            val databaseDepartments = UserDBHelper.getInstance().department?.map {
                val idNameBean = IDNameBean()
                idNameBean.id = it.department_id.toInt()
                idNameBean.name = it.name
                idNameBean
            }?.toMutableList()
            XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .asCustom(BottomMultiplePopupView(mActivity, databaseDepartments, mSelectedOpenEmployerIds) {
                    fView<TextView>(R.id.tv_post_outlet).text =
                        it.map { entity -> entity.name }.toMutableList()
                            .foldIndexed("") { _, acc, b -> "$acc$b," }.run {
                                if (this.length > 1) this.substring(0, this.length - 1)
                                else this
                            }
                    mTwoListener?.getCurDetailData()?.apply {
                        open_employers = it
                        mSelectedOpenEmployerIds.clear()
                        mSelectedOpenEmployerIds.addAll(it.map { entity -> entity.id })
                    }
                })
                .show()
        }
        // The popup reports a position in the name list. Because that list is mapped from
        // mEducationDatas in the same order, the position indexes mEducationDatas directly to find
        // the id.
        fView<FrameLayout>(R.id.fl_education_box).setOnClickListener {
            if (!CheckUtil.isEmpty(mEducationDatas)) {
                XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .hasShadowBg(false)
                    .asCustom(BottomSinglePopupView(mActivity, mEducationDatas?.map { it.name } as MutableList<String>?,
                        BottomSinglePopupView.OnBottomSingleClickListener { text, position ->
                            fView<TextView>(R.id.tv_post_education).text = text
                            mTwoListener?.getCurDetailData()?.apply {
                                education_level_id = mEducationDatas?.get(position)?.id!!
                                education_level_name = text
                            }
                        }
                    ))
                    .show()
            }
        }

    }

    private fun initViewTagsAndEvent(){
        //状态选择框
        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        // Layout rule: every ImageView in this box must be directly followed by its TextView
        // label. The label text becomes the tag content that is saved into employment.
        fView<ConstraintLayout>(R.id.cl_status_box).apply {
            for (i in 0 until childCount) {
                val curView = getChildAt(i)
                if (curView is ImageView) {
                    // Reads the next sibling as the label, so an ImageView must never be the
                    // container's last child.
                    val nameTag = (getChildAt(i + 1) as TextView).text.toString()
                    //当前打钩状态setTag Model
                    curView.tag = CheckBoxTag(false, nameTag)
                    mStatusCheckImages.add(curView)
                    mStatusCheckTexts.add(getChildAt(i + 1) as TextView)
                }
            }
        }
        // Tapping either the icon or its label toggles the same entry.
        mStatusCheckImages.forEachIndexed { index, view ->
            //给CheckBox绑定点击事件
            view.setOnClickListener { checkBoxMulitChange(index, mStatusCheckImages) }
            mStatusCheckTexts[index].setOnClickListener { checkBoxMulitChange(index, mStatusCheckImages) }
        }

        //食品证单选选择框
        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        fView<FrameLayout>(R.id.fl_foodcert_box).apply {
            for (i in 0 until childCount) {
                val curView = getChildAt(i)
                // Same ImageView-then-label layout rule as the status box. Here the label "Yes" is
                // stored as "1" and any other label as "0".
                if (curView is ImageView) {
                    //食品证选项：Yes为"1"，否则为"0"
                    val nameTag = (getChildAt(i + 1) as TextView).text.toString()
                            .run { if (this == "Yes") "1" else "0" }
                    //当前打钩状态setTag Model
                    curView.tag = CheckBoxTag(false, nameTag)
                    mFoodCartImages.add(curView)
                    mFoodCartTexts.add(getChildAt(i + 1) as TextView)
                }
            }
        }
        // Radio behaviour: a tap on either the icon or its label routes through radioButtonChange.
        mFoodCartImages.forEachIndexed { index, imageView ->
            imageView.apply {
                //图片点击事件
                setOnClickListener { radioButtonChange(index, mFoodCartImages)  }
                //文字点击事件TextView
                mFoodCartTexts[index].setOnClickListener { radioButtonChange(index, mFoodCartImages) }
            }
        }

        //同意选择框
        fView<ImageView>(R.id.iv_agree_privacy).setOnClickListener {
            // Changes only the flag and the icon. The Publish button reads the flag when it is
            // tapped.
            isAgree = !isAgree
            fView<ImageView>(R.id.iv_agree_privacy).setImageResource(
                    if (isAgree) R.drawable.check_blue_change
                    else R.drawable.check_blue_unchange)
        }
    }

    /**
     * Clears every option before setting the chosen one, so at most one tag is checked. The fold
     * in saveData2DetailObject then returns that option's content.
     */
    private fun radioButtonChange(index:Int, allList:ArrayList<ImageView>){
        allList.forEach {
            (it.tag as CheckBoxTag).isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        val checkTag = (allList?.get(index)?.tag) as CheckBoxTag
        checkTag.isChecked = true
        allList?.get(index)?.setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * 初始化数据显示
     * */
    private fun showData2Views(fullJobDetail: FullJobDetail){
        // Blanks the experience label when the detail has no value, so an earlier value does not
        // linger. A non-empty value is written further down.
        if (CheckUtil.isEmpty(fullJobDetail.experience_year)) {
            fView<TextView>(R.id.tv_post_work_experience).text = ""
        }
        val status = fullJobDetail.employment
        if (!CheckUtil.isEmpty(status)) {
            // Example: "Full Time,Contract" is split at the comma and each part is looked up among
            // the label texts. Parts with no matching label give -1 and are dropped. This loop
            // only ticks boxes and never unticks others.
            val mSelectedPos = status.split(",")
                .map { item -> mStatusCheckTexts.map { it.text.toString() }.indexOf(item) }
                .filter { int -> int != -1 }
                .toMutableList()
            mSelectedPos.forEach {
                (mStatusCheckImages[it].tag as CheckBoxTag).isChecked = true
                mStatusCheckImages[it].setImageResource(R.drawable.check_blue_change)
            }
        }
        //4 radio
        val foodCert = fullJobDetail.hygiene_cert
        // "1" ticks the first option, any other non-empty value ticks the second, and an empty
        // value clears both.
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
        //5 textView
        if (!CheckUtil.isEmpty(fullJobDetail.experience_year)) {
            fView<TextView>(R.id.tv_post_work_experience).text = fullJobDetail.experience_year
        }
        // Uses the same comma join as the pickers. The id lists are then refreshed so the popups
        // open with the saved selections.
        fView<TextView>(R.id.tv_post_highlight).text = fullJobDetail.highlights.orEmpty()
            .map { it.name }.toMutableList()
            .foldIndexed("") { _, acc, b -> "$acc$b," }.run {
                if (this.length > 1) substring(0, this.length - 1)
                else this
            }
        mSelectedHighlightIds.clear()
        mSelectedHighlightIds.addAll(fullJobDetail.highlights.orEmpty().map { it.id })
        fView<TextView>(R.id.tv_post_education).text = fullJobDetail.education_level_name
        fView<TextView>(R.id.tv_post_job_time).text = fullJobDetail.work_time
        fView<TextView>(R.id.tv_post_outlet).text = fullJobDetail.open_employers.orEmpty().map { it.name }.toMutableList()
            .foldIndexed("") { _, acc, b -> "$acc$b," }.run {
                if (this.length > 1) this.substring(0, this.length - 1)
                else this
            }
        mSelectedOpenEmployerIds.clear()
        mSelectedOpenEmployerIds.addAll(fullJobDetail.open_employers.orEmpty().map { it.id })
        fView<EditText>(R.id.et_post_emails).setText(fullJobDetail.resume_to_mail)
        fView<EditText>(R.id.et_post_whatsapp).setText(fullJobDetail.resume_to_whatsapp)
    }

    /**
     * Type 3 disables the inputs and hides the terms row and the Save and Publish buttons; any
     * other type restores them. Container children are toggled one by one because disabling a
     * ViewGroup does not disable its children.
     */
    private fun showViewStatus(type: Int){
        if (type == 3) {
            fView<ConstraintLayout>(R.id.cl_status_box).apply {
                for (i in 0 until childCount) getChildAt(i).isEnabled = false
            }
            fView<FrameLayout>(R.id.fl_foodcert_box).apply {
                for (i in 0 until childCount) getChildAt(i).isEnabled = false
            }
            fView<FrameLayout>(R.id.fl_work_experience_box).isEnabled = false
            fView<TextView>(R.id.tv_post_work_experience).isEnabled = false
            fView<FrameLayout>(R.id.fl_highlight_box).isEnabled = false
            fView<TextView>(R.id.tv_post_highlight).isEnabled = false
            fView<FrameLayout>(R.id.fl_outlet_box).isEnabled = false
            fView<TextView>(R.id.tv_post_outlet).isEnabled = false
            fView<FrameLayout>(R.id.fl_job_time_box).isEnabled = false
            fView<TextView>(R.id.tv_post_job_time).isEnabled = false
            fView<EditText>(R.id.et_post_emails).isEnabled = false
            fView<ImageView>(R.id.iv_agree_privacy).isEnabled = false
            fView<LinearLayout>(R.id.ll_agree_box).visibility = View.GONE
            fView<Button>(R.id.btn_post_save).visibility = View.GONE
            fView<Button>(R.id.btn_post_publish).visibility = View.GONE
        } else {
            fView<ConstraintLayout>(R.id.cl_status_box).apply {
                for (i in 0 until childCount) getChildAt(i).isEnabled = true
            }
            fView<FrameLayout>(R.id.fl_foodcert_box).apply {
                for (i in 0 until childCount) getChildAt(i).isEnabled = true
            }
            fView<FrameLayout>(R.id.fl_work_experience_box).isEnabled = true
            fView<TextView>(R.id.tv_post_work_experience).isEnabled = true
            fView<FrameLayout>(R.id.fl_highlight_box).isEnabled = true
            fView<TextView>(R.id.tv_post_highlight).isEnabled = true
            fView<FrameLayout>(R.id.fl_outlet_box).isEnabled = true
            fView<TextView>(R.id.tv_post_outlet).isEnabled = true
            fView<FrameLayout>(R.id.fl_job_time_box).isEnabled = true
            fView<TextView>(R.id.tv_post_job_time).isEnabled = true
            fView<EditText>(R.id.et_post_emails).isEnabled = true
            fView<ImageView>(R.id.iv_agree_privacy).isEnabled = true
            fView<LinearLayout>(R.id.ll_agree_box).visibility = View.VISIBLE
            fView<Button>(R.id.btn_post_save).visibility = View.VISIBLE
            fView<Button>(R.id.btn_post_publish).visibility = View.VISIBLE
        }
    }

    override fun createPresenters(): FullTimeTwoPresenter {
        return FullTimeTwoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_malay_post_full_job_two
    }

    override fun initView() {
        // The flag is set before building the views so later setDataAndType calls can fill them.
        // Tags are created before the listeners that read them are attached.
        isPageCreated = true
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun initData2() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement IPostJobTwoListener.
        mTwoListener = context as IPostJobTwoListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Clears only the views and the selected-id lists. The detail object and the terms flag are
     * left as they are.
     */
    fun resetInputData() {
        //重置状态checkBox状态：FALSE
        mStatusCheckImages.forEach {
            (it.tag as CheckBoxTag).apply {
                isChecked = false
            }
            it.setImageResource(R.drawable.check_blue_unchange)
            it.tag = (it.tag as CheckBoxTag)
        }
        //重置食品证radioButton状态：IsChecked状态变更
        mFoodCartImages.forEach {
            (it.tag as CheckBoxTag).apply { isChecked = false }
            it.setImageResource(R.drawable.radio_blue_unchecked)
            it.tag = (it.tag as CheckBoxTag)
        }
        //重置下拉列表所有textView内容
        fView<TextView>(R.id.tv_post_work_experience).text = ""
        fView<TextView>(R.id.tv_post_highlight).text = ""
        fView<TextView>(R.id.tv_post_job_time).text = ""
        fView<TextView>(R.id.tv_post_outlet).text = ""
        fView<TextView>(R.id.tv_post_education).text = ""
        fView<EditText>(R.id.et_post_emails).setText("")
        fView<EditText>(R.id.et_post_whatsapp).setText("")
        mSelectedHighlightIds.clear()
        mSelectedOpenEmployerIds.clear()
    }

    fun saveData2DetailObject() {
        // statusStr comes from this builder, which is filled inside the map step, not from the
        // mapped list. Example: ticked "A" and "B" give "A,B," trimmed to "A,B", and no ticks give
        // an empty string.
        val builder = StringBuilder()
        mTwoListener?.getCurDetailData()?.apply {
            //1、获取当前状态
            val statusStr = mStatusCheckImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content.apply { builder.append("$this,") }
            }.toMutableList().run {
                builder.toString().let { str -> if (str.length > 1) str.substring(0, str.length - 1) else str }
            }
            YYLogUtils.w("statusStr:$statusStr")
            employment = statusStr
            //2、获取当前食品证
            val foodCartStr = mFoodCartImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.fold(
                "0"
            ) { _, new -> (new.tag as CheckBoxTag).content }
            // The fold starts from "0" and keeps the content of the last checked option. With
            // nothing ticked, hygiene_cert becomes "0", and showData2Views later shows that as the
            // second option ticked.
            YYLogUtils.w("foodCartStr:$foodCartStr")
            hygiene_cert = foodCartStr
            //3、获取投递邮箱和WhatsApp
            resume_to_mail = fView<EditText>(R.id.et_post_emails).text.toString()
            // Both contact fields are copied exactly as typed, including empty text.
            resume_to_whatsapp = fView<EditText>(R.id.et_post_whatsapp).text.toString()
        }
    }

    /**
     * Calls made before initView are ignored and not replayed. After creation, the host's detail
     * must be non-null, because it is unwrapped with !!.
     */
    fun setDataAndType(type: Int) {
        if (isPageCreated) {
            showViewStatus(type)
            val fullJobDetail = mTwoListener?.getCurDetailData()
            showData2Views(fullJobDetail!!)
        }
    }

    /** 在根布局中查找控件 */
    private fun <T : View> fView(id: Int): T = view!!.findViewById(id)

    /**
     * Network changes are not acted on by this page.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

}
