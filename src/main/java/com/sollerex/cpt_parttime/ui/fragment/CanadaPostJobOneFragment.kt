/*
 * First step of a job-posting form. It fills the JobRequestDetail held by the host activity, which
 * must implement IPostJobOneListener, with the title, staff count, hourly rate, area, address,
 * start and end dates, and industry. The presenter loads the industry list and runs the pickers,
 * and their results come back as LiveData that this fragment observes. Picker results are written
 * into the shared detail at once, while text fields are copied only on Next and on pause. onResume
 * and setDateAndType fill the views from that detail, and type 3 turns the page read-only.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.Observer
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
import com.sollerex.cpt_parttime.mvp.view.ICanadaPostOneView
import com.sollerex.cpt_parttime.mvp.vm.CanadaPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import kotlinx.android.synthetic.main.fragment_canada_post_job_one.*
import java.util.ArrayList
import java.util.Calendar

class CanadaPostJobOneFragment:BaseFragment<CanadaPostOnePresenter>(),
    ICanadaPostOneView {
    /**
     * Holds the industries delivered to onIndustryListSuccess. While it is null, tapping the
     * industry box does nothing.
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null


    private var mPostJobOneListener: IPostJobOneListener? = null
    /**
     * Set by initData during initView. setDateAndType checks it so that it touches no view before
     * the layout exists.
     */
    private var isPageCreated = false

    override fun getLayoutId(): Int =  R.layout.fragment_canada_post_job_one
    override fun createPresenters(): CanadaPostOnePresenter  = CanadaPostOnePresenter(this)
    override fun initView() {
        val currencySign = SalaryUtils.getCurrencySignByCountry(true)
        tv_post_job_one_hourly_rate_unit.text = currencySign
        initData()
        initListener()
    }
    @SuppressLint("SetTextI18n")
    override fun onCanadaAreaSelected(province: ProvinceBean, county: CountyBean, areaBean: AreaBean) {
        // The text is for display only. The area ids that get saved are read from
        // viewModel.curProvinceId and curCityId in saveData2DetailObject.
        et_post_city.text = "${province.name} ${county.name} ${areaBean.name}"
    }

    override fun onCanadaAreaSelected(province: ProvinceBean, county: CountyBean) {
        et_post_city.text = "${province.name} ${county.name}"
    }

    override fun initData2() {
    }

    /**
     * The parameter shadows the field of the same name, so `this.` is required for the assignment
     * to reach the field.
     */
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        this.mIndustryList = mIndustryList
    }

    private fun initData(){
        isPageCreated = true
        viewModel.loadIndustryData()
    }

    private fun initListener(){
        btn_post_next.setOnClickListener {
            // Type 3 moves to the next page without copying or checking anything. Every other type
            // first copies the view values into the detail, so the checks see what is on screen.
            when(mPostJobOneListener?.getCurType()!!){
                3->{
                    mPostJobOneListener?.nav2TwoFragment()
                }
                else->{
                    //设置数据 && 判断各类型是否为空
                    saveData2DetailObject()
                    if(!checkPostHasError()){
                        mPostJobOneListener?.nav2TwoFragment()
                    }
                }
            }
        }

        fl_industry_box.setOnClickListener {
            mIndustryList?.let {
                // The current job_industry_id is passed along with the anchor view and the cached
                // list. An empty selection in the result leaves the detail and label unchanged.
                viewModel.pullDownIndustry(fl_industry_box,it,
                    mPostJobOneListener?.getCurDetailData()?.job_industry_id).observe(this, Observer { list ->
                        if(!CheckUtil.isEmpty(list)){
                            val detail0 = mPostJobOneListener?.getCurDetailData()
                            detail0?.let {
                                // When APP_COUNTRY is 1, all selected ids and all names are stored
                                // as comma strings built by list2CommaStr, in selection order. Any
                                // other country keeps only the first selected industry.
                                if (BaseApplication.APP_COUNTRY == 1) {
                                    it.job_industry_id = StringListUtils.list2CommaStr(ArrayList<String>(list.size).apply {
                                        list.forEach {entity->
                                            add(entity.industry_id.toString())
                                        }
                                    })
                                    it.job_industry_name = StringListUtils.list2CommaStr(ArrayList<String>(list.size).apply {
                                        list.forEach {entity->
                                            add(entity.industry_name)
                                        }
                                    })
                                    tv_post_industry.text = it.job_industry_name
                                    YYLogUtils.e("选择的行业：${it.job_industry_id}")
                                }else{
                                    // The emptiness check above guarantees that list[0] exists.
                                    list[0].let {entity->
                                        it.job_industry_id = entity.industry_id.toString()
                                        it.job_industry_name = entity.industry_name.toString()
                                        tv_post_industry.text = it.job_industry_name
                                        YYLogUtils.e("选择的行业：${it.job_industry_id}")
                                    }
                                }
                            }

                        }
                    })
            }

        }

        fl_city_box.setOnClickListener {
            // Only the picker is opened here. Area ids are not written to the detail until
            // saveData2DetailObject copies them from the viewModel.
            viewModel.pickHKArea(mActivity)
        }
        tv_post_start_time.setOnClickListener {
            viewModel.pickeJobStart(tv_post_start_time.text.toString()).observe(this, Observer {
                tv_post_start_time.text = it
                val detail = mPostJobOneListener?.getCurDetailData()
                detail?.let {detail->
                    val timestamp = java.lang.StringBuilder(DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString())
                    detail.job_start_date = timestamp.substring(0,timestamp.length-3)
                }
            })
        }
        tv_post_end_time.setOnClickListener {
            // Same as the start-time path, but nothing is handed back to viewModel here. Only the
            // start date is given to the picker as a Calendar, in showData2Views.
            viewModel.pickeJobEnd(tv_post_end_time.text.toString()).observe(this, Observer {
                tv_post_end_time.text = it
                val detail = mPostJobOneListener?.getCurDetailData()
                detail?.let {detail->
                    val timestamp = java.lang.StringBuilder(DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString())
                    detail.job_end_date = timestamp.substring(0,timestamp.length-3)
                }
            })
        }
    }

    /**
     * Copies only the typed fields and the area held in the viewModel. Dates and industry are
     * skipped because their pickers already wrote them to the detail.
     */
    private fun saveData2DetailObject(){
        mPostJobOneListener?.getCurDetailData()?.apply {
            job_title = et_post_title.text.toString()
            job_need_people_count = et_post_staff.text.toString()
            job_hour_rate = et_post_rate.text.toString()
            job_area_main_id = viewModel.curProvinceId
            job_area_child_id = viewModel.curCityId
            job_area = viewModel.jobArea
            job_address = et_post_address.text.toString()
        }
    }

    /**
     * Returns true at the first failure, after showing a toast. The checks run in this order:
     * title, count, rate, both dates, date order, address, industry. A null detail also returns
     * true, but with no message.
     */
    private fun checkPostHasError():Boolean{
        val detail = mPostJobOneListener?.getCurDetailData()
        detail?.let {
            if(CheckUtil.isEmpty(it.job_title)){
                ToastUtils.makeText(mActivity,"Please enter the job title")
                return true
            }

            if(CheckUtil.isEmpty(it.job_need_people_count)){
                ToastUtils.makeText(mActivity,"Please enter the need people count")
                return true
            }
            if(CheckUtil.isEmpty(it.job_hour_rate)){
                ToastUtils.makeText(mActivity,"Please enter the hour rate")
                return true
            }
            //新增和编辑才校验下面
            if(CheckUtil.isEmpty(it.job_start_date)||CheckUtil.isEmpty(it.job_end_date)){
                ToastUtils.makeText(mActivity,"Please select the start time and end time")
                return true
            }

            if(!CheckUtil.isEmpty(it.job_start_date)&&!CheckUtil.isEmpty(it.job_end_date)){
                // The times are compared as strings. This matches numeric order only while both
                // second counts have the same number of digits. Equal times are rejected as well
                // as an end time before the start.
                if (it.job_start_date.compareTo(it.job_end_date)>=0){
                    ToastUtils.makeText(mActivity,"The end time must be greater than start time")
                    return true
                }
            }
            if(CheckUtil.isEmpty(it.job_address)){
                ToastUtils.makeText(mActivity,"Please enter the address")
                return true
            }
            if(CheckUtil.isEmpty(it.job_industry_id)||CheckUtil.isEmpty(it.job_industry_name)){
                ToastUtils.makeText(mActivity,"Please Select Industry")
                return true
            }
        }?:let {
            return true
        }
        return false

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host activity does not implement IPostJobOneListener, so any
        // activity that hosts this fragment must implement it.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    override fun onResume() {
        super.onResume()
        // The views are refilled on every resume, so returning from a later step shows whatever
        // that step left in the shared detail.
        val curType = mPostJobOneListener?.getCurType()
        val detail = mPostJobOneListener?.getCurDetailData()
        showViewStatus(curType!!)
        showData2Views(detail!!)
    }

    override fun onPause() {
        super.onPause()
        // Type 3 shows read-only data, so saving is skipped and the disabled views cannot
        // overwrite the detail.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    /*
    *   数据展示需要在页面初始化后才能进行.
    * */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType:Int){
        // Calls made before initView are dropped. onResume later fills the views from the
        // listener's detail anyway.
        if(isPageCreated){
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showData2Views(mPageDetail: JobRequestDetail){
        //如果标题为空,说明对象是空的,直接做个校验就完事
        if(CheckUtil.isEmpty(mPageDetail.job_title)){
            return
        }
        et_post_title.setText(mPageDetail.job_title)
        et_post_staff.setText(mPageDetail.job_need_people_count)
        et_post_rate.setText(mPageDetail.job_hour_rate)
        et_post_address.setText(mPageDetail.job_address)
        tv_post_industry.text = mPageDetail.job_industry_name
        // The id is kept next to the displayed name, so the industry check in checkPostHasError
        // passes without opening the picker again.
        mPostJobOneListener?.getCurDetailData()?.job_industry_id = mPageDetail.job_industry_id//需要保存

        //开始时间选择

        if(!CheckUtil.isEmpty(mPageDetail.job_start_date)){
            // stampToDate3 must produce the "yyyy-MM-dd HH:mm" form, because the lines below parse
            // the text back with that pattern to build the picker's starting Calendar.
            val startDate = DateAndTimeUtil.stampToDate3(mPageDetail.job_start_date)
            YYLogUtils.w("赋值开始时间：$startDate")
            //对一下用给出来的时间生成时间控件所需的 calendar 对象
            tv_post_start_time.text = startDate
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = DateAndTimeUtil.getTimeStamp(tv_post_start_time.text.toString(),"yyyy-MM-dd HH:mm")
            //把 calendar 对象给到 viewModel
            viewModel.mJobStartCalendar = calendar

        }

        if(!CheckUtil.isEmpty(mPageDetail.job_end_date)){
            val endDate = DateAndTimeUtil.stampToDate3(mPageDetail.job_end_date)
            YYLogUtils.w("赋值结束时间：$endDate")
            tv_post_end_time.text = endDate
        }

    }

    /**
     * Type 3 disables all nine inputs and every other type enables them again. A later call with a
     * different type therefore undoes an earlier lock.
     */
    private fun showViewStatus(type:Int){
        when(type){
            3->{
                et_post_title.isEnabled = false
                et_post_staff.isEnabled = false
                et_post_rate.isEnabled = false
                fl_city_box.isEnabled = false
                tv_post_start_time.isEnabled=false
                tv_post_end_time.isEnabled   =  false
                et_post_address.isEnabled   =  false
                tv_post_industry.isEnabled   =  false
                fl_industry_box.isEnabled    =  false

            }
            else ->{
                et_post_title.isEnabled = true
                et_post_staff.isEnabled = true
                et_post_rate.isEnabled = true
                fl_city_box.isEnabled = true
                tv_post_start_time.isEnabled=true
                tv_post_end_time.isEnabled   =  true
                et_post_address.isEnabled   =  true
                tv_post_industry.isEnabled   =  true
                fl_industry_box.isEnabled    =  true
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }
}
