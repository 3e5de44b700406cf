/*
 * Second step of the full-time job posting form: it binds the status checkboxes, the food-cert
 * radio pair, the dropdowns and the popups to a FullJobDetail that the host supplies through
 * IPostJobTwoListener. onAttach takes the listener from the host, and initView then builds the
 * checkbox tags, loads the highlight and education lists and wires the clicks. setDataAndType
 * works only after initView and copies the detail into the views, making the page read-only for
 * type 3. Dropdown and popup choices are written into the detail at once. Checkbox, radio, email
 * and WhatsApp values are copied only by saveData2DetailObject, which runs before saving a
 * template and before validating and publishing.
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
 * 全职岗位发布第二步
 */
class PostFullJobTwoFragment : BaseFragment<FullTimeTwoPresenter>(), IFullTimeTwoView {

    /**
     * 监听
     */
    private var mTwoListener: IPostJobTwoListener?=null

    /**
     * 是否初始化页面完成
     */
    private var isPageCreated:Boolean=false
    /**
     * 状态UI保存
     */
    private var mStatusCheckImages:ArrayList<ImageView> = ArrayList()
    /**
     * Kept parallel to mStatusCheckImages by index; showData2Views looks up each employment value
     * in these label texts to find which image to check.
     */
    private  var mStatusCheckTexts:ArrayList<TextView> = ArrayList()
    /**
     * 食品证UI保存
     */
    private var mFoodCartImages:ArrayList<ImageView> = ArrayList()
    /**
     * Parallel to mFoodCartImages by index; showData2Views treats index 0 as the box checked for
     * hygiene_cert "1" and index 1 as the box for any other non-empty value.
     */
    private  var mFoodCartTexts:ArrayList<TextView> = ArrayList()

    /**
     * 同意隐私
     */
    private  var isAgree:Boolean = true

    /**
     * Filled later by the LiveData in initData; while it is null or empty, clicks on the highlight
     * box do nothing.
     */
    private var mHighLightDatas : List<IDNameBean>? = null
    /**
     * Filled later by the LiveData in initData, and stays null for type 3; the education popup
     * opens only once it holds items.
     */
    private var mEducationDatas : List<IDNameBean>? = null

    /**
     * 工作经验
     */
    private val mWorkExperienceDatas = listOf("Fresh","1-3 years","3-5 years","5-10 years","10 years+","10-15 years","15-20 years","20 years+")

    /**
     * 工作时间
     */
    private val mJobTimeDatas = listOf("3 days / week","4 days / week","5 days / week","44 hours / week","6 days / week",
        "4 hours / day","6 hours / day","8 hours / day","12 hours / day","Others")

    /**
     * 高亮标签ID列表
     */
    private var mSelectedHighlightIds = ArrayList<Int>()

    /**
     * 开放的部门ID列表
     */
    private var mSelectedOpenEmployerIds = ArrayList<Int>()

    /**
     * 学历ID
     */
    private var mEducationId = 0


    /**
     * Order matters: the flag lets setDataAndType run from now on, and the tags must exist before
     * any showData2Views or save reads them as CheckBoxTag.
     */
    override fun initView() {
        isPageCreated=true
        initViewTagsAndEvent()
        initData()
        initListener()
    }

    override fun initData2() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The presenter receives this fragment as its IFullTimeTwoView.
     */
    override fun createPresenters(): FullTimeTwoPresenter {
        return FullTimeTwoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_post_full_job_two
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }


    /**
     * 设置类型
     */
    fun setDataAndType(type: Int) {
        // Calls that come before initView are ignored and nothing is shown; the !! throws if the
        // host has no current detail.
        if(isPageCreated){
            showViewStatus(type)
            showData2Views(mTwoListener?.getCurDetailData()!!)
        }
    }

    /**
     * 重设输入的数据
     */
    fun resetInputData(){
        // Only the views and their tags are reset; the shared detail object is not touched, so its
        // old values stay until the next save overwrites the checkbox, radio and email fields.
        for (image in mStatusCheckImages){
            val box = image.tag as CheckBoxTag
            box.isChecked=false
            image.setImageResource(R.drawable.check_blue_unchange)
            image.tag=box
        }
        for (image in mFoodCartImages){
            val box = image.tag as CheckBoxTag
            box.isChecked=false
            image.setImageResource(R.drawable.radio_blue_unchecked)
            image.tag=box
        }

        // Clears the shown text only; the experience, highlight, job time and outlet values stay
        // in the detail and in the selected-id lists.
        requireView().findViewById<TextView>(R.id.tv_post_work_experience).text=""
        requireView().findViewById<TextView>(R.id.tv_post_highlight).text=""
        requireView().findViewById<TextView>(R.id.tv_post_job_time).text=""
        requireView().findViewById<TextView>(R.id.tv_post_outlet).text=""
        requireView().findViewById<EditText>(R.id.et_post_emails).setText("")

    }


    /**
     * 初始化监听
     */
    private fun initListener(){
        // Going back does not save this page's view-held values into the detail first.
        requireView().findViewById<Button>(R.id.btn_post_previous).setOnClickListener {
            mTwoListener?.back2OneFragment()
        }
        // Status, food cert, email and WhatsApp exist only in the views until they are copied
        // here, so the copy must come before the host saves the template.
        requireView().findViewById<Button>(R.id.btn_post_save).setOnClickListener {
            saveData2DetailObject()
            mTwoListener?.requestSaveTemplate()
        }
        // Publishing needs the agreement flag first; then the view values are copied, validated,
        // and sent only if no error is found.
        requireView().findViewById<Button>(R.id.btn_post_publish).setOnClickListener {
            if(this.isAgree){
                saveData2DetailObject()
                if(!checkPostHasError()){
                    doSubmit()
                }
            }else{
                ToastUtils.makeText(activity,"you must accept the Terms of Use and Privacy Notice")
            }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_work_experience_box).setOnClickListener {
            // Each click registers a new observer on the LiveData returned for this popup, with
            // this fragment as owner; the observer receives the index of the chosen label.
            viewModel.pullDownFullView(it,mWorkExperienceDatas).observe(this, Observer { index->
                val textView = requireView().findViewById<TextView>(R.id.tv_post_work_experience)
                textView.text = mWorkExperienceDatas[index]
                // The label is shortened before it is stored: "1-3 years" loses "years" to give
                // "1-3 " and then its spaces to give "1-3", "10 years+" becomes "10+", and "Fresh"
                // stays as it is.
                mTwoListener?.getCurDetailData()?.experience_year=mWorkExperienceDatas[index].replace("years","").replace(" ","")
            })
        }

        requireView().findViewById<FrameLayout>(R.id.fl_job_time_box).setOnClickListener {
            viewModel.pullDownFullView(it,mJobTimeDatas).observe(this, Observer { index->
                val textView = requireView().findViewById<TextView>(R.id.tv_post_job_time)
                textView.text = mJobTimeDatas[index]
                // The job time is stored exactly as the label text, for example "8 hours / day".
                mTwoListener?.getCurDetailData()?.work_time=mJobTimeDatas[index]
            })
        }

        requireView().findViewById<FrameLayout>(R.id.fl_highlight_box).setOnClickListener {
            // The popup opens only once initData's highlight list has arrived and is not empty.
            if (!CheckUtil.isEmpty(mHighLightDatas)){
                XPopup.Builder(context)
                    .moveUpToKeyboard(false).hasShadowBg(false)
                    .asCustom(BottomMultiplePopupView(activity,mHighLightDatas,mSelectedHighlightIds,object : BottomMultiplePopupView.OnDepartmentChooseListener{
                        // Receives the full set of chosen highlights, not a change, so the text
                        // and the ids below are rebuilt from scratch.
                        override fun onDepartmentSelected(highlights: List<IDNameBean>?) {
                            val textView = requireView().findViewById<TextView>(R.id.tv_post_highlight)
                            var sb : StringBuilder = java.lang.StringBuilder()
                            // Each name is followed by a comma, e.g. ["A","B"] gives "A,B,"; the
                            // trailing comma is cut below to give "A,B", and an empty list leaves
                            // "".
                            highlights?.map { it.name }?.forEach { sb.append("$it,") }
                            textView.text = sb.toString().let {
                                if(it.length>1){
                                    return@let it.substring(0,it.length-1)
                                }else{
                                    return@let it
                                }
                            }
                            //设置一下选中的数据
                            mTwoListener?.getCurDetailData()?.also { detail ->
                                detail.highlights=highlights
                                // The ids are kept so that the popup opens with these items
                                // preselected next time; they are updated only when the host has a
                                // detail object.
                                mSelectedHighlightIds.clear()
                                highlights?.forEach {
                                   mSelectedHighlightIds.add(it.id)
                                }
                            }

                        }
                    })).show()
            }

        }

        requireView().findViewById<FrameLayout>(R.id.fl_outlet_box).setOnClickListener {
            var openEmployers : ArrayList<IDNameBean>? = null
            // The outlet list is rebuilt from the local user database on every click, each
            // department becoming an IDNameBean with its id and name.
            val departmentList = UserDBHelper.getInstance().department
            if(departmentList != null) {
                openEmployers = ArrayList()
                departmentList.forEach {
                    val idNameBean = IDNameBean()
                    idNameBean.id = it.department_id.toInt()
                    idNameBean.name = it.name
                    openEmployers.add(idNameBean)
                }
            }


            // Unlike highlights and education, this popup opens even when the department list is
            // null, in which case it gets a null list.
            XPopup.Builder(context)
                .moveUpToKeyboard(false).hasShadowBg(false)
                .asCustom(BottomMultiplePopupView(activity,openEmployers,mSelectedOpenEmployerIds,object : BottomMultiplePopupView.OnDepartmentChooseListener{
                    override fun onDepartmentSelected(openEmployers: List<IDNameBean>?) {
                        val textView = requireView().findViewById<TextView>(R.id.tv_post_outlet)
                        var sb : StringBuilder = java.lang.StringBuilder()
                        openEmployers?.map { it.name }?.forEach { sb.append("$it,") }
                        textView.text = sb.toString().let {
                            if(it.length>1){
                                return@let it.substring(0,it.length-1)
                            }else{
                                return@let it
                            }
                        }
                        //设置一下选中的数据
                        mTwoListener?.getCurDetailData()?.also { detail ->
                            detail.open_employers=openEmployers
                            // The selection ids are rebuilt from the returned list, so deselected
                            // outlets drop out and the next popup preselects only these.
                            mSelectedOpenEmployerIds.clear()
                            openEmployers?.forEach {
                                mSelectedOpenEmployerIds.add(it.id)
                            }
                        }

                    }
                })).show()
        }

        requireView().findViewById<FrameLayout>(R.id.fl_education_box).setOnClickListener {
            // Education choices are shown by name, and the clicked position indexes back into
            // mEducationDatas to find the id.
            if(!CheckUtil.isEmpty(mEducationDatas)){
                XPopup.Builder(context)
                    .moveUpToKeyboard(false).hasShadowBg(false)
                    .asCustom(BottomSinglePopupView(activity,mEducationDatas?.map { it.name },object: BottomSinglePopupView.OnBottomSingleClickListener{
                        override fun onItemClick(content: String?, position: Int) {
                            requireView().findViewById<TextView>(R.id.tv_post_education).text=content
                            //设置保存一下数据

                            mTwoListener?.getCurDetailData()?.also {
                                // The position is taken as an index into mEducationDatas, and the
                                // !! throws if the list or the item is null.
                                it.education_level_id=mEducationDatas?.get(position)?.id!!
                                it.education_level_name=content
                            }
                        }
                    })).show()
            }

        }
    }

    private fun initData(){
        // The read-only type 3 loads no lists, so its highlight and education popups never open;
        // the !! throws if the host is not yet attached.
        if(mTwoListener?.getCurType()!! == 3) return

        // Each server item is mapped to an IDNameBean, converting highlight_id with toInt.
        viewModel.loadHighLightData().observe(this, Observer {
            mHighLightDatas = it.map { it2->
                IDNameBean().also { item->
                    item.id=it2.highlight_id.toInt()
                    item.name=it2.name
                }
            }
        })

        // Same mapping for education, converting education_id with toInt.
        viewModel.loadEducationData().observe(this, Observer {
            mEducationDatas = it.map { it2->
                IDNameBean().also { item->
                    item.id=it2.education_id.toInt()
                    item.name=it2.name
                }
            }
        })
    }

    /**
     * 初始化视图关联与标签
     */
    private fun initViewTagsAndEvent(){
        // The lists are cleared first so that a second call does not add each view twice.
        mStatusCheckImages.clear()
        mStatusCheckTexts.clear()
        var statusBox=requireView().findViewById<ConstraintLayout>(R.id.cl_status_box)
        // The layout is expected to place each ImageView directly before its label TextView; the
        // child at i+1 is cast to TextView, so another layout order would throw.
        for (i in 0 until statusBox.childCount){
            val view = statusBox.getChildAt(i)
            if(view is ImageView){
                val text = statusBox.getChildAt(i+1) as TextView
                // The tag keeps the label text as its content, and that text is what
                // saveData2DetailObject joins into employment.
                view.tag= CheckBoxTag(false,text.text.toString())
                mStatusCheckImages.add(view)
                mStatusCheckTexts.add(text)
            }
        }
        //添加点击变化
        mStatusCheckImages.forEachIndexed{ index,item->
            val text = mStatusCheckTexts[index]
            item.setOnClickListener {
                // The icon and its label toggle the same box, and each click flips only that one
                // box.
                checkBoxMulitChange(index,mStatusCheckImages)
            }
            text.setOnClickListener {
                checkBoxMulitChange(index,mStatusCheckImages)
            }
        }

        mFoodCartImages.clear()
        mFoodCartTexts.clear()
        // The food-cert group follows the same image-then-label layout rule as the status box.
        var foodCartBox = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box)
        for (i in 0 until foodCartBox.childCount){
            val view = foodCartBox.getChildAt(i)
            if(view is ImageView){
                val text = foodCartBox.getChildAt(i+1) as TextView
                // The tag content is "1" for the label "Yes" and "0" for any other label; these
                // are the values that end up in hygiene_cert.
                view.tag= CheckBoxTag(false,if(text.text.toString()=="Yes") "1" else "0")
                mFoodCartImages.add(view)
                mFoodCartTexts.add(text)
            }
        }
        //添加点击变化
        mFoodCartImages.forEachIndexed{ index,item->
            val text = mFoodCartTexts[index]
            item.setOnClickListener {
                // Both the icon and its label choose the same radio option.
                radioButtonChange(index,mFoodCartImages)
            }
            text.setOnClickListener {
                radioButtonChange(index,mFoodCartImages)
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_agree_privacy).setOnClickListener {
            // Starts as true, so publishing is allowed until the user unticks the box.
            isAgree=!isAgree
            requireView().findViewById<ImageView>(R.id.iv_agree_privacy).setImageResource(if(isAgree) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        }
    }

    /**
     * 多选改变方式
     */
    private fun checkBoxMulitChange(index:Int,allList:ArrayList<ImageView>){
        // The tag object is changed in place; setting it back below stores the same instance.
        val checkBoxTag=allList[index].tag as CheckBoxTag
        checkBoxTag.isChecked=!checkBoxTag.isChecked
        allList[index].setImageResource(if(checkBoxTag.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
        allList[index].tag=checkBoxTag
    }
    /**
     * 设置单选模式
     */
    private fun radioButtonChange(index:Int,allList:ArrayList<ImageView>){
        // 先还原所有状态
        allList.forEach {
            // All tags in the group are cleared before one is set, so exactly one stays checked
            // after any click.
            val checkBoxTag = it.tag as CheckBoxTag
            checkBoxTag.isChecked=false
            it.setImageResource(R.drawable.radio_blue_unchecked)
        }
        // 设置唯一选中
        val checkBoxTag = allList[index].tag as CheckBoxTag
        checkBoxTag.isChecked=true
        // Clicking the option that is already checked leaves it checked.
        allList[index].setImageResource(R.drawable.radio_blue_checked)
    }

    /**
     * 显示数据到UI上
     */
    private fun showData2Views(detailData:FullJobDetail){

        //状态处理
        val employmentStatus = detailData.employment
        // employment is a comma-joined list of labels, e.g. "A,B" splits to ["A","B"]; each value
        // maps to the index of the matching label, and values with no label give -1 and are
        // dropped.
        if(!CheckUtil.isEmpty(employmentStatus)){
            val statusSplits = employmentStatus.split(",")

            val indexs = statusSplits.map { value->
                mStatusCheckTexts.map { it.text.toString() }.indexOf(value)
            }.filter {
                it!=-1
            }
            indexs.forEach {
                // Boxes are only set to checked here; boxes not named in employment keep their
                // current state.
                val checkBoxTag = mStatusCheckImages[it].tag as CheckBoxTag
                checkBoxTag.isChecked=true
                mStatusCheckImages[it].setImageResource(R.drawable.check_blue_change)
            }
        }
        //食品证处理
        val foodCart = detailData.hygiene_cert
        // "1" checks index 0, any other non-empty value checks index 1, and an empty value clears
        // both boxes.
        if(!CheckUtil.isEmpty(foodCart)){
            if(foodCart=="1"){
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_checked)
                val checkBoxTag = mFoodCartImages[0].tag as CheckBoxTag
                checkBoxTag.isChecked=true
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
                val checkBoxTag2 = mFoodCartImages[1].tag as CheckBoxTag
                checkBoxTag2.isChecked=false
            }else{
                mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
                val checkBoxTag = mFoodCartImages[0].tag as CheckBoxTag
                checkBoxTag.isChecked=false
                mFoodCartImages[1].setImageResource(R.drawable.radio_blue_checked)
                val checkBoxTag2 = mFoodCartImages[1].tag as CheckBoxTag
                checkBoxTag2.isChecked=true
            }
        }else{
            mFoodCartImages[0].setImageResource(R.drawable.radio_blue_unchecked)
            val checkBoxTag = mFoodCartImages[0].tag as CheckBoxTag
            checkBoxTag.isChecked=false
            mFoodCartImages[1].setImageResource(R.drawable.radio_blue_unchecked)
            val checkBoxTag2 = mFoodCartImages[1].tag as CheckBoxTag
            checkBoxTag2.isChecked=false
        }

        //工作经验
        if(!CheckUtil.isEmpty(detailData.experience_year)){
            requireView().findViewById<TextView>(R.id.tv_post_work_experience).text=detailData.experience_year
        }

        //高亮
        val highlightsTextView = requireView().findViewById<TextView>(R.id.tv_post_highlight)
        // When highlights is null, the text view keeps whatever it showed before.
        detailData.highlights?.also{
            var sb : StringBuilder = java.lang.StringBuilder()
            it.map { it.name }.forEach { sb.append("$it,") }
            highlightsTextView.text = sb.toString().let {
                if(it.length>1){
                    return@let it.substring(0,it.length-1)
                }else{
                    return@let it
                }
            }
        }
        // The ids are rebuilt from the detail so that the next highlight popup preselects what the
        // detail holds.
        mSelectedHighlightIds.clear()
        detailData.highlights?.forEach {
            mSelectedHighlightIds.add(it.id)
        }


        //学历
        requireView().findViewById<TextView>(R.id.tv_post_education).text=detailData.education_level_name

        //工作时间
        requireView().findViewById<TextView>(R.id.tv_post_job_time).text=detailData.work_time

        //适用的部门
        val openEmployersTextView = requireView().findViewById<TextView>(R.id.tv_post_outlet)
        // The names are joined the same way as in the popup callback: "A,B," trimmed to "A,B"; a
        // null list leaves the old text.
        detailData.open_employers?.also{
            var sb : StringBuilder = java.lang.StringBuilder()
            it.map { it.name }.forEach { sb.append("$it,") }
            openEmployersTextView.text = sb.toString().let {
                if(it.length>1){
                    return@let it.substring(0,it.length-1)
                }else{
                    return@let it
                }
            }
        }
        // An empty or null open_employers leaves no preselected outlets.
        mSelectedOpenEmployerIds.clear()
        detailData.open_employers?.forEach {
            mSelectedOpenEmployerIds.add(it.id)
        }


        //邮箱
        requireView().findViewById<EditText>(R.id.et_post_emails).setText(detailData.resume_to_mail)
        //whatsapp
        requireView().findViewById<EditText>(R.id.et_post_whatsapp).setText(detailData.resume_to_whatsapp)
    }

    /**
     * 保存主要数据对象中
     */
    public  fun saveData2DetailObject(){
        // Does nothing when the host has no current detail.
        var statusStr=StringBuilder()
        val dataObject=mTwoListener?.getCurDetailData()
        if(dataObject!=null){
            // Labels of the checked boxes are joined in layout order, e.g. A and C checked gives
            // "A,C," trimmed to "A,C"; none checked gives "".
            val statusResults=mStatusCheckImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }
            statusResults.forEach {
                statusStr.append("$it,")
            }
            val statusString=statusStr.toString().let {
                if(it.length>1){
                    it.substring(0,it.length-1)
                }else{
                    it
                }
            }
            YYLogUtils.w("statusStr"+":$statusString")
            dataObject.employment=statusString

            val foodCartResult = mFoodCartImages.filter {
                (it.tag as CheckBoxTag).isChecked
            }.map {
                (it.tag as CheckBoxTag).content
            }
            // Defaults to "0" when no radio is checked; because radioButtonChange keeps at most
            // one checked, the loop ends with that one's content.
            var foodCartStr = "0"
            foodCartResult.forEach {
                foodCartStr = it
            }
            YYLogUtils.w("foodCartStr"+":$foodCartStr")
            dataObject.hygiene_cert=foodCartStr

            // The text is copied as typed, with no format check.
            dataObject.resume_to_mail = requireView().findViewById<EditText>(R.id.et_post_emails).text.toString()
            dataObject.resume_to_whatsapp = requireView().findViewById<EditText>(R.id.et_post_whatsapp).text.toString()
        }
    }

    /**
     * 判断发布数据有没有错误
     * @return true 有错误  false   没有错误
     */
    private fun checkPostHasError():Boolean{
        // Starts as true, so a missing detail counts as an error, though no toast is shown.
        var result=true
        val dataObject=mTwoListener?.getCurDetailData()
        if(dataObject!=null){
            // The checks run in order and only the first failure is toasted; education, job time,
            // highlights and contact fields are not checked.
            when{
                CheckUtil.isEmpty(dataObject.employment) ->{
                    result=true
                    ToastUtils.makeText(activity,"Please select the employment status")
                }
                CheckUtil.isEmpty(dataObject.experience_year) ->{
                    result=true
                    ToastUtils.makeText(activity,"Please select the experience year")
                }
                // An empty or null open_employers list fails this check.
                CheckUtil.isEmpty(dataObject.open_employers) ->{
                    result=true
                    ToastUtils.makeText(activity,"Please select the open employers")
                }
                else ->{
                    result=false
                }
            }
        }
        return result
    }

    /**
     * 根据类型发布职位
     */
    private  fun doSubmit(){
        // 1 edits the job, 0 and 2 post it, and 3 and any other value do nothing; the !! throws if
        // the host is gone.
        when(mTwoListener?.getCurType()!!){
            1->{
                mTwoListener?.requestEditJob()
            }
            2->{
                mTwoListener?.requestPostJob()
            }
            3->{

            }
            0->{
                mTwoListener?.requestPostJob()
            }
        }
    }

    /**
     * 显示视图状态
     * @param type
     */
    private fun showViewStatus(type:Int ){
        // Type 3 is read-only: the selectors and the email field are disabled, and the agreement
        // row and the save and publish buttons are hidden.
        if(type==3){
            //关闭所有点击
            var statusBox=requireView().findViewById<ConstraintLayout>(R.id.cl_status_box)
            // Every child is disabled, icons and labels alike, so that neither can toggle a box.
            for (i in 0 until statusBox.childCount){
                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i).isEnabled=false
            }
            var foodCartBox = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box)
            for (i in 0 until  foodCartBox.childCount){
                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i).isEnabled=false
            }

            // A disabled clickable box no longer fires its click listener, so its popup cannot
            // open.
            requireView().findViewById<FrameLayout>(R.id.fl_work_experience_box).isEnabled=false
            requireView().findViewById<TextView>(R.id.tv_post_work_experience).isEnabled=false
            requireView().findViewById<FrameLayout>(R.id.fl_highlight_box).isEnabled=false
            requireView().findViewById<TextView>(R.id.tv_post_highlight).isEnabled=false
            requireView().findViewById<FrameLayout>(R.id.fl_outlet_box).isEnabled=false
            requireView().findViewById<TextView>(R.id.tv_post_outlet).isEnabled=false
            requireView().findViewById<FrameLayout>(R.id.fl_job_time_box).isEnabled=false
            requireView().findViewById<TextView>(R.id.tv_post_job_time).isEnabled=false
            requireView().findViewById<EditText>(R.id.et_post_emails).isEnabled=false
            requireView().findViewById<ImageView>(R.id.iv_agree_privacy).isEnabled=false

            // Hidden with GONE, so the space is freed and the rows below move up.
            requireView().findViewById<LinearLayout >(R.id.ll_agree_box).visibility=View.GONE
            requireView().findViewById<Button>(R.id.btn_post_save).visibility=View.GONE
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility=View.GONE
        }else{
            //开启所有点击
            var statusBox=requireView().findViewById<ConstraintLayout>(R.id.cl_status_box)
            // Any other type turns every control back on, undoing an earlier type 3 view on the
            // same fragment.
            for (i in 0 until statusBox.childCount){
                requireView().findViewById<ConstraintLayout>(R.id.cl_status_box).getChildAt(i).isEnabled=true
            }
            var foodCartBox = requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box)
            for (i in 0 until  foodCartBox.childCount){
                requireView().findViewById<FrameLayout>(R.id.fl_foodcert_box).getChildAt(i).isEnabled=true
            }


            requireView().findViewById<FrameLayout>(R.id.fl_work_experience_box).isEnabled=true
            requireView().findViewById<TextView>(R.id.tv_post_work_experience).isEnabled=true
            requireView().findViewById<FrameLayout>(R.id.fl_highlight_box).isEnabled=true
            requireView().findViewById<TextView>(R.id.tv_post_highlight).isEnabled=true
            requireView().findViewById<FrameLayout>(R.id.fl_outlet_box).isEnabled=true
            requireView().findViewById<TextView>(R.id.tv_post_outlet).isEnabled=true
            requireView().findViewById<FrameLayout>(R.id.fl_job_time_box).isEnabled=true
            requireView().findViewById<TextView>(R.id.tv_post_job_time).isEnabled=true
            requireView().findViewById<EditText>(R.id.et_post_emails).isEnabled=true
            requireView().findViewById<ImageView>(R.id.iv_agree_privacy).isEnabled=true

            // The agreement row and the buttons are shown again, whatever isAgree currently holds.
            requireView().findViewById<LinearLayout >(R.id.ll_agree_box).visibility=View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_post_save).visibility=View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_post_publish).visibility=View.VISIBLE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement IPostJobTwoListener; if it does not, this cast throws
        // ClassCastException.
        mTwoListener=context as IPostJobTwoListener
    }
}
