/*
 * Implements the first step of a job-posting form, whose inputs are read from and written to a
 * JobRequestDetail owned by the host activity through IPostJobOneListener. onAttach binds the
 * activity, initView loads the industry list and wires the pickers, and onResume disables or
 * enables the inputs by the current type and fills them from the detail. onPause and the next
 * button copy the typed text back into that detail, and the next button then validates it before
 * asking the activity to show step two. The pickers return observable values that write the chosen
 * industry and times into the detail, while the chosen area ids are kept on viewModel until
 * saveData2DetailObject copies them over.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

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
import com.sollerex.cpt_parttime.mvp.view.IVietnamPostOneView
import com.sollerex.cpt_parttime.mvp.vm.VietnamPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener

import kotlinx.android.synthetic.main.fragment_vietnam_post_job_one.*

import java.util.Calendar

class VietnamPostJobOneFragment : BaseFragment<VietnamPostOnePresenter>(), IVietnamPostOneView {

    /**
     * Set in onAttach from the host activity and used as the single source of the current type and
     * of the shared JobRequestDetail.
     */
    private var mPostJobOneListener: IPostJobOneListener? = null
    /**
     * Stays null until onIndustryListSuccess delivers the list, so the industry picker ignores
     * taps before then.
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null

    /**
     * Fragment View 是否创建了吗
     */
    private var isPageCreated = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_vietnam_post_job_one
    }

    override fun initView() {
        // Fills the hourly-rate unit label with the currency sign returned for the current
        // country.
        tv_post_job_one_hourly_rate_unit.text = SalaryUtils.getCurrencySignByCountry(true)

        initData()
        initListener()

    }

    private fun initData() {
        // Marks the views as ready so setDateAndType may touch them; it is set before the industry
        // request starts.
        isPageCreated = true
        viewModel.loadIndustryData()
    }

    private fun initListener() {
        btn_post_next.setOnClickListener {
            // The !! throws if the listener is missing or returns a null type. In type 3 the
            // inputs are disabled, so nothing is saved or validated before moving on.
            if (mPostJobOneListener?.getCurType()!! != 3) {
                //非重新发布页面，检查填写的数据有没有问题

                saveData2DetailObject()
                // Validation runs after saving, so it checks the values just copied from the
                // views, not stale ones.
                if (checkPostHasError())
                    return@setOnClickListener

                mPostJobOneListener?.nav2TwoFragment()
            } else {
                //重新发布页面,直接前往页面2
                mPostJobOneListener?.nav2TwoFragment()
            }
        }

        //选择行业
        fl_industry_box.setOnClickListener {
            if (mIndustryList == null) {
                return@setOnClickListener
            }
            // Passes the industry id already stored in the detail along with the loaded list, and
            // reacts only to a non-empty selection.
            viewModel.pullDownIndustry(fl_industry_box, mIndustryList!!, mPostJobOneListener?.getCurDetailData()?.job_industry_id)
                .observe(this, Observer { value ->
                    if (!CheckUtil.isEmpty(value)) {
                        mPostJobOneListener?.getCurDetailData()?.apply {
                            if (BaseApplication.APP_COUNTRY == 1) {
                                //批量选择
                                job_industry_id = StringListUtils.list2CommaStr(value.map { it.industry_id.toString() } as ArrayList<String>)
                                job_industry_name = StringListUtils.list2CommaStr(value.map { it.industry_name } as ArrayList<String>)
                                tv_post_industry.text = job_industry_name
                                YYLogUtils.e("选择的行业：$job_industry_id")
                            } else {
                                //单选
                                value[0].apply {
                                    // Other countries use the first selected entry only.
                                    job_industry_id = industry_id.toString()
                                    job_industry_name = industry_name.toString()
                                    tv_post_industry.text = job_industry_name
                                    YYLogUtils.e("选择的行业：$job_industry_id")
                                }
                            }
                        }
                    }
                })
        }

        //选择城市
        fl_city_box.setOnClickListener {
            // The chosen area ids end up on viewModel and reach the detail only when
            // saveData2DetailObject runs.
            viewModel.pickHKArea(mActivity)
        }

        //开始时间
        tv_post_start_time.setOnClickListener {
            viewModel.pickeJobStart(tv_post_start_time.text.toString()).observe(this, Observer { value ->
                tv_post_start_time.text = value
                mPostJobOneListener?.getCurDetailData()?.apply {
                    // getTimeStamp yields milliseconds (it feeds Calendar.timeInMillis below), and
                    // dropping the last three digits stores seconds, e.g. "1700000000000" becomes
                    // "1700000000".
                    val timeStamp = DateAndTimeUtil.getTimeStamp(value, "yyyy-MM-dd HH:mm").toString()
                    job_start_date = timeStamp.substring(0, timeStamp.length - 3)
                }
            })
        }

        //结束时间
        tv_post_end_time.setOnClickListener {
            viewModel.pickeJobEnd(tv_post_end_time.text.toString()).observe(this, Observer { value ->
                tv_post_end_time.text = value
                mPostJobOneListener?.getCurDetailData()?.apply {
                    val timeStamp = DateAndTimeUtil.getTimeStamp(value, "yyyy-MM-dd HH:mm").toString()
                    job_end_date = timeStamp.substring(0, timeStamp.length - 3)
                }
            })
        }
    }

    /**
     * Copies text inputs and the viewModel area selection into the shared detail; does nothing if
     * the listener or detail is null.
     */
    private fun saveData2DetailObject() {
        mPostJobOneListener?.getCurDetailData()?.apply {
            job_title = et_post_title.text.toString()
            job_need_people_count = et_post_staff.text.toString()
            job_hour_rate = et_post_rate.text.toString()
            // Area ids come from viewModel rather than from the city label, so a label set without
            // ids leaves these values unchanged.
            job_area_main_id = viewModel.curProvinceId
            job_area_child_id = viewModel.curCityId
            job_area = viewModel.jobArea
            job_address = et_post_address.text.toString()
        }
    }

    /**
     * 检查是否还有数据没填
     */
    private fun checkPostHasError(): Boolean {
        // apply returns the detail itself, so the trailing elvis returns true only when the
        // listener or detail is null. Checks run in order and only the first failing one shows a
        // toast.
        mPostJobOneListener?.getCurDetailData()?.apply {
            if (CheckUtil.isEmpty(job_title)) {
                ToastUtils.makeText(mActivity, "Please enter the job title")
                return true
            } else if (CheckUtil.isEmpty(job_need_people_count)) {
                ToastUtils.makeText(mActivity, "Please enter the need people count")
                return true
            } else if (CheckUtil.isEmpty(job_hour_rate)) {
                ToastUtils.makeText(mActivity, "Please enter the hour rate")
                return true
            }
            // For the city only the main area id is required; the child id is not checked.
            if (CheckUtil.isEmpty(job_area_main_id)) {
                ToastUtils.makeText(mActivity, "Please Select City")
                return true
            }
            // The dates are compared as strings of seconds, e.g. start "1700000000" and end
            // "1700003600" pass because the end sorts later; equal values are rejected.
            if (CheckUtil.isEmpty(job_start_date) || CheckUtil.isEmpty(job_end_date)) {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            } else if (!CheckUtil.isEmpty(job_start_date) && !CheckUtil.isEmpty(job_end_date) &&
                job_start_date.compareTo(job_end_date) >= 0
            ) {
                ToastUtils.makeText(mActivity, "The end time must be greater than start time")
                return true
            } else if (CheckUtil.isEmpty(job_address)) {
                ToastUtils.makeText(mActivity, "Please enter the address")
                return true
            } else if (CheckUtil.isEmpty(job_industry_id) || CheckUtil.isEmpty(job_industry_name)) {
                ToastUtils.makeText(mActivity, "Please Select Industry")
                return true
            }
        } ?: return true
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host activity does not implement IPostJobOneListener.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    override fun onResume() {
        super.onResume()
        // Reads type and detail again on every resume so the page reflects changes made on other
        // steps.
        val curType: Int? = mPostJobOneListener?.getCurType()
        val curData: JobRequestDetail? = mPostJobOneListener?.getCurDetailData()
        // Both !! calls require the activity to provide a type and a detail by the time the
        // fragment resumes.
        showViewStatus(curType!!)
        showData2Views(curData!!)
    }

    override fun onPause() {
        super.onPause()
        // Skipped in type 3 since the disabled inputs hold only the data already shown.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    /**
     * @param type : 3：重新发布的状态
     */
    private fun showViewStatus(type: Int) {
        // Type 3 turns every input and picker off; any other type turns them all back on.
        if (type == 3) {
            et_post_title.isEnabled = false
            et_post_staff.isEnabled = false
            et_post_rate.isEnabled = false
            fl_city_box.isEnabled = false
            tv_post_start_time.isEnabled = false
            tv_post_end_time.isEnabled = false
            et_post_address.isEnabled = false
            tv_post_industry.isEnabled = false
            fl_industry_box.isEnabled = false
        } else {
            et_post_title.isEnabled = true
            et_post_staff.isEnabled = true
            et_post_rate.isEnabled = true
            fl_city_box.isEnabled = true
            tv_post_start_time.isEnabled = true
            tv_post_end_time.isEnabled = true
            et_post_address.isEnabled = true
            tv_post_industry.isEnabled = true
            fl_industry_box.isEnabled = true
        }
    }

    /**
     * 把数据显示到界面上，如果有值的话
     */
    @SuppressLint("SetTextI18n")
    private fun showData2Views(curData: JobRequestDetail) {
        // An empty title is treated as no saved data, so the views are left as they are.
        if (CheckUtil.isEmpty(curData.job_title))
            return

        et_post_title.setText(curData.job_title)
        et_post_staff.setText(curData.job_need_people_count)
        et_post_rate.setText(curData.job_hour_rate)

        when (BaseApplication.APP_COUNTRY) {
            // For countries 1, 3 and 8 both stored ids must be set, nonzero and found in
            // BaseApplication.HK_Area_List; otherwise the city label and viewModel ids keep their
            // old values.
            1, 3, 8 -> {
                if (!CheckUtil.isEmpty(curData.job_area_main_id) && curData.job_area_main_id != "0" &&
                    !CheckUtil.isEmpty(curData.job_area_child_id) && curData.job_area_child_id != "0" &&
                    !CheckUtil.isEmpty(BaseApplication.HK_Area_List)
                ) {
                    val areaMain = BaseApplication.HK_Area_List.firstOrNull { curData.job_area_main_id == it.id }
                    val areaChild = areaMain?.children?.firstOrNull { curData.job_area_child_id == it.id }

                    if (areaMain != null && areaChild != null) {
                        viewModel.curProvinceId = areaMain.id
                        viewModel.curCityId = areaChild.id
                        // The saved area joins names with a comma, while the label joins them with
                        // a space.
                        viewModel.jobArea = "${areaMain.name},${areaChild.name}"
                        et_post_city.text = "${areaMain.name} ${areaChild.name}"
                    }
                }
            }

            else -> {
                // Other countries copy each province, city and area id only when it is non-empty
                // and not "0".
                if (!TextUtils.isEmpty(curData.job_province_id) && curData.job_province_id != "0")
                    viewModel.curProvinceId = curData.job_province_id
                if (!TextUtils.isEmpty(curData.job_city_id) && curData.job_city_id != "0")
                    viewModel.curCityId = curData.job_city_id
                if (!TextUtils.isEmpty(curData.job_area_id) && curData.job_area_id != "0")
                    viewModel.curAreaId = curData.job_area_id
                val city = "${curData.province_name} ${curData.city_name} ${curData.area_name}"
                // If all three names are empty the joined string is just spaces, which trims to
                // empty and leaves the label unchanged.
                if (!TextUtils.isEmpty(city.trim())) {
                    et_post_city.text = city
                }
            }
        }
        et_post_address.setText(curData.job_address)
        tv_post_industry.text = curData.job_industry_name
        mPostJobOneListener?.getCurDetailData()?.job_industry_id = curData.job_industry_id
        if (!CheckUtil.isEmpty(curData.job_start_date)) {
            val jobStartDate = DateAndTimeUtil.stampToDate3(curData.job_start_date)
            YYLogUtils.w("赋值开始时间：$jobStartDate")
            tv_post_start_time.text = jobStartDate

            //设置日历
            val jobStartCalendar = Calendar.getInstance()
            // Parses the displayed start text back into a calendar for viewModel; only the start
            // time gets this, the end time sets just its label.
            jobStartCalendar.timeInMillis = DateAndTimeUtil.getTimeStamp(tv_post_start_time.text.toString(), "yyyy-MM-dd HH:mm")
            viewModel.mJobStartCalendar = jobStartCalendar
        }
        if (!CheckUtil.isEmpty(curData.job_end_date)) {
            val jobEndDate = DateAndTimeUtil.stampToDate3(curData.job_end_date)
            YYLogUtils.w("赋值结束时间：$jobEndDate")
            tv_post_end_time.text = jobEndDate
        }
    }

    /**
     * Intentionally has no work for this page.
     */
    override fun initData2() {}

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * 获取行业列表成功
     */
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        // The parameter shares the field's name, so this. is needed to store it.
        this.mIndustryList = mIndustryList
    }

    /**
     * Called from outside to refresh the page; it does nothing until initView has run, since
     * onResume fills the views in that case.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isPageCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * Only the city label changes here; the ids used when saving come from viewModel.
     */
    @SuppressLint("SetTextI18n")
    override fun onVietnamAreaSelected(province: ProvinceBean, county: CountyBean) {
        et_post_city.text = "${province.name} ${county.name}"
    }

    /**
     * Three-level variant that also appends the area name to the label.
     */
    @SuppressLint("SetTextI18n")
    override fun onVietnamAreaSelected(province: ProvinceBean, county: CountyBean, areaBean: AreaBean) {
        et_post_city.text = "${province.name} ${county.name} ${areaBean.name}"
    }

    /**
     * Returns the presenter that BaseFragment exposes to this page as viewModel.
     */
    override fun createPresenters(): VietnamPostOnePresenter {
        return VietnamPostOnePresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
