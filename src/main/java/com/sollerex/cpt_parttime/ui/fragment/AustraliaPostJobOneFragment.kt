/*
 * Shows and collects the first page of a job-posting form: title, staff count, hourly rate, area,
 * start and end times, address and industry. The page reads and writes a JobRequestDetail and a
 * type flag that both come from the host activity through IPostJobOneListener. Pickers for
 * industry, area and times go through the presenter; time results come back as observed values,
 * and area results come back through the onAustraliaAreaSelected callbacks. Input is copied into
 * the shared detail in onPause and before "next", and shown again from it in onResume. When the
 * type is 3, every field is disabled and "next" skips validation.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.android.basiclib.base.BaseFragment
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.StringListUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.AreaBean
import com.calderio.cs_cptserver.bean.CountyBean
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.bean.ProvinceBean
import com.calderio.cs_cptserver.utils.SalaryUtils
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.view.IAustraliaPostOneView
import com.sollerex.cpt_parttime.mvp.vm.AustraliaPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import java.util.ArrayList
import java.util.Calendar

/**
 * Works as the view for AustraliaPostOnePresenter, which is reached here as viewModel. The host
 * activity owns the job data, so this fragment keeps no copy of it across pages.
 */
class AustraliaPostJobOneFragment : BaseFragment<AustraliaPostOnePresenter>(),IAustraliaPostOneView{

    /**
     * Set once initView has run. Until then setDateAndType ignores its calls, because the form
     * views may not be ready.
     */
    private var isPageCreated  = false
    /**
     * Null until the presenter calls onIndustryListSuccess. While it is null, taps on the industry
     * box do nothing.
     */
    private var mIndustryList : ArrayList<IndustryEntity>? = null
    /**
     * Set in onAttach from the host activity. It supplies the current type and the
     * JobRequestDetail that all reads and writes use.
     */
    private var mPostJobOneListener : IPostJobOneListener? = null

    /**
    判断数据的逻辑
    返回boolean类型，true表示显示有误，false表示正确
     */
    private fun checkPostHasError() : Boolean{
        // Checks run in a fixed order and stop at the first failure, so the user sees only one
        // toast at a time.
        val model = mPostJobOneListener?.getCurDetailData()
        if (model!=null) {
            if (CheckUtil.isEmpty(model.job_title)) {
                ToastUtils.makeText(mActivity,"Please enter the job title")
                return true
            }
            if (CheckUtil.isEmpty(model.job_need_people_count)) {
                ToastUtils.makeText(mActivity,"Please enter the need people count")
                return true
            }
            if (CheckUtil.isEmpty(model.job_hour_rate)) {
                ToastUtils.makeText(mActivity,"Please enter the hour rate")
                return true
            }
            if (CheckUtil.isEmpty(model.job_start_date) || CheckUtil.isEmpty(model.job_end_date)){
                ToastUtils.makeText(mActivity,"Please select the start time and end time")
                return true
            }
            // Both dates hold second-timestamp strings, so compareTo is a character-by-character
            // string comparison. For two strings of the same length, such as "1700000000" and
            // "1700003600", that order matches the numbers. An equal start and end gives 0 and is
            // rejected.
            if (!CheckUtil.isEmpty(model.job_start_date)&&!CheckUtil.isEmpty(model.job_end_date)){
                if (model.job_start_date.compareTo(model.job_end_date)>=0){
                    ToastUtils.makeText(mActivity,"The end time must be greater than start time")
                    return true
                }
            }
            if (CheckUtil.isEmpty(model.job_address)){
                ToastUtils.makeText(mActivity,"Please enter the address")
                return true
            }
            if (CheckUtil.isEmpty(model.job_industry_id) || CheckUtil.isEmpty(model.job_industry_name)){
                ToastUtils.makeText(mActivity,"Please Select Industry")
                return true
            }
            return false
        }
        // With no detail object from the host, the form counts as failing, which stops the move to
        // the second page.
        return true
    }

    override fun initView() {
        // The rate unit label shows the currency sign from SalaryUtils and is not tied to the
        // saved data.
        val layCurrency = view!!.findViewById<TextView>(R.id.tv_post_job_one_hourly_rate_unit)
        layCurrency.text = SalaryUtils.getCurrencySignByCountry(true)
        initData()
        initListener()
    }

    private fun initData() {
        // Must be set before any later setDateAndType call can refresh the views.
        isPageCreated = true
        //加载行业数据
        viewModel.loadIndustryData()
    }

    override fun initData2() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_australia_post_job_one
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    override fun createPresenters(): AustraliaPostOnePresenter {
        return AustraliaPostOnePresenter(this)
    }

    private fun initListener() {
        val btn = view!!.findViewById<Button>(R.id.btn_post_next)
        btn.setOnClickListener {
            // The type comes from the host on every tap, so a change of mode between taps is
            // honored.
            val curType = mPostJobOneListener?.getCurType()!!
            //仅在编辑状态进到这里，才需要上传检验的数据，否则，不需要
            if (curType != 3) {
                //把数据缓存到 JobRequestDetail 中，保证第二页面跳转回来后，第一页面的数据还在
                saveData2DetailObject()
                // saveData2DetailObject runs first on purpose: validation reads the detail object,
                // not the views.
                if (!checkPostHasError()){//没有错误才进入下一步
                    mPostJobOneListener?.nav2TwoFragment()
                }
            }else{
                //预览直接跳转下一个页面
                mPostJobOneListener?.nav2TwoFragment()
            }
        }
        val layIndustry = view!!.findViewById<FrameLayout>(R.id.fl_industry_box)
        layIndustry.setOnClickListener {
            mIndustryList?.let {
                // The stored industry id is passed along with the full list. The picked entries
                // come back as an observed list, and an empty result leaves the previous choice in
                // place.
                viewModel.pullDownIndustry(layIndustry,it,mPostJobOneListener?.getCurDetailData()?.job_industry_id)
                    .observe(this){ list->
                        if (!CheckUtil.isEmpty(list)){
                            //这里不仅用到了显示的控件，还需要上层提供的数据对象，所以还需要提前判空
                            mPostJobOneListener?.getCurDetailData()?.let { model->
                                //多选或单选，id和名称，提取的过程不一样
                                if (BaseApplication.APP_COUNTRY==1) {//多选
                                    // Multi-select: ids and names are each joined into one comma
                                    // string, so two picks become one id string and one name
                                    // string in the same order.
                                    val ids = list.map { m -> m.industry_id.toString() }
                                    model.job_industry_id = StringListUtils.list2CommaStr(ids)
                                    val names = list.map { m -> m.industry_name }
                                    model.job_industry_name = StringListUtils.list2CommaStr(names)
                                    view!!.findViewById<TextView>(R.id.tv_post_industry).text =
                                        model.job_industry_name
                                    YYLogUtils.e("选择的行业：${model.job_industry_id}")
                                }else{
                                    // Single-select keeps only the first entry. The list is known
                                    // to be non-empty at this point.
                                    val m = list[0]
                                    model.job_industry_id = m.industry_id.toString()
                                    model.job_industry_name = m.industry_name.toString()
                                    view!!.findViewById<TextView>(R.id.tv_post_industry).text =
                                        model.job_industry_name
                                    YYLogUtils.e("选择的行业：${model.job_industry_id}")
                                }
                            }
                        }
                    }
            }
        }
        val layCity = view!!.findViewById<FrameLayout>(R.id.fl_city_box)
        layCity.setOnClickListener {
            // The area choice stays in the presenter as curProvinceId, curCityId and jobArea.
            // saveData2DetailObject copies them into the detail later.
            viewModel.pickHKArea(mActivity)
        }
        val tvStart = view!!.findViewById<TextView>(R.id.tv_post_start_time)
        tvStart.setOnClickListener {
            // The current label text is passed so the picker can start from the value shown.
            val startTime = view!!.findViewById<TextView>(R.id.tv_post_start_time).text.toString()
            viewModel.pickeJobStart(startTime).observe(this){ startTimeString ->
                view!!.findViewById<TextView>(R.id.tv_post_start_time).text = startTimeString//显示出来
                mPostJobOneListener?.getCurDetailData()?.let {
                    // The picked string is parsed with the same pattern the picker produces.
                    val timestamp = DateAndTimeUtil.getTimeStamp(startTimeString,
                        "yyyy-MM-dd HH:mm")
                    //毫秒时间戳去掉后三位，转成秒
                    val subValue = timestamp.toString().substring(0,timestamp.toString().length-3)
                    // Only the start date is written here. The label was set above, and
                    // checkPostHasError later compares this value with job_end_date.
                    it.job_start_date = subValue
                }
            }
        }
        val tvEnd = view!!.findViewById<TextView>(R.id.tv_post_end_time)
        tvEnd.setOnClickListener {
            val endTime = view!!.findViewById<TextView>(R.id.tv_post_end_time).text.toString()
            viewModel.pickeJobEnd(endTime).observe(this){ endTimeString ->
                view!!.findViewById<TextView>(R.id.tv_post_end_time).text = endTimeString
                mPostJobOneListener?.getCurDetailData()?.let {
                    val timestamp = DateAndTimeUtil.getTimeStamp(endTimeString,
                        "yyyy-MM-dd HH:mm")
                    //毫秒时间戳去掉后三位，转成秒
                    val subValue = timestamp.toString().substring(0,timestamp.toString().length-3)
                    // Same seconds conversion as for the start time.
                    it.job_end_date = subValue
                }
            }
        }
    }

    /**
     * 把界面上填写的数据保存到当前的 JobRequestDetail 中
     */
    private fun saveData2DetailObject(){
        // Text fields come from the views, but the area fields come from presenter state set by
        // the area picker. Nothing is saved when the host has no detail object.
        mPostJobOneListener?.getCurDetailData()?.let {
            it.job_title = view!!.findViewById<EditText>(R.id.et_post_title).text.toString()
            it.job_need_people_count = view!!.findViewById<EditText>(R.id.et_post_staff).text.toString()
            it.job_hour_rate = view!!.findViewById<EditText>(R.id.et_post_rate).text.toString()
            // Area values are copied even if the user never opened the area picker.
            it.job_area_main_id = viewModel.curProvinceId
            it.job_area_child_id = viewModel.curCityId
            it.job_area = viewModel.jobArea
            it.job_address = view!!.findViewById<EditText>(R.id.et_post_address).text.toString()
        }
    }

    /**
     * 把岗位数据回显到界面上
     */
    @SuppressLint("SetTextI18n")
    private fun showData2Views(model:JobRequestDetail){
        // Returning here leaves whatever the views already show unchanged.
        if (CheckUtil.isEmpty(model.job_title)){//标题为空时视为没有可回显的数据
            return
        }
        view!!.findViewById<EditText>(R.id.et_post_title).setText(model.job_title)
        view!!.findViewById<EditText>(R.id.et_post_staff).setText(model.job_need_people_count)
        view!!.findViewById<EditText>(R.id.et_post_rate).setText(model.job_hour_rate)
        view!!.findViewById<EditText>(R.id.et_post_address).setText(model.job_address)
        view!!.findViewById<TextView>(R.id.tv_post_industry).setText(model.job_industry_name)
        // The industry id goes into the host's current detail, which may be a different object
        // from the model passed in. This keeps a later save and validation from losing the shown
        // industry.
        mPostJobOneListener?.getCurDetailData()?.let {
            it.job_industry_id = model.job_industry_id
        }
        if (!CheckUtil.isEmpty(model.job_start_date)){
            // The stored seconds string is turned into display text by DateAndTimeUtil.
            val startTimeString = DateAndTimeUtil.stampToDate3(model.job_start_date!!)
            YYLogUtils.w("赋值开始时间：$startTimeString")
            view!!.findViewById<TextView>(R.id.tv_post_start_time).setText(startTimeString)
            val calendar = Calendar.getInstance()
            // The displayed text is parsed back into milliseconds so the presenter's start
            // calendar matches the saved start time.
            val timestamp = DateAndTimeUtil.getTimeStamp(view!!.findViewById<TextView>(R.id.tv_post_start_time).text.toString(),
                "yyyy-MM-dd HH:mm")
            calendar.timeInMillis = timestamp
            viewModel.mJobStartCalendar = calendar
        }
        // For the end time only the label is filled in; no calendar is passed to the presenter.
        if (!CheckUtil.isEmpty(model.job_end_date)){
            val endTimeString = DateAndTimeUtil.stampToDate3(model.job_end_date!!)
            YYLogUtils.w("赋值结束时间：$endTimeString")
            view!!.findViewById<TextView>(R.id.tv_post_end_time).setText(endTimeString)
        }
    }

    /**
     * 根据类型设置控件是否可编辑，预览状态下不可编辑
     */
    private fun showViewStatus(curType: Int) {
        // Disabling the industry and city boxes and the time labels stops their click listeners
        // from firing. The next button stays enabled, so the user can still move on.
        if (curType == 3) {//预览状态
            view!!.findViewById<EditText>(R.id.et_post_title).isEnabled = false
            view!!.findViewById<EditText>(R.id.et_post_staff).isEnabled = false
            view!!.findViewById<EditText>(R.id.et_post_rate).isEnabled = false
            view!!.findViewById<FrameLayout>(R.id.fl_city_box).isEnabled = false
            view!!.findViewById<TextView>(R.id.tv_post_start_time).isEnabled = false
            view!!.findViewById<TextView>(R.id.tv_post_end_time).isEnabled = false
            view!!.findViewById<EditText>(R.id.et_post_address).isEnabled = false
            view!!.findViewById<TextView>(R.id.tv_post_industry).isEnabled = false
            view!!.findViewById<FrameLayout>(R.id.fl_industry_box).isEnabled = false
        }else{
            view!!.findViewById<EditText>(R.id.et_post_title).isEnabled = true
            view!!.findViewById<EditText>(R.id.et_post_staff).isEnabled = true
            view!!.findViewById<EditText>(R.id.et_post_rate).isEnabled = true
            view!!.findViewById<FrameLayout>(R.id.fl_city_box).isEnabled = true
            view!!.findViewById<TextView>(R.id.tv_post_start_time).isEnabled = true
            view!!.findViewById<TextView>(R.id.tv_post_end_time).isEnabled = true
            view!!.findViewById<EditText>(R.id.et_post_address).isEnabled = true
            view!!.findViewById<TextView>(R.id.tv_post_industry).isEnabled = true
            view!!.findViewById<FrameLayout>(R.id.fl_industry_box).isEnabled = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobOneListener; otherwise this cast throws
        // ClassCastException while the fragment attaches.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    override fun onAustraliaAreaSelected(
        province: ProvinceBean,
        county: CountyBean
    ) {
        // A two-level pick fills the city label as "province county".
        view!!.findViewById<TextView>(R.id.et_post_city).text = "${province.name} ${county.name}"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAustraliaAreaSelected(
        province: ProvinceBean,
        county: CountyBean,
        areaBean: AreaBean
    ) {
        // A three-level pick adds the area name after the county name.
        view!!.findViewById<TextView>(R.id.et_post_city).text = "${province.name} ${county.name} ${areaBean.name}"
    }

    /**
     * Keeps the list for the industry box click handler, which does nothing until this has run.
     */
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        this.mIndustryList = mIndustryList
    }

    /**
     * 返回界面时刷新界面
     */
    override fun onResume() {
        // Runs each time the page comes back into view, so mode and data are shown again from the
        // host's current state.
        super.onResume()

        //按当前的类型和数据刷新界面
        val curType = mPostJobOneListener?.getCurType()
        val curDetailData = mPostJobOneListener?.getCurDetailData()
        // The state is applied before the data so the right fields are enabled first; both values
        // are needed here.
        showViewStatus(curType!!)
        showData2Views(curDetailData!!)
    }

    override fun onPause() {
        super.onPause()
        // Saves edits when the page leaves view, which keeps them when the user comes back from
        // the second page. Nothing is saved in preview mode.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    /**
     * 岗位预览显示岗位信息
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        //页面创建完成后才能刷新控件
        if (isPageCreated){
            // Same order as onResume: set enabled state first, then fill in the passed detail.
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

}
