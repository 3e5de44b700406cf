/*
 * Runs the first page of a job-posting form, keeping a JobRequestDetail that the host activity
 * supplies through IPostJobOneListener in step with the input views. onResume reads the page type
 * and the detail from the listener, then enables or disables the inputs and fills them through
 * showData2Views. Typed fields go back into the detail through saveData2DetailObject, on pause or
 * on Next, while the industry and date pickers write into the detail as soon as they return.
 * onAttach must bind the listener before the lifecycle callbacks that dereference it, and type 3
 * opens the page read-only, with no saving or validation.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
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
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.view.IHKPostOneView
import com.sollerex.cpt_parttime.mvp.vm.HKPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.fragment_hk_post_job_one.*
import java.util.ArrayList
import java.util.Calendar

class HKPostJobOneFragment : BaseFragment<HKPostOnePresenter>(), IHKPostOneView {

    /**
     * Bound in onAttach to the host activity, which owns the detail object that every read and
     * write here goes through.
     */
    private var mPostJobOneListener: IPostJobOneListener? = null

    /**
     * Stays null until onIndustryListSuccess delivers the list requested in initData, so clicking
     * the industry box before then does nothing.
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null

    /**
     * Set in initData so that setDateAndType touches views only after initView has run.
     */
    private var isPageCreated = false

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its toast and
     * returning true; false means every check passed.
     */
    private fun checkPostHasError(): Boolean {
        mPostJobOneListener?.getCurDetailData()?.let { detail ->
            if (CheckUtil.isEmpty(detail.job_title)) {
                ToastUtils.makeText(mActivity, "Please enter the job title")
                return true
            }

            if (CheckUtil.isEmpty(detail.job_need_people_count)) {
                ToastUtils.makeText(mActivity, "Please enter the need people count")
                return true
            }

            if (CheckUtil.isEmpty(detail.job_unit)) {
                ToastUtils.makeText(mActivity, "Please select billing method")
                return true
            }

            if (CheckUtil.isEmpty(detail.job_hour_rate)) {
                ToastUtils.makeText(mActivity, "Please enter the hour rate")
                return true
            }

            if (CheckUtil.isEmpty(detail.job_area_main_id)) {
                ToastUtils.makeText(mActivity, "Please Select City")
                return true
            }

            // The dates hold second timestamps as strings, written by the start and end pickers.
            if (CheckUtil.isEmpty(detail.job_start_date) || CheckUtil.isEmpty(detail.job_end_date)) {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            }

            if (!CheckUtil.isEmpty(detail.job_start_date) && !CheckUtil.isEmpty(detail.job_end_date)) {
                // This compares strings, which orders them as numbers only when both have the same
                // digit count, as second stamps of equal length do; an equal start and end is also
                // rejected.
                if (detail.job_start_date >= detail.job_end_date) {
                    ToastUtils.makeText(mActivity, "The end time must be greater than start time")
                    return true
                }
            }

            if (CheckUtil.isEmpty(detail.job_address)) {
                ToastUtils.makeText(mActivity, "Please enter the address")
                return true
            }

            // An industry needs both the id and the name, since the picker sets them together.
            if (CheckUtil.isEmpty(detail.job_industry_id) || CheckUtil.isEmpty(detail.job_industry_name)) {
                ToastUtils.makeText(mActivity, "Please Select Industry")
                return true
            }

            return false
        }
        // A missing listener or detail also blocks Next, but without a toast.
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hk_post_job_one
    }

    override fun createPresenters(): HKPostOnePresenter {
        return HKPostOnePresenter(this)
    }

    override fun initData2() {

    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // Marks the page created and asks for industry data before any click handler can need it.
        initData()
        initListener()
    }

    private fun initData() {
        isPageCreated = true
        viewModel.loadIndustryData()
    }

    // 监听事件
    private fun initListener() {
        btn_post_next.setOnClickListener {
            // Type 3 is view-only, so Next goes straight on without saving or validating; the !!
            // throws if no listener is bound.
            if (mPostJobOneListener?.getCurType()!! == 3) {
                mPostJobOneListener?.nav2TwoFragment()
            } else {
                saveData2DetailObject()
                if (!checkPostHasError()) {
                    mPostJobOneListener?.nav2TwoFragment()
                }
            }
        }

        RxView.clicks(fl_billing_method_box).subscribe {
            // The chosen label is shown, and saveData2DetailObject later copies that text into
            // job_unit.
            viewModel.pullDownBillingMethod(fl_billing_method_box, viewModel.mBillingMethodList)
                    .observe(this) {
                        tv_post_billing_method.text = it
                    }
        }

        fl_industry_box.setOnClickListener {
            mIndustryList?.let {
                viewModel.pullDownIndustry(
                        fl_industry_box,
                        it,
                        mPostJobOneListener?.getCurDetailData()?.job_industry_id
                ).observe(this) {
                    // Country 1 allows several industries, stored as comma-joined id and name
                    // strings; other countries keep only the first pick.
                    if (!CheckUtil.isEmpty(it)) {
                        mPostJobOneListener?.getCurDetailData()?.let { detail ->
                            if (BaseApplication.APP_COUNTRY == 1) {
                                detail.job_industry_id =
                                        StringListUtils.list2CommaStr(it.map { it.industry_id.toString() } as ArrayList<String>)
                                detail.job_industry_name =
                                        StringListUtils.list2CommaStr(it.map { it.industry_name } as ArrayList<String>)
                                tv_post_industry.text = detail.job_industry_name
                                YYLogUtils.e("选择的行业：" + detail.job_industry_id)
                            } else {
                                detail.job_industry_id = it[0].industry_id.toString()
                                detail.job_industry_name = it[0].industry_name.toString()
                                tv_post_industry.text = detail.job_industry_name
                                YYLogUtils.e("选择的行业：" + detail.job_industry_id)
                            }
                        }
                    }
                }
            }
        }

        fl_city_box.setOnClickListener {
            // Country 1 opens the Hong Kong picker and 2 the Thailand one; any other value opens
            // nothing. The picked ids stay in the view model until saveData2DetailObject copies
            // them.
            when (BaseApplication.APP_COUNTRY) {
                1 -> viewModel.pickHKArea(mActivity)
                2 -> viewModel.pickThailandArea(mActivity)
            }
        }

        tv_post_start_time.setOnClickListener {
            // The current label goes to the picker; the result is shown and saved to
            // job_start_date.
            viewModel.pickeJobStart(tv_post_start_time.text.toString()).observe(this) {
                tv_post_start_time.text = it
                mPostJobOneListener?.getCurDetailData()?.run {
                    // 毫秒时间戳去掉末三位，保存为秒
                    val stamp = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString()
                    // Drops the last three digits of the millisecond stamp, so 1700000000000
                    // becomes "1700000000".
                    job_start_date = stamp.substring(0, stamp.length - 3)
                }
            }
        }

        tv_post_end_time.setOnClickListener {
            viewModel.pickeJobEnd(tv_post_end_time.text.toString()).observe(this) {
                tv_post_end_time.text = it
                mPostJobOneListener?.getCurDetailData()?.run {
                    val stamp = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString()
                    job_end_date = stamp.substring(0, stamp.length - 3)
                }
            }
        }
    }

    /**
     * Copies only the typed fields, the billing label and the view model's area state, because the
     * industry and dates reach the detail directly from their pickers.
     */
    private fun saveData2DetailObject() {
        mPostJobOneListener?.getCurDetailData()?.let { detail ->
            detail.job_title = et_post_title.text.toString()
            detail.job_need_people_count = et_post_staff.text.toString()
            detail.job_hour_rate = et_post_rate.text.toString()
            detail.job_area_main_id = viewModel.curProvinceId
            detail.job_area_child_id = viewModel.curCityId
            detail.job_area = viewModel.jobArea
            detail.job_address = et_post_address.text.toString()
            detail.job_unit = tv_post_billing_method.text.toString()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showData2Views(detail: JobRequestDetail) {
        // An empty title means there is nothing saved to show, so the views keep what they have.
        if (CheckUtil.isEmpty(detail.job_title)) {
            return
        }
        et_post_title.setText(detail.job_title)
        et_post_staff.setText(detail.job_need_people_count)
        et_post_rate.setText(detail.job_hour_rate)

        if (!TextUtils.isEmpty(detail.job_unit)) {
            // A unit containing "room", in any case, maps to the second billing label; any other
            // unit maps to the first.
            if (detail.job_unit.contains("room", true)) {
                tv_post_billing_method.text = viewModel.mBillingMethodList[1]
            } else {
                tv_post_billing_method.text = viewModel.mBillingMethodList[0]
            }
        }

        when {
            BaseApplication.APP_COUNTRY == 1 -> {
                if (!CheckUtil.isEmpty(detail.job_area) && !CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
                    // job_area is expected as "province,city" names, e.g. "A,B"; both names must
                    // match HK_Area_List entries before the ids and the label are restored.
                    val split = detail.job_area.split(",")
                    if (split.size == 2) {
                        val province = BaseApplication.HK_Area_List.firstOrNull { split[0] == it.name }
                        val city = province?.children?.firstOrNull { split[1] == it.name }
                        if (province != null && city != null) {
                            viewModel.curProvinceId = province.id
                            viewModel.curCityId = city.id
                            viewModel.jobArea = province.name + "," + city.name
                            et_post_city.text = province.name + " " + city.name
                        }
                    }
                }
            }
            else -> {
                // "0" counts as unset, so a stored zero id does not overwrite the view model's id.
                if (!TextUtils.isEmpty(detail.job_province_id) && detail.job_province_id != "0") {
                    viewModel.curProvinceId = detail.job_province_id
                }

                if (!TextUtils.isEmpty(detail.job_city_id) && detail.job_city_id != "0") {
                    viewModel.curCityId = detail.job_city_id
                }

                if (!TextUtils.isEmpty(detail.job_area_id) && detail.job_area_id != "0") {
                    viewModel.curAreaId = detail.job_area_id
                }

                var showCity =
                        detail.province_name + " " + detail.city_name + " " + detail.area_name
                // Shown only when some part is non-blank, since three empty names give just
                // spaces.
                if (!TextUtils.isEmpty(showCity.trim()))
                    et_post_city.text = showCity
            }
        }

        et_post_address.setText(detail.job_address)
        tv_post_industry.text = detail.job_industry_name
        mPostJobOneListener?.getCurDetailData()?.job_industry_id = detail.job_industry_id

        if (!CheckUtil.isEmpty(detail.job_start_date)) {
            val stamp = DateAndTimeUtil.stampToDate3(detail.job_start_date)
            YYLogUtils.w("赋值开始时间：$stamp")
            tv_post_start_time.text = stamp

            var calendar = Calendar.getInstance()
            // Parses the shown text back into a Calendar for the view model, so the start picker
            // state matches the stored start; the end date gets no such calendar.
            calendar.timeInMillis = DateAndTimeUtil.getTimeStamp(tv_post_start_time.text.toString(), "yyyy-MM-dd HH:mm")
            viewModel.mJobStartCalendar = calendar
        }

        if (!CheckUtil.isEmpty(detail.job_end_date)) {
            val stamp = DateAndTimeUtil.stampToDate3(detail.job_end_date)
            YYLogUtils.w("赋值结束时间：$stamp")
            tv_post_end_time.text = stamp
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onHKAreaSelected(
            province: ProvinceBean,
            county: CountyBean,
            areaBean: AreaBean
    ) {
        // Updates only the label: country 1 shows province and county, country 2 adds the area
        // name.
        when (BaseApplication.APP_COUNTRY) {
            1 -> {
                et_post_city.text = province.name + " " + county.name
            }
            2 -> {
                et_post_city.text = province.name + " " + county.name + " " + areaBean.name
            }
        }
    }

    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        this.mIndustryList = mIndustryList
    }

    /**
     * Re-syncs the enabled state and the field values from the listener on every resume; the !!
     * operators throw if either value is null.
     */
    override fun onResume() {
        super.onResume()

        val curType = mPostJobOneListener?.getCurType()
        val detail = mPostJobOneListener?.getCurDetailData()
        showViewStatus(curType!!)
        showData2Views(detail!!)
    }

    override fun onPause() {
        super.onPause()
        // Saving on pause keeps edits when the user leaves the page; read-only type 3 is skipped,
        // so its detail stays as loaded.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    // 类型为3时禁用所有输入控件，其它类型时启用
    private fun showViewStatus(type: Int) {
        // The inputs are enabled for every type except 3.
        val status = type != 3
        et_post_title.isEnabled = status
        et_post_staff.isEnabled = status
        et_post_rate.isEnabled = status
        fl_city_box.isEnabled = status
        tv_post_start_time.isEnabled = status
        tv_post_end_time.isEnabled = status
        et_post_address.isEnabled = status
        tv_post_industry.isEnabled = status
        fl_industry_box.isEnabled = status
        fl_billing_method_box.isEnabled = status
    }

    /**
     * Callable from outside at any time; before initView runs it does nothing, and onResume fills
     * the views later.
     */
    fun setDateAndType(
            mPageDetail: JobRequestDetail, curType: Int
    ) {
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

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement IPostJobOneListener.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
