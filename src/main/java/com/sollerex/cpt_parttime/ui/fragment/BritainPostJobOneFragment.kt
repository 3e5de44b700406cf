/*
 * Collects the first page of a job posting (title, staff count, hourly rate, area, start and end
 * time, address and industry) and writes it into the JobRequestDetail owned by the host activity,
 * which it reaches through IPostJobOneListener. onAttach binds that listener, and initView then
 * requests the industry list from the presenter, which hands it back through
 * onIndustryListSuccess. The picker calls return LiveData that write times and industries straight
 * into the bean, while text fields are copied over in saveData2DetailObject on pause and on Next.
 * onResume and setDateAndType refill the views from the bean and set their enabled state by type.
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
import com.sollerex.cpt_parttime.mvp.view.IBritainPostOneView
import com.sollerex.cpt_parttime.mvp.vm.BritainPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import kotlinx.android.synthetic.main.fragment_britain_post_job_one.*
import java.util.ArrayList
import java.util.Calendar

class BritainPostJobOneFragment : BaseFragment<BritainPostOnePresenter>(), IBritainPostOneView {

    /**
     * Industry list cached from the presenter; while it is null, taps on the industry box are
     * ignored.
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null
    /**
     * Set once initView has run, so setDateAndType knows the views exist.
     */
    private var isPageCreated: Boolean = false
    /**
     * The host activity, assigned in onAttach; it supplies the current type, the shared detail
     * bean and navigation to the second page.
     */
    private var mPostJobOneListener: IPostJobOneListener? = null

    override fun initView() {
        tv_post_job_one_hourly_rate_unit.text = SalaryUtils.getCurrencySignByCountry(true)
        initData()
        initListener()
    }

    private fun initData() {
        isPageCreated = true
        // The load is asynchronous; its result arrives later through onIndustryListSuccess.
        viewModel.loadIndustryData()

    }

    private fun initListener() {
        btn_post_next.setOnClickListener {
            // Type 3 is the mode in which showViewStatus disables every control, so nothing is
            // saved or validated before moving on.
            val curType = mPostJobOneListener?.getCurType()!!
            //不可编辑的类型不需要检测有没有输入内容
            if (curType == 3) {
                mPostJobOneListener?.nav2TwoFragment()
                return@setOnClickListener
            }
            // Text fields must be copied into the bean first, because checkPostHasError reads only
            // the bean; the pickers have already written dates and industry into it.
            saveData2DetailObject()
            if (!checkPostHasError()) {
                mPostJobOneListener?.nav2TwoFragment()
            }
        }
        //行业选择框
        fl_industry_box.setOnClickListener {
            if (mIndustryList == null) {
                return@setOnClickListener
            }
            // The previously stored industry ids are passed so the picker can show them as
            // preselected.
            val preSelected = mPostJobOneListener?.getCurDetailData()?.job_industry_id
            viewModel.pullDownIndustry(fl_industry_box, mIndustryList!!, preSelected).observe(this, { selectIndustryList ->
                //没有选择行业时不处理
                if (CheckUtil.isEmpty(selectIndustryList)) {
                    return@observe
                }
                //在当前岗位数据对象里面保存存选择的行业
                val bean = mPostJobOneListener?.getCurDetailData() ?: return@observe
                //根据国家区分多选和单选
                if (BaseApplication.APP_COUNTRY == 1) {
                    //多选
                    bean.job_industry_id = StringListUtils.list2CommaStr(selectIndustryList.mapTo(java.util.ArrayList(),
                        { industry -> industry.getIndustry_id().toString() }))
                    // Names are mapped from the same list in the same order as the ids, so both
                    // strings list the industries in matching positions.
                    bean.job_industry_name = StringListUtils.list2CommaStr(selectIndustryList.mapTo(java.util.ArrayList(),
                        { industry -> industry.getIndustry_name() }))
                } else {
                    //单选
                    bean.job_industry_id = selectIndustryList[0].getIndustry_id().toString()
                    // Single-select country: only the first selected industry is kept.
                    bean.job_industry_name = selectIndustryList[0].getIndustry_name().toString()
                }
                tv_post_industry.text = bean.job_industry_name
                YYLogUtils.e("选择的行业：${bean.job_industry_id}")
            })
        }
        //选择英国区域
        fl_city_box.setOnClickListener {
            // The chosen area comes back through the onCanadaAreaSelected callbacks, and the ids
            // stay on the presenter until saveData2DetailObject copies them.
            viewModel.pickHKArea(mActivity)
        }
        //选择开始时间
        tv_post_start_time.setOnClickListener {
            // The current text is passed as the previous value so the picker can start from it.
            val preTime = tv_post_start_time.text.toString()
            viewModel.pickeJobStart(preTime).observe(this, {
                tv_post_start_time.text = it
                //在当前岗位数据对象里面保存存选择的开始时间
                val bean = mPostJobOneListener?.getCurDetailData() ?: return@observe
                // getTimeStamp gives milliseconds, and dropping the last three digits turns e.g.
                // "1234567890123" into the seconds string "1234567890"; this assumes the string is
                // longer than three characters.
                bean.job_start_date = DateAndTimeUtil.getTimeStamp(it,
                    "yyyy-MM-dd HH:mm").toString().let { timeStamp ->
                    //去除掉毫秒的三位，保存秒级时间戳
                    timeStamp.substring(0, timeStamp.length - 3)
                }
            })
        }
        //选择结束时间
        tv_post_end_time.setOnClickListener {
            val preTime = tv_post_end_time.text.toString()
            viewModel.pickeJobEnd(preTime).observe(this, {
                tv_post_end_time.text = it
                //在当前岗位数据对象里面保存存选择的结束时间
                val bean = mPostJobOneListener?.getCurDetailData() ?: return@observe
                // Same millisecond-to-second trimming as the start time, stored as job_end_date.
                bean.job_end_date = DateAndTimeUtil.getTimeStamp(it,
                    "yyyy-MM-dd HH:mm").toString().let { timeStamp ->
                    //去除掉毫秒的三位，保存秒级时间戳
                    timeStamp.substring(0, timeStamp.length - 3)
                }
            })
        }
    }

    /**
     * 把在这个页面获取到的数据信息保存到外部传递进来的岗位信息文件数据类
     */
    private fun saveData2DetailObject() {
        // Without a bean nothing is saved; checkPostHasError then also returns true.
        val jobDetailBean = mPostJobOneListener?.getCurDetailData() ?: return
        //title
        jobDetailBean.job_title = et_post_title.text.toString()
        //需要的人数
        jobDetailBean.job_need_people_count = et_post_staff.text.toString()
        //小时工资
        jobDetailBean.job_hour_rate = et_post_rate.text.toString()
        //省份
        jobDetailBean.job_area_main_id = viewModel.curProvinceId
        //城市
        jobDetailBean.job_area_child_id = viewModel.curCityId
        //岗位区域
        jobDetailBean.job_area = viewModel.jobArea
        //详细的岗位地址
        jobDetailBean.job_address = et_post_address.text.toString()
    }

    /**
     * 检验一下用户在当前岗位选择/输入的数据是否异常，
     * 如果有异常，就给用户一个说明，return true，否则 return false ，可以去第二个页面
     */
    private fun checkPostHasError(): Boolean {
        // A missing bean counts as an error, so Next does not navigate.
        val jobDetailBean = mPostJobOneListener?.getCurDetailData() ?: return true
        // Checks run in this order and the first failure shows its toast and stops, so the user
        // sees one message per tap.
        if (CheckUtil.isEmpty(jobDetailBean.job_title)) {
            ToastUtils.makeText(mActivity, "Please enter the job title")
            return true
        }
        if (CheckUtil.isEmpty(jobDetailBean.job_need_people_count)) {
            ToastUtils.makeText(mActivity, "Please enter the need people count")
            return true
        }
        if (CheckUtil.isEmpty(jobDetailBean.job_hour_rate)) {
            ToastUtils.makeText(mActivity, "Please enter the hour rate")
            return true
        }
        if (CheckUtil.isEmpty(jobDetailBean.job_start_date) || CheckUtil.isEmpty(jobDetailBean.job_end_date)) {
            ToastUtils.makeText(mActivity, "Please select the start time and end time")
            return true
        }
        if (!CheckUtil.isEmpty(jobDetailBean.job_start_date) && !CheckUtil.isEmpty(jobDetailBean.job_end_date)) {
            // Both fields were proven non-empty just above, so these !! cannot throw; an end equal
            // to the start is also rejected.
            val startTimeStamp = jobDetailBean.job_start_date!!
            val endTimeStamp = jobDetailBean.job_end_date!!
            if (startTimeStamp >= endTimeStamp) {
                ToastUtils.makeText(mActivity, "The end time must be greater than start time")
                return true
            }
        }
        if (CheckUtil.isEmpty(jobDetailBean.job_address)) {
            ToastUtils.makeText(mActivity, "Please enter the address")
            return true
        }
        // The industry fields are filled only by the industry picker or by showData2Views copying
        // the id.
        if (CheckUtil.isEmpty(jobDetailBean.job_industry_id) || CheckUtil.isEmpty(jobDetailBean.job_industry_name)) {
            ToastUtils.makeText(mActivity, "Please Select Industry")
            return true
        }
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobOneListener, otherwise this cast throws
        // ClassCastException.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    /**
     * 根据外部传递信息显示的数据字段
     */
    @SuppressLint("SetTextI18n")
    private fun showData2Views(mPageDetail: JobRequestDetail) {
        // An empty title is taken to mean there is no stored data yet, so the views are left
        // untouched.
        if (CheckUtil.isEmpty(mPageDetail.job_title)) {
            return
        }
        et_post_title.setText(mPageDetail.job_title)
        et_post_staff.setText(mPageDetail.job_need_people_count)
        et_post_rate.setText(mPageDetail.job_hour_rate)
        et_post_address.setText(mPageDetail.job_address)
        tv_post_industry.text = mPageDetail.job_industry_name
        // Only the id is written back to the bean; the name is just displayed.
        mPostJobOneListener?.getCurDetailData()?.job_industry_id = mPageDetail.job_industry_id
        if (!CheckUtil.isEmpty(mPageDetail.job_start_date)) {
            val startTime = DateAndTimeUtil.stampToDate3(mPageDetail.job_start_date)
            YYLogUtils.w("赋值开始时间：$startTime")
            tv_post_start_time.text = startTime
            //开始时间对Calendar 赋值
            val calendar = Calendar.getInstance()
            // The calendar is rebuilt from the displayed minute-precision text and kept on the
            // presenter as mJobStartCalendar; the end time gets no such calendar here.
            calendar.setTimeInMillis(DateAndTimeUtil.getTimeStamp(tv_post_start_time.text.toString(), "yyyy-MM-dd HH:mm"))
            viewModel.mJobStartCalendar = calendar
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_end_date)) {
            val endTime = DateAndTimeUtil.stampToDate3(mPageDetail.job_end_date)
            YYLogUtils.w("赋值结束时间：$endTime")
            tv_post_end_time.text = endTime
        }
    }

    /**
     * 根据类型设置界面控件是否可以编辑
     */
    private fun showViewStatus(curType: Int) {
        //不支持编辑
        if (curType == 3) {
            // Both branches touch the same nine controls, so switching between read-only and
            // editable types fully resets their state.
            et_post_title.isEnabled = false
            et_post_staff.isEnabled = false
            et_post_rate.isEnabled = false
            fl_city_box.isEnabled = false
            tv_post_start_time.isEnabled = false
            tv_post_end_time.isEnabled = false
            et_post_address.isEnabled = false
            tv_post_industry.isEnabled = false
            fl_industry_box.isEnabled = false
            return
        }
        //支持编辑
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


    @SuppressLint("SetTextI18n")
    override fun onCanadaAreaSelected(province: ProvinceBean, county: CountyBean, areaBean: AreaBean) {
        // Only the joined names are shown here; the area ids are kept on the presenter.
        et_post_city.text = province.name + " " + county.name + " " + areaBean.name
    }

    override fun onCanadaAreaSelected(province: ProvinceBean, county: CountyBean) {
        et_post_city.text = province.name + " " + county.name
    }

    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        // Once stored, taps on the industry box open the picker.
        this.mIndustryList = mIndustryList
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the page returns to the foreground, so the views are refilled from the
        // bean that onPause last saved.
        val curType = mPostJobOneListener?.getCurType()
        val mPageData = mPostJobOneListener?.getCurDetailData()
        //显示不同的显示状态
        showViewStatus(curType!!)
        //为界面控件赋值
        showData2Views(mPageData!!)
    }

    override fun onPause() {
        super.onPause()
        // In read-only type 3 the disabled fields are not copied back, so the bean keeps its
        // existing values.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }


    override fun createPresenters(): BritainPostOnePresenter = BritainPostOnePresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_britain_post_job_one

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    override fun initData2() {
    }

    /**
     * 页面创建后，刷新当前界面岗位显示状态和赋值内容
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        // Before initView has run the views are not bound and the call is ignored; onResume fills
        // them later from the listener's data.
        if (isPageCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
