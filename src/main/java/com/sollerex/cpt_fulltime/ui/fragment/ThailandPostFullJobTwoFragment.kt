/*
 * Drives the second step of a job posting form by reading and writing the detail object that the
 * host activity exposes through IPostJobTwoListener. initView tags the check and radio images,
 * loads highlight and education options unless the type is 3, and wires the clicks; setDataAndType
 * then fills the widgets from curDetailData once the page exists. Picks made in pull-downs and
 * popups go straight into curDetailData, but the employment checkboxes, the hygiene radio and the
 * two text fields are copied back only by saveData2DetailObject. Save and publish both run that
 * copy first, and publish also needs the agreement toggle and checkPostHasError to pass before
 * doSubmit asks the host to post or edit.
 */
package com.sollerex.cpt_fulltime.ui.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import kotlinx.android.synthetic.main.fragment_thailand_post_full_job_two.*

/**
 * 泰国，发布和编辑
 */
class ThailandPostFullJobTwoFragment  : BaseFragment<FullTimeTwoPresenter>(), IFullTimeTwoView {

    // Employment checkbox images, built by initViewTagsAndEvent; index i here matches index i in
    // mStatusCheckTexts, and each image carries a CheckBoxTag whose content is its label text.
    private val mStatusCheckImages = ArrayList<ImageView>()
    private val mStatusCheckTexts = ArrayList<TextView>()
    // Hygiene certificate radio images, kept index-aligned with mFoodCartTexts; each tag's content
    // is "1" for the option labelled "Yes" and "0" for the other one.
    private val mFoodCartImages = ArrayList<ImageView>()
    private val mFoodCartTexts = ArrayList<TextView>()
    // Host callback set in onAttach; every read of curDetailData, curType and every request call
    // goes through it.
    private var mTwoListener: IPostJobTwoListener? = null

    //页面的控件是否创建了
    private var isPageCreated = false

    // Starts true, so publishing is allowed until the user clears the privacy box; saving a draft
    // ignores this flag.
    private var isAgree = true

    private var mHighLightDatas: List<IDNameBean>? = null
    private var mEducationDatas: List<IDNameBean>? = null
    private var mEducationId = 0
    // Display labels for the experience pull-down; the chosen index also reads
    // mWorkExperienceDatasEn, so both lists must keep the same length and order.
    private val mWorkExperienceDatas = listOf("無經驗", "1-3 年", "3-5 年", "5-10 年", "10 年以上", "10-15 年", "15-20 年", "20 年以上")
    // Display labels for the working time pull-down, kept index-parallel with mJobTimeDatasEn,
    // which holds the value that is stored.
    private val mJobTimeDatas = listOf("3 天 / 星期", "4 天 / 星期", "5 天 / 星期", "44 小時 / 星期", "6 天 / 星期", "4 小時 / 天", "6 小時 / 天", "8 小時 / 天", "12 小時 / 天", "其他")
    private val mWorkExperienceDatasEn = listOf("Fresh", "1-3 years", "3-5 years", "5-10 years", "10 years+", "10-15 years", "15-20 years", "20 years+")
    private val mJobTimeDatasEn = listOf("3 days / week", "4 days / week", "5 days / week", "44 hours / week", "6 days / week", "4 hours / day", "6 hours / day", "8 hours / day", "12 hours / day", "Others")

    // IDs that are handed to the highlight popup as the current selection; filled from the loaded
    // detail and replaced after every confirmed choice.
    private val mSelectedHighlightIds = ArrayList<Int>()
    // Same role as mSelectedHighlightIds, but for the open employers (outlet) popup.
    private val mSelectedOpenEmployerIds = ArrayList<Int>()


    override fun getLayoutId(): Int {
        return R.layout.fragment_thailand_post_full_job_two
    }

    // Tags have to be set before any data is shown, because showData2Views and
    // saveData2DetailObject cast every image tag to CheckBoxTag.
    override fun initView() {
        isPageCreated = true
        initViewTagsAndEvent()
        initData()
        initListener()
    }


    override fun initData2() {

    }

    override fun createPresenters(): FullTimeTwoPresenter {
        return FullTimeTwoPresenter(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the hosting context does not implement
        // IPostJobTwoListener, so only such an activity can host this fragment.
        mTwoListener = context as IPostJobTwoListener?
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }


    /**
     * 重置输入数据
     */
    fun resetInputData() {
        // Clears the checked flag and the icon of every employment checkbox; the same tag object
        // is put back, so its content label stays.
        for (view in mStatusCheckImages) {
            val tag = view.tag as CheckBoxTag
            tag.isChecked = false
            view.setImageResource(R.drawable.check_blue_unchange)
            view.tag = tag
        }
        // Clears both hygiene radios, so neither option is selected after a reset.
        for (view in mFoodCartImages) {
            val tag = view.tag as CheckBoxTag
            tag.isChecked = false
            view.setImageResource(R.drawable.radio_blue_unchecked)
            view.tag = tag
        }
        // Only the widgets are cleared here; curDetailData and the selected ID lists keep their
        // values.
        tv_post_work_experience.text = ""
        tv_post_highlight.text = ""
        tv_post_job_time.text = ""
        tv_post_outlet.text = ""
        tv_post_education.text = ""
        et_post_emails.setText("")
        et_post_whatsapp.setText("")
    }

    /**
     * 保存数据到detailObject
     */
    fun saveData2DetailObject() {
        // Does nothing when the host has no current detail object.
        val detailData = mTwoListener?.curDetailData
        detailData?.let {
            //保存帖子状态
            val statusImages = ArrayList<ImageView>()
            // Joins the content of the checked boxes in layout order, for example labels A and C
            // checked give "A,C,", and the trailing comma is cut below to give "A,C"; with none
            // checked the result is "".
            for (i in mStatusCheckImages.indices) {
                val checkBoxTag = mStatusCheckImages[i].tag as CheckBoxTag
                if (checkBoxTag.isChecked) {
                    statusImages.add(mStatusCheckImages[i])
                }
            }
            val tmpList = ArrayList<String?>()
            for (i in statusImages.indices) {
                tmpList.add((statusImages[i].tag as CheckBoxTag).content)
            }
            val curState = StringBuilder()
            for (item in tmpList) {
                curState.append("$item,")
            }
            var statusStr2 = curState.toString()
            if (statusStr2.length > 1) {
                statusStr2 = statusStr2.substring(0, statusStr2.length - 1)
            }
            YYLogUtils.w("statusStr:$statusStr2")
            detailData.employment = statusStr2
            //保存食品卫生证
            val foodCartImages = ArrayList<ImageView>()
            for (i in mFoodCartImages.indices) {
                val checkBoxTag = mFoodCartImages[i].tag as CheckBoxTag
                if (checkBoxTag.isChecked) {
                    foodCartImages.add(mFoodCartImages[i])
                }
            }
            val foodCartStatus = ArrayList<String?>()
            for (i in foodCartImages.indices) {
                val cart = (foodCartImages[i].tag as CheckBoxTag).content
                foodCartStatus.add(cart)
            }
            // Stays "0" when no radio is checked; otherwise the last checked content wins, and
            // because the radios are exclusive that is the single selected value.
            var foodCartStr = "0"
            for (item in foodCartStatus) {
                foodCartStr = item!!
            }
            YYLogUtils.w("foodCartStr:$foodCartStr")
            detailData.hygiene_cert = foodCartStr
            //委托邮箱
            detailData.resume_to_mail = et_post_emails.text.toString()
            //委托wa
            detailData.resume_to_whatsapp = et_post_whatsapp.text.toString()

        }
    }

    /**
     * 显示从一级界面传过来的数据
     */
    fun setDataAndType(type: Int) {
        // Calls made before initView are dropped, so the host has to call again after the page is
        // created to show the data.
        if (isPageCreated) {
            //设置显示状态
            showViewStatus(type)
            val detailData = mTwoListener?.curDetailData
            /**
             * 显示二级页面的数据
             */
            showData2Views(detailData!!)
        }
    }

    // Flips one checkbox on its own; the other boxes in the list are left as they are.
    private fun checkBoxMulitChange(index: Int, allList: ArrayList<ImageView>) {
        val tag = allList[index].tag as CheckBoxTag
        tag.isChecked = !tag.isChecked
        allList[index].setImageResource(if (tag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = tag
    }

    /**
     * 检测数据是否符合合法性,这里检测的是最基本的合法性
     */
    private fun checkPostHasError(): Boolean {
        // Returns true on the first missing field after showing a toast, in the order employment,
        // experience year, open employers; it also returns true when there is no detail object, so
        // submitting stops.
        val detailData = mTwoListener?.curDetailData
        detailData?.let {
            //状态
            if (CheckUtil.isEmpty(it.employment)) {
                ToastUtils.makeText(mActivity, "Please select the employment status")
                return true
            }
            if (CheckUtil.isEmpty(it.experience_year)) {
                ToastUtils.makeText(mActivity, "Please select the experience year")
                return true
            }
            if (CheckUtil.isEmpty(it.open_employers)) {
                ToastUtils.makeText(mActivity, "Please select the open employers")
                return true
            }
            return false
        }
        return true
    }

    // Types 0 and 2 both send a new post and type 1 sends an edit; any other type, including the
    // read-only 3, sends nothing. The !! throws when there is no listener.
    private fun doSubmit() {
        when (mTwoListener?.curType!!) {
            0 -> {
                mTwoListener?.requestPostJob()
            }
            1 -> {
                mTwoListener?.requestEditJob()
            }
            2 -> {
                mTwoListener?.requestPostJob()
            }
        }
    }


    /**
     * 显示二级页面的数据
     */
    private fun showData2Views(data: FullJobDetail) {
        // The stored employment string is split on commas and each part is looked up among the
        // checkbox labels; for example "A,X" checks the box labelled A and skips X, because its
        // index is -1.
        val statusStr = data.employment
        if (!CheckUtil.isEmpty(statusStr)) {
            val statusArr: List<String> = statusStr.split(",")
            val selectIndexes = ArrayList<Int>()
            for (i in statusArr.indices) {
                val allStatus = ArrayList<String>()
                for (view in mStatusCheckTexts) {
                    allStatus.add(view.text.toString())
                }
                selectIndexes.add(allStatus.indexOf(statusArr[i]))
            }
            val truePositions = ArrayList<Int>()
            for (index in selectIndexes) {
                if (index != -1) truePositions.add(index)
            }
            // Boxes are only ever checked here, never cleared, so stale checks are removed only by
            // resetInputData.
            for (pos in truePositions) {
                (mStatusCheckImages[pos].tag as CheckBoxTag).isChecked = true
                mStatusCheckImages[pos].setImageResource(R.drawable.check_blue_change)
            }
        }
        // "1" selects the first radio, any other non-empty value selects the second, and an empty
        // value clears both; at least two radio images are needed.
        val foodcert = data.hygiene_cert
        if (!CheckUtil.isEmpty(foodcert)) {
            if (foodcert.equals("1")) {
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
        // An empty experience value leaves whatever text the view already shows.
        if (!CheckUtil.isEmpty(data.experience_year)) tv_post_work_experience.text = data.experience_year
        //亮点
        val highlights = data.highlights
        // Highlight names are joined the same way as employment, for example names X and Y give
        // "X,Y".
        val highlightStr = StringBuilder()
        val tmpList = ArrayList<String>()
        for (bean in highlights.orEmpty()) {
            tmpList.add(bean.name)
        }
        for (item in tmpList) {
            highlightStr.append("$item,")
        }
        var highlightStr2 = highlightStr.toString()
        if (highlightStr2.length > 1) {
            highlightStr2 = highlightStr2.substring(0, highlightStr2.length - 1)
        }
        tv_post_highlight.text = highlightStr2
        //清空已选亮点ID，并加入从一级页面传过来的数据
        mSelectedHighlightIds.clear()
        // Reloads the selection IDs so the highlight popup opens with the detail's current
        // highlights.
        mSelectedHighlightIds.addAll(data.highlights.orEmpty().map { it.id })
        //学历
        tv_post_education.text = data.education_level_name
        //工作时间
        tv_post_job_time.text = data.work_time
        //招聘网点
        val openEmployers = data.open_employers
        // Outlet names are joined into one comma separated line for display, as for highlights.
        var outletStr = StringBuilder()
        val tmpList2 = ArrayList<String>()
        for (bean in openEmployers.orEmpty()) {
            tmpList2.add(bean.name)
        }
        for (item in tmpList2) {
            outletStr.append("$item,")
        }
        var outletStr2 = outletStr.toString()
        if (outletStr2.length > 1) {
            outletStr2 = outletStr2.substring(0, outletStr2.length - 1)
        }
        tv_post_outlet.text = outletStr2
        //清空已选招聘网点ID，并加入从一级页面传过来的数据
        mSelectedOpenEmployerIds.clear()
        // Reloads the outlet selection IDs from the detail so the outlet popup starts from them.
        mSelectedOpenEmployerIds.addAll(data.open_employers.orEmpty().map { it.id })
        //委托邮箱
        et_post_emails.setText(data.resume_to_mail)
        //委托whatsapp
        et_post_whatsapp.setText(data.resume_to_whatsapp)
    }

    /**
     * 显示页面数据。通过不同类别设置不同状态
     */
    private fun showViewStatus(type: Int) {
        // Type 3 is read-only: it disables the inputs and hides the agreement row, save and
        // publish; any other type enables and shows them again.
        when (type) {
            3 -> {
                //不可操作 显示
                for (i in 0 until cl_status_box.childCount) {
                    // Only the direct children of the status box change state, so each checkbox
                    // image and its label stop taking clicks.
                    cl_status_box.getChildAt(i).isEnabled = false
                }
                for (i in 0 until fl_foodcert_box.childCount) {
                    fl_foodcert_box.getChildAt(i).isEnabled = false
                }
                fl_work_experience_box.isEnabled = false
                tv_post_work_experience.isEnabled = false
                fl_highlight_box.isEnabled = false
                tv_post_highlight.isEnabled = false
                fl_outlet_box.isEnabled = false
                tv_post_outlet.isEnabled = false
                fl_job_time_box.isEnabled = false
                tv_post_job_time.isEnabled = false
                et_post_emails.isEnabled = false
                iv_agree_privacy.isEnabled = false
                ll_agree_box.visibility = View.GONE
                btn_post_save.visibility = View.GONE
                btn_post_publish.visibility = View.GONE
            }
            else -> {
                //可操作，必须
                for (i in 0 until cl_status_box.childCount) {
                    cl_status_box.getChildAt(i).isEnabled = true
                }
                for (i in 0 until fl_foodcert_box.childCount) {
                    fl_foodcert_box.getChildAt(i).isEnabled = true
                }
                fl_work_experience_box.isEnabled = true
                tv_post_work_experience.isEnabled = true
                fl_highlight_box.isEnabled = true
                tv_post_highlight.isEnabled = true
                fl_outlet_box.isEnabled = true
                tv_post_outlet.isEnabled = true
                fl_job_time_box.isEnabled = true
                tv_post_job_time.isEnabled = true
                et_post_emails.isEnabled = true
                iv_agree_privacy.isEnabled = true
                ll_agree_box.visibility = View.VISIBLE
                btn_post_save.visibility = View.VISIBLE
                btn_post_publish.visibility = View.VISIBLE
            }
        }
    }

    // Makes the list exclusive: it first unchecks every radio, then checks only the one at index.
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        for (view in allList) {
            val tag = view.tag as CheckBoxTag
            tag.isChecked = false
            view.setImageResource(R.drawable.radio_blue_unchecked)
        }
        val tag = allList[index].tag as CheckBoxTag
        tag.isChecked = true
        allList[index].setImageResource(R.drawable.radio_blue_checked)
    }


    // Option lists are loaded only for editable types; until their observers run, the highlight
    // and education popups stay closed.
    private fun initData() {
        //类型3为只读显示，无需加载选项数据
        if (mTwoListener?.curType!! != 3) {
            // Maps each highlight record to an IDNameBean, turning its ID into an Int, for the
            // multi-select popup.
            viewModel.loadHighLightData().observe(this) { tbHighLightBeans ->
                val highLightBeans = ArrayList<IDNameBean>()
                for (bean in tbHighLightBeans) {
                    val item = IDNameBean()
                    item.id = bean.highlight_id.toInt()
                    item.name = bean.name
                    highLightBeans.add(item)
                }
                mHighLightDatas = highLightBeans
            }
            // Maps the education levels the same way; the list order is the index that the
            // education popup returns.
            viewModel.loadEducationData().observe(this) { bean ->
                val levels = bean
                val beans = ArrayList<IDNameBean>()
                for (level in levels) {
                    val item = IDNameBean()
                    item.id = level.education_id.toInt()
                    item.name = level.name
                    beans.add(item)
                }

                mEducationDatas = beans
            }
        }
    }

    private fun initListener() {
        btn_post_previous.setOnClickListener {
            mTwoListener?.back2OneFragment()
        }
        // Saving a draft skips both the agreement check and checkPostHasError.
        btn_post_save.setOnClickListener {
            //保存当前数据对象
            saveData2DetailObject()
            //提交暂存
            mTwoListener?.requestSaveTemplate()
        }
        // The form is copied into the detail object before validation, so checkPostHasError sees
        // the current checkbox and radio state.
        btn_post_publish.setOnClickListener {
            if (isAgree) {
                //保存当前数据对象
                saveData2DetailObject()
                //提交检查
                if (!checkPostHasError()) {
                    doSubmit()
                }
            } else {
                ToastUtils.makeText(
                    mActivity,
                    "you must accept the Terms of Use and Privacy Notice"
                )
            }
        }
        fl_work_experience_box.setOnClickListener {
            // Each tap opens a pull-down anchored on the box and observes the chosen index.
            viewModel.pullDownFullView(it, mWorkExperienceDatas)
                .observe(this) { choiceIndex: Int ->
                    tv_post_work_experience.text = mWorkExperienceDatas[choiceIndex]
                    // Stores the English label with "years" and spaces removed, for example "1-3
                    // years" becomes "1-3", "10 years+" becomes "10+" and "Fresh" stays "Fresh".
                    mTwoListener?.curDetailData?.experience_year = mWorkExperienceDatasEn[choiceIndex].replace("years", "").replace(" ", "")
                }
        }
        fl_job_time_box.setOnClickListener {
            viewModel.pullDownFullView(it, mJobTimeDatas).observe(this) { choiceIndex: Int ->
                tv_post_job_time.text = mJobTimeDatas[choiceIndex]
                // The English label is stored as the work time, and the display list shows the
                // matching label.
                mTwoListener?.curDetailData?.work_time = mJobTimeDatasEn[choiceIndex]
            }
        }
        fl_highlight_box.setOnClickListener {
            // The popup opens only when CheckUtil.isEmpty finds loaded highlight data.
            if (!CheckUtil.isEmpty(mHighLightDatas)) {
                XPopup.Builder(context).moveUpToKeyboard(false).hasShadowBg(false)
                    .asCustom(
                        BottomMultiplePopupView(
                            mActivity,
                            mHighLightDatas,
                            mSelectedHighlightIds
                        ) { highlights ->
                            val highlightStr = StringBuilder()
                            // The confirmed highlights are joined into "name,name" for the text
                            // view, and the trailing comma is cut off.
                            highlights.map { it.name }.forEach { highlightStr.append("$it,") }
                            var highlightStr2 = highlightStr.toString()
                            if (highlightStr2.length > 1) {
                                highlightStr2 = highlightStr2.substring(0, highlightStr2.length - 1)
                            }
                            tv_post_highlight.text = highlightStr2
                            // Detail and selected IDs are updated only when a detail object
                            // exists; otherwise only the text view changes.
                            mTwoListener?.curDetailData?.let { detail ->
                                detail.highlights = highlights
                                //清空已选亮点ID，并加入最新的数据
                                mSelectedHighlightIds.clear()
                                mSelectedHighlightIds.addAll(highlights.map { it.id })
                            }
                        }).show()
            }
        }
        fl_outlet_box.setOnClickListener {
            // Outlet options come from the departments stored in UserDBHelper, with IDs turned
            // into Int; if that list is null, null is passed to the popup, because there is no
            // empty-check guard like the highlight box has.
            val departments =
                UserDBHelper.getInstance().department?.map { bean ->
                    return@map IDNameBean().apply {
                        id = bean.department_id.toInt()
                        name = bean.name
                    }
                }
            XPopup.Builder(context).moveUpToKeyboard(false).hasShadowBg(false)
                .asCustom(BottomMultiplePopupView(mActivity, departments, mSelectedOpenEmployerIds) { open_employers ->
                    val outletStr = StringBuilder()
                    open_employers.map { it.name }.forEach { outletStr.append("$it,") }
                    var outletStr2 = outletStr.toString()
                    if (outletStr2.length > 1) {
                        outletStr2 = outletStr2.substring(0, outletStr2.length - 1)
                    }
                    tv_post_outlet.text = outletStr2
                    // Writes the confirmed outlets to open_employers, which checkPostHasError
                    // requires before a publish.
                    mTwoListener?.curDetailData?.let { detail ->
                        detail.open_employers = open_employers
                        //清空已选招聘网点ID，并加入最新的数据
                        mSelectedOpenEmployerIds.clear()
                        mSelectedOpenEmployerIds.addAll(open_employers.map { it.id })
                    }
                }).show()
        }
        fl_education_box.setOnClickListener {
            // The single-choice popup opens only once education data has been loaded.
            if (!CheckUtil.isEmpty(mEducationDatas)) {
                XPopup.Builder(context).moveUpToKeyboard(false).hasShadowBg(false)
                    .asCustom(
                        BottomSinglePopupView(
                            mActivity,
                            mEducationDatas?.map { it.name }) { education_level_name, index ->
                            tv_post_education.text = education_level_name
                            // The returned index is mapped back through mEducationDatas to get the
                            // ID; the !! throws if that list or entry is missing.
                            mTwoListener?.curDetailData?.education_level_id =
                                mEducationDatas?.get(index)?.id!!
                            mTwoListener?.curDetailData?.education_level_name = education_level_name
                        }).show()
            }
        }
    }

    // Assumes every ImageView child of each box is directly followed by its TextView label at i +
    // 1; the cast throws if the layout breaks that pairing.
    private fun initViewTagsAndEvent() {
        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        for (i in 0 until cl_status_box.childCount) {
            val statusView = cl_status_box.getChildAt(i)
            if (statusView is ImageView) {
                val text = cl_status_box.getChildAt(i + 1) as TextView
                // The label text becomes the checkbox content, so employment is saved as these
                // display labels and showData2Views matches on them.
                val tag = CheckBoxTag(false, text.text.toString())
                statusView.tag = tag
                mStatusCheckImages.add(statusView)
                mStatusCheckTexts.add(text)
            }
        }
        for (i in mStatusCheckImages.indices) {
            val view = mStatusCheckImages[i]
            val textView = mStatusCheckTexts[i]
            // Tapping the image or its label toggles the same index.
            view.setOnClickListener { checkBoxMulitChange(i, mStatusCheckImages) }
            textView.setOnClickListener { checkBoxMulitChange(i, mStatusCheckImages) }
        }
        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        for (i in 0 until fl_foodcert_box.childCount) {
            val foodView = fl_foodcert_box.getChildAt(i)
            if (foodView is ImageView) {
                val text = fl_foodcert_box.getChildAt(i + 1) as TextView
                // Maps the hygiene label to "1" for "Yes" and "0" for any other label; this is the
                // value written to hygiene_cert.
                val value = if (text.text.toString() == "Yes") "1" else "0"
                val tag = CheckBoxTag(false, value)
                foodView.tag = tag
                mFoodCartImages.add(foodView)
                mFoodCartTexts.add(text)
            }
        }
        for (i in mFoodCartImages.indices) {
            val view = mFoodCartImages[i]
            val textView = mFoodCartTexts[i]
            view.setOnClickListener { radioButtonChange(i, mFoodCartImages) }
            textView.setOnClickListener { radioButtonChange(i, mFoodCartImages) }
        }
        // Toggles agreement and its icon; only publish checks this flag.
        iv_agree_privacy.setOnClickListener {
            isAgree = !isAgree
            iv_agree_privacy.setImageResource(if (isAgree) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }
    }

}
