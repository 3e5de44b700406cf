/*
 * Runs the first step of a job-posting form. It copies the title, staff count, hourly rate,
 * address, area, dates and industry into a JobRequestDetail that the host activity holds, checks
 * the entries, and then asks the host to open the second step. The host is cast to
 * IPostJobOneListener in onAttach and owns both the shared detail object and the current type;
 * this fragment reads and writes that object and keeps no copy of its own. The presenter loads the
 * industry list, shows the industry, area and date pickers, and holds the chosen area, which is
 * copied into the detail on save. When the type is 3, every input is disabled and Next moves on
 * without saving or validating.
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
import com.sollerex.cpt_parttime.mvp.view.IGermanyPostOneView
import com.sollerex.cpt_parttime.mvp.vm.GermanyPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import java.util.Calendar

class GermanyPostJobOneFragment : BaseFragment<GermanyPostOnePresenter>(), IGermanyPostOneView {
    /**
     * Set in onAttach and null before then; every read of the shared detail and type goes through
     * this host.
     */
    private var mPostJobOneListener: IPostJobOneListener? = null

    //行业列表
    private var mIndustryList: ArrayList<IndustryEntity>? = null

    /**
     * The flag lets setDateAndType push data only once the views exist; the industry list arrives
     * later through onIndustryListSuccess.
     */
    private fun initData() {
        //标记本页面已经被创建
        isPageCreated = true
        //获取行业列表
        viewModel.loadIndustryData()
    }

    /**
     * Checks fields in a fixed order, shows a toast for the first problem only and returns true;
     * the return inside apply exits the whole method.
     */
    private fun checkPostHasError(): Boolean {
        mPostJobOneListener?.getCurDetailData()?.apply {
            if (CheckUtil.isEmpty(job_title)) {
                ToastUtils.makeText(mActivity, "Please enter the job title")
                return true
            }
            if (CheckUtil.isEmpty(job_need_people_count)) {
                ToastUtils.makeText(mActivity, "Please enter the need people count")
                return true
            }
            if (CheckUtil.isEmpty(job_hour_rate)) {
                ToastUtils.makeText(mActivity, "Please enter the hour rate")
                return true
            }
            if (CheckUtil.isEmpty(job_start_date) || CheckUtil.isEmpty(job_end_date)) {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            }

            // The stored dates are strings of seconds, so they are compared as text. For digit
            // strings of equal length this matches numeric order, e.g. "1700000000" vs
            // "1700003600" passes; equal values are rejected too.
            if (!CheckUtil.isEmpty(job_start_date) && !CheckUtil.isEmpty(job_end_date)) {
                //两个日期做比较
                if (job_start_date.compareTo(job_end_date) >= 0) {
                    ToastUtils.makeText(mActivity, "The end time must be greater than start time")
                    return true
                }
            }

            if (CheckUtil.isEmpty(job_address)) {
                ToastUtils.makeText(mActivity, "Please enter the address")
                return true
            }

            if (CheckUtil.isEmpty(job_industry_id) || CheckUtil.isEmpty(job_industry_name)) {
                ToastUtils.makeText(mActivity, "Please Select Industry")
                return true
            }

            // Every check passed.
            return false
        }
        // Reached only when the host or its detail is null; this counts as an error, so navigation
        // is blocked.
        return true
    }

    private fun initListener() {
        view!!.findViewById<Button>(R.id.btn_post_next).setOnClickListener {
            // The !! throws if the host is missing. Saving before checking makes validation see
            // the current text. Type 3 is read-only and skips both steps.
            if (mPostJobOneListener?.getCurType()!! != 3) {
                //保存文本框内容到curDetailData当中
                saveData2DetailObject()
                //检查数据是否存在错误
                if (checkPostHasError()) {
                    return@setOnClickListener
                }
                mPostJobOneListener?.nav2TwoFragment()
            } else {
                mPostJobOneListener?.nav2TwoFragment()
            }
        }
        view!!.findViewById<FrameLayout>(R.id.fl_industry_box).setOnClickListener {
            // Runs only after the industry list has loaded.
            mIndustryList?.apply {
                // The picker is anchored to the box and given the current id as the existing
                // choice; its result is observed with this fragment as lifecycle owner.
                viewModel.pullDownIndustry(
                    view!!.findViewById<FrameLayout>(R.id.fl_industry_box),
                    this,
                    mPostJobOneListener?.getCurDetailData()?.job_industry_id
                ).observe(this@GermanyPostJobOneFragment) {
                    // An empty selection leaves the stored industry unchanged.
                    if (!CheckUtil.isEmpty(it)) {
                        mPostJobOneListener?.getCurDetailData()?.apply {
                            // For APP_COUNTRY 1, several industries may be picked, and ids and
                            // names are each joined into one string by list2CommaStr in the same
                            // order; otherwise only the first item is used.
                            if (BaseApplication.APP_COUNTRY == 1) {
                                //选择了多个行业
                                job_industry_id =
                                    StringListUtils.list2CommaStr(ArrayList(it.map {
                                        it.industry_id.toString()
                                    }))
                                job_industry_name =
                                    StringListUtils.list2CommaStr(ArrayList(it.map {
                                        it.industry_name
                                    }))
                                view!!.findViewById<TextView>(R.id.tv_post_industry).setText(
                                    job_industry_name
                                )
                                //行业选择成功
                                YYLogUtils.e("选择的行业：" + job_industry_id)
                            } else {
                                //选择了一个行业
                                val industryEntity = it[0]
                                job_industry_id = industryEntity.industry_id.toString()
                                job_industry_name = industryEntity.industry_name.toString()
                                view!!.findViewById<TextView>(R.id.tv_post_industry).setText(
                                    job_industry_name
                                )
                                //行业选择成功
                                YYLogUtils.e("选择的行业：" + job_industry_id)
                            }
                        }
                    }
                }
            }
        }
        view!!.findViewById<FrameLayout>(R.id.fl_city_box).setOnClickListener {
            // The chosen names come back through onGermanyAreaSelected; the ids stay in the
            // presenter and are read in saveData2DetailObject.
            viewModel.pickHKArea(mActivity)
        }
        // The picker is seeded with the time now shown.
        view!!.findViewById<TextView>(R.id.tv_post_start_time).setOnClickListener {
            //选择开工时间
            viewModel.pickeJobStart(
                view!!.findViewById<TextView>(R.id.tv_post_start_time).getText().toString()
            ).observe(this) {
                //开工时间
                view!!.findViewById<TextView>(R.id.tv_post_start_time).setText(it)
                //时间戳
                mPostJobOneListener?.getCurDetailData()?.apply {
                    // getTimeStamp returns milliseconds, and dropping the last three digits stores
                    // seconds, e.g. 1700000000000 becomes "1700000000".
                    val stamp = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString()
                    job_start_date = stamp.substring(0, stamp.length - 3)
                }
            }
        }
        view!!.findViewById<TextView>(R.id.tv_post_end_time).setOnClickListener {
            //选择结束时间
            viewModel.pickeJobEnd(
                view!!.findViewById<TextView>(R.id.tv_post_end_time).getText().toString()
            ).observe(this) {
                // Same conversion as the start time: milliseconds from the shown text, stored as
                // seconds.
                view!!.findViewById<TextView>(R.id.tv_post_end_time).setText(it)
                //时间戳
                mPostJobOneListener?.getCurDetailData()?.apply {
                    val stamp = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString()
                    job_end_date = stamp.substring(0, stamp.length - 3)
                }
            }
        }
    }

    /**
     * The currency sign is set first, then the page is marked created and the industry list
     * requested, then the click handlers are attached.
     */
    override fun initView() {
        view!!.findViewById<TextView>(R.id.tv_post_job_one_hourly_rate_unit).setText(
            SalaryUtils.getCurrencySignByCountry(true)
        )
        initData()
        initListener()
    }

    /**
     * Copies only the typed fields and the presenter's area into the shared detail; dates and
     * industry are written directly by their picker callbacks.
     */
    private fun saveData2DetailObject() {
        mPostJobOneListener?.getCurDetailData()?.apply {
            job_title = view!!.findViewById<EditText>(R.id.et_post_title).getText().toString()
            job_need_people_count = view!!.findViewById<EditText>(R.id.et_post_staff).getText().toString()
            job_hour_rate = view!!.findViewById<EditText>(R.id.et_post_rate).getText().toString()
            job_area_main_id = viewModel.curProvinceId
            job_area_child_id = viewModel.curCityId
            job_area = viewModel.jobArea
            job_address = view!!.findViewById<EditText>(R.id.et_post_address).getText().toString()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_germany_post_job_one
    }

    override fun initData2() {
    }

    /**
     * Throws ClassCastException if the host activity does not implement IPostJobOneListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mPostJobOneListener = activity as IPostJobOneListener
    }

    /**
     * False until initView runs; calls to setDateAndType made before then are ignored, and
     * onResume fills the views later.
     */
    private var isPageCreated = false

    //显示数据到视图
    @SuppressLint("SetTextI18n")
    private fun showData2Views(detail: JobRequestDetail) {
        // A detail with no title fills nothing at all, including the dates and the industry.
        if (CheckUtil.isEmpty(detail.job_title)) return
        view!!.findViewById<EditText>(R.id.et_post_title).setText(detail.job_title)
        view!!.findViewById<EditText>(R.id.et_post_staff).setText(detail.job_need_people_count)
        view!!.findViewById<EditText>(R.id.et_post_rate).setText(detail.job_hour_rate)
        view!!.findViewById<EditText>(R.id.et_post_address).setText(detail.job_address)
        view!!.findViewById<TextView>(R.id.tv_post_industry).setText(detail.job_industry_name)
        // Copies the industry id into the host's detail so a later save and validation see it; if
        // the host detail is the same object, this changes nothing.
        mPostJobOneListener?.getCurDetailData()?.apply {
            job_industry_id = detail.job_industry_id
        }
        //开工时间
        if (!CheckUtil.isEmpty(detail.job_start_date)) {
            //时间戳转换为指定样式的时间文本
            var timeStr: String = DateAndTimeUtil.stampToDate3(detail.job_start_date)
            YYLogUtils.w("赋值开始时间：" + timeStr)
            view!!.findViewById<TextView>(R.id.tv_post_start_time).text = timeStr
            //给 viewModel 中的时间对象赋值
            var dateCalendar = Calendar.getInstance()
            // Parses the shown text back into a Calendar so the presenter's start picker opens on
            // the stored time; the end picker gets no such seeding here.
            dateCalendar.timeInMillis = DateAndTimeUtil.getTimeStamp(
                view!!.findViewById<TextView>(R.id.tv_post_start_time).getText().toString(), "yyyy-MM-dd HH:mm"
            )
            //设置对象
            viewModel.mJobStartCalendar = dateCalendar
        }
        //结束时间
        if (!CheckUtil.isEmpty(detail.job_end_date)) {
            //时间戳转换为指定样式的时间文本
            var timeStr: String = DateAndTimeUtil.stampToDate3(detail.job_end_date)
            YYLogUtils.w("赋值结束时间：" + timeStr)
            view!!.findViewById<TextView>(R.id.tv_post_end_time).text = timeStr
        }
    }

    //根据工作类型设置文本控件的可用状态
    private fun showViewStatus(newType: Int) {
        // Type 3 locks every input and picker box; any other type unlocks them all.
        when (newType) {
            3 -> {
                view!!.findViewById<EditText>(R.id.et_post_title).isEnabled = false
                view!!.findViewById<EditText>(R.id.et_post_staff).isEnabled = false
                view!!.findViewById<EditText>(R.id.et_post_rate).isEnabled = false
                view!!.findViewById<FrameLayout>(R.id.fl_city_box).isEnabled = false
                view!!.findViewById<TextView>(R.id.tv_post_start_time).isEnabled = false
                view!!.findViewById<TextView>(R.id.tv_post_end_time).isEnabled = false
                view!!.findViewById<EditText>(R.id.et_post_address).isEnabled = false
                view!!.findViewById<TextView>(R.id.tv_post_industry).isEnabled = false
                view!!.findViewById<FrameLayout>(R.id.fl_industry_box).isEnabled = false
            }
            else -> {
                view!!.findViewById<EditText>(R.id.et_post_title).isEnabled = true
                view!!.findViewById<EditText>(R.id.et_post_staff).isEnabled = true
                view!!.findViewById<EditText>(R.id.et_post_rate).isEnabled = true
                view!!.findViewById<FrameLayout>(R.id.fl_city_box).isEnabled = true
                view!!.findViewById<TextView>(R.id.tv_post_start_time).isEnabled = true
                view!!.findViewById<TextView>(R.id.tv_post_end_time).isEnabled = true
                view!!.findViewById<EditText>(R.id.et_post_address).isEnabled = true
                view!!.findViewById<TextView>(R.id.tv_post_industry).isEnabled = true
                view!!.findViewById<FrameLayout>(R.id.fl_industry_box).isEnabled = true
            }
        }
    }

    /**
     * The presenter receives this fragment as its view and calls back onIndustryListSuccess and
     * onGermanyAreaSelected.
     */
    override fun createPresenters(): GermanyPostOnePresenter {
        return GermanyPostOnePresenter(this)
    }

    /**
     * Two-level choice, shown as province and county separated by a space.
     */
    override fun onGermanyAreaSelected(province: ProvinceBean, county: CountyBean) {
        view!!.findViewById<TextView>(R.id.et_post_city).setText(province.name + " " + county.name)
    }

    override fun onGermanyAreaSelected(
        province: ProvinceBean,
        county: CountyBean,
        areaBean: AreaBean
    ) {
        // Three-level choice, with the area name appended after another space.
        view!!.findViewById<TextView>(R.id.et_post_city).setText(province.name + " " + county.name + " " + areaBean.name)
    }

    /**
     * Keeps the loaded list so the industry box click can open the picker.
     */
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        this.mIndustryList = mIndustryList
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the lock state and data on every resume; the !! throws if the host, or its
        // detail, is missing.
        showViewStatus(mPostJobOneListener?.getCurType()!!)
        showData2Views(mPostJobOneListener?.getCurDetailData()!!)
    }

    override fun onPause() {
        super.onPause()
        // Saving on pause keeps the typed text in the shared detail when the user moves to another
        // step; read-only pages are left as they are.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    /**
     * Lets the host push a new detail and type; this takes effect only after initView has run.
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

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
