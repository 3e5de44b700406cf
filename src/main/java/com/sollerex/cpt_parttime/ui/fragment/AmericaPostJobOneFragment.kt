/*
 * Shows and edits the first step of a job post: title, headcount, hourly rate, area, start and end
 * time, address and industry, all kept in a JobRequestDetail object that the host activity owns
 * through IPostJobOneListener. On each resume the fragment reads the current type and detail from
 * the host, enables or disables its inputs, and fills the views. On pause and on the Next button
 * it copies the view values back into that detail. Next also validates the detail before asking
 * the host to navigate. The industry, area and time pickers come from the presenter (viewModel);
 * the results return through LiveData observers or view callbacks that update the text and the
 * detail. Type 3 is read-only: inputs are disabled and saving and validation are skipped.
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
import com.sollerex.cpt_parttime.mvp.view.IAmericaPostOneView
import com.sollerex.cpt_parttime.mvp.vm.AmericaPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import java.util.Calendar

class AmericaPostJobOneFragment : BaseFragment<AmericaPostOnePresenter>(), IAmericaPostOneView {


    override fun getLayoutId(): Int {
        return R.layout.fragment_america_post_job_one
    }

    override fun initView() {
        // Sets the currency sign beside the rate field before initData and initListener run, so it
        // is in place whatever the stored detail holds.
        requireView().findViewById<TextView>(R.id.tv_post_job_one_hourly_rate_unit).text = SalaryUtils.getCurrencySignByCountry(true)
        initData()
        initListener()
    }

    override fun initData2() {

    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun createPresenters(): AmericaPostOnePresenter {
        return AmericaPostOnePresenter(this)
    }


    /**
     * Set only in initData, which runs from initView; setDateAndType checks it so a push from the
     * host before the view exists does not reach requireView.
     */
    private var isPageCreated: Boolean = false
    /**
     * Stays null until onIndustryListSuccess delivers the list; until then a tap on the industry
     * box does nothing.
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null

    private fun initData() {
        isPageCreated = true

        viewModel.loadIndustryData()
    }

    private fun initListener() {

        requireView().findViewById<Button>(R.id.btn_post_next).setOnClickListener {
            // In read-only type 3 the view values are not saved and not validated, and the host is
            // asked to move on straight away; in any other type a failed check stops navigation.
            if (mPostJobOneListener?.getCurType()!! != 3) {
                saveData2DetailObject()
                if (checkPostHasError()) return@setOnClickListener
            }
            mPostJobOneListener?.nav2TwoFragment()
        }

        requireView().findViewById<FrameLayout>(R.id.fl_industry_box).setOnClickListener {
            if (mIndustryList != null) {
                // Anchors the dropdown to the industry box and passes the currently saved industry
                // id so the presenter can preselect it; each tap observes a newly returned
                // LiveData with this fragment as lifecycle owner.
                viewModel.pullDownIndustry(
                    requireView().findViewById<FrameLayout>(R.id.fl_industry_box),
                    mIndustryList!!, mPostJobOneListener?.getCurDetailData()?.job_industry_id
                ).observe(this) {
                    // An empty selection leaves the detail and the label unchanged.
                    if (!CheckUtil.isEmpty(it)) {
                        mPostJobOneListener?.getCurDetailData()?.let { jobDetail ->
                            if (BaseApplication.APP_COUNTRY == 1) {
                                val idList: MutableList<String> = ArrayList(it.size)
                                for (entity in it) {
                                    idList.add(entity.industry_id.toString())
                                }
                                jobDetail.job_industry_id = StringListUtils.list2CommaStr(idList)

                                val iNameList: MutableList<String> = ArrayList(it.size)
                                for (entity in it) {
                                    iNameList.add(entity.industry_name)
                                }
                                jobDetail.job_industry_name =
                                    StringListUtils.list2CommaStr(iNameList)

                                requireView().findViewById<TextView>(R.id.tv_post_industry)
                                    .text = jobDetail.job_industry_name

                                YYLogUtils.e("选择的行业：${jobDetail.job_industry_id}")
                            } else {
                                val entity = it[0]
                                jobDetail.job_industry_id = entity.industry_id.toString()
                                jobDetail.job_industry_name = entity.industry_name.toString()
                                requireView()
                                    .findViewById<TextView>(R.id.tv_post_industry).text =
                                    jobDetail.job_industry_name

                                YYLogUtils.e("选择的行业：${jobDetail.job_industry_id}")
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_city_box).setOnClickListener {
            // The chosen area comes back through the onAmericaAreaSelected callbacks, which only
            // set the label; the area ids and name are read from the presenter later, in
            // saveData2DetailObject.
            viewModel.pickHKArea(mActivity)
        }

        requireView().findViewById<TextView>(R.id.tv_post_start_time).setOnClickListener {
            viewModel
                .pickeJobStart(requireView().findViewById<TextView>(R.id.tv_post_start_time).text.toString())
                .observe(this) {
                    requireView().findViewById<TextView>(R.id.tv_post_start_time).text = it
                    mPostJobOneListener?.getCurDetailData()?.let { jobDetail ->
                        // drop the last three digits of the millisecond timestamp
                        val timeStamp = DateAndTimeUtil.getTimeStamp(
                            it,
                            "yyyy-MM-dd HH:mm"
                        ).toString()
                        // Turns the millisecond value into seconds as text, e.g. "1234567890123"
                        // becomes "1234567890"; the end time below is stored the same way.
                        jobDetail.job_start_date = timeStamp.substring(0, timeStamp.length - 3)
                    }
                }
        }

        requireView().findViewById<TextView>(R.id.tv_post_end_time).setOnClickListener {
            viewModel
                .pickeJobEnd(requireView().findViewById<TextView>(R.id.tv_post_end_time).text.toString())
                .observe(this) {
                    requireView().findViewById<TextView>(R.id.tv_post_end_time).text = it
                    mPostJobOneListener?.getCurDetailData()?.let { jobDetail ->
                        // drop the last three digits of the millisecond timestamp
                        val timeStamp = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm")
                            .toString()
                        jobDetail.job_end_date = timeStamp.substring(0, timeStamp.length - 3)
                    }
                }
        }

    }

    /*
 检测数据是否可用
  */
    private fun checkPostHasError(): Boolean {
        // Checks run in this fixed order and the first failure shows its toast and returns true; a
        // missing listener or detail also returns true, so the Next button then stops.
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
            if (CheckUtil.isEmpty(it.job_start_date) || CheckUtil.isEmpty(it.job_end_date)) {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            }
            // Both values are second-count strings, so >= compares them as text, which follows
            // numeric order while both have the same number of digits; equal times count as an
            // error.
            if (!CheckUtil.isEmpty(it.job_start_date) && !CheckUtil.isEmpty(it.job_end_date) &&
                it.job_start_date >= it.job_end_date
            ) {
                ToastUtils.makeText(mActivity, "The end time must be greater than start time")
                return true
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

    /*
数据存储到detail对象中
 */
    private fun saveData2DetailObject() {
        mPostJobOneListener?.getCurDetailData()?.let {
            // Stores the raw text of each field with no trimming or number parsing; emptiness is
            // only judged later by checkPostHasError.
            it.job_title = requireView().findViewById<EditText>(R.id.et_post_title).text.toString()
            it.job_need_people_count = requireView().findViewById<EditText>(R.id.et_post_staff).text.toString()
            it.job_hour_rate = requireView().findViewById<EditText>(R.id.et_post_rate).text.toString()
            // Area ids and name come from the presenter's current picker selection, not from the
            // city label.
            it.job_area_main_id = viewModel.curProvinceId
            it.job_area_child_id = viewModel.curCityId
            it.job_area = viewModel.jobArea
            it.job_address = requireView().findViewById<EditText>(R.id.et_post_address).text.toString()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showData2Views(jobDetail: JobRequestDetail) {
        // An empty title is taken as a detail with nothing saved yet, so the views are left as
        // they are.
        if (CheckUtil.isEmpty(jobDetail.job_title)) {
            return
        }
        requireView().findViewById<EditText>(R.id.et_post_title).setText(jobDetail.job_title)
        requireView().findViewById<EditText>(R.id.et_post_staff).setText(jobDetail.job_need_people_count)
        requireView().findViewById<EditText>(R.id.et_post_rate).setText(jobDetail.job_hour_rate)
        requireView().findViewById<EditText>(R.id.et_post_address).setText(jobDetail.job_address)
        requireView().findViewById<TextView>(R.id.tv_post_industry).text =
            jobDetail.job_industry_name
        // The views show only the industry name, so the id is copied into the host's current
        // detail to keep the pair together; this matters when setDateAndType passes a different
        // detail object.
        mPostJobOneListener?.getCurDetailData()?.let {
            it.job_industry_id = jobDetail.job_industry_id
        }
        if (!CheckUtil.isEmpty(jobDetail.job_start_date)) {
            val startTime = DateAndTimeUtil.stampToDate3(jobDetail.job_start_date)
            YYLogUtils.w("赋值开始时间：$startTime")
            requireView().findViewById<TextView>(R.id.tv_post_start_time).text = startTime

            // Parses the shown start text back into a Calendar and hands it to the presenter, so
            // the next start-time picker can begin from the saved value; the end time is only
            // displayed.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis =
                DateAndTimeUtil.getTimeStamp(
                    requireView().findViewById<TextView>(R.id.tv_post_start_time).text.toString(),
                    "yyyy-MM-dd HH:mm"
                )
            viewModel.mJobStartCalendar = calendar

        }
        if (!CheckUtil.isEmpty(jobDetail.job_end_date)) {
            val endTime = DateAndTimeUtil.stampToDate3(jobDetail.job_end_date)
            YYLogUtils.w("赋值结束时间：$endTime")
            requireView().findViewById<TextView>(R.id.tv_post_end_time).text = endTime
        }
    }


    /*
数据列表获取
 */
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        // Kept for the industry box click handler, which passes it to pullDownIndustry.
        this.mIndustryList = mIndustryList
    }

    /**
     * This overload, for a province and county, and the three-level one below only write the
     * display text, joined by single spaces.
     */
    override fun onAmericaAreaSelected(province: ProvinceBean, county: CountyBean) {
        requireView().findViewById<TextView>(R.id.et_post_city).text =
            province.name + " " + county.name
    }

    override fun onAmericaAreaSelected(
        province: ProvinceBean,
        county: CountyBean,
        areaBean: AreaBean
    ) {
        requireView().findViewById<TextView>(R.id.et_post_city).text =
            province.name + " " + county.name + " " + areaBean.name
    }

    private var mPostJobOneListener: IPostJobOneListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobOneListener; otherwise this cast throws as soon
        // as the fragment attaches.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    /**
     * Reloads the type and detail from the host on every resume, so edits saved in onPause or made
     * on other steps appear again; a null type or detail throws here through !!.
     */
    override fun onResume() {
        super.onResume()
        val curType = mPostJobOneListener?.getCurType()
        val detail = mPostJobOneListener?.getCurDetailData()
        showViewStatus(curType!!)
        showData2Views(detail!!)
    }

    /**
     * Saves the editable fields whenever the fragment leaves the foreground, so moving between
     * steps keeps the input; read-only type 3 is not saved.
     */
    override fun onPause() {
        super.onPause()
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    /**
     * Lets the host push a new detail and type into a live page; calls made before initView has
     * run are ignored, and onResume applies the host's data later.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isPageCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * Type 3 disables every input, and both boxes stop responding to taps; any other type enables
     * them all again, so switching type in either direction is restored fully.
     */
    private fun showViewStatus(curType: Int) {
        if (curType == 3) {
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


}
