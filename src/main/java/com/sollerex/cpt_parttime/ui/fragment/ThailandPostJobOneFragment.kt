/*
 * Runs the first page of a multi-step job posting form. The host activity is cast to
 * IPostJobOneListener in onAttach and supplies both the shared JobRequestDetail and a type code;
 * type 3 locks every input and skips saving and validation. onResume and setDateAndType push the
 * detail into the views, and onPause and the next button copy the views back into it. Area ids and
 * date calendars live on the presenter (viewModel), while industry and date choices are written
 * into the detail as soon as they are picked.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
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
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.view.IThailandPostOneView
import com.sollerex.cpt_parttime.mvp.vm.ThailandPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import java.util.Calendar

class ThailandPostJobOneFragment :
    BaseFragment<ThailandPostOnePresenter>(), IThailandPostOneView {
    override fun createPresenters(): ThailandPostOnePresenter {
        return ThailandPostOnePresenter(this)
    }

    //行业列表
    private var mIndustryList: ArrayList<IndustryEntity>? = null;
    /**
     * Set in onAttach from the host activity and used by every method that reads or writes the
     * shared detail object.
     */
    private var mPostJobOneListener: IPostJobOneListener? = null

    /**
     * Becomes true in initData, so setDateAndType ignores calls that arrive before initView has
     * built the views.
     */
    private var isPageCreated = false;

    override fun getLayoutId(): Int {
        return R.layout.fragment_thailand_post_job_one
    }

    override fun initData2() {
    }

    override fun initView() {
        // The rate unit label is fixed here and does not follow APP_COUNTRY.
        requireView().findViewById<TextView>(R.id.tv_post_job_one_hourly_rate_unit).text = "฿"
        initData()
        initListener()
    }

    private fun initData() {
        isPageCreated = true
        // The list arrives asynchronously through onIndustryListSuccess; until then mIndustryList
        // stays null.
        viewModel.loadIndustryData()
    }

    private fun initListener() {
        //发布下一页
        requireView().findViewById<Button>(R.id.btn_post_next).setOnClickListener {
            // Type 3 goes straight to the next page, matching the locked inputs set by
            // showViewStatus; other types must save and then pass checkPostHasError first.
            if (mPostJobOneListener?.getCurType()!! == 3) {
                mPostJobOneListener?.nav2TwoFragment()
            } else {
                saveData2DetailObject()
                if (!checkPostHasError()) {
                    mPostJobOneListener?.nav2TwoFragment()
                }
            }
        }

        //行业列表
        requireView().findViewById<FrameLayout>(R.id.fl_industry_box).setOnClickListener {
            // A tap before the industry list has loaded does nothing, because mIndustryList is
            // still null.
            mIndustryList?.let {
                // The current job_industry_id is passed in so the picker can show the existing
                // choice.
                viewModel.pullDownIndustry(
                    requireView().findViewById(R.id.fl_industry_box),
                    it,
                    mPostJobOneListener?.getCurDetailData()?.job_industry_id
                )
                    .observe(this) { selectedIndustryList ->
                        //行业选择回调
                        if (CheckUtil.isEmpty(selectedIndustryList) || mPostJobOneListener?.getCurDetailData() == null) return@observe
                        // Country 1 allows several industries: all selected ids and names are
                        // joined into one string each through list2CommaStr.
                        if (BaseApplication.APP_COUNTRY == 1) {
                            mPostJobOneListener?.getCurDetailData()?.job_industry_id =
                                StringListUtils.list2CommaStr(
                                    selectedIndustryList.map { "${it.industry_id}" } as ArrayList<String>
                                )
                            mPostJobOneListener?.getCurDetailData()?.job_industry_name =
                                StringListUtils.list2CommaStr(
                                    selectedIndustryList.map { it.industry_name } as ArrayList<String>
                                )
                            requireView().findViewById<TextView>(R.id.tv_post_industry).text =
                                mPostJobOneListener?.getCurDetailData()?.job_industry_name
                            YYLogUtils.e("选择的行业：${mPostJobOneListener?.getCurDetailData()?.job_industry_id}")
                        } else {
                            // Other countries keep only the first selected industry, even if the
                            // picker returned more.
                            mPostJobOneListener?.getCurDetailData()?.job_industry_id =
                                "${selectedIndustryList[0].industry_id}"
                            mPostJobOneListener?.getCurDetailData()?.job_industry_name =
                                "${selectedIndustryList[0].industry_name}"
                            requireView().findViewById<TextView>(R.id.tv_post_industry).text =
                                mPostJobOneListener?.getCurDetailData()?.job_industry_name
                            YYLogUtils.e("选择的行业：${mPostJobOneListener?.getCurDetailData()?.job_industry_id}")
                        }
                    }
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fl_city_box)
            .setOnClickListener {
                viewModel.pickThailandArea(mActivity)
            }
        requireView().findViewById<TextView>(R.id.tv_post_start_time)
            .setOnClickListener {
                // The current label text is passed to the picker, and the picked value comes back
                // as a "yyyy-MM-dd HH:mm" string.
                viewModel.pickeJobStart(requireView().findViewById<TextView>(R.id.tv_post_start_time).text.toString())
                    .observe(this) {
                        requireView().findViewById<TextView>(R.id.tv_post_start_time).text = it
                        // getTimeStamp yields milliseconds (the same value feeds timeInMillis
                        // below), and dropLast(3) turns it into whole seconds as text. For
                        // example, 1700000000000 becomes "1700000000".
                        mPostJobOneListener?.getCurDetailData()?.job_start_date = DateAndTimeUtil.getTimeStamp(
                            it,
                            "yyyy-MM-dd HH:mm"
                        ).toString().dropLast(3)
                    }
            }
        requireView().findViewById<TextView>(R.id.tv_post_end_time)
            .setOnClickListener {
                viewModel.pickeJobEnd(requireView().findViewById<TextView>(R.id.tv_post_end_time).text.toString())
                    .observe(this) {
                        requireView().findViewById<TextView>(R.id.tv_post_end_time).text = it
                        mPostJobOneListener?.getCurDetailData()?.job_end_date = DateAndTimeUtil.getTimeStamp(
                            it,
                            "yyyy-MM-dd HH:mm"
                        ).toString().dropLast(3)
                    }
            }
    }

    /**
     * Copies only the typed fields and the presenter's area selection; industry and dates were
     * already written when they were picked. Does nothing when the host has no detail object.
     */
    private fun saveData2DetailObject() {
        mPostJobOneListener?.getCurDetailData()?.let {
            it.job_title = requireView().findViewById<EditText>(R.id.et_post_title).text.toString()
            it.job_need_people_count =
                requireView().findViewById<EditText>(R.id.et_post_staff).text.toString()
            it.job_hour_rate = requireView().findViewById<EditText>(R.id.et_post_rate).text.toString()
            // The province, city and area ids come from the presenter, not from the city label, so
            // they reflect the last pick or the values restored in showData2Views.
            it.job_province_id = viewModel.curProvinceId
            it.job_city_id = viewModel.curCityId
            it.job_area_id = viewModel.curAreaId
            it.job_area = viewModel.jobArea
            it.job_address = requireView().findViewById<EditText>(R.id.et_post_address).text.toString()
        }
    }

    /**
     * 检查发布字段是否有错误
     */
    private fun checkPostHasError(): Boolean {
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
            if (CheckUtil.isEmpty(it.job_province_id)) {
                ToastUtils.makeText(mActivity, "Please Select City")
                return true
            }
            if (CheckUtil.isEmpty(it.job_start_date) || CheckUtil.isEmpty(it.job_end_date)) {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            }
            if (!CheckUtil.isEmpty(it.job_start_date) && !CheckUtil.isEmpty(it.job_end_date)) {
                // The dates are compared as strings. Second-precision timestamps of the same digit
                // count order the same way as numbers: "1700000000" >= "1700003600" is false, so
                // an end time one hour later passes.
                if (it.job_start_date >= it.job_end_date) {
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
        // The host activity must implement IPostJobOneListener; otherwise this cast throws when
        // the fragment attaches.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    override fun onResume() {
        super.onResume()
        val curTypeI = mPostJobOneListener?.getCurType()
        val pageDetail = mPostJobOneListener?.getCurDetailData()
        // Both the type and the detail must be non-null by the time the page resumes, or the !!
        // throws.
        showViewStatus(curTypeI!!)
        showData2Views(pageDetail!!)
    }

    override fun onPause() {
        super.onPause()
        // Type 3 pages are read-only, so the disabled views are not copied back over the detail.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    /**
     * 根据类型启用或禁用编辑控件
     */
    private fun showViewStatus(type: Int) {
        // Type 3 disables every editable field and both picker boxes; any other value enables them
        // all again.
        if (type == 3) {
            //禁用所有视图
            requireView().findViewById<EditText>(R.id.et_post_title).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_staff).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_rate).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_city_box).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_post_start_time).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_post_end_time).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_address).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_post_industry).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_industry_box).isEnabled = false
        } else {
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

    /**
     * 页面详情赋值给界面
     */
    @SuppressLint("SetTextI18n")
    private fun showData2Views(detail: JobRequestDetail) {
        //展示数据
        if (CheckUtil.isEmpty(detail.job_title)) return
        // Reached only when the detail has a title; a detail with an empty title leaves the views
        // as they are.
        requireView().findViewById<EditText>(R.id.et_post_title).setText(detail.job_title)
        requireView().findViewById<EditText>(R.id.et_post_staff)
            .setText(detail.job_need_people_count)
        requireView().findViewById<EditText>(R.id.et_post_rate).setText(detail.job_hour_rate)
        //香港版本使用地区进行对比完成自动赋值
        if (BaseApplication.APP_COUNTRY == 1) {
            if (!CheckUtil.isEmpty(detail.job_area) && !CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
                // The area is stored as "province,city" names and matched back against
                // HK_Area_List to recover the ids. For example, "A,B" sets curProvinceId and
                // curCityId to the ids of A and its child B, and shows "A B".
                val areas = detail.job_area.split(",")
                if (areas.size <= 2) {
                    val curProvince = BaseApplication.HK_Area_List.first { areas[0] == it.name }
                    val curCity = curProvince.children.first { areas[1] == it.name }
                    viewModel.curProvinceId = curProvince.id
                    viewModel.curCityId = curCity.id
                    viewModel.jobArea = "${curProvince.name},${curCity.name}"
                    requireView().findViewById<TextView>(R.id.et_post_city).text =
                        "${curProvince.name} ${curCity.name}"
                }
            }
        } else {
            // "0" and empty ids count as unset, so the presenter keeps whatever value it already
            // holds.
            if (!TextUtils.isEmpty(detail.job_province_id) && !detail.job_province_id.equals("0")) {
                viewModel.curProvinceId = detail.job_province_id
            }
            if (!TextUtils.isEmpty(detail.job_city_id) && !detail.job_city_id.equals("0")) {
                viewModel.curCityId = detail.job_city_id
            }
            if (!TextUtils.isEmpty(detail.job_area_id) && !detail.job_area_id.equals("0")) {
                viewModel.curAreaId = detail.job_area_id
            }
            // Empty name parts can leave a string of only spaces; trimming keeps such a blank
            // label from replacing the current city text.
            val areaStr = detail.province_name + " " + detail.city_name + " " + detail.area_name
            if (!TextUtils.isEmpty(areaStr.trim())) {
                requireView().findViewById<TextView>(R.id.et_post_city).text = areaStr
            }
        }

        requireView().findViewById<EditText>(R.id.et_post_address).setText(detail.job_address)
        requireView().findViewById<TextView>(R.id.tv_post_industry).text = detail.job_industry_name
        //没有弹框选择，也要将默认的赋值到详情对象中
        mPostJobOneListener?.getCurDetailData()?.job_industry_id = detail.job_industry_id
        //将时间戳转换成字符串显示到界面
        if (!CheckUtil.isEmpty(detail.job_start_date)) {
            // The displayed string is parsed back with "yyyy-MM-dd HH:mm" below, so stampToDate3
            // must produce that format.
            val dateTime = DateAndTimeUtil.stampToDate3(detail.job_start_date)
            YYLogUtils.w("赋值开始时间：$dateTime")
            requireView().findViewById<TextView>(R.id.tv_post_start_time).text = dateTime
            // Seeds the presenter's start calendar with the restored time, rounded to the minute
            // by the display format; the end calendar is not set here.
            viewModel.mJobStartCalendar = Calendar.getInstance().apply {
                timeInMillis = DateAndTimeUtil.getTimeStamp(
                    requireView().findViewById<TextView>(R.id.tv_post_start_time).text.toString(),
                    "yyyy-MM-dd HH:mm"
                )
            }
        }
        if (!CheckUtil.isEmpty(detail.job_end_date)) {
            val dateTime = DateAndTimeUtil.stampToDate3(detail.job_end_date)
            YYLogUtils.w("赋值结束时间：$dateTime")
            requireView().findViewById<TextView>(R.id.tv_post_end_time).text = dateTime
        }
    }

    /**
     * Lets the host refresh an already built page. Before initView has run, the call is dropped
     * and onResume applies the detail later instead.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isPageCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stores the list that the industry box tap passes to pullDownIndustry.
     */
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        this.mIndustryList = mIndustryList
    }

    /**
     * Updates only the label. The ids that get saved are read from the presenter in
     * saveData2DetailObject.
     */
    @SuppressLint("SetTextI18n")
    override fun onThailandAreaSelected(
        province: ProvinceBean,
        county: CountyBean,
        areaBean: AreaBean
    ) {
        requireView().findViewById<TextView>(R.id.et_post_city)
            .setText(province.name + " " + county.name + " " + areaBean.name)
    }

    /**
     * Network changes do not affect this page.
     */
    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }
}
