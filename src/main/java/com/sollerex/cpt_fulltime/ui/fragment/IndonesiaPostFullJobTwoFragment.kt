/*
 * Drives the second step of a full-time job posting form: it shows pickers, checkboxes and radio
 * buttons and writes the choices into the FullJobDetail object obtained from the host through
 * IPostJobTwoListener. That detail object is the shared state: picker callbacks write some fields
 * at once, while saveData2DetailObject copies the employment checkboxes, the food certificate
 * radios and the two text inputs only when Save or Publish is pressed. initView must run first,
 * because it tags the checkbox views and registers the click handlers that later steps read. The
 * host then calls setDataAndType to enable or disable the controls and fill them from the detail
 * object. The type number decides the mode: 0 and 2 post, 1 edits, and 3 disables every input and
 * hides the action buttons.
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

/**
 * The host Context must implement IPostJobTwoListener (see onAttach), and FullTimeTwoPresenter
 * supplies the dictionary data and drop-down pickers through viewModel.
 */
class IndonesiaPostFullJobTwoFragment : BaseFragment<FullTimeTwoPresenter>(),
    IFullTimeTwoView {
    /**
     * Set in initView and never reset here; until it is true, setDataAndType returns without
     * touching any views.
     */
    private var isPageCreated = false
    private var mEducationId = 0
    private var mTwoListener: IPostJobTwoListener? = null
    /**
     * Runs parallel to mStatusCheckTexts: the image at index i is the checkbox whose label is the
     * text at index i, so an index found in one list is used on the other.
     */
    private var mStatusCheckImages = ArrayList<ImageView>()
    private var mStatusCheckTexts = ArrayList<TextView>()
    /**
     * Runs parallel to mFoodCartTexts in the same way; these images act as a radio group, so at
     * most one is checked after radioButtonChange.
     */
    private var mFoodCartImages = ArrayList<ImageView>()
    private var mFoodCartTexts = ArrayList<TextView>()
    /**
     * Starts true, so Publish works unless the user unticks the privacy checkbox; the
     * iv_agree_privacy click handler flips it.
     */
    private var isAgree = true

    /**
     * 工作经验下拉框
     */
    private val mWorkExperienceDatas: List<String> = listOf(
        "無經驗",
        "1-3 年",
        "3-5 年",
        "5-10 年",
        "10 年以上",
        "10-15 年",
        "15-20 年",
        "20 年以上"
    )
    /**
     * These labels are what the job time picker shows; the chosen index is looked up in
     * mJobTimeDatasEn, so both lists must keep the same length and order.
     */
    private val mJobTimeDatas: List<String> = listOf(
        "3 天 / 星期",
        "4 天 / 星期",
        "5 天 / 星期",
        "44 小時 / 星期",
        "6 天 / 星期",
        "4 小時 / 天",
        "6 小時 / 天",
        "8 小時 / 天",
        "12 小時 / 天",
        "其他"
    )

    /**
     * Matched to mWorkExperienceDatas by index; this list, not the displayed one, produces the
     * value stored in experience_year.
     */
    private val mWorkExperienceDatasEn = listOf(
        "Fresh",
        "1-3 years",
        "3-5 years",
        "5-10 years",
        "10 years+",
        "10-15 years",
        "15-20 years",
        "20 years+"
    )

    /**
     * Matched to mJobTimeDatas by index; the entry at the chosen index is stored as-is in
     * work_time.
     */
    private val mJobTimeDatasEn = listOf(
        "3 days / week",
        "4 days / week",
        "5 days / week",
        "44 hours / week",
        "6 days / week",
        "4 hours / day",
        "6 hours / day",
        "8 hours / day",
        "12 hours / day",
        "Others",
    )

    //记录亮点
    private var mSelectedHighlightIds = ArrayList<Int>()

    //记录行业
    private var mSelectedOpenEmployerIds = ArrayList<Int>()

    /**
     * 多选框控制逻辑
     */
    private fun checkBoxMulitChange(
        index: Int,
        allList: ArrayList<ImageView>
    ) {
        //1.判断当前选的状态
        val isChecked = (allList[index].tag as CheckBoxTag).isChecked
        //2.取反设置新的标签对象
        var tagAll = (allList[index].tag as CheckBoxTag)
        // The CheckBoxTag is changed in place, so the new state lives on the view's tag and
        // saveData2DetailObject reads it from there later.
        tagAll.isChecked = !isChecked
        allList[index].setImageResource(
            if (tagAll.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange
        )
        allList[index].tag = tagAll
    }

    /**
     * Returns true when the form must not be sent, and false only when employment, experience_year
     * and open_employers are all non-empty. It checks them in that order and toasts only the first
     * one missing.
     */
    private fun checkPostHasError(): Boolean {
        var isError = true
        // If there is no listener or no detail object, no message is shown and isError stays true,
        // so Publish does nothing.
        mTwoListener?.let {
            //判断必填项目
            it.getCurDetailData()?.let { job_detail ->
                if (CheckUtil.isEmpty(job_detail.employment)) {
                    ToastUtils.makeText(mActivity, "Please select the employment status")
                } else if (CheckUtil.isEmpty(job_detail.experience_year)) {
                    ToastUtils.makeText(mActivity, "Please select the experience year")
                } else if (CheckUtil.isEmpty(job_detail.open_employers)) {
                    ToastUtils.makeText(mActivity, "Please select the open employers")
                } else {
                    isError = false
                }
            }
        }
        return isError
    }

    private fun doSubmit() {
        // Needs a non-null listener and type because of the !! operator. Types 0 and 2 both post,
        // type 1 edits, and type 3 sends nothing.
        when (mTwoListener?.getCurType()!!) {
            0 -> mTwoListener?.requestPostJob()
            1 -> mTwoListener?.requestEditJob()
            2 -> mTwoListener?.requestPostJob()
            3 -> {
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_indonesia_post_full_job_two
    }

    /**
     * The order matters: initViewTagsAndEvent fills the checkbox lists and tags that the other
     * steps use, initData starts loading the dictionaries that the highlight and education popups
     * check, and initListener wires the buttons and pickers.
     */
    override fun initView() {
        isPageCreated = true
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun initData2() {}

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {}
    override fun createPresenters(): FullTimeTwoPresenter {
        return FullTimeTwoPresenter(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the hosting Activity does not implement IPostJobTwoListener; every
        // later call to the host goes through this reference.
        mTwoListener = context as IPostJobTwoListener
    }

    /**
     * Stays null until loadHighLightData delivers data; while it is empty the highlight box
     * ignores clicks.
     */
    private var mHighLightDatas: List<IDNameBean>? = null //职位亮点列表
    private var mEducationDatas: List<IDNameBean>? = null //教育要求列表

    /**
     * 初始化数据
     */
    private fun initData() {
        // Type 3 loads no dictionaries, so the highlight and education lists stay null and their
        // popups never open.
        when (mTwoListener?.getCurType()!!) {
            3 -> {
            }
            else -> {
                //加载基本数据字典
                viewModel.loadHighLightData().observe(this, Observer {
                    // Converts each dictionary row to IDNameBean by turning its highlight_id into
                    // an Int. The popup shows the name, and the id is what gets stored in the
                    // selected-ID list.
                    var datas = ArrayList<IDNameBean>(it.size)
                    it.forEach {
                        var bean = IDNameBean().apply {
                            id = it.highlight_id.toInt()
                            name = it.name
                        }
                        datas.add(bean)
                    }
                    mHighLightDatas = datas
                })
                viewModel.loadEducationData().observe(this, Observer {
                    var datas = ArrayList<IDNameBean>(it.size)
                    it.forEach {
                        var bean = IDNameBean().apply {
                            id = it.education_id.toInt()
                            name = it.name
                        }
                        datas.add(bean)
                    }
                    mEducationDatas = datas
                })
            }
        }

    }

    //初始化事件监听
    private fun initListener() {

        // Returns to step one through the host and does not save the inputs shown on this page.
        requireView().findViewById<Button>(R.id.btn_post_previous).setOnClickListener {
            //返回上一步
            mTwoListener?.back2OneFragment()
        }

        // Save as template copies the inputs into the detail object but runs no required-field
        // check and ignores isAgree.
        requireView().findViewById<Button>(R.id.btn_post_save).setOnClickListener {
            //保存为模板
            saveData2DetailObject()
            mTwoListener?.requestSaveTemplate()
        }

        // Publish needs isAgree, then copies the inputs, then validates. Copying first matters
        // because checkPostHasError reads employment from the detail object, and that field is
        // filled only by saveData2DetailObject.
        requireView().findViewById<Button>(R.id.btn_post_publish).setOnClickListener {
            //发布
            if (isAgree) {
                saveData2DetailObject()
                if (!checkPostHasError()) {
                    doSubmit()
                }
            } else {
                ToastUtils.makeText(mActivity, "you must accept the Terms of Use and Privacy Notice")
            }
        }

        // Each click calls pullDownFullView again and adds a new observer with the fragment as the
        // lifecycle owner; the chosen index updates both the label and the detail object.
        requireView().findViewById<FrameLayout>(R.id.fl_work_experience_box).setOnClickListener {
            //工作经验 下拉框
            viewModel.pullDownFullView(it, mWorkExperienceDatas).observe(this, Observer { index ->
                requireView().findViewById<TextView>(R.id.tv_post_work_experience).apply {
                    text = mWorkExperienceDatas[index]
                }
                mTwoListener?.getCurDetailData()?.let {
                    // Removes "years" and then every space from the English label. For example,
                    // "1-3 years" becomes "1-3", "10 years+" becomes "10+", and "Fresh" stays
                    // "Fresh". showData2Views later shows this short form, not the localized
                    // label.
                    it.experience_year = //工作经验
                        mWorkExperienceDatasEn[index].replace("years", "").replace(" ", "")
                }
            })
        }

        // Works like the experience picker, but the English label is stored unchanged, so choosing
        // "其他" stores "Others".
        requireView().findViewById<FrameLayout>(R.id.fl_job_time_box).setOnClickListener {
            //工作时长下拉框
            viewModel.pullDownFullView(it, mJobTimeDatas).observe(this, Observer { index ->
                requireView().findViewById<TextView>(R.id.tv_post_job_time).apply {
                    text = mJobTimeDatas[index]
                }
                mTwoListener?.getCurDetailData()?.let {
                    // Stores the label with its spaces, for example "3 days / week", unlike
                    // experience_year.
                    it.work_time = mJobTimeDatasEn[index] //工作时长
                }
            })
        }

        // Opens a multi-select sheet preselected with mSelectedHighlightIds; on confirm, the
        // label, detail.highlights and the ID list are all replaced.
        requireView().findViewById<FrameLayout>(R.id.fl_highlight_box).setOnClickListener {
            //职位亮点 下拉框
            if (CheckUtil.isEmpty(mHighLightDatas)) {
                // The dictionary has not arrived yet, or it is empty, or the page is in type 3, so
                // no popup is opened.
                return@setOnClickListener
            }
            XPopup.Builder(this.context)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .asCustom(
                    BottomMultiplePopupView(mActivity, mHighLightDatas, mSelectedHighlightIds) { highlights ->
                        //点击确定后回调,记录当前选中的所有ID
                        requireView().findViewById<TextView>(R.id.tv_post_highlight).apply {
                            var pstr = StringBuilder()
                            highlights.map { it.name }.forEach {
                                pstr.append("$it,")
                            }
                            var pStr = pstr.toString()
                            // Removes the trailing comma: the names "A" and "B" build "A,B," and
                            // this turns it into "A,B". An empty selection leaves "", which passes
                            // the length check unchanged.
                            if (pStr.length > 1) {
                                pStr = pStr.substring(0, pStr.length - 1)
                            }
                            text = pStr
                            mTwoListener?.getCurDetailData()?.let {
                                it.highlights = highlights
                                // The ID list is rebuilt only when the detail object exists, so
                                // the next popup opens with the same items preselected.
                                mSelectedHighlightIds.clear()
                                mSelectedHighlightIds.addAll(highlights.map { it.id })
                            }
                        }
                    }
                )
                .show()
        }

        requireView().findViewById<FrameLayout>(R.id.fl_outlet_box).setOnClickListener {
            //所属行业 下拉框,从数据库中读取
            val datas: ArrayList<IDNameBean>? = UserDBHelper.getInstance().department?.map {
                IDNameBean().apply {
                    id = it.department_id.toInt()
                    name = it.name
                }
            }?.let { ArrayList(it) }

            // Follows the same confirm flow as highlights, but writes detail.open_employers and
            // mSelectedOpenEmployerIds, which checkPostHasError later requires to be non-empty.
            XPopup.Builder(this.context)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .asCustom(
                    BottomMultiplePopupView(mActivity, datas, mSelectedOpenEmployerIds) { openEmployers ->
                        //点击确定后回调,记录当前选中的所有ID
                        requireView().findViewById<TextView>(R.id.tv_post_outlet).apply {
                            var pstr = StringBuilder()
                            openEmployers.map { it.name }.forEach {
                                pstr.append("$it,")
                            }
                            var pStr = pstr.toString()
                            if (pStr.length > 1) {
                                pStr = pStr.substring(0, pStr.length - 1)
                            }
                            text = pStr
                            mTwoListener?.getCurDetailData()?.let {
                                it.open_employers = openEmployers
                                mSelectedOpenEmployerIds.clear()
                                mSelectedOpenEmployerIds.addAll(openEmployers.map { it.id })
                            }
                        }
                    }
                )
                .show()
        }

        // A single-choice sheet built from the education names; the tapped index is used to look
        // up the matching IDNameBean.
        requireView().findViewById<FrameLayout>(R.id.fl_education_box).setOnClickListener {
            //教育程度 下拉框
            if (CheckUtil.isEmpty(mEducationDatas)) {
                return@setOnClickListener
            }
            XPopup.Builder(this.context)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .asCustom(
                    BottomSinglePopupView(
                        mActivity,
                        mEducationDatas?.map { it.name },
                        object : BottomSinglePopupView.OnBottomSingleClickListener {
                            override fun onItemClick(text: String?, index: Int) {
                                requireView().findViewById<TextView>(R.id.tv_post_education).apply {
                                    this.text = text
                                    mTwoListener?.getCurDetailData()?.let {
                                        // Uses the index from the sheet on mEducationDatas, so the
                                        // sheet must list names in the same order as that list;
                                        // both the id and the name are stored.
                                        it.education_level_id = mEducationDatas?.get(index)?.id!!
                                        it.education_level_name = text
                                    }
                                }
                            }
                        })
                )
                .show()
        }
    }

    /**
     * 初始化多选框,radio事件
     */
    private fun initViewTagsAndEvent() {
        // The lists are cleared before refilling, so running this again does not add the same
        // views twice.
        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()

        //所有多选框
        requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).apply {
            //所有checkbox
            for (i in 0 until childCount) {
                // Each ImageView child is paired with the next child, which is cast to TextView;
                // the layout therefore has to put each label directly after its checkbox image.
                val childView = getChildAt(i)
                if (childView is ImageView) {
                    val nextView = getChildAt(i + 1) as TextView
                    // The checkbox starts unchecked and its content is the label text, which
                    // becomes one comma-separated part of employment when the form is saved.
                    childView.tag = CheckBoxTag(false, nextView.text.toString())
                    mStatusCheckImages.add(childView)
                    mStatusCheckTexts.add(nextView)
                }
            }
        }

        // Tapping either the image or its label toggles the same checkbox, because both listeners
        // pass the shared index i.
        for (i in mStatusCheckImages.indices) {
            var imS = mStatusCheckImages[i]
            var txS = mStatusCheckTexts[i]
            imS.setOnClickListener {
                checkBoxMulitChange(i, mStatusCheckImages)
            }
            txS.setOnClickListener {
                checkBoxMulitChange(i, mStatusCheckImages)
            }
        }

        //食品证
        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).apply {
            //所有checkbox
            for (i in 0 until childCount) {
                val childView = getChildAt(i)
                if (childView is ImageView) {
                    val nextView = getChildAt(i + 1) as TextView
                    // The content is "1" only when the label reads exactly "Yes", and "0" for any
                    // other label; that value is what reaches hygiene_cert.
                    childView.tag = CheckBoxTag(false, if (nextView.text.toString() == "Yes") "1" else "0")
                    mFoodCartImages.add(childView)
                    mFoodCartTexts.add(nextView)
                }
            }
        }
        // The image and the label both select radio i, which unchecks every other entry in
        // mFoodCartImages.
        for (i in mFoodCartImages.indices) {
            var imR = mFoodCartImages[i]
            var txR = mFoodCartTexts[i]
            imR.setOnClickListener {
                radioButtonChange(i, mFoodCartImages)
            }
            txR.setOnClickListener {
                radioButtonChange(i, mFoodCartImages)
            }
        }

        // Only the flag and the icon change here; the flag is checked when Publish is clicked.
        requireView().findViewById<ImageView>(R.id.iv_agree_privacy).setOnClickListener {
            isAgree = !isAgree
            requireView().findViewById<ImageView>(R.id.iv_agree_privacy).setImageResource(
                if (isAgree) R.drawable.check_blue_change else R.drawable.check_blue_unchange
            )
        }
    }

    /**
     * radio 控制逻辑
     */
    private fun radioButtonChange(
        index: Int,
        allList: ArrayList<ImageView>
    ) {
        //1. 设置其他选项为false并设置新tag
        for (child in allList) {
            // Every radio is reset first, so after this loop only the radio at index holds
            // isChecked=true.
            val tag = child.tag as CheckBoxTag
            tag.isChecked = false
            child.setImageResource(R.drawable.radio_blue_unchecked)
        }
        //2. 设置当前tag
        var tagNew = allList[index].tag as CheckBoxTag
        tagNew.isChecked = true
        allList[index].setImageResource(R.drawable.radio_blue_checked)
    }

    //更新显示控件数据
    private fun showData2Views(job_detail: FullJobDetail) {
        // Clears the experience label when the detail has none; otherwise step 3 below sets it.
        if (CheckUtil.isEmpty(job_detail.experience_year)) {
            requireView().findViewById<TextView>(R.id.tv_post_work_experience).text = ""
        }
        //1.设置工作状态
        job_detail.employment?.let {
            if (!CheckUtil.isEmpty(it)) {
                // The saved employment string is split on commas and each part is matched to a
                // label text. For example, "A,B" marks the checkboxes labelled A and B, and any
                // part with no matching label becomes -1 and is dropped.
                val datas = it.split(",")
                val datas_index = datas.map {
                    mStatusCheckTexts.map { it.text.toString() }.indexOf(it)
                }.filter { it != -1 }
                // Only matched boxes are set to checked; boxes that are already checked and not
                // named in the string keep their current state.
                for (i in datas_index) {
                    var tag = mStatusCheckImages[i].tag as CheckBoxTag
                    tag.isChecked = true
                    mStatusCheckImages[i].setImageResource(R.drawable.check_blue_change)
                }
            }
        }
        //2. 设置控制 Food Cart
        job_detail.hygiene_cert.let {
            // "1" checks the first radio and any other non-empty value checks the second; the
            // indices follow the layout order found by initViewTagsAndEvent.
            if (!CheckUtil.isEmpty(it)) {
                if (it == "1") {
                    mFoodCartImages[0].setImageResource(R.drawable.radio_blue_checked)
                    var tag1 = mFoodCartImages[0].tag as CheckBoxTag
                    tag1.isChecked = true
                    mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                    var tag2 = mFoodCartImages[1].tag as CheckBoxTag
                    tag2.isChecked = false
                } else {
                    mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                    var tag1 = mFoodCartImages[0].tag as CheckBoxTag
                    tag1.isChecked = false
                    mFoodCartImages[1].setImageResource(R.drawable.radio_blue_checked)
                    var tag2 = mFoodCartImages[1].tag as CheckBoxTag
                    tag2.isChecked = true
                }
            } else {
                //设置为未选择
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                var tag1 = mFoodCartImages[0].tag as CheckBoxTag
                tag1.isChecked = false
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                var tag2 = mFoodCartImages[1].tag as CheckBoxTag
                tag2.isChecked = false
            }
        }

        //3. 设置工作年限
        job_detail.experience_year?.let {
            // Shows the stored short form, for example "1-3", not the localized label the picker
            // displayed.
            if (!CheckUtil.isEmpty(it)) {
                requireView().findViewById<TextView>(R.id.tv_post_work_experience).apply {
                    text = it
                }
            }
        }

        //4. 设置职位亮点
        job_detail.highlights?.let {
            // Shows the highlight names joined with commas, using the same trailing-comma trim as
            // the popup callback.
            requireView().findViewById<TextView>(R.id.tv_post_highlight).apply {
                var pstr = StringBuilder()
                it.map { it.name }.forEach {
                    pstr.append("$it,")
                }
                var pStr = pstr.toString()
                if (pStr.length > 1) {
                    pStr = pStr.substring(0, pStr.length - 1)
                }
                text = pStr
            }
            // The ID list is reloaded from the detail object so the next popup preselects these
            // highlights.
            mSelectedHighlightIds.clear()
            mSelectedHighlightIds.addAll(job_detail.highlights.map { it.id })
        }

        //5. 设置教育程度
        requireView().findViewById<TextView>(R.id.tv_post_education).apply {
            // Only the name is shown; education_level_id is left as stored in the detail object.
            text = job_detail.education_level_name
        }

        //6. 设置工作时长
        job_detail.work_time.let {
            // Shows work_time as stored, which is the English picker label.
            requireView().findViewById<TextView>(R.id.tv_post_job_time).apply {
                text = it
            }
        }

        //7. 设置所属行业
        job_detail.open_employers?.let {
            requireView().findViewById<TextView>(R.id.tv_post_outlet).apply {
                var pstr = StringBuilder()
                it.map { it.name }.forEach {
                    pstr.append("$it,")
                }
                var pStr = pstr.toString()
                if (pStr.length > 1) {
                    pStr = pStr.substring(0, pStr.length - 1)
                }
                text = pStr
            }
            // Keeps the preselection for the industry popup in step with the detail object being
            // shown.
            mSelectedOpenEmployerIds.clear()
            mSelectedOpenEmployerIds.addAll(job_detail.open_employers.map { it.id })
        }

        //8. 设置简历接收邮箱
        job_detail.resume_to_mail.let {
            // The email field is filled from resume_to_mail, and saveData2DetailObject reads it
            // back into the same field.
            requireView().findViewById<EditText>(R.id.et_post_emails).apply {
                setText(it)
            }
        }

        //9. whatsapp
        requireView().findViewById<EditText>(R.id.et_post_whatsapp).apply {
            // The WhatsApp field is filled here, but showViewStatus does not disable it in type 3.
            setText(job_detail.resume_to_whatsapp)
        }
    }

    /**
     * 清空输入数据
     */
    fun resetInputData() {
        // The tag is edited in place, so the checked state read by saveData2DetailObject is
        // cleared along with the icon.
        mStatusCheckImages.forEach {
            val tag = it.tag as CheckBoxTag
            tag.isChecked = false
            it.setImageResource(R.drawable.check_blue_unchange)
            it.tag = tag
        }

        mFoodCartImages.forEach {
            val tag = it.tag as CheckBoxTag
            tag.isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
            it.tag = tag
        }

        // Only the views are cleared; the detail object keeps its values until
        // saveData2DetailObject or a picker writes new ones.
        requireView().findViewById<TextView>(R.id.tv_post_work_experience).text = ""
        requireView().findViewById<TextView>(R.id.tv_post_highlight).text = ""
        requireView().findViewById<TextView>(R.id.tv_post_job_time).text = ""
        requireView().findViewById<TextView>(R.id.tv_post_outlet).text = ""
        requireView().findViewById<EditText>(R.id.et_post_emails).setText("")
        requireView().findViewById<TextView>(R.id.tv_post_education).text = ""
        requireView().findViewById<EditText>(R.id.et_post_whatsapp).setText("")
        // Clearing the ID lists makes the next highlight and industry popups open with nothing
        // selected.
        mSelectedHighlightIds.clear()
        mSelectedOpenEmployerIds.clear()
    }

    /**
     * 把界面输入更新到对象数据
     */
    fun saveData2DetailObject() {
        // Without a detail object nothing is copied and no error is shown.
        val curDetailData = mTwoListener?.getCurDetailData() ?: return

        //1. status的选项
        var stsTemp = ArrayList<ImageView>()
        // Gathers the checked status boxes in layout order, so the saved string follows the
        // on-screen order, not the order of the clicks.
        mStatusCheckImages.forEach {
            val tag = it.tag as CheckBoxTag
            if (tag.isChecked) {
                stsTemp.add(it)
            }
        }
        // Joins the labels of the checked boxes with commas: checking A and B gives "A,B", and
        // checking none gives "", which checkPostHasError then rejects.
        val statusStr = stsTemp.map {
            (it.tag as CheckBoxTag).content
        }.let {
            var pstr = StringBuilder()
            it.forEach {
                pstr.append("$it,")
            }
            var pStr = pstr.toString()
            // The length>1 check leaves an empty string unchanged and trims the trailing comma
            // otherwise.
            if (pStr.length > 1) {
                pStr = pStr.substring(0, pStr.length - 1)
            }
            YYLogUtils.w("statusStr:$pStr")
            pStr
        }

        //2.获取foodCert
        var fctTemp = ArrayList<ImageView>()
        // Gathers the checked food certificate radios; radioButtonChange keeps this to at most
        // one.
        mFoodCartImages.forEach {
            val tag = it.tag as CheckBoxTag
            if (tag.isChecked) {
                fctTemp.add(it)
            }
        }
        // Ends with the content of the last checked radio, or "0" if none is checked. For example,
        // a checked "Yes" radio gives "1" and nothing checked gives "0".
        val foodCartStr = fctTemp.map {
            (it.tag as CheckBoxTag).content
        }.let {
            var pstr = "0"
            it.forEach {
                pstr = it
            }
            YYLogUtils.w("foodCartStr:$pstr")
            pstr
        }

        //3. 更新到detail对象中
        curDetailData.let {
            // Only these four fields come from this method; the picker fields were already written
            // by their own callbacks.
            it.employment = statusStr //填充status字段
            it.hygiene_cert = foodCartStr //填充foodcart字段
            // The email and WhatsApp text are stored exactly as typed, with no format check.
            it.resume_to_mail =
                requireView().findViewById<EditText>(R.id.et_post_emails).text.toString()
            it.resume_to_whatsapp = requireView().findViewById<EditText>(R.id.et_post_whatsapp).text.toString()
        }
    }

    /**
     * 根据类型更新界面状态与数据
     */
    fun setDataAndType(type: Int) {
        // The host may call this before the view exists; in that case it returns and the page is
        // filled the next time it is called.
        if (!isPageCreated) {
            return
        }

        //根据类型设置状态
        showViewStatus(type)
        // Requires a non-null listener and detail object because of !!. The controls are enabled
        // or disabled first, and then the values are filled in.
        showData2Views(mTwoListener?.getCurDetailData()!!)
    }


    /**
     * Type 3 disables the inputs and hides the agree box and the Save and Publish buttons; every
     * other type turns them all back on. The back button stays active in both cases.
     */
    private fun showViewStatus(type: Int) {
        if (type == 3) {
            //所有多选框与单选框不可用
            requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).apply {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = false
                }
            }
            requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).apply {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = false
                }
            }

            requireView().findViewById<FrameLayout>(R.id.fl_work_experience_box).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_post_work_experience).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_highlight_box).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_post_highlight).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_outlet_box).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_post_outlet).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_job_time_box).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_post_job_time).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_emails).isEnabled = false

            requireView().findViewById<ImageView>(R.id.iv_agree_privacy).isEnabled = false
            // Hiding the agree box and both buttons in type 3 means isAgree, validation and
            // doSubmit cannot be reached from this page.
            requireView().findViewById<LinearLayout>(R.id.ll_agree_box).visibility = View.GONE
            //按钮不可用, 隐藏
            requireView().findViewById<Button>(R.id.btn_post_save).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE
        } else {
            //所有多选框与单选框可用
            requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).apply {
                // Each child of the status box is enabled again, including the labels, so clicks
                // on both the image and the label work.
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = true
                }
            }
            requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).apply {
                for (i in 0 until childCount) {
                    getChildAt(i).isEnabled = true
                }
            }
            requireView().findViewById<FrameLayout>(R.id.fl_work_experience_box).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_post_work_experience).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_highlight_box).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_post_highlight).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_outlet_box).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_post_outlet).isEnabled = true
            requireView().findViewById<FrameLayout>(R.id.fl_job_time_box).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_post_job_time).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_post_emails).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_agree_privacy).isEnabled = true
            requireView().findViewById<LinearLayout>(R.id.ll_agree_box).visibility = View.VISIBLE
            //按钮可用, 显示
            requireView().findViewById<Button>(R.id.btn_post_save).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
