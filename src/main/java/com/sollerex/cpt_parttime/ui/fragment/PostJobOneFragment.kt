/*
 * Runs the first step of a job posting form, keeping its fields in step with a JobRequestDetail
 * object that the host activity owns and that this fragment shares with it. On resume, the mode
 * and detail the host supplies are pushed into the views; type 3 is a read-only detail mode, and
 * any other value allows editing. Typed fields are copied back into that shared object on pause
 * and when Next is tapped. Industry and start/end time picks are written into it as soon as they
 * are chosen. In edit modes the object is then validated before the host is asked to show step
 * two, while the industry list arrives asynchronously from the presenter and is cached for the
 * industry dropdown.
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
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.view.IPostOneView
import com.sollerex.cpt_parttime.mvp.vm.PostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import com.jakewharton.rxbinding2.view.RxView

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

class PostJobOneFragment : BaseFragment<PostOnePresenter>(), IPostOneView {

    // 页面是否初始化完成
    private var isPageCreated = false
    // 点击事件的接口
    private var mPostJobOneListener: IPostJobOneListener? = null

    // 缓存的行业列表数据
    private var mIndustryList: ArrayList<IndustryEntity>? = null

    override fun getLayoutId(): Int = R.layout.fragment_post_job_one

    /**
     * initData runs first, so isPageCreated is already true and the industry request has already
     * started by the time the click handlers are attached.
     */
    override fun initView() {
        initData()
        initListener()
    }

    override fun initData2() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IPostJobOneListener. Otherwise this cast throws, and
        // every later call to getCurType and getCurDetailData depends on the reference kept here.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * The industry dropdown ignores clicks until this cache has been filled.
     */
    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        this.mIndustryList = mIndustryList
    }

    override fun onResume() {
        super.onResume()
        val type = mPostJobOneListener?.getCurType()
        val detail = mPostJobOneListener?.getCurDetailData()
        // Both values are force-unwrapped, so a missing listener or a null type or detail throws
        // here. Because this runs on every resume, coming back from step two shows whatever the
        // shared object now holds.
        showViewStatus(type!!)
        showData2Views(detail!!)
    }

    override fun onPause() {
        super.onPause()
        // In detail mode the inputs are disabled, so nothing is written back. In other modes this
        // keeps typed text when the user leaves the page.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    /** @desc: 设置详情+类型 */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        // Calls that arrive before initView has run are dropped, because the views may not exist
        // yet; onResume applies the current mode and detail later anyway.
        if (isPageCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    override fun createPresenters(): PostOnePresenter = PostOnePresenter(this)

    @SuppressLint("CheckResult")
    private fun initListener() {
        // 类型3为详情模式，不保存也不校验
        requireView().findViewById<Button>(R.id.btn_post_next)
            .setOnClickListener {
                // In edit modes the input is saved and then validated, and navigation happens only
                // when checkPostHasError returns false. Detail mode skips both steps and always
                // moves on.
                if (mPostJobOneListener?.getCurType()!! != 3) {
                    saveData2DetailObject()
                    if (!checkPostHasError()) {
                        mPostJobOneListener?.nav2TwoFragment()
                    }
                } else mPostJobOneListener?.nav2TwoFragment()
            }

        //选择计费方法 下拉框
        RxView.clicks(requireView().findViewById(R.id.fl_billing_method_box))
            .subscribe {
                // The chosen text only goes into the TextView here. It reaches job_unit later,
                // when saveData2DetailObject copies the displayed text.
                viewModel.pullDownBillingMethod(
                    requireView().findViewById(R.id.fl_billing_method_box),
                    viewModel.mBillingMethodList
                ).observe(this) { billingMethod -> requireView().findViewById<TextView>(R.id.tv_post_billing_method).text = billingMethod }
            }

        //选择时间类型 下拉框
        RxView.clicks(requireView().findViewById(R.id.fl_rate_type_box))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // throttleFirst keeps the first click and drops any further clicks for the next
                // second, so a double tap opens one dropdown.
                viewModel.pullDownRateType(
                    requireView().findViewById(R.id.fl_rate_type_box),
                    viewModel.mRateTypeList
                ).observe(this) { select ->
                    viewModel.mRateTypeSelectPosition = select
                    // The emitted value is an index into mRateTypeList, and the presenter keeps it
                    // as the current rate type position.
                    requireView().findViewById<TextView>(R.id.tv_post_rate_type).text = viewModel.mRateTypeList[select]
                }
            }

        //选择行业
        requireView().findViewById<FrameLayout>(R.id.fl_industry_box).setOnClickListener {
            // Clicks are ignored while mIndustryList is still null, that is, before
            // onIndustryListSuccess has been called.
            if (mIndustryList != null) {
                viewModel.pullDownIndustry(requireView().findViewById(R.id.fl_industry_box), mIndustryList!!)
                    .observe(this) { industry ->
                        mPostJobOneListener?.getCurDetailData()?.apply {
                            // Unlike the text fields, the industry id and name go straight into
                            // the shared detail object, without waiting for a save.
                            requireView().findViewById<TextView>(R.id.tv_post_industry).text = industry.industry_name// 将name放到控件里展示
                            job_industry_id = industry.industry_id.toString()// 设置ID
                            job_industry_name = industry.industry_name.toString() // 设置name
                            YYLogUtils.e("选择的行业：$job_industry_id")
                        }
                    }
            }
        }

        //选择开始时间
        requireView().findViewById<TextView>(R.id.tv_post_start_time).setOnClickListener {
            // The current label text is passed to the picker, presumably as its starting value.
            // The emitted string is both shown to the user and converted for storage.
            viewModel.pickTimeJobStart(requireView().findViewById<TextView>(R.id.tv_post_start_time).text.toString())
                .observe(this) { timeStr ->
                    requireView().findViewById<TextView>(R.id.tv_post_start_time).text = timeStr // 设置文案 用来给用户看
                    mPostJobOneListener?.getCurDetailData()?.apply {
                        val postTimeStamp = DateAndTimeUtil
                            .getTimeStamp(timeStr, "yyyy-MM-dd HH:mm").toString()
                        // getTimeStamp returns milliseconds, as its use as timeInMillis further
                        // down shows. Dropping the last three characters therefore stores whole
                        // seconds as text: "1700000000000" becomes "1700000000".
                        val show = postTimeStamp.substring(0, postTimeStamp.length - 3)
                        job_start_date = show
                    }
                }
        }

        //选择结束时间
        requireView().findViewById<TextView>(R.id.tv_post_end_time).setOnClickListener {
            viewModel.pickTimeJobEnd(requireView().findViewById<TextView>(R.id.tv_post_end_time).text.toString())
                .observe(this) { timeStr ->
                    requireView().findViewById<TextView>(R.id.tv_post_end_time).text = timeStr // 设置文案 用来给用户看
                    mPostJobOneListener?.getCurDetailData()?.apply {
                        val postTimeStamp = DateAndTimeUtil
                            .getTimeStamp(timeStr, "yyyy-MM-dd HH:mm").toString()
                        // The end time follows the same rule as the start time, a millisecond
                        // string cut by three characters into seconds, stored in job_end_date.
                        val show = postTimeStamp.substring(0, postTimeStamp.length - 3)
                        job_end_date = show
                    }
                }
        }
    }

    /** @desc: 页面创建完成 */
    private fun initData() {
        isPageCreated = true
        viewModel.loadIndustryData()
    }

    /** @desc: 将输入框的数据另存到对象中 */
    private fun saveData2DetailObject() {
        // If the listener or its detail is null, nothing is saved and no error is raised.
        mPostJobOneListener?.getCurDetailData()?.apply {
            // 将页面数据保存到当前对象里
            job_title = requireView().findViewById<EditText>(R.id.et_post_title).text.toString()// 标题
            job_need_people_count = requireView().findViewById<EditText>(R.id.et_post_staff).text.toString() // 人数
            job_hour_rate = requireView().findViewById<EditText>(R.id.et_post_rate).text.toString() // 金额
            job_zip = requireView().findViewById<EditText>(R.id.et_post_zipcode).text.toString()// 邮编
            job_address = requireView().findViewById<EditText>(R.id.et_post_address).text.toString()// 地址
            // Both billing and rate type are stored as the displayed label text, and the rate type
            // label is written into both rate_type and rate_type_name.
            job_unit = requireView().findViewById<TextView>(R.id.tv_post_billing_method).text.toString() // 计费方式
            rate_type = requireView().findViewById<TextView>(R.id.tv_post_rate_type).text.toString() // 计费单位
            rate_type_name = requireView().findViewById<TextView>(R.id.tv_post_rate_type).text.toString() // 计费单位名称
        }
    }

    /** @desc: 数据展示到页面上 */
    private fun showData2Views(detail: JobRequestDetail) {
        // 显示详情信息
        requireView().findViewById<EditText>(R.id.et_post_title).setText(detail.job_title)// 标题
        requireView().findViewById<EditText>(R.id.et_post_staff).setText(detail.job_need_people_count) // 人数
        requireView().findViewById<EditText>(R.id.et_post_rate).setText(detail.job_hour_rate) // 金额
        requireView().findViewById<EditText>(R.id.et_post_zipcode).setText(detail.job_zip)// 邮编
        requireView().findViewById<EditText>(R.id.et_post_address).setText(detail.job_address)// 地址

        // 处理计费方式的回显
        if (!TextUtils.isEmpty(detail.job_unit)) {
            // 根据关键字判断计费方式
            if (detail.job_unit.contains("room", true)) requireView().findViewById<TextView>(R.id.tv_post_billing_method).text = viewModel.mBillingMethodList[1]
            else requireView().findViewById<TextView>(R.id.tv_post_billing_method).text = viewModel.mBillingMethodList[0]
        }

        // When APP_COUNTRY is 0, the server-supplied name is shown as it is. Otherwise rate_type
        // is read as a 1-based index: "2" gives position 1 and so mRateTypeList[1], while "0"
        // gives -1 and the label is left alone. toInt throws on text that is not a number.
        if (BaseApplication.APP_COUNTRY == 0) {
            // 直接使用返回的名称
            requireView().findViewById<TextView>(R.id.tv_post_rate_type).text = detail.rate_type_name // 计费单位
        } else {
            // 需要自己处理的
            if (!TextUtils.isEmpty(detail.rate_type)) {
                viewModel.mRateTypeSelectPosition = detail.rate_type.toInt() - 1
                if (viewModel.mRateTypeSelectPosition >= 0) {
                    requireView().findViewById<TextView>(R.id.tv_post_rate_type).text =  viewModel.mRateTypeList[viewModel.mRateTypeSelectPosition]
                }
            }
        }

        // 行业名称
        requireView().findViewById<TextView>(R.id.tv_post_industry).text = detail.job_industry_name

        // 处理开始时间
        if (!CheckUtil.isEmpty(detail.job_start_date)) {
            // The stored stamp is formatted for display, and that displayed text is parsed back to
            // set mJobStartCalendar. Only the start time gets a calendar here; the end time below
            // updates only the label.
            val t = DateAndTimeUtil.stampToDate3(detail.job_start_date)
            YYLogUtils.w("赋值开始时间：$t")
            requireView().findViewById<TextView>(R.id.tv_post_start_time).text = t
            // 记录开始时间
            viewModel.mJobStartCalendar = Calendar.getInstance().apply {
                timeInMillis = DateAndTimeUtil.getTimeStamp(requireView().findViewById<TextView>(R.id.tv_post_start_time).text.toString(), "yyyy-MM-dd HH:mm")
            }
        }

        // 处理结束时间
        if (!CheckUtil.isEmpty(detail.job_end_date)) {
            val t = DateAndTimeUtil.stampToDate3(detail.job_end_date)
            YYLogUtils.w("赋值结束时间：$t")
            requireView().findViewById<TextView>(R.id.tv_post_end_time).text = t
        }
    }

    /** @desc: 显示View的状态 */
    private fun showViewStatus(type: Int) {
        // Type 3 disables every input and every dropdown box, and any other type enables all of
        // them. Switching mode in either direction therefore fully resets each view's enabled
        // state.
        if (type == 3) {
            // 不可编辑
            requireView().findViewById<EditText>(R.id.et_post_title).isEnabled = false// 标题
            requireView().findViewById<EditText>(R.id.et_post_staff).isEnabled = false  // 人数
            requireView().findViewById<EditText>(R.id.et_post_rate).isEnabled = false  // 金额
            requireView().findViewById<EditText>(R.id.et_post_zipcode).isEnabled = false// 邮编
            requireView().findViewById<TextView>(R.id.tv_post_start_time).isEnabled = false  // 工作开始时间
            requireView().findViewById<TextView>(R.id.tv_post_end_time).isEnabled = false // 工作结束时间
            requireView().findViewById<EditText>(R.id.et_post_address).isEnabled = false  // 工作地址
            requireView().findViewById<TextView>(R.id.tv_post_industry).isEnabled = false// 选择行业
            // 框框
            requireView().findViewById<FrameLayout>(R.id.fl_industry_box).isEnabled = false // 行业下拉框
            requireView().findViewById<FrameLayout>(R.id.fl_billing_method_box).isEnabled = false // 计费方式下拉框
            requireView().findViewById<FrameLayout>(R.id.fl_rate_type_box).isEnabled = false // 计费单位下拉框
        } else {
            // 可编辑
            requireView().findViewById<EditText>(R.id.et_post_title).isEnabled = true// 标题
            requireView().findViewById<EditText>(R.id.et_post_staff).isEnabled = true  // 人数
            requireView().findViewById<EditText>(R.id.et_post_rate).isEnabled = true  // 金额
            requireView().findViewById<EditText>(R.id.et_post_zipcode).isEnabled = true// 邮编
            requireView().findViewById<TextView>(R.id.tv_post_start_time).isEnabled = true  // 工作开始时间
            requireView().findViewById<TextView>(R.id.tv_post_end_time).isEnabled = true // 工作结束时间
            requireView().findViewById<EditText>(R.id.et_post_address).isEnabled = true  // 工作地址
            requireView().findViewById<TextView>(R.id.tv_post_industry).isEnabled = true// 选择行业
            // 框框
            requireView().findViewById<FrameLayout>(R.id.fl_industry_box).isEnabled = true // 行业下拉框
            requireView().findViewById<FrameLayout>(R.id.fl_billing_method_box).isEnabled = true // 计费方式下拉框
            requireView().findViewById<FrameLayout>(R.id.fl_rate_type_box).isEnabled = true // 计费单位下拉框
        }
    }

    /** @desc: 校验数据是否填写完成 */
    private fun checkPostHasError(): Boolean {
        // The checks run in a fixed order, and the first empty or invalid field shows its toast
        // and returns true. For example, with a title but no staff count, only the staff count
        // message appears. Each return inside apply leaves checkPostHasError itself, because apply
        // is an inline function.
        mPostJobOneListener?.getCurDetailData()?.apply {
            if (CheckUtil.isEmpty(job_title)) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.please_enter_the_job_title))
                return true
            }
            if (CheckUtil.isEmpty(job_need_people_count)) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.please_enter_the_need_people_count))
                return true
            }
            if (CheckUtil.isEmpty(job_unit)) {
                ToastUtils.makeText(context, "Please select billing method")
                return true
            }
            if (CheckUtil.isEmpty(rate_type)) {
                ToastUtils.makeText(context, "Please select rate type")
                return true
            }
            if (CheckUtil.isEmpty(job_hour_rate)) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.please_enter_the_hour_rate))
                return true
            }
            if (CheckUtil.isEmpty(job_zip)) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.please_enter_the_zip_code))
                return true
            }
            if (CheckUtil.isEmpty(job_start_date) || CheckUtil.isEmpty(job_end_date)) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.please_select_the_start_time_and_end_time))
                return true
            }
            if (!(CheckUtil.isEmpty(job_start_date) || CheckUtil.isEmpty(job_end_date))) {
                // The two stamps are compared as strings, which matches numeric order only when
                // both have the same number of digits. A start equal to or later than the end is
                // rejected.
                if (job_start_date.compareTo(job_end_date) >= 0) {
                    ToastUtils.makeText(context, CommUtils.getString(R.string.the_end_time_must_be_greater_than_start_time))
                    return true
                }
            }
            if (CheckUtil.isEmpty(job_address)) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.please_enter_the_address))
                return true
            }
            if (CheckUtil.isEmpty(job_industry_id) || CheckUtil.isEmpty(job_industry_name)) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.please_select_industry))
                return true
            }
            return false
        }
        // This is reached only when the listener or the detail is null, and it counts as an error,
        // so the Next button will not navigate.
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
