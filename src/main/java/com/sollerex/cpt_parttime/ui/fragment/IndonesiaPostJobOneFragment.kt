/*
 * The first step of a job post form, which keeps its values in a JobRequestDetail owned by the
 * host activity and reached through IPostJobOneListener. On resume the fields are filled from that
 * object. On pause and on Next the inputs are copied back, and Next also validates them before the
 * host moves to the second step. The presenter loads the industry list and runs the area, industry
 * and date pickers; the industry and date pickers return LiveData whose observers write the choice
 * straight into the shared detail. Type 3 makes every input read-only and skips saving and
 * validation. onAttach must run before onResume, because onResume uses the listener with !!.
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
import com.sollerex.cpt_parttime.mvp.view.IIndonesiaPostOneView
import com.sollerex.cpt_parttime.mvp.vm.IndonesiaPostOnePresenter
import com.sollerex.cpt_parttime.ui.listener.IPostJobOneListener
import java.util.Calendar

class IndonesiaPostJobOneFragment : BaseFragment<IndonesiaPostOnePresenter>(),
    IIndonesiaPostOneView {

    /**
     * Set in onAttach from the host activity, which owns the detail object that every step reads
     * and writes.
     */
    private var mPostJobOneListener: IPostJobOneListener? = null
    /**
     * Null until onIndustryListSuccess delivers the presenter's list, so taps on the industry box
     * do nothing before then.
     */
    private var mIndustryList: ArrayList<IndustryEntity>? = null
    /**
     * Set in initData, so setDateAndType ignores calls made before the views exist.
     */
    private var isPageCreated: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_indonesia_post_job_one
    }

    override fun initView() {
        findView<TextView>(R.id.tv_post_job_one_hourly_rate_unit).text = "Rp"
        initData()
        initListener()

    }

    /**
     * 检查输入信息
     * true：有错误信息false：未检查到错误
     */
    private fun checkPostHasError(): Boolean {
        // Checks run in a fixed order, and the first failure shows its toast and returns true. The
        // checks read the detail object, not the views, so saveData2DetailObject must run first.
        mPostJobOneListener?.getCurDetailData()?.run {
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

            if (CheckUtil.isEmpty(job_area_main_id)) {
                ToastUtils.makeText(mActivity, "Please Select City")
                return true
            }

            if (CheckUtil.isEmpty(job_start_date) || CheckUtil.isEmpty(job_end_date)) {
                ToastUtils.makeText(mActivity, "Please select the start time and end time")
                return true
            }

            if (!CheckUtil.isEmpty(job_start_date) && !CheckUtil.isEmpty(job_end_date)) {
                // The comparison is between the stored strings, and an end time equal to the start
                // time is also rejected.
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

            return false
        }

        // Reached only when the listener or its detail is null, which counts as an error and
        // blocks navigation.
        return true
    }

    private fun initData() {
        isPageCreated = true
        viewModel.loadIndustryData()
    }

    private fun initListener() {
        findView<Button>(R.id.btn_post_next).setOnClickListener {
            // The !! throws if onAttach has not set the listener. Type 3 is read-only, so it moves
            // on without saving or validating.
            if (mPostJobOneListener?.getCurType()!! != 3) {
                // Views are copied into the detail first because checkPostHasError reads only the
                // detail.
                saveData2DetailObject()
                if (!checkPostHasError()) {
                    mPostJobOneListener?.nav2TwoFragment()
                }
            } else {
                mPostJobOneListener?.nav2TwoFragment()
            }
        }

        findView<FrameLayout>(R.id.fl_industry_box).setOnClickListener {
            // The list arrives asynchronously after loadIndustryData, so a tap before it loads is
            // ignored.
            if (mIndustryList != null) {
                // The current job_industry_id is passed along with the list, and the returned
                // LiveData is observed with this fragment as owner.
                viewModel.pullDownIndustry(
                    findView<FrameLayout>(R.id.fl_industry_box),
                    mIndustryList!!,
                    mPostJobOneListener?.getCurDetailData()?.job_industry_id
                ).observe(this,
                    {
                        // An empty selection leaves the stored industry unchanged.
                        if (CheckUtil.isEmpty(it)) {
                            return@observe
                        }

                        mPostJobOneListener?.getCurDetailData()?.run {
                            // Country 1 keeps every selected industry, with ids and names each
                            // joined into one string by list2CommaStr. Other countries keep only
                            // the first entry.
                            if (BaseApplication.APP_COUNTRY == 1) {
                                job_industry_id =
                                    StringListUtils.list2CommaStr(
                                        it!!.map {
                                            it.industry_id.toString()
                                        }
                                    )
                                job_industry_name =
                                    StringListUtils.list2CommaStr(
                                        it.map {
                                            it.industry_name
                                        }
                                    )

                                findView<TextView>(R.id.tv_post_industry).text = job_industry_name
                                YYLogUtils.e("选择的行业：${job_industry_id}")
                            } else {
                                val entity = it?.get(0)
                                job_industry_id = entity?.industry_id.toString()
                                job_industry_name = entity?.industry_name.toString()

                                findView<TextView>(R.id.tv_post_industry).text = job_industry_name
                                YYLogUtils.e("选择的行业：${job_industry_id}")
                            }

                        }
                    }
                )
            }
        }
        // The picker keeps the chosen ids in the presenter's curProvinceId and curCityId, which
        // saveData2DetailObject later copies into the detail.
        findView<FrameLayout>(R.id.fl_city_box).setOnClickListener {
            viewModel.pickHKArea(mActivity)
        }

        findView<TextView>(R.id.tv_post_start_time).setOnClickListener {
            viewModel.pickeJobStart(findView<TextView>(R.id.tv_post_start_time).text.toString())
                .observe(
                    this,
                    {
                        findView<TextView>(R.id.tv_post_start_time).text = it
                        mPostJobOneListener?.getCurDetailData()?.run {
                            // getTimeStamp gives milliseconds, as the calendar assignment in
                            // showData2Views shows. Dropping the last three digits stores seconds,
                            // for example 1700000000000 becomes "1700000000".
                            job_start_date =
                                DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString()
                                    .let {
                                        it.substring(0, it.length - 3)
                                    }
                        }
                    }
                )
        }

        findView<TextView>(R.id.tv_post_end_time).setOnClickListener {
            viewModel.pickeJobEnd(findView<TextView>(R.id.tv_post_end_time).text.toString())
                .observe(
                    this,
                    {
                        findView<TextView>(R.id.tv_post_end_time).text = it
                        mPostJobOneListener?.getCurDetailData()?.run {
                            // Same conversion as the start time: milliseconds from the picked
                            // text, cut to a seconds string.
                            job_end_date =
                                DateAndTimeUtil.getTimeStamp(it, "yyyy-MM-dd HH:mm").toString()
                                    .let {
                                        it.substring(0, it.length - 3)
                                    }
                        }
                    }
                )
        }

    }

    /**
     * Copies the text inputs and the presenter's area selection. Industry and times are not copied
     * here because their pickers write them into the detail when chosen.
     */
    private fun saveData2DetailObject() {
        mPostJobOneListener?.getCurDetailData()?.run {
            job_title = findView<EditText>(R.id.et_post_title).text.toString()
            job_need_people_count = findView<EditText>(R.id.et_post_staff).text.toString()
            job_hour_rate = findView<EditText>(R.id.et_post_rate).text.toString()
            job_area_main_id = viewModel.curProvinceId
            job_area_child_id = viewModel.curCityId
            job_area = viewModel.jobArea
            job_address = findView<EditText>(R.id.et_post_address).text.toString()

        }
    }

    @SuppressLint("SetTextI18n")
    private fun showData2Views(dataDetail: JobRequestDetail) {
        // A detail with an empty title is treated as unsaved, so no view is filled.
        if (CheckUtil.isEmpty(dataDetail.job_title)) {
            return
        }

        dataDetail.apply {
            findView<EditText>(R.id.et_post_title).setText(dataDetail.job_title)
            findView<EditText>(R.id.et_post_staff).setText(dataDetail.job_need_people_count)
            findView<EditText>(R.id.et_post_rate).setText(dataDetail.job_hour_rate)
            //  city

            if (BaseApplication.APP_COUNTRY == 1 || BaseApplication.APP_COUNTRY == 3) {
                // Countries 1 and 3 resolve the stored ids against BaseApplication.HK_Area_List,
                // and "0" counts as unset. The presenter then holds the same ids the views show,
                // so a later save keeps them.
                if (!CheckUtil.isEmpty(this.job_area_main_id) && this.job_area_main_id != "0" &&
                    !CheckUtil.isEmpty(this.job_area_child_id) && this.job_area_child_id != "0" &&
                    !CheckUtil.isEmpty(BaseApplication.HK_Area_List)
                ) {
                    val mProvinceBeanList: ArrayList<ProvinceBean>? = BaseApplication.HK_Area_List as ArrayList<ProvinceBean>?

                    val mProvinceBean: ProvinceBean? = mProvinceBeanList?.find {
                        this.job_area_main_id == it.id
                    }
                    val mCountyBean: CountyBean? = mProvinceBean?.children?.find {
                        this.job_area_child_id == it.id
                    }

                    viewModel.curProvinceId = mProvinceBean?.id
                    viewModel.curCityId = mCountyBean?.id
                    // The stored area uses a comma between the province and county names, while
                    // the label at the next step uses a space.
                    viewModel.jobArea = "${mProvinceBean?.name},${mCountyBean?.name}"

                    findView<TextView>(R.id.et_post_city).text = "${mProvinceBean?.name} ${mCountyBean?.name}"

                }
            } else {
                // Other countries copy separate province, city and area ids into the presenter,
                // skipping empty or "0" values, and build the label from the names.
                if (!TextUtils.isEmpty(this.job_province_id) && this.job_province_id != "0") {
                    viewModel.curProvinceId = this.job_province_id
                }
                if (!TextUtils.isEmpty(this.job_city_id) && this.job_city_id != "0") {
                    viewModel.curCityId = this.job_city_id
                }
                if (!TextUtils.isEmpty(this.job_area_id) && this.job_area_id != "0") {
                    viewModel.curAreaId = this.job_area_id
                }
                val s = this.province_name + " " + this.city_name + " " + this.area_name
                // The label is set only when the joined names are not all blank.
                if (!TextUtils.isEmpty(s.trim())) {
                    findView<TextView>(R.id.et_post_city).text = s
                }
            }

            findView<EditText>(R.id.et_post_address).setText(dataDetail.job_address)
            // industry
            findView<TextView>(R.id.tv_post_industry).text = dataDetail.job_industry_name
            // dataDetail may be a different object from the listener's detail when this is called
            // through setDateAndType, so the industry id is copied across explicitly.
            mPostJobOneListener?.getCurDetailData()?.job_industry_id = dataDetail.job_industry_id

            //start_time
            if (!CheckUtil.isEmpty(dataDetail.job_start_date)) {
                // The stored seconds are formatted for display. The label is then parsed back into
                // milliseconds so the presenter's start calendar matches the minute shown.
                val timeStartStr = DateAndTimeUtil.stampToDate3(dataDetail.job_start_date)
                YYLogUtils.w("赋值开始时间：$timeStartStr")
                findView<TextView>(R.id.tv_post_start_time).text = timeStartStr
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = DateAndTimeUtil.getTimeStamp(
                    findView<TextView>(R.id.tv_post_start_time).text.toString(),
                    "yyyy-MM-dd HH:mm"
                )

                viewModel.mJobStartCalendar = calendar
            }
            //end_time
            if (!CheckUtil.isEmpty(dataDetail.job_end_date)) {
                // Only the label is restored for the end time. The presenter's end calendar is not
                // set here.
                val timeEndStr = DateAndTimeUtil.stampToDate3(dataDetail.job_end_date)
                YYLogUtils.w("赋值结束时间：$timeEndStr")
                findView<TextView>(R.id.tv_post_end_time).text = timeEndStr
            }
        }
    }

    private fun showViewStatus(curType: Int) {
        // Type 3 disables every input, and the Next handler skips saving for it.
        val isYidakanbenType = curType != 3
        findView<EditText>(R.id.et_post_title).isEnabled = isYidakanbenType
        findView<EditText>(R.id.et_post_staff).isEnabled = isYidakanbenType
        findView<EditText>(R.id.et_post_rate).isEnabled = isYidakanbenType
        findView<FrameLayout>(R.id.fl_city_box).isEnabled = isYidakanbenType
        findView<TextView>(R.id.tv_post_start_time).isEnabled = isYidakanbenType
        findView<TextView>(R.id.tv_post_end_time).isEnabled = isYidakanbenType
        findView<EditText>(R.id.et_post_address).isEnabled = isYidakanbenType
        findView<TextView>(R.id.tv_post_industry).isEnabled = isYidakanbenType
        findView<FrameLayout>(R.id.fl_industry_box).isEnabled = isYidakanbenType
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement
        // IPostJobOneListener.
        mPostJobOneListener = activity as IPostJobOneListener
    }

    override fun initData2() {
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    override fun createPresenters(): IndonesiaPostOnePresenter {
        return IndonesiaPostOnePresenter(this)
    }

    /**
     * Only the label changes here. The ids for saving are read from the presenter in
     * saveData2DetailObject.
     */
    override fun onIndonesiaAreaSelected(province: ProvinceBean, county: CountyBean) {
        findView<TextView>(R.id.et_post_city)
            .text = "${province.name} ${county.name}"
    }

    /**
     * The three-level form of the callback puts the area name after the province and county.
     */
    override fun onIndonesiaAreaSelected(
        province: ProvinceBean,
        county: CountyBean,
        areaBean: AreaBean
    ) {
        findView<TextView>(R.id.et_post_city)
            .text = "${province.name} ${county.name} ${areaBean.name}"
    }

    override fun onIndustryListSuccess(mIndustryList: ArrayList<IndustryEntity>) {
        // Storing the list is what enables the industry box's click handler.
        this.mIndustryList = mIndustryList
    }

    override fun onResume() {
        super.onResume()

        // The form is refilled on every resume, including a return from the second step. The !!
        // calls throw if the listener or its detail is null.
        val curType = mPostJobOneListener?.getCurType()
        val curDetailData = mPostJobOneListener?.getCurDetailData()
        showViewStatus(curType!!)
        showData2Views(curDetailData!!)
    }

    override fun onPause() {
        super.onPause()
        // Edits are copied out on pause so they survive moving between steps. Type 3 is skipped
        // because its inputs are read-only.
        if (mPostJobOneListener?.getCurType() != 3) {
            saveData2DetailObject()
        }
    }

    /**
     * Called by the host to push a detail and type. Before initView the call is ignored, and
     * onResume fills the views later from the listener's own detail.
     */
    fun setDateAndType(mPageDetail: JobRequestDetail, curType: Int) {
        if (isPageCreated) {
            showViewStatus(curType)
            showData2Views(mPageDetail)
        }
    }

    /**
     * requireView throws outside the fragment's view lifetime, so every findView call is valid
     * only between view creation and onDestroyView.
     */
    private fun <T : android.view.View> findView(id: Int): T = requireView().findViewById(id)
}
