/*
 * Second step of a full-time job posting form: it turns checkbox and radio rows, drop-down pickers
 * and text fields into values on a shared FullJobDetail, which it gets from the host through
 * IPostJobTwoListener. onAttach must run first, because initView, initData and every handler read
 * the host. initView tags the option views, loads the highlight and education lists through the
 * presenter's LiveData, and wires the buttons. Pickers write into the detail at once, while
 * saveData2DetailObject copies the checkbox and text-field state when saving or publishing.
 * setDataAndType pushes a stored detail back into the views and, for type 3, turns the page
 * read-only.
 */
package com.sollerex.cpt_fulltime.ui.fragment

import android.annotation.SuppressLint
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

class HKPostFullJobTwoFragment : BaseFragment<FullTimeTwoPresenter>(), IFullTimeTwoView {
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    override fun createPresenters(): FullTimeTwoPresenter {
        return FullTimeTwoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hk_post_full_job_two
    }

    override fun initData2() {

    }


    /**
     * Parallel lists: the image and its label at the same index make one status option, and the
     * image's tag holds a CheckBoxTag whose content is the label text.
     */
    private val mStatusCheckImages = ArrayList<ImageView>()
    private val mStatusCheckTexts = ArrayList<TextView>()

    /**
     * Food-certificate options, built the same way as the status lists but used as a radio group;
     * each tag content is "1" for a "Yes" label and "0" otherwise.
     */
    private val mFoodCartImages = ArrayList<ImageView>()
    private val mFoodCartTexts = ArrayList<TextView>()
    /**
     * Set by initView; setDataAndType does nothing until it is true, because the option lists and
     * tags do not exist before then.
     */
    private var isPageCreated = false

    /**
     * Starts true, so publishing works unless the user clicks the privacy checkbox to clear it.
     */
    private var isAgree = true

    /**
     * Display labels for the experience picker; mWorkExperienceDatasEn below must keep the same
     * order, since the picked index is used in both lists.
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

    private val mWorkExperienceDatasEn: List<String> = listOf(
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
     * Job time labels shown to the user; the value stored on the detail comes from mJobTimeDatasEn
     * at the same index, so both lists hold ten entries in matching order.
     */
    private val mJobTimeDatas: List<String> = listOf(
        "3 天 / 星期", "4 天 / 星期", "5 天 / 星期", "44 小時 / 星期", "6 天 / 星期", "4 小時 / 天", "6 小時 / 天", "8 小時 / 天", "12 小時 / 天", "其他"
    )
    private val mJobTimeDatasEn: List<String> = listOf(
        "3 days / week", "4 days / week", "5 days / week", "44 hours / week", "6 days / week", "4 hours / day", "6 hours / day", "8 hours / day", "12 hours / day", "Others"
    )

    /**
     * Stays null until loadHighLightData delivers, and is never loaded in type 3; while it is null
     * or empty, the highlight picker does not open.
     */
    private var mHighLightDatas: List<IDNameBean>? = null

    private var mEducationDatas: List<IDNameBean>? = null

    private var mEducationId = 0

    /**
     * Ids passed to the highlight popup as its preselection; they are rebuilt from the confirmed
     * list or from the detail in showData2Views.
     */
    private val mSelectedHighlightIds: ArrayList<Int> = arrayListOf()

    private val mSelectedOpenEmployerIds: ArrayList<Int> = arrayListOf()


    override fun initView() {
        // The flag is set before the setup calls, so a setDataAndType arriving after initView can
        // fill the views.
        isPageCreated = true
        initViewTagsAndEvent()
        initData()
        initListener()

    }

    private var mTwoListener: IPostJobTwoListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host Activity must implement IPostJobTwoListener; if it does not, the cast throws
        // ClassCastException.
        mTwoListener = (context as IPostJobTwoListener?)
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initViewTagsAndEvent() {
        //勾選的Tag:[isChecked:Boolean,jobStr:String]
        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        // Each ImageView in cl_status_box must be followed directly by its TextView label, because
        // getChildAt(i + 1) is cast to TextView; any other child is skipped.
        var childCount = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).childCount
        var i = 0
        while (i < childCount) {
            val childAt = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i)
            if (childAt is ImageView) {
                val tags = CheckBoxTag(false, (requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i + 1) as TextView).text.toString())
                childAt.tag = tags
                mStatusCheckImages.add(childAt)
                mStatusCheckTexts.add((requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i + 1) as TextView))
            }
            i++
        }
        // Clicking the image or its label toggles the same index, so either one acts as the
        // checkbox.
        for (i in mStatusCheckImages.indices) {
            val statusCheckImage = mStatusCheckImages[i]
            val statusText = mStatusCheckTexts[i]
            statusCheckImage.setOnClickListener { checkBoxMulitChange(i, mStatusCheckImages) }
            statusText.setOnClickListener { checkBoxMulitChange(i, mStatusCheckImages) }
        }

        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        childCount = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount
        var i1 = 0
        while (i1 < childCount) {
            val childAt = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i1)
            if (childAt is ImageView) {
                val tags = (requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i1 + 1) as TextView).text.toString()
                    .let { CheckBoxTag(false, if (it == "Yes") "1" else "0") }
                childAt.tag = tags
                mFoodCartImages.add(childAt)
                mFoodCartTexts.add((requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i1 + 1) as TextView))
            }
            i1++
        }
        for (i in mFoodCartImages.indices) {
            val foodCartImage = mFoodCartImages[i]
            val foodCartText = mFoodCartTexts[i]
            foodCartImage.setOnClickListener { radioButtonChange(i, mFoodCartImages) }
            foodCartText.setOnClickListener { radioButtonChange(i, mFoodCartImages) }
        }

        requireView().findViewById<ImageView>(R.id.iv_agree_privacy).setOnClickListener {
            // The checkbox only flips isAgree and swaps the icon; the publish button reads the
            // flag.
            isAgree = !isAgree
            requireView().findViewById<ImageView>(R.id.iv_agree_privacy).setImageResource(if (isAgree) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }


    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initData() {
        // Type 3 is the preview mode, so the picker data is not loaded; the !! makes this throw
        // when no host is attached.
        if (mTwoListener?.getCurType()!! != 3) {
            this.viewModel.loadHighLightData().observe(this, Observer {
                val highlightList = ArrayList<IDNameBean>()
                it.forEach { entity ->
                    val idNameBean = IDNameBean()
                    // highlight_id is converted to Int so the ids can be compared with
                    // mSelectedHighlightIds and the ids in the detail.
                    idNameBean.id = entity.highlight_id.toInt()
                    idNameBean.name = entity.name
                    highlightList.add(idNameBean)
                }
                mHighLightDatas = highlightList
            })

            this.viewModel.loadEducationData().observe(this, Observer {
                val list = ArrayList<IDNameBean>()
                it.forEach { entity ->
                    val idNameBean = IDNameBean()
                    idNameBean.id = entity.education_id.toInt()
                    idNameBean.name = entity.name
                    list.add(idNameBean)
                }
                mEducationDatas = list
            })
        }
    }

    private fun initListener() {
        requireView().findViewById<Button>(R.id.btn_post_previous).setOnClickListener {
            mTwoListener?.back2OneFragment()
        }

        // Save does no validation and ignores isAgree: it copies the form into the detail and asks
        // the host to store it as a template.
        requireView().findViewById<Button>(R.id.btn_post_save).setOnClickListener {
            saveData2DetailObject()
            mTwoListener?.requestSaveTemplate()
        }

        requireView().findViewById<Button>(R.id.btn_post_publish).setOnClickListener {
            // Publish needs agreement, then saves the form into the detail, and only submits when
            // checkPostHasError finds nothing missing.
            if (isAgree) {
                saveData2DetailObject()
                if (checkPostHasError().not()) {
                    doSubmit()
                }
            } else {
                ToastUtils.makeText(mActivity, "you must accept the Terms of Use and Privacy Notice")
            }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_work_experience_box).setOnClickListener {
            // The LiveData emits the selected index. The Chinese label is shown, and the English
            // label with "years" and spaces removed is stored: "1-3 years" becomes "1-3", "10
            // years+" becomes "10+", "Fresh" stays as it is.
            this.viewModel.pullDownFullView(it, mWorkExperienceDatas).observe(this, Observer {
                requireView().findViewById<TextView>(R.id.tv_post_work_experience).text = mWorkExperienceDatas[it]
                mTwoListener?.getCurDetailData()?.experience_year = mWorkExperienceDatasEn[it].replace("years", "").replace(" ", "")
            })
        }


        requireView().findViewById<FrameLayout>(R.id.fl_job_time_box).setOnClickListener {
            this.viewModel.pullDownFullView(it, mJobTimeDatas).observe(this, Observer {
                requireView().findViewById<TextView>(R.id.tv_post_job_time).text = mJobTimeDatas[it]
                // The full English label is stored, for example "44 hours / week".
                mTwoListener?.getCurDetailData()?.work_time = mJobTimeDatasEn[it]
            })
        }

        requireView().findViewById<FrameLayout>(R.id.fl_highlight_box).setOnClickListener {
            if (CheckUtil.isEmpty(mHighLightDatas)) {
                return@setOnClickListener
            }
            XPopup.Builder(context).moveUpToKeyboard(false).hasShadowBg(false).asCustom(
                BottomMultiplePopupView(
                    mActivity,
                    mHighLightDatas,
                    mSelectedHighlightIds
                ) { list ->
                    var highlightStr = list.map { it.name }.fold("") { acc, string -> "$acc$string," }
                    if (highlightStr.length > 1) {
                        highlightStr = highlightStr.substring(0, highlightStr.length - 1)
                    }
                    requireView().findViewById<TextView>(R.id.tv_post_highlight).text = highlightStr

                    var curDetailData = mTwoListener?.getCurDetailData()
                    // The detail and the preselection ids are updated only when the host returns a
                    // detail; the label above is set either way.
                    if (curDetailData != null) {
                        curDetailData.highlights = list
                        mSelectedHighlightIds.clear()
                        for (idNameBean in list) {
                            mSelectedHighlightIds.add(idNameBean.id)
                        }
                    }


                }
            ).show()
        }


        requireView().findViewById<FrameLayout>(R.id.fl_outlet_box).setOnClickListener {

            // Outlets are the departments from the local user database, mapped to IDNameBean with
            // department_id converted to Int; unlike highlights, this picker opens without an
            // empty check.
            val departments = UserDBHelper.getInstance().department
            val iDNameBeans = departments?.map { department -> IDNameBean().apply { id = department.department_id.toInt();name = department.name } } as ArrayList<IDNameBean>?

            XPopup.Builder(context).moveUpToKeyboard(false).hasShadowBg(false).asCustom(
                BottomMultiplePopupView(mActivity, iDNameBeans, mSelectedOpenEmployerIds) { list ->
                    var highlightStr = list.map { it.name }.fold("") { acc, string -> "$acc$string," }
                    if (highlightStr.length > 1) {
                        highlightStr = highlightStr.substring(0, highlightStr.length - 1)
                    }
                    requireView().findViewById<TextView>(R.id.tv_post_outlet).text = highlightStr
                    var curDetailData = mTwoListener?.getCurDetailData()
                    if (curDetailData != null) {
                        curDetailData.open_employers = list
                        mSelectedOpenEmployerIds.clear()
                        for (idNameBean in list) {
                            mSelectedOpenEmployerIds.add(idNameBean.id)
                        }
                    }
                }
            ).show()
        }


        requireView().findViewById<FrameLayout>(R.id.fl_education_box).setOnClickListener {
            if (CheckUtil.isEmpty(mEducationDatas)) {
                return@setOnClickListener
            }
            XPopup.Builder(context).moveUpToKeyboard(false).hasShadowBg(false).asCustom(
                BottomSinglePopupView(mActivity, mEducationDatas?.map { it.name }, BottomSinglePopupView.OnBottomSingleClickListener { text, index ->
                    requireView().findViewById<TextView>(R.id.tv_post_education).text = text
                    var curDetailData = mTwoListener?.getCurDetailData()
                    if (curDetailData != null) {
                        // The popup returns an index into the name list, which was built from
                        // mEducationDatas in the same order, so the same index gives the matching
                        // id.
                        curDetailData.education_level_id = mEducationDatas?.get(index)?.id!!
                        curDetailData.education_level_name = text
                    }


                })
            ).show()
        }
    }


    /**
     * Returns true unless a detail exists with both experience_year and open_employers set. It
     * toasts only for the first missing field, and returns true without a toast when the host has
     * no detail.
     */
    private fun checkPostHasError(): Boolean {
        var isError = true
        mTwoListener?.getCurDetailData()?.let {
            if (CheckUtil.isEmpty(it.experience_year)) {
                ToastUtils.makeText(mActivity, "Please select the experience year")
                return@let
            }
            if (CheckUtil.isEmpty(it.open_employers)) {
                ToastUtils.makeText(mActivity, "Please select the open employers")
                return@let
            }

            isError = false
        }

        return isError
    }

    private fun doSubmit() {
        // Types 0 and 2 post a new job and type 1 edits an existing one; any other type, such as
        // the preview type 3, submits nothing.
        when (mTwoListener?.getCurType()!!) {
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
     * Resets only the view state: checkbox and radio tags and icons, and the experience,
     * highlight, job time, outlet and email texts. The shared detail and the selected-id lists
     * stay as they were.
     */
    fun resetInputData() {
        //重置模板使用
        mStatusCheckImages.forEach {
            val tags = it.tag as CheckBoxTag
            // The tag object is changed in place, so setting it back afterwards stores the same
            // instance.
            tags.isChecked = false
            it.setImageResource(R.drawable.check_blue_unchange)
            it.tag = tags
        }

        mFoodCartImages.forEach {
            val tags = it.tag as CheckBoxTag
            tags.isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
            it.tag = tags
        }

        requireView().findViewById<TextView>(R.id.tv_post_work_experience).text = ""
        requireView().findViewById<TextView>(R.id.tv_post_highlight).text = ""
        requireView().findViewById<TextView>(R.id.tv_post_job_time).text = ""
        requireView().findViewById<TextView>(R.id.tv_post_outlet).text = ""
        requireView().findViewById<EditText>(R.id.et_post_emails).setText("")
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        allList.forEach {
            val tags = it.tag as CheckBoxTag
            tags.isChecked = false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        val tags = allList[index].tag as CheckBoxTag
        tags.isChecked = true
        allList[index].setImageResource(R.drawable.radio_blue_checked)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun checkBoxMulitChange(index: Int, allList: ArrayList<ImageView>) {
        val tags = allList[index].tag as CheckBoxTag
        tags.isChecked = !tags.isChecked
        allList[index].setImageResource(if (tags.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag = tags
    }

    /**
     * Copies the checkbox, radio and text-field state into the host's detail and does nothing when
     * there is no detail. The pickers have already written their own values.
     */
    fun saveData2DetailObject() {
        var stringData = StringBuilder()

        //识别员工状况选项中的值有哪些
        val curDetailData = mTwoListener?.getCurDetailData()
        if (curDetailData != null) {
            // The labels of the checked options are joined with commas, and the trailing comma is
            // removed below: checked "A" and "B" give "A,B", and none checked gives "".
            val statusContent = mStatusCheckImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.fold("") { acc, s -> "$acc$s," }
            stringData.append(statusContent)
            var statusStr = stringData.toString()
            if (statusStr.length > 1) {
                statusStr = statusStr.substring(0, statusStr.length - 1)
            }
            YYLogUtils.w("statusStr:$statusStr")
            curDetailData.employment = statusStr


            stringData = StringBuilder()

            // The fold keeps the last checked option's content and starts from "0", so
            // hygiene_cert is "1" or "0", and "0" when nothing is checked.
            val foodCartContent = mFoodCartImages.filter { (it.tag as CheckBoxTag).isChecked }.map { (it.tag as CheckBoxTag).content }.fold("0") { acc, s -> s }
            stringData.append(foodCartContent)
            var foodCartStr = stringData.toString()

            YYLogUtils.w("foodCartStr:$foodCartStr")
            curDetailData.hygiene_cert = foodCartStr

            // Email and WhatsApp text is stored exactly as typed, with no trimming or format
            // check.
            curDetailData.resume_to_mail = requireView().findViewById<EditText>(R.id.et_post_emails).text.toString()
            curDetailData.resume_to_whatsapp = requireView().findViewById<EditText>(R.id.et_post_whatsapp).text.toString()

        }
    }

    /**
     * Ignored before initView has run. After that, the page is set to the state for type, then
     * filled from the host's detail, which must not be null because of the !!.
     */
    fun setDataAndType(type: Int) {
        if (isPageCreated.not()) {
            return
        }
        showViewStatus(type)
        var detailData = mTwoListener?.getCurDetailData()
        showData2Views(detailData!!)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showData2Views(detailData: FullJobDetail) {
        // Reverses the join done in saveData2DetailObject, so a label that contains a comma would
        // never match. Options whose label is in the list are checked and all others are cleared.
        val statusList = detailData.employment.orEmpty().split(",")
        mStatusCheckImages.forEach {
            val tags = it.tag as CheckBoxTag
            tags.isChecked = statusList.contains(tags.content)
            it.setImageResource(if (tags.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }

        // "1" selects index 0 and any other non-empty value selects index 1, while an empty value
        // clears both; the layout must hold at least two food-cert images, with the "1" option
        // first.
        if (CheckUtil.isEmpty(detailData.hygiene_cert).not()){
            if (detailData.hygiene_cert == "1"){
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_checked)
                val tag1 = mFoodCartImages[0].tag as CheckBoxTag
                tag1.isChecked = true

                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                val tag2 = mFoodCartImages[1].tag as CheckBoxTag
                tag2.isChecked = false
            }else{
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                val tag1 = mFoodCartImages[0].tag as CheckBoxTag
                tag1.isChecked = false

                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_checked)
                val tag2 = mFoodCartImages[1].tag as CheckBoxTag
                tag2.isChecked = true
            }

        }else{
            mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
            val tag1 = mFoodCartImages[0].tag as CheckBoxTag
            tag1.isChecked = false

            mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            val tag2 = mFoodCartImages[1].tag as CheckBoxTag
            tag2.isChecked = false
        }



        // The stored value is shown as it is, so an experience set by the picker appears in its
        // shortened English form, such as "1-3".
        if (CheckUtil.isEmpty(detailData.experience_year).not()) {
            requireView().findViewById<TextView>(R.id.tv_post_work_experience).text = detailData.experience_year
        }




        var highlightStr = detailData.highlights.orEmpty().map { it.name }.fold("") { acc, string -> "$acc$string," }
        if (highlightStr.length > 1) {
            highlightStr = highlightStr.substring(0, highlightStr.length - 1)
        }
        requireView().findViewById<TextView>(R.id.tv_post_highlight).text = highlightStr

        // The preselection ids are rebuilt from the detail so the next highlight popup opens with
        // the stored choices marked.
        mSelectedHighlightIds.clear()
        for (idNameBean in detailData.highlights.orEmpty()) {
            mSelectedHighlightIds.add(idNameBean.id)
        }

        // Education, job time and outlets are written even when they are null or empty, which
        // blanks any earlier text.
        requireView().findViewById<TextView>(R.id.tv_post_education).text = detailData.education_level_name

        requireView().findViewById<TextView>(R.id.tv_post_job_time).text = detailData.work_time


        var openEmployStr = detailData.open_employers.orEmpty().map { it.name }.fold("") { acc, string -> "$acc$string," }
        if (openEmployStr.length > 1) {
            openEmployStr = openEmployStr.substring(0, openEmployStr.length - 1)
        }
        requireView().findViewById<TextView>(R.id.tv_post_outlet).text = openEmployStr


        // Same as the highlights: the outlet popup's preselection follows the stored
        // open_employers.
        mSelectedOpenEmployerIds.clear()
        for (idNameBean in detailData.open_employers.orEmpty()) {
            mSelectedOpenEmployerIds.add(idNameBean.id)
        }


        requireView().findViewById<EditText>(R.id.et_post_emails).setText(detailData.resume_to_mail)
        requireView().findViewById<EditText>(R.id.et_post_whatsapp).setText(detailData.resume_to_whatsapp)

    }

    private fun showViewStatus(type: Int) {
        // Type 3 disables every option child, picker box and label, the email field and the agree
        // checkbox, and hides the agree row and both the save and publish buttons; any other type
        // enables or shows the same views again.
        if (type == 3) {
            //预览之后隐藏一些控件
            var childCount = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).childCount
            for (i in 0 until childCount) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i).isEnabled = false
            }
            childCount = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount
            for (i in 0 until childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i).isEnabled = false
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
            requireView().findViewById<LinearLayout>(R.id.ll_agree_box).visibility = View.GONE

            requireView().findViewById<Button>(R.id.btn_post_save).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.GONE
        } else {
            //展示编辑状态
            var childCount = requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).childCount
            for (i in 0 until childCount) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i).isEnabled = true
            }
            childCount = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).childCount
            for (i in 0 until childCount) {
                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i).isEnabled = true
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

            requireView().findViewById<Button>(R.id.btn_post_save).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility = View.VISIBLE
        }


    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

}
