/*
 * First page of a job-posting form: it copies the user's title, location, city, staff count,
 * category, type, salary and description into the detail object owned by the host, which it
 * reaches through IPostJobOneListener after onAttach. The presenter's pullDownFullView and area
 * pickers return LiveData, and the fragment observes each one to fill a TextView and a 1-based
 * code string. Pressing next saves the fields, validates them, and then asks the host to move to
 * the second page. setDataAndType works the other way, filling the views from the detail object
 * and setting whether they can be edited. onAttach must run before initView, because initData
 * reads curType through a non-null assertion.
 */
package com.sollerex.cpt_fulltime.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.android.basiclib.base.BaseFragment
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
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

class HKPostFullJobOneFragment: BaseFragment<FullTimeOnePresenter>(), IFullTimeOneView {

  /**
   * Host activity cast in onAttach; its curType and curDetailData are the state this page reads
   * and writes.
   */
  private var mOneListener: IPostJobOneListener? = null

  /**
   * Stays null until loadCategoryData delivers, and while it is null or empty the category box
   * ignores clicks.
   */
  private var mFullTimeCategoryData: List<FullTimeCategoryEntity>? = null

  /**
   * The position in this list is the type code minus one, so code "1" shows the first entry and
   * code "4" shows the fourth; showData2Views relies on this order.
   */
  private val mJobTypeDatas =
    listOf(CommUtils.getString(R.string.full_time_jobs), CommUtils.getString(R.string.part_time_jobs),
    CommUtils.getString(R.string.contract), CommUtils.getString(R.string.internship))

  /**
   * Six entries mapped the same way, so salary_type "4" shows the fourth string and "6" the last.
   */
  private val mSalaryTypeDatas = listOf(CommUtils.getString(R.string.hr), CommUtils.getString(R.string.day),
    CommUtils.getString(R.string.week), CommUtils.getString(R.string.month), CommUtils.getString(R.string.year),
    CommUtils.getString(R.string.shift))

  /**
   * Set in initView so that setDataAndType does nothing until the views exist and can be looked
   * up.
   */
  private var isPageCreated = false


  override fun getLayoutId(): Int {
    return R.layout.fragment_hk_post_full_job_one
  }

  override fun initView() {
    isPageCreated = true
    initData()
    initListener()
  }

  override fun initData2() {

  }

  @SuppressLint("SetTextI18n")
  private fun initListener() {
    // 最低薪水
    view!!.findViewById<EditText>(R.id.et_post_eg_min).filters = arrayOf<InputFilter>(ETMoneyValueFilter())
    // 最高薪水
    view!!.findViewById<EditText>(R.id.et_post_eg_max).filters = arrayOf<InputFilter>(ETMoneyValueFilter())

    // 点击下一页
    view!!.findViewById<Button>(R.id.btn_post_next).setOnClickListener {
      // Type 3 is the read-only mode set by showViewStatus, so it skips saving and validation and
      // goes straight to the next page; other types navigate only when checkPostHasError returns
      // false.
      if (mOneListener?.curType!! != 3){
        // 数据填到pojo
        saveData2DetailObject()
        // 完整性检查
        val hasError = checkPostHasError()
        // 跳页
        if (!hasError){
          mOneListener?.nav2TwoFragment()
        }
      } else {
        mOneListener?.nav2TwoFragment()
      }
    }

    // 类型下拉

    view!!.findViewById<FrameLayout>(R.id.fl_type_box).setOnClickListener {
      // Observes the LiveData returned for this click; the value is the index chosen in the
      // dropdown.
      viewModel.pullDownFullView(it, mJobTypeDatas).observe(this){
        view!!.findViewById<TextView>(R.id.tv_post_type).text = mJobTypeDatas[it]
        // Stored 1-based, so picking the first entry stores "1".
        mOneListener?.curDetailData?.type = "${it+1}"
      }
    }

    // 结算方式下拉

    view!!.findViewById<FrameLayout>(R.id.fl_salary_type_box).setOnClickListener {
      viewModel.pullDownFullView(it, mSalaryTypeDatas).observe(this){
        view!!.findViewById<TextView>(R.id.tv_post_salary_type).text = mSalaryTypeDatas[it]
        // For example, picking the third salary entry (index 2) stores "3".
        mOneListener?.curDetailData?.salary_type = "${it+1}"
      }
    }

    // 职位分类下拉

    view!!.findViewById<FrameLayout>(R.id.fl_category_box).setOnClickListener {
      if (!CheckUtil.isEmpty(mFullTimeCategoryData)){

        viewModel.pullDownFullView(it, mFullTimeCategoryData!!.map { it.name }).observe(this){
          view!!.findViewById<TextView>(R.id.tv_post_category).text = mFullTimeCategoryData!!.get(it).name
          // 记录选中的id
          mOneListener?.curDetailData?.category_id = mFullTimeCategoryData!!.get(it).category_id.toString()
        }
      }
    }

    // 城市选择

    view!!.findViewById<FrameLayout>(R.id.fl_post_city).setOnClickListener {
      // Countries 1, 3 and 4 use the HK picker and show province and county; country 2 also shows
      // the area name; any other value opens no picker. Only the label is set here, and
      // saveData2DetailObject later reads the ids from viewModel.
      when(BaseApplication.APP_COUNTRY){

        1-> viewModel.pickHKArea(mActivity).observe(this){ post ->
          if (post != null) {
            view!!.findViewById<TextView>(R.id.tv_post_city).text = post.provinceBean.name + " " + post.countyBean.name
          }
        }
        3-> viewModel.pickHKArea(mActivity).observe(this){ post ->
          if (post != null) {
            view!!.findViewById<TextView>(R.id.tv_post_city).text = post.provinceBean.name + " " + post.countyBean.name
          }
        }
        // 泰国操作
        2-> viewModel.pickThailandArea(mActivity).observe(this){ post ->
          if (post != null) {
            view!!.findViewById<TextView>(R.id.tv_post_city).text = post.provinceBean.name + " " + post.countyBean.name + " " + post.areaBean.name
          }
        }
        4-> viewModel.pickHKArea(mActivity).observe(this){ post ->
          if (post != null) {
            view!!.findViewById<TextView>(R.id.tv_post_city).text = post.provinceBean.name + " " + post.countyBean.name
          }
        }
      }

    }


  }

  private fun initData() {
      // Categories are fetched only for editable types, because type 3 never opens the dropdown.
      if (mOneListener?.curType!! != 3) {
        viewModel.loadCategoryData().observe(this) {
          mFullTimeCategoryData = it
        }
      }
  }


  override fun createPresenters(): FullTimeOnePresenter {
    return FullTimeOnePresenter(this)
  }


  override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Throws if the host does not implement IPostJobOneListener; every later step assumes this
    // cast has succeeded.
    mOneListener = context as IPostJobOneListener
  }


  // 检查必填项
  private fun checkPostHasError(): Boolean {
    // Starts as true, so a null detail object counts as an error and no toast is shown.
    var hasError = true
    val fullJobDetail = mOneListener?.curDetailData
    if (fullJobDetail != null) {
      // Checks run in order and only the first missing field gets a toast; the salary check passes
      // when either bound is filled, for example min "5000" with max "".
      hasError = if (CheckUtil.isEmpty(fullJobDetail.title)) {
        ToastUtils.makeText(mActivity, "Please enter the job title")
        true
      } else if (CheckUtil.isEmpty(fullJobDetail.need_staff_num)) {
        ToastUtils.makeText(mActivity, "Please enter the need staff count")
        true
      } else if (CheckUtil.isEmpty(fullJobDetail.location)) {
        ToastUtils.makeText(mActivity, "Please enter the Location")
        true
      } else if (CheckUtil.isEmpty(fullJobDetail.area_main_id) || CheckUtil.isEmpty(fullJobDetail.area_child_id)) {
        ToastUtils.makeText(mActivity, "Please Select City")
        true
      } else if (CheckUtil.isEmpty(fullJobDetail.category_id)) {
        ToastUtils.makeText(mActivity, "Please select the job Category")
        true
      } else if (CheckUtil.isEmpty(fullJobDetail.type)) {
        ToastUtils.makeText(mActivity, "Please select the job Type")
        true
      } else if (CheckUtil.isEmpty(fullJobDetail.salary_type)) {
        ToastUtils.makeText(mActivity, "Please select the salary Type")
        true
      } else if (CheckUtil.isEmpty(fullJobDetail.min_salary) && CheckUtil.isEmpty(fullJobDetail.max_salary)) {
        ToastUtils.makeText(mActivity, "Please enter the salary")
        true
      }
      else if (CheckUtil.isEmpty(fullJobDetail.description)) {
        ToastUtils.makeText(mActivity, "Please enter the description")
        true
      } else {
        false
      }
    }
    return hasError
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  // 将页面数据填入数据对象
  private fun saveData2DetailObject() {

    // Nothing is copied when curDetailData is null; area_main_id and province_id both receive
    // curProvinceId, and area_child_id and city_id both receive curCityId.
    mOneListener?.curDetailData?.apply {
      title = view!!.findViewById<EditText>(R.id.et_post_title).text.toString()
      location = view!!.findViewById<EditText>(R.id.et_post_location).text.toString()
      area_main_id = viewModel.curProvinceId
      area_child_id = viewModel.curCityId
      area = viewModel.jobArea
      need_staff_num = view!!.findViewById<EditText>(R.id.et_post_staff_required).text.toString()
      min_salary = view!!.findViewById<EditText>(R.id.et_post_eg_min).text.toString()
      max_salary = view!!.findViewById<EditText>(R.id.et_post_eg_max).text.toString()
      description = view!!.findViewById<EditText>(R.id.et_post_desc).text.toString()
      province_id = viewModel.curProvinceId
      city_id = viewModel.curCityId
      area_id = viewModel.curAreaId
    }
  }

  // 显示有数据则显示，无则跳过
  @SuppressLint("SetTextI18n")
  private fun showData2Views(item: FullJobDetail) {

    // An empty title counts as no saved data, so every view keeps its current content.
    if (CheckUtil.isEmpty(item.title)) {
      YYLogUtils.e("数据为空--不赋值")
      return
    }

    view!!.findViewById<EditText>(R.id.et_post_title).setText(item.title)
    view!!.findViewById<EditText>(R.id.et_post_location).setText(item.location)

    // 位置
    when(BaseApplication.APP_COUNTRY){

      1-> {

        // For country 1 the area is held as "province,district" names; the text must split into
        // exactly two parts, and each part must match a name in HK_Area_List and then in its
        // children, before the ids are restored into viewModel.
        if (!CheckUtil.isEmpty(item.area) && !CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
          val area = item.area

          var list = area.split(",")
          val bean = if (list.size == 2) BaseApplication.HK_Area_List.firstOrNull { list[0] == it.name } else null
          val bean1 = bean?.children?.firstOrNull { list[1] == it.name }
          if (bean != null && bean1 != null) {
            viewModel.curProvinceId = bean.id
            viewModel.curCityId = bean1.id
            // Rebuilt in the same comma format that is split above, so saving and reloading gives
            // back the same text.
            viewModel.jobArea = bean.name + "," + bean1.name

            view!!.findViewById<TextView>(R.id.tv_post_city).text = bean.name + " " + bean1.name
          }
        }
      }
      else->{
        // Other countries copy the ids directly, treating an empty value or "0" as unset so that
        // the current viewModel value is kept.
        if (!TextUtils.isEmpty(item.province_id) && "0" != item.province_id.toString()) {
          viewModel.curProvinceId = item.province_id
        }
        if (!TextUtils.isEmpty(item.city_id) && "0" != item.city_id.toString()) {
          viewModel.curCityId = item.city_id
        }
        if (!TextUtils.isEmpty(item.area_id) && "0" != item.area_id.toString()) {
          viewModel.curAreaId = item.area_id
        }
        // 显示地区
        val tvArea = "${item.province_name} ${item.city_name} ${item.area_name}"
        // When all three names are empty the template leaves only spaces, which trim to empty, so
        // the city label is left as it is.
        if (!TextUtils.isEmpty(tvArea.trim().toString())){
          view!!.findViewById<TextView>(R.id.tv_post_city).text = tvArea
        }
      }
    }


    view!!.findViewById<EditText>(R.id.et_post_staff_required).setText(item.need_staff_num)
    view!!.findViewById<TextView>(R.id.tv_post_category).text = item.category.name

    // A code of "0" or an empty code is skipped; otherwise the code goes back to a list index, for
    // example type "2" shows the second job type.
    if (!CheckUtil.isEmpty(item.type) && item.type != "0") {
      view!!.findViewById<TextView>(R.id.tv_post_type).text = mJobTypeDatas[item.type.toInt() - 1]
    }
    if (!CheckUtil.isEmpty(item.salary_type) && item.salary_type != "0") {
      view!!.findViewById<TextView>(R.id.tv_post_salary_type).text = mSalaryTypeDatas[item.salary_type.toInt() - 1]
    }

    view!!.findViewById<EditText>(R.id.et_post_eg_min).setText(item.min_salary)
    view!!.findViewById<EditText>(R.id.et_post_eg_max).setText(item.max_salary)
    view!!.findViewById<EditText>(R.id.et_post_desc).setText(item.description)


  }

  // 类型3时所有输入项只读，其余类型可编辑
  private fun showViewStatus(type: Int) {
    // Type 3 disables every input and dropdown box, and disabled boxes do not fire their click
    // listeners; any other type enables them all again.
    if (type == 3){
      view!!.findViewById<EditText>(R.id.et_post_title).isEnabled = false
      view!!.findViewById<EditText>(R.id.et_post_location).isEnabled = false
      view!!.findViewById<FrameLayout>(R.id.fl_post_city).isEnabled = false
      view!!.findViewById<EditText>(R.id.et_post_staff_required).isEnabled = false
      view!!.findViewById<FrameLayout>(R.id.fl_category_box).isEnabled = false
      view!!.findViewById<TextView>(R.id.tv_post_category).isEnabled = false
      view!!.findViewById<FrameLayout>(R.id.fl_type_box).isEnabled = false
      view!!.findViewById<TextView>(R.id.tv_post_type).isEnabled = false
      view!!.findViewById<FrameLayout>(R.id.fl_salary_type_box).isEnabled = false
      view!!.findViewById<TextView>(R.id.tv_post_salary_type).isEnabled = false
      view!!.findViewById<EditText>(R.id.et_post_eg_min).isEnabled = false
      view!!.findViewById<EditText>(R.id.et_post_eg_max).isEnabled = false
      view!!.findViewById<EditText>(R.id.et_post_desc).isEnabled = false
    } else {
      view!!.findViewById<EditText>(R.id.et_post_title).isEnabled = true
      view!!.findViewById<EditText>(R.id.et_post_location).isEnabled = true
      view!!.findViewById<FrameLayout>(R.id.fl_post_city).isEnabled = true
      view!!.findViewById<EditText>(R.id.et_post_staff_required).isEnabled = true
      view!!.findViewById<FrameLayout>(R.id.fl_category_box).isEnabled = true
      view!!.findViewById<TextView>(R.id.tv_post_category).isEnabled = true
      view!!.findViewById<FrameLayout>(R.id.fl_type_box).isEnabled = true
      view!!.findViewById<TextView>(R.id.tv_post_type).isEnabled = true
      view!!.findViewById<FrameLayout>(R.id.fl_salary_type_box).isEnabled = true
      view!!.findViewById<TextView>(R.id.tv_post_salary_type).isEnabled = true
      view!!.findViewById<EditText>(R.id.et_post_eg_min).isEnabled = true
      view!!.findViewById<EditText>(R.id.et_post_eg_max).isEnabled = true
      view!!.findViewById<EditText>(R.id.et_post_desc).isEnabled = true
    }

  }

  // 清空输入框
  fun resetInputData() {
    // Only the displayed text is cleared; curDetailData and the viewModel ids keep their values.
    view!!.findViewById<EditText>(R.id.et_post_title).setText("")
    view!!.findViewById<EditText>(R.id.et_post_location).setText("")
    view!!.findViewById<TextView>(R.id.tv_post_city).setText("")
    view!!.findViewById<EditText>(R.id.et_post_staff_required).setText("")
    view!!.findViewById<TextView>(R.id.tv_post_category).setText("")
    view!!.findViewById<TextView>(R.id.tv_post_type).setText("")
    view!!.findViewById<TextView>(R.id.tv_post_salary_type).setText("")
    view!!.findViewById<EditText>(R.id.et_post_eg_min).setText("")
    view!!.findViewById<EditText>(R.id.et_post_eg_max).setText("")
    view!!.findViewById<EditText>(R.id.et_post_desc).setText("")
  }

  // 显示页面样式 输入框是否开放  输入框的状态是否是初始状态
  fun setDataAndType(curType: Int) {
    // Editability is set before the data is shown, and the non-null assertion throws if the host
    // has no detail object.
    if (isPageCreated) {
      showViewStatus(curType)
      showData2Views(mOneListener?.curDetailData!!)
    }
  }
}
