/*
 * First page of a multi-step job-posting form: it gathers title, staff count, hourly rate, area,
 * address, industry and start/end times into a JobRequestDetail owned by the host activity. The
 * host must implement IPostJobOneListener, which supplies that shared detail object and the
 * current type and performs navigation to the next page. Widget values are written into the detail
 * on Next and on pause, and written back from it on resume or through setDateAndType. Pickers and
 * the industry list go through the presenter, which answers with LiveData or view callbacks. Type
 * 3 is read-only: widgets are disabled and nothing is saved or validated.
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
import com.sollerex.cpt_parttime.mvp.view.IAustraliaPostOneView
import com.sollerex.cpt_parttime.mvp.vm.AustraliaPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import kotlinx.android.synthetic.main.fragment_australia_post_job_one.*
import java.util.Calendar

class KoreaPostJobOneFragment : BaseFragment<AustraliaPostOnePresenter>(),
    IAustraliaPostOneView {

    private var mPostJobOneListener: IPostJobOneListener? = null

    /**
     * Set in initData, so setDateAndType can ignore calls that arrive before the views of this
     * fragment exist.
     */
    private var isPageCreated: Boolean = false

    /**
     * Stays null until the presenter delivers onIndustryListSuccess; until then taps on the
     * industry box do nothing.
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement
        // IPostJobOneListener, so this fragment only works inside such an activity.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    override fun getLayoutId(): Int = R.layout.fragment_australia_post_job_one

    override fun initView() {
        // The currency sign shown next to the rate field comes from SalaryUtils with the argument
        // true.
        tv_post_job_one_hourly_rate_unit.text = SalaryUtils.getCurrencySignByCountry(true)

        initData()
        initListener()
    }

    private fun initData() {
        isPageCreated = true

        // Loading is asynchronous; the list arrives later through onIndustryListSuccess.
        viewModel.loadIndustryData()
    }

    private fun initListener() {
        btn_post_next.setOnClickListener {
            // 类型3不可编辑，无需保存数据
            if (mPostJobOneListener?.getCurType()!! != 3) {

                // Saving must come first because checkPostHasError validates the detail object,
                // not the widgets.
                saveData2DetailObject()

                if (checkPostHasError()) {
                    return@setOnClickListener
                }
                mPostJobOneListener?.nav2TwoFragment()
            } else {
                mPostJobOneListener?.nav2TwoFragment()
            }
        }

        fl_industry_box.setOnClickListener {
            if (mIndustryList == null) return@setOnClickListener

            viewModel.pullDownIndustry(
                fl_industry_box,
                mIndustryList!!,
                mPostJobOneListener?.getCurDetailData()?.job_industry_id
            ).observe(this, Observer {
                if (!CheckUtil.isEmpty(it)) {
                    mPostJobOneListener?.getCurDetailData()?.let { detail ->
                        if (BaseApplication.APP_COUNTRY == 1) {
                            // When APP_COUNTRY is 1 every selected industry is kept, joined into
                            // one string by list2CommaStr for both ids and names.
                            detail.job_industry_id = StringListUtils.list2CommaStr(ArrayList<String>(it.size).apply { it.forEach { this.add(it.industry_id.toString()) } })
                            detail.job_industry_name = StringListUtils.list2CommaStr(ArrayList<String>(it.size).apply { it.forEach { this.add(it.industry_name) } })
                            tv_post_industry.text = detail.job_industry_name
                            YYLogUtils.e("选择的行业：" + detail.job_industry_id)
                        } else {
                            // In every other country only the first selected industry is kept.
                            detail.job_industry_id = it[0].industry_id.toString()
                            detail.job_industry_name = it[0].industry_name.toString()
                            tv_post_industry.text = detail.job_industry_name
                            YYLogUtils.e("选择的行业：" + detail.job_industry_id)
                        }
                    }
                }
            })
        }

        fl_city_box.setOnClickListener {
            viewModel.pickHKArea(mActivity)
        }

        tv_post_start_time.setOnClickListener {
            viewModel.pickeJobStart(tv_post_start_time.text.toString())
                .observe(this, Observer {
                    tv_post_start_time.text = it
                    // The picked text is parsed to milliseconds and the last three digits are cut
                    // off, storing seconds: 1700000000000 becomes "1700000000".
                    mPostJobOneListener?.getCurDetailData()?.job_start_date =
                        DateAndTimeUtil.getTimeStamp(
                            it,
                            "yyyy-MM-dd HH:mm"
                        ).toString().let { s ->
                            s.substring(0, s.length - 3)
                        }
                })
        }

        tv_post_end_time.setOnClickListener {
            viewModel.pickeJobEnd(tv_post_end_time.text.toString())
                .observe(this, Observer {
                    tv_post_end_time.text = it
                    mPostJobOneListener?.getCurDetailData()?.job_end_date =
                        DateAndTimeUtil.getTimeStamp(
                            it,
                            "yyyy-MM-dd HH:mm"
                        ).toString().let { s ->
                            s.substring(0, s.length - 3)
                        }
                })
        }
    }

    //  保存数据到指定的对象里面
    private fun saveData2DetailObject() {
        // Area ids and name come from presenter state filled by the area picker, not from
        // et_post_city, whose text is never read back.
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


    override fun createPresenters(): AustraliaPostOnePresenter =
        AustraliaPostOnePresenter(this)

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    override fun initData2() {
    }

    /**
     * 香港地区选择回调
     */
    @SuppressLint("SetTextI18n")
    override fun onAustraliaAreaSelected(
        province: ProvinceBean,
        county: CountyBean,
        areaBean: AreaBean
    ) {
        // Only the displayed text is set here; the ids saved later are read from the presenter.
        et_post_city.text = "${province.name} ${county.name} ${areaBean.name}"
    }

    /**
     * 香港地区选择回调
     */
    override fun onAustraliaAreaSelected(province: ProvinceBean, county: CountyBean) {
        et_post_city.text = "${province.name} ${county.name}"
    }

    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        this.mIndustryList = mIndustryList
    }

    @SuppressLint("SetTextI18n")
    private fun showData2Views(detail: JobRequestDetail) {
        // An empty title is taken as no stored data, so none of the widgets are filled.
        if (CheckUtil.isEmpty(detail.job_title)) return

        et_post_title.setText(detail.job_title)
        et_post_staff.setText(detail.job_need_people_count)
        et_post_rate.setText(detail.job_hour_rate)
        et_post_address.setText(detail.job_address)
        tv_post_industry.text = detail.job_industry_name
        // Copies the industry id onto the listener's current detail, which matters when detail is
        // a different object passed in through setDateAndType.
        mPostJobOneListener?.getCurDetailData()?.job_industry_id = detail.job_industry_id

        if (!CheckUtil.isEmpty(detail.job_start_date)) {
            // stampToDate3 turns the stored timestamp into display text.
            val startDate = DateAndTimeUtil.stampToDate3(detail.job_start_date)
            YYLogUtils.w("赋值开始时间：$startDate")
            tv_post_start_time.text = startDate
            val jsc = Calendar.getInstance()
            // The displayed text is parsed back into milliseconds to seed the presenter's start
            // calendar, so the start picker opens at the saved time; the end time gets no such
            // calendar here.
            jsc.timeInMillis = DateAndTimeUtil.getTimeStamp(
                tv_post_start_time.text.toString(),
                "yyyy-MM-dd HH:mm"
            )
            viewModel.mJobStartCalendar = jsc
        }

        if (!CheckUtil.isEmpty(detail.job_end_date)) {
            val endDate = DateAndTimeUtil.stampToDate3(detail.job_end_date)
            YYLogUtils.w("赋值结束时间：$endDate")
            tv_post_end_time.text = endDate
        }
    }

    // 校验填写的数据，有错误或没有数据时返回true
    private fun checkPostHasError(): Boolean {
        // Checks run in a fixed order and only the first failure is toasted; true means Next must
        // not navigate.
        mPostJobOneListener?.getCurDetailData()?.let { detail ->
            if (CheckUtil.isEmpty(detail.job_title)) {
                ToastUtils.makeText(mActivity, "Please enter the job title")
                return true
            }
            if (CheckUtil.isEmpty(detail.job_need_people_count)) {
                ToastUtils.makeText(mActivity, "Please enter the need people count")
                return true
            }
            if (CheckUtil.isEmpty(detail.job_hour_rate)) {
                ToastUtils.makeText(mActivity, "Please enter the hour rate")
                return true
            }
            if (!CheckUtil.isEmpty(detail.job_start_date) && !CheckUtil.isEmpty(detail.job_end_date)) {
                if (!CheckUtil.isEmpty(detail.job_start_date) && !CheckUtil.isEmpty(detail.job_end_date)) {
                    // The dates are strings, so compareTo is lexicographic; for digit strings of
                    // equal length, such as "1700000000" and "1700003600", this matches numeric
                    // order, and equal times also count as an error.
                    if (detail.job_start_date.compareTo(detail.job_end_date) >= 0) {
                        ToastUtils.makeText(mActivity, "The end time must be greater than start time")
                        return true
                    }
                }
            } else {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            }
            if (CheckUtil.isEmpty(detail.job_address)) {
                ToastUtils.makeText(mActivity, "Please enter the address")
                return true
            }
            if (CheckUtil.isEmpty(detail.job_industry_id) || CheckUtil.isEmpty(detail.job_industry_name)) {
                ToastUtils.makeText(mActivity, "Please Select Industry")
                return true
            }
            return false
        }
        // A missing detail object is treated as an error too.
        return true
    }

    /**
     * 根据当前类型设置控件是否可编辑
     */
    private fun showViewStatus(curType: Int) {
        // For type 3 both the city and industry boxes are disabled along with the fields, so no
        // picker can be opened.
        if (curType == 3) {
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

    override fun onResume() {
        super.onResume()
        val curType = mPostJobOneListener?.getCurType()
        val detail = mPostJobOneListener?.getCurDetailData()
        // Both values are force-unwrapped, so a missing listener, type or detail throws here;
        // running on every resume refills the widgets from the shared detail when returning from
        // the next page.
        showViewStatus(curType!!)
        showData2Views(detail!!)
    }

    override fun onPause() {
        super.onPause()
        // Saving on pause keeps typed values in the shared detail when the user leaves the page
        // without pressing Next; read-only type 3 is skipped.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        // Before initView has run the synthetic view references are not usable, so the call is
        // dropped; onResume later shows the data from the listener instead.
        if (!isPageCreated) {
            return
        }
        showViewStatus(curType)
        showData2Views(mPageDetail)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
