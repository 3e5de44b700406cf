/*
 * Runs the first step of a job-posting form. It fills its input views from a job draft owned by
 * the host activity and lets the user pick industry, area and start and end times through the
 * presenter. It then writes the entered values back into that same draft object. The activity,
 * reached through IPostJobOneListener after onAttach, supplies both the JobRequestDetail and the
 * current type, and type 3 makes every input disabled, with no saving or validation. onResume
 * redraws from the draft, onPause saves into it, and the Next button saves, validates in a fixed
 * field order, and only then asks the activity to move to step two.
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
import com.sollerex.cpt_parttime.mvp.view.IUaePostOneView
import com.sollerex.cpt_parttime.mvp.vm.UaePostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import kotlinx.android.synthetic.main.fragment_uae_post_job_one.*
import java.util.Calendar

class UaePostJobOneFragment : BaseFragment<UaePostOnePresenter>(), IUaePostOneView {

    /**
     * Set to true in initData, which runs from initView, so setDateAndType leaves the views alone
     * when it is called before they exist.
     */
    private var isPageCreated = false
    private var mPostJobOneListener: IPostJobOneListener? = null
    /**
     * Filled by onIndustryListSuccess after loadIndustryData answers; while it is null, clicks on
     * the industry box do nothing.
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_uae_post_job_one
    }

    override fun initData2() {
    }

    override fun initView() {
        tv_post_job_one_hourly_rate_unit.text = SalaryUtils.getCurrencySignByCountry(true)
        initData()
        initListener()
    }

    private fun initData() {
        isPageCreated = true
        // The industry list loads asynchronously and arrives through onIndustryListSuccess, not as
        // a return value.
        viewModel.loadIndustryData() //构建行业数据
    }

    private fun initListener() {
        btn_post_next.setOnClickListener {
            // The non-null assertion makes this click throw if there is no listener or it reports
            // no type, instead of silently doing nothing.
            val curType = mPostJobOneListener?.getCurType()!!
            // For any type except 3, the view contents are copied into the draft first, because
            // checkPostHasError reads only the draft and never the views; type 3 is read-only, so
            // it moves on unchecked.
            if (curType != 3) {
                saveData2DetailObject()
                val hasError = checkPostHasError()
                if (!hasError) {
                    mPostJobOneListener?.nav2TwoFragment()
                }
            } else {
                mPostJobOneListener?.nav2TwoFragment()
            }
        }
        fl_industry_box.setOnClickListener {
            // The currently stored job_industry_id is passed along with the list, so the pull-down
            // receives the existing choice.
            mIndustryList?.let { list ->
                viewModel.pullDownIndustry(
                    fl_industry_box,
                    list,
                    mPostJobOneListener?.getCurDetailData()?.job_industry_id
                ).observe(this, Observer { selectedList ->
                    if (!CheckUtil.isEmpty(selectedList)) {
                        mPostJobOneListener?.getCurDetailData()?.let { detail ->
                            if (BaseApplication.APP_COUNTRY == 1) {
                                detail.job_industry_id = StringListUtils.list2CommaStr(selectedList.map { it.industry_id.toString() } as ArrayList<String>)
                                detail.job_industry_name =
                                    StringListUtils.list2CommaStr(selectedList.map { it.industry_name } as ArrayList<String>)
                                tv_post_industry.text = detail.job_industry_name
                                YYLogUtils.e("选择的行业：" + detail.job_industry_id)
                            } else {
                                selectedList[0].let {
                                    detail.job_industry_id = it.industry_id.toString()
                                    detail.job_industry_name = it.industry_name.toString()
                                    tv_post_industry.text = detail.job_industry_name
                                    YYLogUtils.e("选择的行业：" + detail.job_industry_id)
                                }
                            }
                        }
                    }
                })
            }
        }
        fl_city_box.setOnClickListener {
            // The city label is never read back; saveData2DetailObject takes the area from the
            // presenter's curProvinceId, curCityId and jobArea instead.
            viewModel.pickHKArea(mActivity)
        }
        tv_post_start_time.setOnClickListener {
            // The shown label text is handed to the picker, and each picked value both updates the
            // label and is stored in the draft.
            viewModel.pickeJobStart(tv_post_start_time.text.toString()).observe(this, Observer {
                tv_post_start_time.text = it
                mPostJobOneListener?.getCurDetailData()?.let { detail ->
                    val timeStamp = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString()
                    // getTimeStamp yields milliseconds, as its use for timeInMillis further down
                    // shows, so cutting the last three digits stores seconds: "1700000000000"
                    // becomes "1700000000".
                    detail.job_start_date = timeStamp.substring(0, timeStamp.length - 3)
                }
            })
        }
        tv_post_end_time.setOnClickListener {
            viewModel.pickeJobEnd(tv_post_end_time.text.toString()).observe(this, Observer {
                tv_post_end_time.text = it
                mPostJobOneListener?.getCurDetailData()?.let { detail ->
                    val timeStamp = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString()
                    detail.job_end_date = timeStamp.substring(0, timeStamp.length - 3)
                }
            })
        }
    }

    override fun onUaeAreaSelected(province: ProvinceBean, county: CountyBean) {
        // Two-level pick: the label shows the province and county names separated by a space.
        et_post_city.text = province.name + " " + county.name
    }

    @SuppressLint("SetTextI18n")
    override fun onUaeAreaSelected(
        province: ProvinceBean,
        county: CountyBean,
        areaBean: AreaBean
    ) {
        // Three-level pick adds the area name as a third, space-separated part.
        et_post_city.text = province.name + " " + county.name + " " + areaBean.name
    }

    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        // The parameter shadows the field, so the explicit this is what stores the list.
        this.mIndustryList = mIndustryList
    }

    /**
     * 验证发布界面数据
     */
    private fun checkPostHasError(): Boolean {
        // Returns true after the first failing check and its toast, so the user sees one message
        // at a time; a missing draft also counts as an error through the final return.
        mPostJobOneListener?.getCurDetailData()?.let {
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
            if (CheckUtil.isEmpty(it.job_area_main_id)) {
                ToastUtils.makeText(mActivity, "Please Select City")
                return true
            }
            if (CheckUtil.isEmpty(it.job_start_date) || CheckUtil.isEmpty(it.job_end_date)) {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            }
            if (!CheckUtil.isEmpty(it.job_start_date) && !CheckUtil.isEmpty(it.job_end_date)) {
                // The dates are compared as strings, which orders them like numbers only while
                // both hold the same number of digits; an equal start and end is rejected.
                if (it.job_start_date.compareTo(it.job_end_date) >= 0) {
                    ToastUtils.makeText(
                        mActivity,
                        "The end time must be greater than start time"
                    )
                    return true
                }
            }
            if (CheckUtil.isEmpty(it.job_address)) {
                ToastUtils.makeText(mActivity, "Please enter the address")
                return true
            }
            if (CheckUtil.isEmpty(it.job_industry_id) || CheckUtil.isEmpty(it.job_industry_name)) {
                ToastUtils.makeText(mActivity, "Please Select Industry")
                return true
            }

            return false
        }
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobOneListener, because the as cast throws a
        // ClassCastException otherwise.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    override fun onResume() {
        super.onResume()
        // The draft is redrawn on every resume, for example when the user comes back from step
        // two, so the views always reflect the activity's object.
        val curType = mPostJobOneListener?.getCurType()
        val mPageDetail = mPostJobOneListener?.getCurDetailData()
        showViewStatus(curType!!)
        showData2Views(mPageDetail!!)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the page saves the typed values into the draft, except in read-only type 3.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        // Calls made before initView are dropped, and onResume draws the same draft later.
        if (isPageCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    private fun saveData2DetailObject() {
        mPostJobOneListener?.getCurDetailData()?.let { detail ->
            detail.job_title = et_post_title.text.toString()
            detail.job_need_people_count = et_post_staff.text.toString()
            detail.job_hour_rate = et_post_rate.text.toString()
            detail.job_area_main_id = viewModel.curProvinceId
            detail.job_area_child_id = viewModel.curCityId
            detail.job_area = viewModel.jobArea
            detail.job_address = et_post_address.text.toString()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showData2Views(detail: JobRequestDetail) {
        // An empty title means the draft is treated as blank, so none of the other fields are
        // drawn either.
        if (CheckUtil.isEmpty(detail.job_title)) {
            return
        }

        et_post_title.setText(detail.job_title)
        et_post_staff.setText(detail.job_need_people_count)
        et_post_rate.setText(detail.job_hour_rate)

        when (BaseApplication.APP_COUNTRY) {
            // For countries 1, 3 and 7, the saved ids are looked up in the two-level HK_Area_List.
            // Empty or "0" ids skip the lookup, and the presenter and label are updated only when
            // both the province and its child are found.
            1, 3, 7 -> {
                if (!CheckUtil.isEmpty(detail.job_area_main_id) && detail.job_area_main_id != "0" && !CheckUtil.isEmpty(
                        detail.job_area_child_id
                    ) && detail.job_area_child_id != "0"
                ) {
                    val areaListTemporary = BaseApplication.HK_Area_List
                    if (!CheckUtil.isEmpty(areaListTemporary)) {
                        areaListTemporary.firstOrNull { detail.job_area_main_id == it.id }?.apply {
                            val curProvinceBean = this
                            this.children.firstOrNull {
                                detail.job_area_child_id == it.id
                            }?.apply {
                                viewModel.curProvinceId = curProvinceBean.id
                                viewModel.curCityId = this.id
                                // jobArea joins the names with a comma, while the label at the
                                // next step joins them with a space.
                                viewModel.jobArea = curProvinceBean.name + "," + this.name
                                et_post_city.setText(curProvinceBean.name + " " + this.name)
                            }
                        }
                    }
                }
            }
            else -> {
                // Other countries restore each of the three ids separately and ignore empty or "0"
                // values, so earlier presenter values stay in place for those.
                if (!TextUtils.isEmpty(detail.job_province_id) && detail.job_province_id != "0") {
                    viewModel.curProvinceId = detail.job_province_id
                }
                if (!TextUtils.isEmpty(detail.job_city_id) && detail.job_city_id != "0") {
                    viewModel.curCityId = detail.job_city_id
                }
                if (!TextUtils.isEmpty(detail.job_area_id) && detail.job_area_id != "0") {
                    viewModel.curAreaId = detail.job_area_id
                }
                //三级:省份、城市、地区地址
                val areaText = detail.province_name + " " + detail.city_name + " " + detail.area_name
                // The label is set only when at least one of the three names is non-blank after
                // trimming.
                if (!TextUtils.isEmpty(areaText.trim())) {
                    et_post_city.setText(areaText)
                }
            }
        }

        et_post_address.setText(detail.job_address)
        tv_post_industry.text = detail.job_industry_name
        // Copies the industry id into the activity's draft so it stays in step with the name just
        // shown.
        mPostJobOneListener?.getCurDetailData()?.let {
            it.job_industry_id = detail.job_industry_id
        }

        if (!CheckUtil.isEmpty(detail.job_start_date)) {
            // stampToDate3 turns the stored value back into label text, and that text is then
            // parsed with "yyyy-MM-dd HH:mm" to seed the presenter's start calendar.
            val startTime = DateAndTimeUtil.stampToDate3(detail.job_start_date)
            YYLogUtils.w("赋值开始时间：$startTime")
            tv_post_start_time.text = startTime
            viewModel.mJobStartCalendar = Calendar.getInstance().apply {
                timeInMillis =
                    DateAndTimeUtil.getTimeStamp(tv_post_start_time.text.toString(), "yyyy-MM-dd HH:mm")
            }
        }
        if (!CheckUtil.isEmpty(detail.job_end_date)) {
            val endTime = DateAndTimeUtil.stampToDate3(detail.job_end_date)
            YYLogUtils.w("赋值结束时间：$endTime")
            // The end time sets only the label; no end calendar is seeded here.
            tv_post_end_time.text = endTime
        }
    }

    private fun showViewStatus(type: Int) {
        when (type) {
            // Type 3 disables every input and both pickers, which is why the click handlers and
            // onPause also skip saving for it.
            3 -> {
                et_post_title.isEnabled = false
                et_post_staff.isEnabled = false
                et_post_rate.isEnabled = false
                fl_city_box.isEnabled = false
                tv_post_start_time.isEnabled = false
                tv_post_end_time.isEnabled = false
                et_post_address.isEnabled = false
                tv_post_industry.isEnabled = false
                fl_industry_box.isEnabled = false
            }
            else -> {
                // Every other type re-enables all inputs, so the same fragment can switch back
                // from read-only mode.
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
    }

    override fun createPresenters(): UaePostOnePresenter {
        // The fragment passes itself as the view, so the presenter's callbacks such as
        // onIndustryListSuccess and onUaeAreaSelected arrive here.
        return UaePostOnePresenter(this)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
