/*
 * Runs the first step of posting a job. It copies form input into the JobRequestDetail that the
 * host activity returns from getCurDetailData(), validates it, and then asks the host to move to
 * step two. viewModel loads the industry list and runs the pickers for industry, area and start
 * and end time; the picked dates and industries go straight into the detail object. onAttach must
 * run before any other callback because it sets the listener. onResume refills the views from the
 * detail, and onPause writes the views back. Type 3 makes the form read-only and skips both saving
 * and validation.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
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
import kotlinx.android.synthetic.main.fragment_australia_post_job_one.*
import java.util.ArrayList
import java.util.Calendar

/**
 * 发岗位页面
 * 日本版
 */
class JapanPostJobOneFragment : BaseFragment<AustraliaPostOnePresenter>(),
    IAustraliaPostOneView {
    /**
     * 界面实际传递过来的监听器，需要跟Activity之间保持交互
     */
    private var mPostJobOneListener: IPostJobOneListener? = null

    /**
     * 行业列表
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null

    /**
     * 当前页面是否创建
     */
    private var isPageCreated = false

    override fun getLayoutId() = R.layout.fragment_australia_post_job_one

    override fun createPresenters(): AustraliaPostOnePresenter {
        return AustraliaPostOnePresenter(this)
    }

    override fun initView() {
        // The unit label is filled once, before the industry data is loaded and the listeners are
        // set.
        tv_post_job_one_hourly_rate_unit.text = SalaryUtils.getCurrencySignByCountry(true)
        initData()
        initListener()
    }

    override fun initData2() {
    }

    /**
     * 判断页面信息是否有填写遗漏的
     */
    private fun checkPostHasError(): Boolean {
        // With no listener or no detail, this counts as an error, so Next never navigates.
        val mDetail = mPostJobOneListener?.getCurDetailData() ?: return true
        // The checks run in a fixed order: title, people count, rate, both dates, date order,
        // address, industry. Only the first failure shows a toast.
        if (CheckUtil.isEmpty(mDetail.job_title)) {
            ToastUtils.makeText(mActivity, "Please enter the job title")
            return true
        }
        if (CheckUtil.isEmpty(mDetail.job_need_people_count)) {
            ToastUtils.makeText(mActivity, "Please enter the need people count")
            return true
        }
        if (CheckUtil.isEmpty(mDetail.job_hour_rate)) {
            ToastUtils.makeText(mActivity, "Please enter the hour rate")
            return true
        }
        if (CheckUtil.isEmpty(mDetail.job_start_date) || CheckUtil.isEmpty(mDetail.job_end_date)) {
            ToastUtils.makeText(mActivity, "Please select the start time and end time")
            return true
        } else {
            if (!CheckUtil.isEmpty(mDetail.job_start_date) && !CheckUtil.isEmpty(mDetail.job_end_date)) {
                val jobStartDate = mDetail.job_start_date
                val jobEndDate = mDetail.job_end_date
                // Both values are the seconds strings set by the time pickers, compared as
                // strings. An end equal to the start is rejected, as is an earlier end.
                if (jobStartDate.compareTo(jobEndDate) >= 0) {
                    ToastUtils.makeText(mActivity, "The end time must be greater than start time")
                    return true
                }
            }
            if (CheckUtil.isEmpty(mDetail.job_address)) {
                ToastUtils.makeText(mActivity, "Please enter the address")
                return true
            }
            if (CheckUtil.isEmpty(mDetail.job_industry_id) || CheckUtil.isEmpty(mDetail.job_industry_name)) {
                ToastUtils.makeText(mActivity, "Please Select Industry")
                return true
            }
            return false
        }
    }

    /**
     * 获取行业数据
     */
    private fun initData() {
        // Marks the views as ready so that setDateAndType can safely write to them.
        isPageCreated = true
        viewModel.loadIndustryData()
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {
        btn_post_next.setOnClickListener {
            // 点击下一步按钮
            val curType = mPostJobOneListener?.getCurType()!!
            // Type 3 is the read-only mode, so the user moves on without saving or validating.
            if (curType != 3) {
                // Saving must come first, because checkPostHasError reads from the detail object
                // and not from the views.
                saveData2DetailObject()
                if (!checkPostHasError()) {
                    mPostJobOneListener?.nav2TwoFragment()
                }
            } else {
                mPostJobOneListener?.nav2TwoFragment()
            }

        }
        // 行业点击
        fl_industry_box.setOnClickListener {
            // Clicks are ignored until onIndustryListSuccess has delivered the list.
            if (mIndustryList != null) {
                viewModel.pullDownIndustry(
                    fl_industry_box,
                    mIndustryList!!,
                    mPostJobOneListener?.getCurDetailData()?.job_industry_id
                ).observe(
                    this
                ) {
                    // An empty picker result leaves the current industry unchanged.
                    if (!CheckUtil.isEmpty(it)) {
                        val curDetailData = mPostJobOneListener?.getCurDetailData()
                            ?: return@observe
                        // When APP_COUNTRY is 1, several industries may be kept. Their ids and
                        // names are each joined by StringListUtils.list2CommaStr.
                        if (BaseApplication.APP_COUNTRY == 1) {
                            curDetailData.job_industry_id =
                                StringListUtils.list2CommaStr(it.map({ item ->
                                    item.industry_id.toString()
                                }))
                            curDetailData.job_industry_name =
                                StringListUtils.list2CommaStr(it.map({ item ->
                                    item.industry_name
                                }))
                            tv_post_industry.text =
                                curDetailData.job_industry_name
                        } else {
                            // In every other country, only the first picked industry is stored.
                            curDetailData.job_industry_id = (it[0].industry_id).toString()
                            curDetailData.job_industry_name = (it[0].industry_name).toString()
                            tv_post_industry.text =
                                curDetailData.job_industry_name
                        }


                        YYLogUtils.e("选择的行业：" + curDetailData.job_industry_id)
                    }
                }
            }
        }
        // 选择香港区域
        fl_city_box.setOnClickListener {
            // saveData2DetailObject later copies viewModel.curProvinceId, curCityId and jobArea
            // into the detail.
            viewModel.pickHKArea(mActivity)
        }
        tv_post_start_time.setOnClickListener {
            var currentText = tv_post_start_time.text.toString()
            // The shown text is passed to the picker along with the request.
            viewModel.pickeJobStart(currentText).observe(
                this,
                {
                    tv_post_start_time.text = it
                    mPostJobOneListener?.getCurDetailData()?.apply {
                        // Parses the picked text as "yyyy-MM-dd HH:mm" into milliseconds, then
                        // drops the last three digits to get a seconds string. For example,
                        // 1700000000000 becomes "1700000000".
                        val timeStamp = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm")
                            .toString().run {
                                this.substring(0, this.length - 3)
                            }
                        job_start_date = timeStamp
                    }
                }
            )
        }
        tv_post_end_time.setOnClickListener {
            var currentText = tv_post_end_time.text.toString()
            viewModel.pickeJobEnd(currentText).observe(
                this,
                {
                    tv_post_end_time.text = it
                    mPostJobOneListener?.getCurDetailData()?.apply {
                        // Stored the same way as the start date. These are the seconds strings
                        // that checkPostHasError compares.
                        val timeStamp = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm")
                            .toString().run {
                                this.substring(0, this.length - 3)
                            }
                        job_end_date = timeStamp
                    }
                }
            )
        }
    }

    /**
     * 把界面上的数据保存到detail对象里面
     */
    private fun saveData2DetailObject() {
        // Nothing is copied when there is no listener or detail. Dates and industry are not read
        // from the views here because the pickers already wrote them.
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
     * 赋值
     */
    @SuppressLint("SetTextI18n")
    private fun showData2Views(mPageDetail: JobRequestDetail) {
        // An empty title is treated as "no saved data", so the views keep whatever they show.
        if (CheckUtil.isEmpty(mPageDetail.job_title)) {
            return
        } else {
            et_post_title.setText(mPageDetail.job_title)
            et_post_staff.setText(mPageDetail.job_need_people_count)
            et_post_rate.setText(mPageDetail.job_hour_rate)
            et_post_address.setText(mPageDetail.job_address)
            tv_post_industry.text = mPageDetail.job_industry_name
            mPostJobOneListener?.getCurDetailData()?.job_industry_id = mPageDetail.job_industry_id
            if (!CheckUtil.isEmpty(mPageDetail.job_start_date)) {
                // stampToDate3 turns the stored value back into display text. That text is then
                // parsed to milliseconds to seed viewModel.mJobStartCalendar.
                val startDate = DateAndTimeUtil.stampToDate3(mPageDetail.job_start_date)
                YYLogUtils.w("赋值开始时间：$startDate")
                tv_post_start_time.text = startDate
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = DateAndTimeUtil.getTimeStamp(
                    tv_post_start_time.text.toString(),
                    "yyyy-MM-dd HH:mm"
                )
                viewModel.mJobStartCalendar = calendar
            }
            if (!CheckUtil.isEmpty(mPageDetail.job_end_date)) {
                // Unlike the start date, the end date seeds no calendar on viewModel.
                val endDate = DateAndTimeUtil.stampToDate3(mPageDetail.job_end_date)
                YYLogUtils.w("赋值结束时间：$endDate")
                tv_post_end_time.text = endDate
            }
        }
    }

    /**
     * 根据类型控制View的状态Enable
     */
    private fun showViewStatus(type: Int) {
        // Only type 3 disables the inputs. btn_post_next stays enabled so that the user can still
        // move forward.
        val isEnabled = type != 3
        et_post_title.isEnabled = isEnabled
        et_post_staff.isEnabled = isEnabled
        et_post_rate.isEnabled = isEnabled
        fl_city_box.isEnabled = isEnabled
        tv_post_start_time.isEnabled = isEnabled
        tv_post_end_time.isEnabled = isEnabled
        et_post_address.isEnabled = isEnabled
        tv_post_industry.isEnabled = isEnabled
        fl_industry_box.isEnabled = isEnabled

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement IPostJobOneListener.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    @SuppressLint("SetTextI18n")
    override fun onAustraliaAreaSelected(
        province: ProvinceBean,
        county: CountyBean,
        areaBean: AreaBean
    ) {
        // The area text is only shown. saveData2DetailObject does not read et_post_city.
        et_post_city.text = "${province.name} ${county.name} ${areaBean.name}"
    }

    @SuppressLint("SetTextI18n")
    override fun onAustraliaAreaSelected(province: ProvinceBean, county: CountyBean) {
        et_post_city.text = "${province.name} ${county.name}"
    }

    /**
     * Keeping the list is what lets the industry box open its picker.
     */
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        this.mIndustryList = mIndustryList
    }

    override fun onPause() {
        super.onPause()
        // In type 3, the disabled views are not written back, so the detail stays as the host gave
        // it.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    override fun onResume() {
        super.onResume()
        var curType = mPostJobOneListener?.getCurType()
        var mPageDetail = mPostJobOneListener?.getCurDetailData()

        // Both values must be non-null or this throws. This runs on every resume, so the form
        // shows the host's current detail after returning from step two.
        showViewStatus(curType!!)
        showData2Views(mPageDetail!!)

    }

    /**
     * The host may call this before initView. The call is then ignored, and onResume fills the
     * views later.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isPageCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
