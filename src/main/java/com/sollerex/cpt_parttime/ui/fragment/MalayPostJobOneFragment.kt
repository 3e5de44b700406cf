/*
 * Runs the first step of a job-posting form. It fills the inputs from the job detail object held
 * by the host activity, writes edits back into that object and validates it before moving to step
 * two. The host activity is cast to IPostJobOneListener in onAttach and supplies the detail, the
 * page type and navigation. The presenter (viewModel) loads industries, shows the pickers and
 * keeps the chosen province and city ids and the start calendar. Typed text is copied into the
 * detail on the next click and on pause, while picked industry and times are written the moment
 * they are chosen. Type 3 makes the page read-only: inputs are disabled, and nothing is saved or
 * validated.
 */
package com.sollerex.cpt_parttime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.android.basiclib.base.BaseFragment
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.CountyBean
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.bean.ProvinceBean
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.view.IMalayPostOneView
import com.sollerex.cpt_parttime.mvp.vm.MalayPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import java.util.Calendar

/**
 * 马来版：发布工作界面第一个Fragment
 */
class MalayPostJobOneFragment : BaseFragment<MalayPostOnePresenter>(), IMalayPostOneView {
    /**
     * Set in initData. It lets setDateAndType ignore calls made before the view exists, since
     * requireView would throw then; onResume fills the page in that case.
     */
    private var isPageCreated = false
    //作为字段保存，供行业下拉选择使用
    private var mIndustryList: ArrayList<IndustryEntity>? = null
    /**
     * Assigned in onAttach by casting the host activity. Every callback here reads the current
     * detail and type through it instead of keeping its own copy.
     */
    private var mPostJobOneListener: IPostJobOneListener? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_malay_post_job_one
    }

    /**
     * initData must run first so that isPageCreated is set and the industry request is sent before
     * the click handlers are wired.
     */
    override fun initView() {
        initData()
        initListener()
    }

    /**
     * Returns true and shows one toast for the first rule that fails, checking in the order shown.
     * It also returns true when the listener or its detail is null, which blocks navigation. It
     * reads only the detail object, never the views.
     */
    private fun checkPostHasError(): Boolean {
        //拿到自己投递的信息对象
        val jobRequestDetail = mPostJobOneListener?.getCurDetailData()
        if (jobRequestDetail != null) {
            if (CheckUtil.isEmpty(jobRequestDetail.job_title)) {
                ToastUtils.makeText(mActivity, "Please enter the job title")
                return true
            }
            if (CheckUtil.isEmpty(jobRequestDetail.job_need_people_count)) {
                ToastUtils.makeText(mActivity, "Please enter the need people count")
                return true
            }
            if (CheckUtil.isEmpty(jobRequestDetail.job_hour_rate)) {
                ToastUtils.makeText(mActivity, "Please enter the hour rate")
                return true
            }
            if (CheckUtil.isEmpty(jobRequestDetail.job_area_main_id)) {
                ToastUtils.makeText(mActivity, "Please Select City")
                return true
            }
            if (CheckUtil.isEmpty(jobRequestDetail.job_start_date) || CheckUtil.isEmpty(
                    jobRequestDetail.job_end_date
                )
            ) {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            }
            if (!CheckUtil.isEmpty(jobRequestDetail.job_start_date) && !CheckUtil.isEmpty(jobRequestDetail.job_end_date)) {
                // The stored times are compared as strings, character by character. For
                // same-length values such as 1700000000 and 1700003600 this matches numeric order.
                // An end equal to the start is rejected as well.
                if (jobRequestDetail.job_start_date.compareTo(jobRequestDetail.job_end_date) >= 0) {
                    ToastUtils.makeText(mActivity, "The end time must be greater than start time")
                    return true
                }
            }
            if (CheckUtil.isEmpty(jobRequestDetail.job_address)) {
                ToastUtils.makeText(mActivity, "Please enter the address")
                return true
            }
            // Both id and name are required. The industry picker callback sets them together, and
            // a loaded detail may already carry them.
            if ((CheckUtil.isEmpty(jobRequestDetail.job_industry_id) || CheckUtil.isEmpty(
                    jobRequestDetail.job_industry_name
                ))
            ) {
                ToastUtils.makeText(mActivity, "Please Select Industry")
                return true
            }
            return false
        }
        return true
    }

    private fun initData() {
        isPageCreated = true
        viewModel.loadIndustryData() //请求行业数据
    }

    override fun initData2() {

    }

    private fun initListener() {
        // Clicking next either navigates straight away for type 3 or saves, validates and
        // navigates only when no error is found.
        requireView().findViewById<Button>(R.id.btn_post_next).setOnClickListener(View.OnClickListener {
            //类型为3时不需要做判空，直接跳转
            when (mPostJobOneListener?.getCurType()!!) {
                3 -> {
                    mPostJobOneListener?.nav2TwoFragment()
                }
                else -> {
                    //其他类型需要先保存并判空
                    saveData2DetailObject()
                    // checkPostHasError reads the detail object, so the saveData2DetailObject call
                    // just above must run first, or the checks would see stale text.
                    if (!checkPostHasError()) {
                        mPostJobOneListener?.nav2TwoFragment()
                    }
                }
            }
        })

        requireView().findViewById<FrameLayout>(R.id.fl_industry_box).setOnClickListener {
            if (mIndustryList != null) {
                // The picker returns an observable. Its result writes industry_id and
                // industry_name into the detail at once, because saveData2DetailObject does not
                // copy the industry.
                viewModel.pullDownIndustry(
                    (requireView().findViewById(R.id.fl_industry_box)),
                    mIndustryList!!
                )
                    .observe(this) {
                        if (mPostJobOneListener != null) {
                            val curDetailData = mPostJobOneListener!!.getCurDetailData()
                            if (curDetailData != null) {
                                requireView().findViewById<TextView>(R.id.tv_post_industry)
                                    .setText(it.industry_name)
                                curDetailData.job_industry_id = it.industry_id.toString()
                                curDetailData.job_industry_name = it.industry_name.toString()
                                YYLogUtils.e("选择的行业：${curDetailData.job_industry_id}")
                            }
                        }
                    }
            }
        }
        //城市点击
        requireView().findViewById<FrameLayout>(R.id.fl_city_box).setOnClickListener {
            // onMalayAreaSelected only updates the city text. The ids stored in the detail are
            // taken from viewModel.curProvinceId and curCityId when saveData2DetailObject runs.
            viewModel.pickMalayArea(mActivity)
        }
        //开始时间
        requireView().findViewById<TextView>(R.id.tv_post_start_time).setOnClickListener {
            // The picker starts from the text currently shown. The chosen "yyyy-MM-dd HH:mm"
            // string is shown and also stored in the detail as a timestamp.
            viewModel.pickeJobStart(
                requireView().findViewById<TextView>(R.id.tv_post_start_time).text.toString()
            ).observe(
                this
            ) { time ->
                requireView().findViewById<TextView>(R.id.tv_post_start_time).text = time
                mPostJobOneListener?.apply {
                    getCurDetailData().let {
                        if (it != null) {
                            it.job_start_date =
                                (DateAndTimeUtil.getTimeStamp(time, "yyyy-MM-dd HH:mm")).toString()
                                    .run {
                                        // Drops the last three digits of the millisecond
                                        // timestamp, so 1700000000000 becomes "1700000000". The
                                        // detail therefore holds seconds.
                                        this.removeRange(
                                            this.length - 3,
                                            this.length
                                        )//需要把毫秒位去掉。
                                    }
                        }
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_post_end_time).setOnClickListener {
            // Works like the start picker, with the same seconds conversion, but it does not
            // update viewModel.mJobStartCalendar.
            viewModel.pickeJobEnd(requireView().findViewById<TextView>(R.id.tv_post_end_time).text.toString())
                .observe(
                    this
                ) { time ->
                    requireView().findViewById<TextView>(R.id.tv_post_end_time).text = time
                    mPostJobOneListener?.apply {
                        getCurDetailData().let {
                            if (it != null) {
                                it.job_end_date =
                                    (DateAndTimeUtil.getTimeStamp(time, "yyyy-MM-dd HH:mm")).toString()
                                        .run {
                                            this.removeRange(
                                                this.length - 3,
                                                this.length
                                            )//需要把毫秒位去掉。
                                        }
                            }
                        }
                    }
                }
        }
    }

    /**
     * 将页面填充的数据放到当前detail中
     */
    private fun saveData2DetailObject() {
        // Copies only the typed fields and the presenter's area ids. It does nothing when the
        // listener or detail is null. Industry and times are left alone because their pickers
        // already stored them.
        if (mPostJobOneListener != null) {
            val curDetailData = mPostJobOneListener!!.getCurDetailData()
            if (curDetailData != null) {
                curDetailData.job_title =
                    requireView().findViewById<EditText>(R.id.et_post_title).text.toString()
                curDetailData.job_need_people_count =
                    requireView().findViewById<EditText>(R.id.et_post_staff).text.toString()
                curDetailData.job_hour_rate =
                    requireView().findViewById<EditText>(R.id.et_post_rate).text.toString()
                curDetailData.job_area_main_id =
                    viewModel.curProvinceId //填充为省id
                curDetailData.job_area_child_id =
                    viewModel.curCityId //填充为城市id
                curDetailData.job_address =
                    requireView().findViewById<EditText>(R.id.et_post_address).text.toString()
            }
        }
    }

    /**
     * 将数据设置到页面上。
     */
    @SuppressLint("SetTextI18n")
    private fun showData2Views(jobRequestDetail: JobRequestDetail) {
        // An empty title is treated as no saved data, so the whole fill is skipped even if other
        // fields hold values.
        if (CheckUtil.isEmpty(jobRequestDetail.job_title)) {
            return
        }
        requireView().findViewById<EditText>(R.id.et_post_title).setText(jobRequestDetail.job_title)
        requireView().findViewById<EditText>(R.id.et_post_staff)
            .setText(jobRequestDetail.job_need_people_count)
        requireView().findViewById<EditText>(R.id.et_post_rate)
            .setText(jobRequestDetail.job_hour_rate)
        if (!CheckUtil.isEmpty(jobRequestDetail.job_area_main_id) &&
            !CheckUtil.isEmpty(jobRequestDetail.job_area_child_id)
        ) {
            // Area text and the presenter ids are restored only when both the province and its
            // child id are found in BaseApplication.HK_Area_List. Otherwise the city text and the
            // presenter ids keep their earlier values.
            if (!CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
                //在HK_Area_List中查找与id对应的省和市
                val mProvinceListOne =
                    BaseApplication.HK_Area_List.firstOrNull { it.id == jobRequestDetail.job_area_main_id }
                val mCityListOne =
                    mProvinceListOne?.children?.firstOrNull { it.id == jobRequestDetail.job_area_child_id }

                if (mProvinceListOne != null && mCityListOne != null) {
                    viewModel.curProvinceId = mProvinceListOne.id
                    viewModel.curCityId = mCityListOne.id
                    requireView().findViewById<TextView>(R.id.et_post_city)
                        .setText(mProvinceListOne.name + " " + mCityListOne.name)
                }
            }
        }
        requireView().findViewById<EditText>(R.id.et_post_address)
            .setText(jobRequestDetail.job_address)
        requireView().findViewById<TextView>(R.id.tv_post_industry)
            .setText(jobRequestDetail.job_industry_name)
        // stampToDate3 turns the stored seconds into the shown text. That text is parsed back to
        // milliseconds to give the presenter a start calendar that matches the saved start.
        if (!CheckUtil.isEmpty(jobRequestDetail.job_start_date)) {
            DateAndTimeUtil.stampToDate3(jobRequestDetail.job_start_date).also {
                YYLogUtils.w("赋值开始时间：$it")
                requireView().findViewById<TextView>(R.id.tv_post_start_time).text = it
            }
            val startCalendar = Calendar.getInstance()
            startCalendar.timeInMillis =
                DateAndTimeUtil.getTimeStamp(
                    requireView().findViewById<TextView>(R.id.tv_post_start_time).text.toString(),
                    "yyyy-MM-dd HH:mm"
                )
            viewModel.mJobStartCalendar = startCalendar
        }
        // The end time is only displayed; no calendar is rebuilt for it.
        if (!CheckUtil.isEmpty(jobRequestDetail.job_end_date)) {
            DateAndTimeUtil.stampToDate3(jobRequestDetail.job_end_date).also {
                YYLogUtils.w("赋值结束时间：$it")
                requireView().findViewById<TextView>(R.id.tv_post_end_time).text = it
            }
        }
    }

    /**
     * 根据不同的类型状态，显示不同的view状态
     *
     * @param type 页面类型
     */
    private fun showViewStatus(type: Int) {
        // The inputs and the city, time and industry boxes are disabled together, so a type-3 page
        // cannot change the detail through its views.
        if (type == 3) { //类型为3时不让编辑框可以输入，即禁用
            requireView().findViewById<EditText>(R.id.et_post_title).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_staff).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_rate).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_city_box).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_post_start_time).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_post_end_time).isEnabled = false
            requireView().findViewById<EditText>(R.id.et_post_address).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_post_industry).isEnabled = false
            requireView().findViewById<FrameLayout>(R.id.fl_industry_box).isEnabled = false
        } else { //其他类型都需要正常可以点击输入，即启用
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
     * Passing this as the view lets the presenter call back onIndustryListSuccess and
     * onMalayAreaSelected.
     */
    override fun createPresenters(): MalayPostOnePresenter {
        return MalayPostOnePresenter(this)
    }


    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host activity does not implement IPostJobOneListener, this cast throws a
        // ClassCastException when the fragment attaches.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    /**
     * Keeps the presenter's list reference for later industry drop-downs.
     */
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) { //获取到的数据作为一个字段保存着
        this.mIndustryList = mIndustryList
    }

    @SuppressLint("SetTextI18n")
    override fun onMalayAreaSelected(province: ProvinceBean, county: CountyBean) {
        requireView().findViewById<TextView>(R.id.et_post_city)
            .setText(province.name + " " + county.name)
    }

    /**
     * Reapplies the type and the current detail each time the page is shown, so returning from
     * step two shows what was saved. Both values are forced non-null and throw if the listener
     * returns null.
     */
    override fun onResume() {
        super.onResume()
        showViewStatus(mPostJobOneListener?.getCurType()!!)
        showData2Views(mPostJobOneListener?.getCurDetailData()!!)
    }

    override fun onPause() {
        super.onPause()
        // Saves typed text when leaving the page, so edits survive a switch to step two. Read-only
        // type 3 pages skip this.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    /**
     * Lets the host push a new type and detail while the page exists. The detail passed in is only
     * displayed, while saves keep going to the listener's getCurDetailData object.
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
}
