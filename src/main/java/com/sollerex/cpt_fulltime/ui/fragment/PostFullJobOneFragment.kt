/*
 * Collects the first page of a full-time job post and writes its values into a detail object owned
 * by the host activity, which must implement IPostJobOneListener (cast in onAttach). Once the view
 * is created, the presenter loads category and station lists, and the pickers map a chosen index
 * back into that shared detail. Pressing next copies the text fields into the detail, validates
 * them, then asks the host to navigate. When the host's current type is 3, loading, saving and
 * validation are skipped, and setDataAndType(3) disables every input. setDataAndType fills the
 * views from the detail only after initView has run.
 */
package com.sollerex.cpt_fulltime.ui.fragment

import android.content.Context
import com.android.basiclib.base.BaseFragment
import com.android.basiclib.uitls.CheckUtil.isEmpty
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.bean.FullTimeCategoryEntity
import com.calderio.cs_cptserver.bean.StationsEntity
import com.calderio.cs_cptserver.utils.ETMoneyValueFilter
import com.calderio.cs_cptserver.widget.BottomSinglePopupView
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.bean.FullJobDetail
import com.sollerex.cpt_fulltime.mvvm.view.IFullTimeOneView
import com.sollerex.cpt_fulltime.mvvm.vm.FullTimeOnePresenter
import com.sollerex.cpt_fulltime.ui.listener.IPostJobOneListener
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.fragment_post_full_job_one.*

/**
 *   描述：发布全职第一页
 *
 */
class PostFullJobOneFragment : BaseFragment<FullTimeOnePresenter>(), IFullTimeOneView {

    // The position in this list defines the stored type code: the picker writes index+1, and
    // showData2Views reads a code back as code-1. For example, the second entry is stored as "2".
    private val mJobTypeDatas : List<String> = listOf(CommUtils.getString(R.string.full_time_jobs),
        CommUtils.getString(R.string.part_time_jobs), CommUtils.getString(R.string.contract),
        CommUtils.getString(R.string.internship))
    // Same index+1 convention as the job types: the six entries give codes "1" to "6", so
    // reordering them changes what is saved and shown.
    private val mSalaryTypeDatas : List<String> = listOf(CommUtils.getString(R.string.hr),
        CommUtils.getString(R.string.day), CommUtils.getString(R.string.week), CommUtils.getString(R.string.month),
        CommUtils.getString(R.string.year), CommUtils.getString(R.string.shift))
    // Null until loadCategoryData delivers; while null or empty, the category picker ignores
    // clicks.
    private var mFullTimeCategoryData : List<FullTimeCategoryEntity>? = null
    // Null until loadStationsData delivers; while null or empty, the stations popup is not shown.
    private var mStationsDatas : List<StationsEntity>? = null
    // Set in initView so setDataAndType does not touch view references before the layout exists.
    private var isPageCreated = false

    // The host activity, assigned in onAttach; it owns the detail object and page navigation.
    private var mOneListener : IPostJobOneListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_post_full_job_one
    }

    override fun createPresenters(): FullTimeOnePresenter {
        return FullTimeOnePresenter(this)
    }

    override fun initView() {
        // The flag is raised before loading and wiring listeners, so a later setDataAndType call
        // from the host can fill the views.
        isPageCreated = true
        initData()
        initListener()
    }

    override fun initData2() {
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    private fun initData() {
        // The !! throws if there is no host or it returns a null type. Type 3 skips both network
        // loads.
        if(mOneListener?.getCurType()!! != 3) {
            // Observing with the fragment as lifecycle owner stops delivery once the fragment is
            // destroyed.
            viewModel.loadCategoryData().observe(this) {
                mFullTimeCategoryData = it
            }
        }

        if(mOneListener?.getCurType()!! != 3) {
            viewModel.loadStationsData().observe(this) {
                mStationsDatas = it
            }
        }
    }

    private fun initListener() {
        //过滤最低薪资输入
        et_post_eg_min.filters = arrayOf(ETMoneyValueFilter())
        //过滤最高薪资输入
        et_post_eg_max.filters = arrayOf(ETMoneyValueFilter())

        //下一页
        btn_post_next.setOnClickListener {
            // In type 3 the page only navigates, without copying fields or validating.
            if(mOneListener?.getCurType()!! != 3) {
                //保存数据
                saveData2DetailObject()
                //检查是否有校验错误
                if(!checkPostHasError()) {
                    mOneListener?.nav2TwoFragment()
                }
            } else {
                mOneListener?.nav2TwoFragment()
            }
        }

        //岗位类型
        fl_type_box.setOnClickListener {
            // Each click starts a new observation; the emitted value is the chosen index and
            // shadows the clicked view inside the lambda.
            viewModel.pullDownFullView(it, mJobTypeDatas).observe(this){
                tv_post_type.text = mJobTypeDatas[it]
                // Stored as index+1, so choosing the first job type stores "1".
                mOneListener?.getCurDetailData()?.type = (it + 1).toString()
            }
        }

        //薪资类型
        fl_salary_type_box.setOnClickListener {
            viewModel.pullDownFullView(it, mSalaryTypeDatas).observe(this){
                tv_post_salary_type.text = mSalaryTypeDatas[it]
                mOneListener?.getCurDetailData()?.salary_type = (it+1).toString()
            }
        }

        //岗位分类
        fl_category_box.setOnClickListener {
            // Without loaded categories the click does nothing and no picker appears.
            if(!isEmpty(mFullTimeCategoryData)) {
                viewModel.pullDownFullView(it, mFullTimeCategoryData!!.map { it.name }).observe(this) {
                    tv_post_category.text = mFullTimeCategoryData!![it].name
                    // The label shows the category name, while the detail receives its category_id
                    // as a string.
                    mOneListener?.getCurDetailData()?.category_id = mFullTimeCategoryData!![it].category_id.toString()
                }
            }
        }

        fl_stations_box.setOnClickListener {
            if(!isEmpty(mStationsDatas)) {
                // Stations use a bottom popup instead of the pull-down. The names are passed in
                // list order, so the returned position indexes mStationsDatas directly.
                XPopup.Builder(mActivity)
                    .moveUpToKeyboard(false)
                    .hasShadowBg(false)
                    .asCustom(BottomSinglePopupView(mActivity, mStationsDatas?.map { it.name },
                        object: BottomSinglePopupView.OnBottomSingleClickListener {
                            override fun onItemClick(text: String, position: Int) {
                                tv_post_stations.text = mStationsDatas!![position].name
                                mOneListener?.getCurDetailData()?.let { detail ->
                                    detail.stationsId = mStationsDatas!![position].stations_id.toString()
                                    YYLogUtils.e("保存-stationsId：${detail.stationsId}")
                                }
                            }
                        }))
                    .show()
            }
        }
    }

    private fun saveData2DetailObject() {
        // With no host detail, nothing is saved and the validation that follows reports an error.
        var detail = mOneListener?.getCurDetailData() ?: return
        detail.title = et_post_title.text.toString()
        detail.location = et_post_location.text.toString()
        detail.zip_code = et_post_zipcode.text.toString()
        detail.need_staff_num = et_post_staff_required.text.toString()
        detail.min_salary = et_post_eg_min.text.toString()
        detail.max_salary = et_post_eg_max.text.toString()
        // Station name comes from the label, so it reflects the last popup choice or data filled
        // by showData2Views.
        detail.station_name = tv_post_stations.text.toString()
        detail.description = et_post_desc.text.toString()
    }

    // Returns true at the first failing check and shows only that toast, so the order of the
    // checks decides which message appears. A null detail counts as an error with no toast.
    private fun checkPostHasError():Boolean {
        var detail = mOneListener?.getCurDetailData()
        if(detail != null) {
            if(isEmpty(detail.title)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_enter_the_job_title))
                return true
            }

            if(isEmpty(detail.need_staff_num)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_enter_the_need_staff_count))
                return true
            }

            if(isEmpty(detail.location)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_enter_the_location))
                return true
            }

            if(isEmpty(detail.zip_code)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_enter_the_zip_code))
                return true
            }

            if(isEmpty(detail.category_id)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_select_the_job_category))
                return true
            }

            if(isEmpty(detail.type)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_select_the_job_type))
                return true
            }

            if(isEmpty(detail.salary_type)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_select_the_salary_type))
                return true
            }

            // Only one salary bound is required: min "15" with an empty max passes, and both must
            // be empty to fail.
            if(isEmpty(detail.min_salary) && isEmpty(detail.max_salary)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_enter_the_salary))
                return true
            }

            if(isEmpty(detail.description)) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_enter_the_description))
                return true
            }
        } else {
            return true
        }
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement IPostJobOneListener.
        mOneListener = context as IPostJobOneListener
    }

    // Called by the host to switch mode and refill the page; it does nothing before initView. Type
    // 3 makes every field read-only.
    fun setDataAndType(type : Int) {
        if(isPageCreated) {
            showViewStatus(type)
            // Throws if the host returns no detail.
            var detail = mOneListener?.getCurDetailData()!!
            showData2Views(detail)
        }
    }

    private fun showViewStatus(type : Int) {
        if(type == 3){
            et_post_title.isEnabled = false
            et_post_location.isEnabled = false
            et_post_zipcode.isEnabled = false
            et_post_staff_required.isEnabled = false
            fl_category_box.isEnabled = false
            tv_post_category.isEnabled = false
            fl_type_box.isEnabled = false
            tv_post_type.isEnabled = false
            fl_salary_type_box.isEnabled = false
            tv_post_salary_type.isEnabled = false
            et_post_eg_min.isEnabled = false
            et_post_eg_max.isEnabled = false
            fl_stations_box.isEnabled = false
            tv_post_stations.isEnabled = false
            et_post_desc.isEnabled = false
        } else {
            et_post_title.isEnabled = true
            et_post_location.isEnabled = true
            et_post_zipcode.isEnabled = true
            et_post_staff_required.isEnabled = true
            fl_category_box.isEnabled = true
            tv_post_category.isEnabled = true
            fl_type_box.isEnabled = true
            tv_post_type.isEnabled = true
            fl_salary_type_box.isEnabled = true
            tv_post_salary_type.isEnabled = true
            et_post_eg_min.isEnabled = true
            et_post_eg_max.isEnabled = true
            fl_stations_box.isEnabled = true
            tv_post_stations.isEnabled = true
            et_post_desc.isEnabled = true
        }
    }

    private fun showData2Views(detail : FullJobDetail) {
        // An empty title is treated as no data, so no field is filled and existing input stays.
        if(isEmpty(detail.title))  {
            YYLogUtils.e("数据为空--不赋值")
            return
        }

        et_post_title.setText(detail.title)
        et_post_location.setText(detail.location)
        et_post_zipcode.setText(detail.zip_code)
        et_post_staff_required.setText(detail.need_staff_num)
        // The label reads the nested category object, not category_id.
        tv_post_category.text = detail.category.name
        if(!isEmpty(detail.type) && detail.type != "0") {
            // A stored "2" shows mJobTypeDatas[1]; empty or "0" leaves the label unchanged.
            tv_post_type.text = mJobTypeDatas[detail.type.toInt() - 1]
        }

        if(!isEmpty(detail.salary_type) && detail.salary_type != "0") {
            // A code of "1" maps to the first salary type, at index 0.
            tv_post_salary_type.text = mSalaryTypeDatas[detail.salary_type.toInt() - 1]
        }

        et_post_eg_min.setText(detail.min_salary)
        et_post_eg_max.setText(detail.max_salary)
        et_post_desc.setText(detail.description)

        // An empty station name keeps whatever the label already shows.
        if(!isEmpty(detail.station_name)) {
            tv_post_stations.text = detail.station_name
        }
    }

    //清空所有数据
    fun resetInputData() {
        // Only the views are cleared; the shared detail object keeps its values until the next
        // save overwrites them.
        et_post_title.setText("")
        et_post_location.setText("")
        et_post_zipcode.setText("")
        et_post_staff_required.setText("")
        tv_post_category.setText("")
        tv_post_type.setText("")
        tv_post_salary_type.setText("")
        et_post_eg_min.setText("")
        et_post_eg_max.setText("")
        et_post_desc.setText("")
        tv_post_stations.setText("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
