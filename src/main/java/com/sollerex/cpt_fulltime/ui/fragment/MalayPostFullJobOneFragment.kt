/*
 * Runs the first step of a job-posting form. Typed fields, drop-down picks and a city picker all
 * feed one FullJobDetail, which the host activity supplies through IPostJobOneListener, captured
 * in onAttach. initView marks the page as created, loads categories unless the host's type is 3,
 * and wires the listeners. setDataAndType only takes effect after that point, when it sets
 * editability and fills the views from the detail. On Next, typed text is copied into the detail
 * and validated, and the host moves to step two; type 3 skips both the copy and the checks.
 */
package com.sollerex.cpt_fulltime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import com.android.basiclib.base.BaseFragment
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.FullTimeCategoryEntity
import com.calderio.cs_cptserver.utils.ETMoneyValueFilter
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.bean.FullJobDetail
import com.sollerex.cpt_fulltime.mvvm.view.IFullTimeOneView
import com.sollerex.cpt_fulltime.mvvm.vm.FullTimeOnePresenter
import com.sollerex.cpt_fulltime.ui.listener.IPostJobOneListener
import kotlinx.android.synthetic.main.fragment_malay_post_full_job_one.*

/**
 * 马来版发布全职职位的第一步页面
 */
class MalayPostFullJobOneFragment : BaseFragment<FullTimeOnePresenter>(), IFullTimeOneView {

    // Order matters because a pick is stored as its index plus one. For example, "Contract" at
    // index 2 is saved as type "3", and showData2Views maps "3" back to index 2.
    private val mJobTypeDatas = listOf("Full Time Jobs","Part Time Jobs", "Contract", "Internship")
    // Stays null until loadCategoryData delivers. While it is null or empty, the category box
    // ignores clicks.
    private var mFullTimeCategoryData: List<FullTimeCategoryEntity>? = null
    // Uses the same one-based storage as the job types, so "/month" at index 3 is saved as
    // salary_type "4".
    private val mSalaryTypeDatas = listOf("/hr","/day", "/week", "/month", "/year", "/shift")
    private var mOneListener: IPostJobOneListener? = null

    // Lets setDataAndType skip touching views that initView has not yet prepared.
    private var isPageCreated = false

    /**
     * 提交数据的时候检查数据填写是否有误
     */
    private fun checkPostHasError(): Boolean {
        // If the host has no detail, the elvis returns true without a toast, which blocks
        // navigation. The checks run in this order and only the first missing field is reported.
        mOneListener?.getCurDetailData()?.let {
            if (CheckUtil.isEmpty(it.title)) {
                ToastUtils.makeText(mActivity, "Please enter the job title")
                return true
            }
            if (CheckUtil.isEmpty(it.need_staff_num)) {
                ToastUtils.makeText(mActivity, "Please enter the need staff count")
                return true
            }
            if (CheckUtil.isEmpty(it.location)) {
                ToastUtils.makeText(mActivity, "Please enter the Location")
                return true
            }
            if (CheckUtil.isEmpty(it.area_main_id) || CheckUtil.isEmpty(it.area_child_id)) {
                ToastUtils.makeText(mActivity, "Please Select City")
                return true
            }
            if (CheckUtil.isEmpty(it.category_id)) {
                ToastUtils.makeText(mActivity, "Please select the job Category")
                return true
            }
            if (CheckUtil.isEmpty(it.type)) {
                ToastUtils.makeText(mActivity, "Please select the job Type")
                return true
            }
            if (CheckUtil.isEmpty(it.salary_type)) {
                ToastUtils.makeText(mActivity, "Please select the salary Type")
                return true
            }
            // Salary passes if at least one bound is filled, so a min alone or a max alone is
            // accepted.
            if (CheckUtil.isEmpty(it.min_salary) && CheckUtil.isEmpty(it.max_salary)) {
                ToastUtils.makeText(mActivity, "Please enter the salary")
                return true
            }
            if (CheckUtil.isEmpty(it.description)) {
                ToastUtils.makeText(mActivity, "Please enter the description")
                return true
            }
        } ?: return true
        return false
    }

    /**
     * @param curType 类型，为 3 时页面不可编辑
     */
    fun setDataAndType(curType:Int) {
        // A call made before initView is dropped silently, so the host must call again once the
        // view exists. The !! below throws if the listener or the detail is null.
        if (isPageCreated) {
            showViewStatus(curType)
            showData2Views(mOneListener?.getCurDetailData()!!)
        }
    }

    private fun initData() {
        // The !! throws if the fragment is not attached or the host returns no type. With type 3,
        // categories are never loaded, so the category box stays inert.
        mOneListener?.getCurType()!!.let {
            if (it != 3) {
                viewModel.loadCategoryData().observe(this) { categoryData ->
                    mFullTimeCategoryData = categoryData
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initListener() {
        // Both salary bounds go through the same money filter, which limits what can be typed into
        // them.
        et_post_eg_min.filters = arrayOf<InputFilter>(ETMoneyValueFilter())
        et_post_eg_max.filters = arrayOf<InputFilter>(ETMoneyValueFilter())
        btn_post_next.setOnClickListener {
            //类型为 3 时不保存也不校验，直接下一步
            mOneListener?.getCurType()!!.let {
                if (it != 3) {
                    //保存用户填写的信息到实体类对象中
                    saveData2DetailObject()
                    // Saving runs before validation so the checks see the current text. If
                    // validation fails, the saved values still stay in the shared detail.
                    if (checkPostHasError()) {
                        return@setOnClickListener
                    }
                    mOneListener?.nav2TwoFragment()
                }else {
                    mOneListener?.nav2TwoFragment()
                }
            }
        }
        //职位类型 全职 兼职
        fl_type_box.setOnClickListener {
            // Every click registers a fresh observer with this fragment as owner. The emitted
            // value is the chosen row index.
            viewModel.pullDownFullView(it, mJobTypeDatas).observe(this) {
                tv_post_type.text = mJobTypeDatas[it]
                mOneListener?.getCurDetailData()?.type = (it + 1).toString()
            }
        }
        //薪资单位
        fl_salary_type_box.setOnClickListener {
            viewModel.pullDownFullView(it, mSalaryTypeDatas).observe(this) {
                tv_post_salary_type.text = mSalaryTypeDatas[it]
                mOneListener?.getCurDetailData()?.salary_type = (it + 1).toString()
            }
        }
        //职位分类列表
        fl_category_box.setOnClickListener {
            // Clicks made before the category list arrives do nothing.
            if (!CheckUtil.isEmpty(mFullTimeCategoryData)) {
                val seleMajorNames: MutableList<String> =
                    mFullTimeCategoryData!!.map { it.name }.toMutableList()
                viewModel.pullDownFullView(it, seleMajorNames).observe(this) {
                    // The names were mapped from this same list in the same order, so the picked
                    // index selects the matching category.
                    tv_post_category.text = mFullTimeCategoryData!![it].name
                    mOneListener?.getCurDetailData()?.category_id =
                        mFullTimeCategoryData!![it].category_id.toString()
                }
            }
        }
        //城市选择
        fl_post_city.setOnClickListener {
            // Only the city label is set here. The ids come from viewModel.curProvinceId and
            // curCityId in saveData2DetailObject. A null result leaves the label unchanged.
            viewModel.pickMalayArea(mActivity).observe(this) {
                it?.let { post ->
                    tv_post_city.text = post.provinceBean.name +" "+ post.countyBean.name
                }
            }
        }
    }

    /**
     * 保存用户填写的数据到实体类对象中
     * 点击下一步的时候保存
     */
    private fun saveData2DetailObject() {
        // Category, type and salary type are not copied here; they are written into the detail at
        // the moment each one is picked.
        mOneListener?.getCurDetailData()?.apply {
            title = et_post_title.text.toString()
            location = et_post_location.text.toString()
            area_main_id = viewModel.curProvinceId
            area_child_id = viewModel.curCityId
            need_staff_num = et_post_staff_required.text.toString()
            min_salary = et_post_eg_min.text.toString()
            max_salary = et_post_eg_max.text.toString()
            description = et_post_desc.text.toString()
        }
    }

    /**
     * 把当前数据回显到页面
     */
    @SuppressLint("SetTextI18n")
    private fun showData2Views(detailEntity: FullJobDetail) {
        // An empty title counts as no data, so every other field in the detail is ignored as well.
        if (CheckUtil.isEmpty(detailEntity.title)) { //数据为空--不赋值
            YYLogUtils.e("数据为空--不赋值")
            return
        }

        et_post_title.setText(detailEntity.title)
        et_post_location.setText(detailEntity.location)
        //城市选择
        if (!CheckUtil.isEmpty(detailEntity.area_main_id) && !CheckUtil.isEmpty(detailEntity.area_child_id) && !CheckUtil.isEmpty(
                BaseApplication.HK_Area_List
            )) {
            // Looks up both ids in BaseApplication.HK_Area_List. If either id is missing, the
            // viewModel ids and the city label keep their previous values.
            val provinceBean = BaseApplication.HK_Area_List.firstOrNull { it.id == detailEntity.area_main_id }
            val countyBean = provinceBean?.children?.firstOrNull { it.id == detailEntity.area_child_id }
            if (provinceBean != null && countyBean != null) {
                viewModel.curProvinceId = provinceBean.id
                viewModel.curCityId = countyBean.id
                tv_post_city.text = provinceBean.name +" "+ countyBean.name
            }
        }
        et_post_staff_required.setText(detailEntity.need_staff_num)
        tv_post_category.text = detailEntity.category.name
        if (!CheckUtil.isEmpty(detailEntity.type) && detailEntity.type != "0") {
            // Expects a value from 1 to 4 so that minus one lands inside mJobTypeDatas; "0" or
            // empty leaves the label untouched.
            tv_post_type.text = mJobTypeDatas[detailEntity.type.toInt()-1]
        }
        if (!CheckUtil.isEmpty(detailEntity.salary_type) && detailEntity.salary_type != "0") {
            // Expects a value from 1 to 6 to match mSalaryTypeDatas under the same one-based
            // mapping.
            tv_post_salary_type.text = mSalaryTypeDatas[detailEntity.salary_type.toInt() - 1]
        }
        et_post_eg_min.setText(detailEntity.min_salary)
        et_post_eg_max.setText(detailEntity.max_salary)
        et_post_desc.setText(detailEntity.description)
    }

    /**
     * 根据类型设置输入控件是否可编辑，类型为 3 时全部禁用
     */
    private fun showViewStatus(curType: Int) {
        // Type 3 makes the page read-only. Together with the Next handler skipping save and
        // validation, this leaves the detail unchanged.
        if (curType == 3) {
            et_post_title.isEnabled = false
            et_post_location.isEnabled = false
            fl_post_city.isEnabled = false
            et_post_staff_required.isEnabled = false
            fl_category_box.isEnabled = false
            tv_post_category.isEnabled = false
            fl_type_box.isEnabled = false
            tv_post_type.isEnabled = false
            fl_salary_type_box.isEnabled = false
            tv_post_salary_type.isEnabled = false
            et_post_eg_min.isEnabled = false
            et_post_eg_max.isEnabled = false
            et_post_desc.isEnabled = false
        }else {
            et_post_title.isEnabled = true
            et_post_location.isEnabled = true
            fl_post_city.isEnabled = true
            et_post_staff_required.isEnabled = true
            fl_category_box.isEnabled = true
            tv_post_category.isEnabled = true
            fl_type_box.isEnabled = true
            tv_post_type.isEnabled = true
            fl_salary_type_box.isEnabled = true
            tv_post_salary_type.isEnabled = true
            et_post_eg_min.isEnabled = true
            et_post_eg_max.isEnabled = true
            et_post_desc.isEnabled = true
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_malay_post_full_job_one

    override fun createPresenters(): FullTimeOnePresenter = FullTimeOnePresenter(this)

    override fun initData2() {
    }


    override fun initView() {
        // Set first, so setDataAndType can work as soon as initView has run.
        isPageCreated = true
        initData()
        initListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host context does not implement
        // IPostJobOneListener.
        mOneListener = context as IPostJobOneListener
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 重置输入内容
     */
    fun resetInputData() {
        // Clears only the views. The shared detail and the viewModel city ids keep their values
        // until the next save overwrites them.
        et_post_title.setText("")
        et_post_location.setText("")
        tv_post_city.text = ""
        et_post_staff_required.setText("")
        tv_post_category.text = ""
        tv_post_type.text = ""
        tv_post_salary_type.text = ""
        et_post_eg_min.setText("")
        et_post_eg_max.setText("")
        et_post_desc.setText("")
    }
}
