/*
 * First step of a multi-page job-posting form. It shows and collects the title, staff count,
 * hourly rate, address, city, industry and start and end times in a JobRequestDetail that the host
 * activity owns and hands out through IPostJobOneListener. Each resume reads the current type and
 * detail: type 3 locks every input, and the detail is copied into the views. Typed fields are
 * written back on pause and before validation on the next button. Picker results from the
 * presenter update the detail at once through observers, while the city choice stays in presenter
 * fields until saved.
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
import com.sollerex.cpt_parttime.mvp.view.IItalyPostOneView
import com.sollerex.cpt_parttime.mvp.vm.ItalyPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import java.util.Calendar

class ItalyPostJobOneFragment : BaseFragment<ItalyPostOnePresenter>(), IItalyPostOneView {

    /**
     * Set in onAttach and read on almost every action. Some call sites use !! on it, so they throw
     * if the fragment is used before it is attached.
     */
    private var mPostJobOneListener: IPostJobOneListener? = null //UI控件监听器 - 执行页面跳转和数据传输

    /**
     * Set true only once initView has run. It stops setDateAndType from touching views that do not
     * exist yet.
     */
    private var isPageCreated = false

    override fun getLayoutId(): Int = R.layout.fragment_italy_post_job_one //页面内容布局id

    override fun initData2() {
    }



    /**
     * initData runs before initListener, so isPageCreated is already true and the industry load
     * has been requested before any click handler exists.
     */
    override fun initView() { //UI初始化

        findView<TextView>(R.id.tv_post_job_one_hourly_rate_unit).text =
            SalaryUtils.getCurrencySignByCountry(true)

        initData()
        initListener()
    }



    /**
     * 宿主Activity作为本页面的监听器
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobOneListener. Otherwise this cast throws when
        // the fragment is attached.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    /**
     * The presenter gets this fragment as its view, so its results come back through the
     * IItalyPostOneView overrides below.
     */
    override fun createPresenters(): ItalyPostOnePresenter = ItalyPostOnePresenter(this)


    /**
     * 公开方法 从外部获取数据对象
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        // Calls made before the views are built are dropped, not queued. onResume fills the page
        // later from the listener's detail instead.
        if (isPageCreated) { //确保页面已经初始化了
            showViewStatus(curType) //用于判断是编辑中还是编辑后的显示状态
            showData2Views(mPageDetail) //赋值
        }

    }

    private fun initData() {
        isPageCreated = true
        viewModel.loadIndustryData()
    }

    private fun initListener() {

        findView<Button>(R.id.btn_post_next).setOnClickListener { //下一步按钮，进入下一个界面，同时携带这个界面的数据
            // Type 3 is the read-only detail mode, the same value showViewStatus uses to disable
            // inputs.
            val mCurType = mPostJobOneListener?.getCurType()!!
            if (mCurType != 3) { //不是详情页
                //先在缓存对象中赋值，再检查数据
                saveData2DetailObject()
                // checkPostHasError reads only the detail object, so saveData2DetailObject must
                // run first. Without it, validation would judge stale values.
                if (!checkPostHasError()) { //如果没有异常，则可以跳转，否则停留在本页
                    mPostJobOneListener?.nav2TwoFragment()
                }
            } else {
                mPostJobOneListener?.nav2TwoFragment()
            }
        }

        findView<FrameLayout>(R.id.fl_industry_box).setOnClickListener {
            // The picker is not opened until onIndustryListSuccess has cached the list, so early
            // taps do nothing.
            if (mIndustryList == null) return@setOnClickListener
            viewModel.pullDownIndustry(findView(R.id.fl_industry_box), mIndustryList!!, mPostJobOneListener?.getCurDetailData()?.job_industry_id).observe(this) {
                if (!CheckUtil.isEmpty(it)) {
                    val curDetail = mPostJobOneListener?.getCurDetailData()
                    if (curDetail != null) {
                        // Country 1 keeps every selected industry, with ids and names joined by
                        // list2CommaStr. Two picks with ids 2 and 5 are stored as one id string,
                        // and the names are stored the same way. Other countries keep only the
                        // first selected entry.
                        if (BaseApplication.APP_COUNTRY == 1) {
                            curDetail.job_industry_id = StringListUtils.list2CommaStr(it.map { item -> item.industry_id.toString() })
                            curDetail.job_industry_name = StringListUtils.list2CommaStr(it.map { item -> item.industry_name })
                            findView<TextView>(R.id.tv_post_industry).text = curDetail.job_industry_name
                            YYLogUtils.e("选择的行业：${curDetail.job_industry_id}")
                        } else {
                            val mEntity = it[0]
                            curDetail.job_industry_id = mEntity.industry_id.toString()
                            curDetail.job_industry_name = mEntity.industry_name.toString()
                            findView<TextView>(R.id.tv_post_industry).text = curDetail.job_industry_name
                            YYLogUtils.e("选择的行业：${curDetail.job_industry_id}")
                        }
                    }
                }
            }
        }

        findView<FrameLayout>(R.id.fl_city_box).setOnClickListener {
            viewModel.pickHKArea(mActivity)
        }

        findView<TextView>(R.id.tv_post_start_time).setOnClickListener {
            viewModel.pickeJobStart(findView<TextView>(R.id.tv_post_start_time).text.toString()).observe(this) {
                findView<TextView>(R.id.tv_post_start_time).text = it
                val curDetail = mPostJobOneListener?.getCurDetailData()
                if (curDetail != null) {
                    // getTimeStamp returns milliseconds (onResume's restore feeds the same value
                    // into timeInMillis). Dropping the last three digits stores whole seconds as
                    // text, e.g. 1700000000123 becomes "1700000000".
                    val time = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString()
                    curDetail.job_start_date = time.substring(0, time.length-3)
                }
            }
        }

        findView<TextView>(R.id.tv_post_end_time).setOnClickListener {
            viewModel.pickeJobEnd(findView<TextView>(R.id.tv_post_end_time).text.toString()).observe(this) {
                findView<TextView>(R.id.tv_post_end_time).text = it
                val curDetail = mPostJobOneListener?.getCurDetailData()
                if (curDetail != null) {
                    val time = DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString()
                    curDetail.job_end_date = time.substring(0, time.length-3)
                }
            }
        }
    }

    /**
     * 在下一步按钮中执行
     * 校验当前页面的所有信息是否填写完整
     */
    private fun checkPostHasError(): Boolean {
        // Checks run in a fixed order. The first failure shows one toast and returns true, which
        // keeps the user on this page.
        val mPageDetail = mPostJobOneListener?.getCurDetailData()
        if (mPageDetail != null) {
            if (CheckUtil.isEmpty(mPageDetail.job_title)) {
                ToastUtils.makeText(mActivity, "Please enter the job title")
                return true
            }
            if (CheckUtil.isEmpty(mPageDetail.job_need_people_count)) {
                ToastUtils.makeText(mActivity, "Please enter the need people count")
                return true
            }

            if (CheckUtil.isEmpty(mPageDetail.job_hour_rate)) {
                ToastUtils.makeText(mActivity, "Please enter the hour rate")
                return true
            }

            if (CheckUtil.isEmpty(mPageDetail.job_start_date) || CheckUtil.isEmpty(mPageDetail.job_end_date)) {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            }

            if (!CheckUtil.isEmpty(mPageDetail.job_start_date) && !CheckUtil.isEmpty(mPageDetail.job_end_date)) {
                // This compares strings, so it gives time order only when both second stamps have
                // the same number of digits. Equal times also count as an error.
                if (mPageDetail.job_start_date.compareTo(mPageDetail.job_end_date) >= 0) {
                    ToastUtils.makeText(mActivity, "The end time must be greater than start time")
                    return true
                }
            }

            if (CheckUtil.isEmpty(mPageDetail.job_address)) {
                ToastUtils.makeText(mActivity, "Please enter the address")
                return true
            }

            if (CheckUtil.isEmpty(mPageDetail.job_industry_id) || CheckUtil.isEmpty(mPageDetail.job_industry_name)) {
                ToastUtils.makeText(mActivity, "Please Select Industry")
                return true
            }
            return false
        }
        // Without a detail object the page reports an error, so navigation is blocked.
        return true //没有数据对象就直接返回true
    }


    /**
     * 保存数据对象到父区域
     */
    private fun saveData2DetailObject() {
        val mPageDetail = mPostJobOneListener?.getCurDetailData()
        if (mPageDetail != null) {
            mPageDetail.job_title = findView<EditText>(R.id.et_post_title).text.toString()
            mPageDetail.job_need_people_count = findView<EditText>(R.id.et_post_staff).text.toString()
            mPageDetail.job_hour_rate = findView<EditText>(R.id.et_post_rate).text.toString()
            // City and area selections live in the presenter, not in the views, so they are copied
            // from there when the page saves.
            mPageDetail.job_area_main_id = viewModel.curProvinceId
            mPageDetail.job_area_child_id = viewModel.curCityId
            mPageDetail.job_area = viewModel.jobArea
            mPageDetail.job_address = findView<EditText>(R.id.et_post_address).text.toString()
        }
    }


    /**
     * view 赋值
     */
    @SuppressLint("SetTextI18n")
    private fun showData2Views(mPageDetail: JobRequestDetail) {
        // An empty title means nothing is filled, including industry and dates. A new post
        // therefore keeps whatever the views already hold.
        if (CheckUtil.isEmpty(mPageDetail.job_title)) return
        findView<EditText>(R.id.et_post_title).setText(mPageDetail.job_title)
        findView<EditText>(R.id.et_post_staff).setText(mPageDetail.job_need_people_count)
        findView<EditText>(R.id.et_post_rate).setText(mPageDetail.job_hour_rate)
        findView<EditText>(R.id.et_post_address).setText(mPageDetail.job_address)

        /**
         * 以下为选择的数据，view直接赋值，同时赋值给数据对象
         */
        findView<TextView>(R.id.tv_post_industry).text = mPageDetail.job_industry_name
        // onResume passes the listener's own detail here, so in that path this assignment writes
        // the id onto the same object.
        mPostJobOneListener?.getCurDetailData()?.job_industry_id = mPageDetail.job_industry_id

        if (!CheckUtil.isEmpty(mPageDetail.job_start_date)) {
            // The stored value is a second stamp. The text produced here must parse back with
            // "yyyy-MM-dd HH:mm" below.
            val time = DateAndTimeUtil.stampToDate3(mPageDetail.job_start_date)
            YYLogUtils.w("赋值开始时间：$time")
            findView<TextView>(R.id.tv_post_start_time).text = time
            // Restores the presenter's start calendar from the shown text so the start picker
            // reopens at the saved time. The end time only gets its text restored.
            val mStartCalendar = Calendar.getInstance()
            mStartCalendar.timeInMillis =
                DateAndTimeUtil.getTimeStamp(findView<TextView>(R.id.tv_post_start_time).text.toString(), "yyyy-MM-dd HH:mm")
            viewModel.mJobStartCalendar = mStartCalendar
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_end_date)) {
            val time = DateAndTimeUtil.stampToDate3(mPageDetail.job_end_date)
            YYLogUtils.w("赋值结束时间：$time")
            findView<TextView>(R.id.tv_post_end_time).text = time
        }
    }


    /**
     * 是否展示为不可编辑状态
     */
    private fun showViewStatus(type: Int) {
        // Type 3 disables all nine inputs. Any other type enables them again, so switching modes
        // on the same view works both ways.
        if (type == 3) {
            findView<EditText>(R.id.et_post_title).isEnabled = false
            findView<EditText>(R.id.et_post_staff).isEnabled = false
            findView<EditText>(R.id.et_post_rate).isEnabled = false
            findView<FrameLayout>(R.id.fl_city_box).isEnabled = false
            findView<TextView>(R.id.tv_post_start_time).isEnabled = false
            findView<TextView>(R.id.tv_post_end_time).isEnabled = false
            findView<EditText>(R.id.et_post_address).isEnabled = false
            findView<TextView>(R.id.tv_post_industry).isEnabled = false
            findView<FrameLayout>(R.id.fl_industry_box).isEnabled = false
        } else {
            findView<EditText>(R.id.et_post_title).isEnabled = true
            findView<EditText>(R.id.et_post_staff).isEnabled = true
            findView<EditText>(R.id.et_post_rate).isEnabled = true
            findView<FrameLayout>(R.id.fl_city_box).isEnabled = true
            findView<TextView>(R.id.tv_post_start_time).isEnabled = true
            findView<TextView>(R.id.tv_post_end_time).isEnabled = true
            findView<EditText>(R.id.et_post_address).isEnabled = true
            findView<TextView>(R.id.tv_post_industry).isEnabled = true
            findView<FrameLayout>(R.id.fl_industry_box).isEnabled = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Only the label changes here. The ids saved to the detail are read from the presenter in
     * saveData2DetailObject.
     */
    override fun onGermanyAreaSelected(province: ProvinceBean, county: CountyBean) {
        findView<TextView>(R.id.et_post_city).text = province.name + " " + county.name
    }


    @SuppressLint("SetTextI18n")
    override fun onGermanyAreaSelected(province: ProvinceBean, county: CountyBean, areaBean: AreaBean) {
        findView<TextView>(R.id.et_post_city).text = province.name + " " + county.name + " " + areaBean.name
    }

    /**
     * Null until the presenter delivers the industry list, and the industry box click checks for
     * that.
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null
    /**
     * 回调 - 获取行业（发布列表）
     */
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        this.mIndustryList = mIndustryList
    }

    /**
     * 页面可见时刷新显示状态和数据
     */
    override fun onResume() {
        super.onResume()
        val mCurType = mPostJobOneListener?.getCurType()
        val mPageDetail = mPostJobOneListener?.getCurDetailData()
        // Runs on every resume, so coming back from the next page re-applies the mode and refills
        // the views. Both !! throw if the listener, type or detail is missing.
        showViewStatus(mCurType!!) //用于判断是编辑中还是编辑后的显示状态
        showData2Views(mPageDetail!!) //赋值
    }


    override fun onPause() {
        super.onPause()
        // Keeps typed input when leaving the page. Read-only mode skips this so the shown detail
        // is not overwritten.
        if (mPostJobOneListener?.getCurType() != 3) saveData2DetailObject() //离开页面前保存已输入的内容
    }

    /**
     * Network changes are ignored on this page.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    //从页面根布局中查找控件
    private fun <T : View> findView(id: Int): T = view!!.findViewById(id)

}
