/*
 * Shows and edits the first page of a job posting: title, staff count, hourly rate, area, start
 * and end time, address and industry. All of these are kept on the JobRequestDetail that the host
 * activity exposes through IPostJobOneListener. The presenter supplies the industry list, the
 * pickers and the chosen area ids. Picker results arrive as LiveData and are written into the
 * detail at once, while typed fields are copied in by saveData2DetailObject on pause and before
 * moving on. onResume and setDateAndType repaint the views from the detail, type 3 makes the page
 * read-only, and the Next button navigates only after every check passes.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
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
import com.sollerex.cpt_parttime.mvp.view.IAustraliaPostOneView
import com.sollerex.cpt_parttime.mvp.vm.AustraliaPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import java.util.Calendar

/**
 *  柬埔寨：发布作业页面
 */
class CambodiaPostJobOneFragment : BaseFragment<AustraliaPostOnePresenter>(), IAustraliaPostOneView {
    /**
     * Stays null until onIndustryListSuccess delivers the list requested in initData; until then,
     * taps on the industry box are ignored.
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null
    /**
     * Set in onAttach from the host activity and used as the single source of the current detail
     * object and page type.
     */
    private var mPostJobOneListener: IPostJobOneListener? = null

    //用来判断setDateAndType时，是否要展示界面内容
    private var isPageCreated = false

    /**
     * Runs inside initView, so the flag is raised only once the view exists and requireView calls
     * in setDateAndType can succeed.
     */
    private fun initData() {
        isPageCreated = true
        viewModel.loadIndustryData()
    }

    private fun initListener() {
        requireView().findViewById<Button>(R.id.btn_post_next).setOnClickListener {
            // Type 3 is the read-only mode set up by showViewStatus, so in that mode nothing is
            // saved or validated before navigating.
            if (mPostJobOneListener?.getCurType()!! != 3) {
                //校验Detail（页面各字段）是否有为空的，有则提示并跳出本次流程
                saveData2DetailObject()
                if (checkPostHasError()) {
                    return@setOnClickListener
                }
                //跳转到Two
                mPostJobOneListener?.nav2TwoFragment()
            } else {
                //不校验，直接跳转到Two
                mPostJobOneListener?.nav2TwoFragment()
            }

        }
        // Opens the industry picker and writes the result into the current detail, passing the
        // current job_industry_id to pullDownIndustry.
        requireView().findViewById<FrameLayout>(R.id.fl_industry_box).setOnClickListener {
            if (mIndustryList == null) {
                return@setOnClickListener
            }
            viewModel.pullDownIndustry(
                requireView().findViewById<FrameLayout>(R.id.fl_industry_box), mIndustryList!!,
                mPostJobOneListener?.getCurDetailData()?.job_industry_id
            ).observe(this, Observer { list ->
                if (!CheckUtil.isEmpty(list)) {
                    val detail = mPostJobOneListener?.getCurDetailData()
                    detail?.let {
                        //可以多选行业类目
                        if (BaseApplication.APP_COUNTRY == 1) {
                            it.job_industry_id =
                                StringListUtils.list2CommaStr(list.map { entity -> entity.industry_id.toString() })
                            it.job_industry_name =
                                StringListUtils.list2CommaStr(list.map { entity -> entity.industry_name })
                            requireView().findViewById<TextView>(R.id.tv_post_industry).text =
                                it.job_industry_name
                            YYLogUtils.e("选择的行业：${it.job_industry_id}")
                        }
                        //其他地方的单选行业
                        else {
                            //只取第一个
                            it.job_industry_id = list[0].industry_id.toString()
                            it.job_industry_name = list[0].industry_name.toString()
                            requireView().findViewById<TextView>(R.id.tv_post_industry).text =
                                it.job_industry_name
                            YYLogUtils.e("选择的行业：${it.job_industry_id}")
                        }

                    }
                }
            })
        }
        // The chosen area is reported back through the onAustraliaAreaSelected overloads, while
        // the ids that get saved are read from the presenter in saveData2DetailObject.
        requireView().findViewById<FrameLayout>(R.id.fl_city_box).setOnClickListener {
            viewModel.pickHKArea(mActivity)
        }
        requireView().findViewById<TextView>(R.id.tv_post_start_time).setOnClickListener {
            // The current label text is passed to the picker, and the picked string is shown and
            // also stored on the detail.
            viewModel.pickeJobStart(requireView().findViewById<TextView>(R.id.tv_post_start_time).text.toString())
                .observe(this, Observer { s ->
                    requireView().findViewById<TextView>(R.id.tv_post_start_time).text = s
                    //保存到bean
                    val detail = mPostJobOneListener?.getCurDetailData()
                    detail?.let {
                        // getTimeStamp yields milliseconds, the same value used as timeInMillis
                        // elsewhere in this class. Dropping the last three digits of its text
                        // gives seconds, so 1700000000000 is stored as "1700000000".
                        val stamp = DateAndTimeUtil.getTimeStamp(s, "yyyy-MM-dd HH:mm")
                        val stampStr = stamp.toString()
                        it.job_start_date = stampStr.substring(0, stampStr.length - 3)
                    }

                })
        }
        requireView().findViewById<TextView>(R.id.tv_post_end_time).setOnClickListener {
            viewModel.pickeJobEnd(requireView().findViewById<TextView>(R.id.tv_post_end_time).text.toString())
                .observe(this, Observer { s ->
                    requireView().findViewById<TextView>(R.id.tv_post_end_time).text = s
                    //保存到bean
                    val detail = mPostJobOneListener?.getCurDetailData()
                    detail?.let {
                        // Same millisecond-to-second conversion as the start time, applied to
                        // job_end_date.
                        val end = DateAndTimeUtil.getTimeStamp(s, "yyyy-MM-dd HH:mm")
                        val endTime = end.toString()
                        it.job_end_date = endTime.substring(0, endTime.length - 3)
                    }
                })
        }

    }

    /**
     * 保存页面数据到对象中
     */
    private fun saveData2DetailObject() {
        // Copies the typed fields and the presenter's area selection into the shared detail.
        // Industry and times are left alone because their pickers already wrote them.
        val detail = mPostJobOneListener?.getCurDetailData()
        detail?.let {
            it.job_title = requireView().findViewById<EditText>(R.id.et_post_title).text.toString()
            it.job_need_people_count =
                requireView().findViewById<EditText>(R.id.et_post_staff).text.toString()
            it.job_hour_rate = requireView().findViewById<EditText>(R.id.et_post_rate).text.toString()
            // Area ids and the area text come from presenter state rather than from the city
            // label, which is only for display.
            it.job_area_main_id = viewModel.curProvinceId
            it.job_area_child_id = viewModel.curCityId
            it.job_area = viewModel.jobArea
            it.job_address = requireView().findViewById<EditText>(R.id.et_post_address).text.toString()
        }
    }

    /**
     * 将数据显示到页面上
     */
    @SuppressLint("SetTextI18n")
    private fun showData2Views(mPageDetail: JobRequestDetail) {
        // An empty title is taken to mean there is no saved data yet, so the views keep their
        // current contents.
        if (CheckUtil.isEmpty(mPageDetail.job_title)) {
            return
        }
        requireView().findViewById<EditText>(R.id.et_post_title).setText(mPageDetail.job_title)
        requireView().findViewById<EditText>(R.id.et_post_staff).setText(mPageDetail.job_need_people_count)
        requireView().findViewById<EditText>(R.id.et_post_rate).setText(mPageDetail.job_hour_rate)
        requireView().findViewById<EditText>(R.id.et_post_address).setText(mPageDetail.job_address)
        //行业
        requireView().findViewById<TextView>(R.id.tv_post_industry).text = mPageDetail.job_industry_name
        // Only the id is copied back into the listener's detail here; the name is just shown on
        // the label.
        val detail = mPostJobOneListener?.getCurDetailData()
        detail?.let {
            it.job_industry_id = mPageDetail.job_industry_id
        }
        //时间戳转为日期显示到控件上
        if (!CheckUtil.isEmpty(mPageDetail.job_start_date)) {
            // The stored seconds value is formatted by stampToDate3 for display.
            val startDateStr = DateAndTimeUtil.stampToDate3(mPageDetail.job_start_date)
            YYLogUtils.w("赋值开始时间：$startDateStr")
            requireView().findViewById<TextView>(R.id.tv_post_start_time).text = startDateStr
            // The displayed text is parsed back to milliseconds so the presenter's
            // mJobStartCalendar matches what is shown. The end time gets no calendar.
            val calendar = Calendar.getInstance()
            val jobStartLong = DateAndTimeUtil.getTimeStamp(
                requireView().findViewById<TextView>(R.id.tv_post_start_time).text.toString(),
                "yyyy-MM-dd HH:mm"
            )
            calendar.timeInMillis = jobStartLong
            viewModel.mJobStartCalendar = calendar
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_end_date)) {
            val endDateStr = DateAndTimeUtil.stampToDate3(mPageDetail.job_end_date)
            YYLogUtils.w("赋值结束时间：$endDateStr")
            requireView().findViewById<TextView>(R.id.tv_post_end_time).text = endDateStr
        }
    }

    /**
     * 根据状态，展示页面样式
     * (type为3时不可编辑)
     */
    private fun showViewStatus(type: Int) {
        // Type 3 disables every input and both picker boxes; any other type enables them all
        // again.
        when (type) {
            3 -> {
                requireView().findViewById<EditText>(R.id.et_post_title).isEnabled = false
                requireView().findViewById<EditText>(R.id.et_post_staff).isEnabled = false
                requireView().findViewById<EditText>(R.id.et_post_rate).isEnabled = false
                requireView().findViewById<FrameLayout>(R.id.fl_city_box).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_post_start_time).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_post_end_time).isEnabled = false
                requireView().findViewById<EditText>(R.id.et_post_address).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_post_industry).isEnabled = false
                requireView().findViewById<FrameLayout>(R.id.fl_industry_box).isEnabled = false
            }
            else -> {
                requireView().findViewById<EditText>(R.id.et_post_title).isEnabled = true
                requireView().findViewById<EditText>(R.id.et_post_staff).isEnabled = true
                requireView().findViewById<EditText>(R.id.et_post_rate).isEnabled = true
                requireView().findViewById<FrameLayout>(R.id.fl_city_box).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_post_start_time).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_post_end_time).isEnabled = true
                requireView().findViewById<EditText>(R.id.et_post_address).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_post_industry).isEnabled = true
                requireView().findViewById<FrameLayout>(R.id.fl_industry_box).isEnabled = true
            }
        }
    }

    ///////////////////////////////////////////重写区域
    override fun getLayoutId(): Int = R.layout.fragment_australia_post_job_one
    override fun createPresenters(): AustraliaPostOnePresenter = AustraliaPostOnePresenter(this)
    /**
     * The order is: set the currency sign, then initData raises isPageCreated and loads
     * industries, then the listeners are attached.
     */
    override fun initView() {
        //柬埔寨的币种
        requireView().findViewById<TextView>(R.id.tv_post_job_one_hourly_rate_unit).text =
            SalaryUtils.getCurrencySignByCountry(true)
        initData()
        initListener()
    }

    override fun initData2() {
    }

    /**
     * Status and data are applied again on every resume, so changes made in the shared detail
     * while the page was hidden show up here.
     */
    override fun onResume() {
        super.onResume()
        showViewStatus(mPostJobOneListener?.getCurType()!!)
        showData2Views(mPostJobOneListener?.getCurDetailData()!!)
    }

    /**
     * Saving on pause keeps typed text when moving to another page; read-only type 3 skips it so
     * the detail is not overwritten.
     */
    override fun onPause() {
        super.onPause()
        //离开页面时保存已输入的内容，返回时不丢失
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    /**
     * Calls made before initView has run are dropped, because the views are not yet available;
     * onResume later paints the same data.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isPageCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    //行业列表
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        // The parameter shadows the field of the same name, so this.mIndustryList is needed to
        // store it.
        this.mIndustryList = mIndustryList
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobOneListener; any other host makes this cast
        // throw ClassCastException.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    /**
     * Only updates the city label with province and county names joined by a space; nothing is
     * written to the detail here.
     */
    override fun onAustraliaAreaSelected(province: ProvinceBean, county: CountyBean) {
        requireView().findViewById<TextView>(R.id.et_post_city).text =
            province.name + " " + county.name
    }

    @SuppressLint("SetTextI18n")
    override fun onAustraliaAreaSelected(province: ProvinceBean, county: CountyBean, areaBean: AreaBean) {
        requireView().findViewById<TextView>(R.id.et_post_city).text =
            province.name + " " + county.name + " " + areaBean.name
    }

    /**
     * 校验是否发布作业页面成功
     * 为true表示校验失败,false表示校验成功
     */
    private fun checkPostHasError(): Boolean {
        // Checks run in a fixed order: title, people count, rate, both times, time order, address,
        // industry. The first failure shows one toast and returns true.
        val data = mPostJobOneListener?.getCurDetailData()
        data?.let {
            if (CheckUtil.isEmpty(it.job_title)) {
                ToastUtils.makeText(mActivity, "Please enter the job title")
                return true
            }
            if (CheckUtil.isEmpty(it.job_need_people_count)) {
                ToastUtils.makeText(mActivity, "Please enter the need people count")
                return true
            }
            if (CheckUtil.isEmpty(it.job_hour_rate)) {
                ToastUtils.makeText(mActivity, "Please enter the hour rate")
                return true
            }
            if (CheckUtil.isEmpty(it.job_start_date) || CheckUtil.isEmpty(it.job_end_date)) {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            }
            if (!CheckUtil.isEmpty(it.job_start_date) && !CheckUtil.isEmpty(it.job_end_date)) {
                val startTime = it.job_start_date
                val endTime = it.job_end_date
                // The second-count strings are compared as text, so an end equal to the start also
                // fails. Digit strings of the same length order the same as their numbers, for
                // example "1700000000" before "1700003600".
                if (startTime.compareTo(endTime) >= 0) {
                    ToastUtils.makeText(mActivity, "The end time must be greater than start time")
                    return true
                }
            }
            if (CheckUtil.isEmpty(it.job_address)) {
                ToastUtils.makeText(mActivity, "Please enter the address")
                return true
            }
            // Industry needs both an id and a name; one without the other falls through to the
            // toast below.
            if (!CheckUtil.isEmpty(it.job_industry_id) && !CheckUtil.isEmpty(it.job_industry_name)) {
                return false
            }
            ToastUtils.makeText(mActivity, "Please Select Industry")
            return true

        }
        // With no detail available at all, the page is treated as invalid, so Next does not
        // navigate.
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
