/*
 * Shows and edits an employer's profile: it loads the saved details into the form, lets the user
 * pick dialing prefix, industry, bank, area, logo and GST choice, and submits everything back
 * through HKEmployerInfoViewModel. The view model is both the data source and the shared state.
 * Its LiveData fills the views, and its fields (selected industry id, bank code, area ids,
 * jobArea, logo path) are set by pickers or by the loaded data and read again at submit. The GST
 * pair of radio images is built from the layout in initGST, and showData2Views and doSubmit rely
 * on that list already being filled. Submitting checks required fields in a fixed order, then
 * posts a refresh event and closes the screen on success.
 */
package com.sollerex.cpt_main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.glideconfig.GlideApp
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.view.LoadingDialogManager
import com.android.basiclib.view.PickPhotoDialog
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.CheckBoxTag
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.calderio.cs_cptserver.utils.PhoneNumberUtil
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.mvp.presenter.HKEmployerInfoViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_hk_employer_profile.*
import java.util.concurrent.TimeUnit

/**
 *hk `个人信息`页面
 */
class HKEmployerInfoActivity : BaseActivity<HKEmployerInfoViewModel>() {

    /**
     * Parallel lists built by initGST: index i pairs a GST radio image with the label that follows
     * it in fl_gst_box. radioButtonChange and doSubmit read the CheckBoxTag stored on each image.
     */
    private val mGSTImages = arrayListOf<ImageView>()
    private val mGSTTexts = arrayListOf<TextView>()

    companion object {
        // FLAG_ACTIVITY_NEW_TASK lets this launch work even when the context from
        // CommUtils.getContext() is not an Activity, which Android otherwise refuses.
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, HKEmployerInfoActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set, so this relies on
        // getLayoutId being called before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_hk_employer_profile
    }


    override fun initViews() {
        // initGST fills mGSTImages, which showData2Views indexes at 0 and 1 when employer data
        // arrives, so the list must be ready before that data is shown.
        initData()
        initGST()
        initListener()
    }

    override fun observeLiveData() {
        //用雇主信息展现在View层上
        mViewModel.mEmployerInfoliveData.observe(this) { employerInfo ->
            showData2Views(employerInfo)
        }

        // A null path is ignored. Otherwise the path is kept in mSelectedLogoPath and shown in the
        // logo view, so the picked image is what the view model holds.
        mViewModel.mPathLiveData.observe(this) { path ->
            path?.apply {
                mViewModel.mSelectedLogoPath = this
                GlideApp.with(mActivity)
                    .load(this)
                    .into(iv_merchant_logo)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on this handler, including the
        // delayed dismiss-and-finish posted after a successful submit.
        CommUtils.getHandler().removeCallbacksAndMessages(null)
    }

    private fun initData() {
        // The industry name list is rebuilt on each emission: it is cleared first, so a null
        // result leaves it empty rather than stale.
        mViewModel.loadIndustryData().observe(this) {
            mViewModel.mIndustryNameList.clear()
            if (it != null) {
                for (item in it) {
                    mViewModel.mIndustryNameList.add(item.industry_name)
                }
            }
        }
        //发起获取雇主信息请求
        mViewModel.getEmployerDetail()
    }

    /**
     * Clearing first keeps the lists from holding duplicates if this runs again.
     */
    private fun initGST() {
        mGSTImages.clear()
        mGSTTexts.clear()
        //初始化 通过tag来标识
        val childCount = fl_gst_box.childCount
        for (i in 0 until childCount) {
            val child = fl_gst_box.getChildAt(i)
            if (child is ImageView) {
                // Assumes each ImageView in fl_gst_box is directly followed by its TextView label.
                // A label reading exactly "Yes" gives the value "7"; any other label gives "0".
                // For example, children [image, "Yes", image, "No"] give tags with content "7" and
                // "0".
                val textView = fl_gst_box.getChildAt(i + 1) as TextView
                child.tag = CheckBoxTag(false, if (textView.text.toString() == "Yes") "7" else "0")
                mGSTImages.add(child)
                mGSTTexts.add(textView)
            }
        }

        (mGSTImages.last().tag as CheckBoxTag).isChecked = true

        // Both the image and its label toggle the same index, so tapping either one selects that
        // option.
        for (i in mGSTImages.indices) {
            val image = mGSTImages[i]
            val text = mGSTTexts[i]
            image.setOnClickListener { radioButtonChange(i, mGSTImages) }
            text.setOnClickListener { radioButtonChange(i, mGSTImages) }
        }
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun initListener() {
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            finish()
        }
        // Each of these fields is checked for blank when it loses focus, so the error shows before
        // submit. UEN is checked this way but is not required at submit.
        listenerFocus(et_merchant_name)
        listenerFocus(et_merchant_uen)
        listenerFocus(et_merchant_person)
        listenerFocus(et_merchant_phone)
        listenerFocus(et_merchant_address)
        listenerFocus(et_merchant_email)
        listenerFocus(et_about_merchant)

        //选择区号弹窗
        tv_phone_code.setOnClickListener {
            // The view model shows a prefix picker anchored to tv_phone_code. The chosen prefix
            // replaces its text and is prepended to the phone number on submit.
            mViewModel.pullDownPhoneCode(tv_phone_code)
                .observe(this) { phoneCode ->
                    tv_phone_code.text = phoneCode
                }
        }
        //选择行业的弹窗
        ll_industry_box.setOnClickListener {
            mViewModel.pullDownIndustry(tv_merchant_industry)
                .observe(this) {
                    // industry_id arrives as a string and is parsed to Int. Submit treats 0 as "no
                    // industry chosen", so any id of 0 would be refused.
                    mViewModel.mSelectedIndustryId = it.industry_id.toInt()
                    tv_merchant_industry.text = it.industry_name
                }
        }
        //点击选择银行
        ll_bank_name_box.setOnClickListener {
            // When the bank list is not loaded yet, it is requested first and the dialog opens
            // only after that result is delivered. Otherwise the cached list is used directly.
            if (CheckUtil.isEmpty(mViewModel.mBankInfos)) {
                mViewModel
                    .requestBankInfos(mActivity)
                    .observe(this) {
                        mViewModel.showBankDialog(mActivity)
                            .observe(this) { bankName ->
                                tv_bank_name.text = bankName
                            }
                    }
            } else {
                mViewModel.showBankDialog(mActivity)
                    .observe(this) { bankName ->
                        tv_bank_name.text = bankName
                    }
            }
        }
        //地区Area选择
        ll_city_box.setOnClickListener {
            // APP_COUNTRY value 2 uses a three-level picker (province, county, area). Every other
            // value uses the two-level pickHKArea picker.
            when (BaseApplication.APP_COUNTRY) {
                1 -> {
                    mViewModel.pickHKArea(mActivity)
                        .observe(this) {
                            tv_city.text = "${it.provinceBean.name} ${it.countyBean.name}"
                        }
                }

                2 -> {
                    mViewModel.pickThailandArea(mActivity)
                        .observe(this) {
                            tv_city.text =
                                "${it.provinceBean.name} ${it.countyBean.name} ${it.areaBean.name}"
                        }
                }

                3 -> {
                    mViewModel.pickHKArea(mActivity)
                        .observe(this) {
                            tv_city.text = "${it.provinceBean.name} ${it.countyBean.name}"
                        }
                }

                4 -> {
                    mViewModel.pickHKArea(mActivity)
                        .observe(this) {
                            tv_city.text = "${it.provinceBean.name} ${it.countyBean.name}"
                        }
                }

                else -> {
                    mViewModel.pickHKArea(mActivity)
                        .observe(this) {
                            tv_city.text = "${it.provinceBean.name} ${it.countyBean.name}"
                        }
                }
            }
        }
        //设置Logo
        iv_merchant_logo.setOnClickListener { showUploadLogoDialog() }
        tv_upload_logo.setOnClickListener { showUploadLogoDialog() }
        //点击了提交按钮
        RxView.clicks(btn_submit).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (hasError(et_merchant_name)) return@subscribe
            if (hasError(et_merchant_person)) return@subscribe
            if (hasError(et_merchant_phone)) return@subscribe
            if (hasError(et_merchant_address)) return@subscribe
            if (hasError(et_merchant_email)) return@subscribe
            if (hasError(et_about_merchant)) return@subscribe
            // curProvinceId and curCityId are set either by showData2Views from loaded data or by
            // the view model's area pickers.
            if (CheckUtil.isEmpty(mViewModel.curProvinceId) ||
                CheckUtil.isEmpty(mViewModel.curCityId)
            ) {
                ToastUtils.makeText(mActivity, "Please Select City")
                return@subscribe
            }
            if (CheckUtil.isEmpty(et_merchant_address.text.toString())) {
                ToastUtils.makeText(mActivity, "Please enter Address")
                return@subscribe
            }
            if (mViewModel.mSelectedIndustryId == 0) {
                ToastUtils.makeText(mActivity, "Please Select Industry")
                return@subscribe
            }
            doSubmit()
        }
    }

    /**
     * initGST marks one option as checked and radioButtonChange always checks exactly one of the
     * first two, so first() has a value to take.
     */
    private fun doSubmit() {
        //取出选中的选项
        val choice = mGSTImages.filter { (it.tag as CheckBoxTag).isChecked }
        //再取出选中的值
        val choiceValues = choice.map { (it.tag as CheckBoxTag).content }
        //取第一个值
        val firstValue = choiceValues.first()

        //GST 编号
        val merchantGSTNumber = et_merchant_gst_num.text.toString()

        //如果是第一个选项为Yes 则G.S.T number不为空
        if (firstValue != "0" && CheckUtil.isEmpty(merchantGSTNumber)) {
            ToastUtils.makeText(mActivity, "Please Enter GST Number")
            return
        }

        LoadingDialogManager.get().showLoading(mActivity)

        mViewModel
            .updateEmployerInfo(
                name = et_merchant_name.text.toString(),//公司名字
                email = et_merchant_email.text.toString(),//公司邮箱
                contact_person = et_merchant_person.text.toString(),//联系人
                contact_number = "${tv_phone_code.text}${et_merchant_phone.text}",//手机号
                uen_no = et_merchant_uen.text.toString(),//UEU NO
                address = et_merchant_address.text.toString(),//公司地址
                brand = et_about_merchant.text.toString(), //公司描述
                industry_id = mViewModel.mSelectedIndustryId.toString(),//行业
                bankName = tv_bank_name.text.toString(),//银行名字
                bankAccount = et_bank_account.text.toString(),//银行卡号
                gst = firstValue,
                gstNumber = if (firstValue == "0") "" else merchantGSTNumber,
                jobArea = mViewModel.jobArea)
            .observe(this) {
                // Only success is handled here; a false result leaves the screen open with nothing
                // changed by this observer.
                if (it) {
                    //通知主页 公司信息已经发生变化
                    LiveEventBus.get<Boolean>("event_main_employer_refresh").post(true)
                    val dialog = CustomDialog(
                        mActivity,
                        CommUtils.getString(R.string.thank_you), CommUtils.getString(R.string.ok), null)
                    //如果点击了对话框的OK,则关闭当前界面
                    dialog.setOnChooseClickListener(
                        object : CustomDialog.OnChooseClickListener {
                            override fun chooseCancel() {
                                mActivity.finish()
                            }

                            override fun chooseOk() {
                                mActivity.finish()
                            }
                        })
                    dialog.show()
                    // Closes the dialog and the screen after 3000 ms even if the user never taps.
                    // onDestroy cancels this if the screen is already gone.
                    CommUtils.getHandler().postDelayed({
                        dialog.dismiss()
                        //关闭当前页面
                        mActivity.finish()
                    },3000)
                }
            }

    }

    /**
     * Returns true and sets the error text when the field is empty. Otherwise it clears any
     * earlier error and returns false, so the error disappears once the field is filled.
     */
    private fun hasError(text: TextView): Boolean {
        return if (!CheckUtil.isEmpty(text.text.toString())) {
            text.error = null
            false
        } else {
            text.error = "This field cannot be blank"
            true
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showData2Views(employerInfo: EmployerInfo?) {
        employerInfo?.apply {
            //设置手机号显示的区号与手机号码
            if (!CheckUtil.isEmpty(contact_no)) {
                // getMobileindex gives the split point between prefix and number. If it returns 3
                // for "+6591234567", the prefix is "+65" and the field gets "91234567".
                val index = PhoneNumberUtil.getMobileindex(contact_no)
                tv_phone_code.setText(contact_no.substring(0, index))
                et_merchant_phone.setText(contact_no.substring(index))
            } else { //没有手机号就按照App的当前国家显示区号
                // With no stored number, a default dialing prefix is chosen from APP_COUNTRY.
                // Values 6 and 20 share one prefix, as do 12 and 18. Any unlisted value leaves
                // tv_phone_code unchanged.
                when (BaseApplication.APP_COUNTRY) {
                    0 -> {
                        tv_phone_code.text = "+65"
                    }
                    1 -> {
                        tv_phone_code.text = "+852"
                    }
                    2 -> {
                        tv_phone_code.text = "+66"
                    }
                    3 -> {
                        tv_phone_code.text = "+62"
                    }
                    4 -> {
                        tv_phone_code.text = "+63"
                    }
                    5 -> {
                        tv_phone_code.text = "+60"
                    }
                    6, 20 -> {
                        tv_phone_code.text = "+61"
                    }
                    7 -> {
                        tv_phone_code.text = "+971"
                    }
                    8 -> {
                        tv_phone_code.text = "+84"
                    }
                    9 -> {
                        tv_phone_code.text = "+855"
                    }
                    10 -> {
                        tv_phone_code.text = "+82"
                    }
                    11 -> {
                        tv_phone_code.text = "+81"
                    }
                    12 -> {
                        tv_phone_code.text = "+1"
                    }
                    13 -> {
                        tv_phone_code.text = "+39"
                    }
                    14 -> {
                        tv_phone_code.text = "+34"
                    }
                    15 -> {
                        tv_phone_code.text = "+33"
                    }
                    16 -> {
                        tv_phone_code.text = "+49"
                    }
                    17 -> {
                        tv_phone_code.text = "+44"
                    }
                    18 -> {
                        tv_phone_code.text = "+1"
                    }
                    19 -> {
                        tv_phone_code.text = "+31"
                    }
                }
            }
            if (!CheckUtil.isEmpty(industry)) {
                tv_merchant_industry.text = industry
                // The industry id is only taken when a name exists, so an employer with no
                // industry keeps mSelectedIndustryId as it was, and submit may refuse it.
                mViewModel.mSelectedIndustryId = industry_id
            } else {
                tv_merchant_industry.text = "Industry"
            }
            //公司名字
            et_merchant_name.setText(company_name)
            //公司联系人
            et_merchant_person.setText(contacts)
            //公司地址
            et_merchant_address.setText(address)
            //公司邮箱
            et_merchant_email.setText(email)
            //公司描述
            et_about_merchant.setText(company_description)
            //UEN NO 如果不为空 则展示号码
            if (!CheckUtil.isEmpty(uen_no)) {
                et_merchant_uen.setText(uen_no)
            }
            //如果银行名字不为空
            if (!CheckUtil.isEmpty(bank_name)) {
                tv_bank_name.text = bank_name
            }
            //如果银行代码不为空
            if (!CheckUtil.isEmpty(bank_code)) {
                // The bank code is only kept in the view model. It does not appear among the
                // fields sent by doSubmit.
                mViewModel.mSelectedBankCode = bank_code
            }
            //如果银行卡号不为空
            if (!CheckUtil.isEmpty(bank_account)) {
                et_bank_account.setText(bank_account)
            }
            //如果公司的Logo的链接不为空,加载Logo
            if (!CheckUtil.isEmpty(company_logo)) {
                GlideApp.with(mActivity)
                    .load(company_logo)
                    .placeholder(R.drawable.add_img_icon)
                    .into(iv_merchant_logo)
            } else {
                iv_merchant_logo.setImageResource(R.drawable.add_img_icon)
            }
            //G.S.T
            if (gst == "0") {
                radioButtonChange(1, mGSTImages)
            } else {
                radioButtonChange(0, mGSTImages)
            }
            if (!CheckUtil.isEmpty(e_gst_number)) {
                et_merchant_gst_num.setText(e_gst_number)
            }
            //如果当前APP为HK,味道较为特殊
            when (BaseApplication.APP_COUNTRY) {
                1 -> {
                    if (!CheckUtil.isEmpty(area) &&
                        !CheckUtil.isEmpty(BaseApplication.HK_Area_List)
                    ) {
                        val areaId = employerInfo.area
                        //按逗号分割
                        val arrays = areaId.split(",")
                        // area must be "parent,child" by name. Any other part count, or a name
                        // missing from HK_Area_List, returns from showData2Views and leaves the
                        // area fields unset. Nothing follows in the function, so no other field is
                        // skipped.
                        if (arrays.size != 2) return
                        val parent = BaseApplication.HK_Area_List.firstOrNull { it.name == arrays[0] } ?: return
                        val child = parent.children.firstOrNull { it.name == arrays[1] } ?: return
                        mViewModel.curProvinceId = parent.id
                        mViewModel.curCityId = child.id
                        // jobArea keeps the comma form that is sent on submit, while tv_city shows
                        // the names separated by a space.
                        mViewModel.jobArea = "${parent.name},${child.name}"
                        tv_city.text = ("${parent.name} ${child.name}")
                    }
                }
                3 -> {
                    if (!CheckUtil.isEmpty(area_main_id) &&
                        !CheckUtil.isEmpty(area_child_id) &&
                        !CheckUtil.isEmpty(BaseApplication.HK_Area_List)
                    ) {

                        // Here the area is matched by ids, not names. If no parent or child
                        // matches, the view model fields are set to null and the text shows "null"
                        // for the missing part.
                        val parent = BaseApplication.HK_Area_List.firstOrNull { it.id == area_main_id }
                        val child = parent?.children?.firstOrNull { it.id == area_child_id  }
                        mViewModel.curProvinceId = parent?.id
                        mViewModel.curCityId = child?.id
                        mViewModel.jobArea = "${parent?.name},${child?.name}"
                        tv_city.text = ("${parent?.name} ${child?.name}")
                    }
                }

                2 -> {
                    // An id of "0" is treated as unset, so the earlier value in the view model is
                    // kept.
                    if (!TextUtils.isEmpty(province_id) && province_id != "0") {
                        mViewModel.curProvinceId = province_id
                    }
                    if (!TextUtils.isEmpty(city_id) && city_id != "0") {
                        mViewModel.curCityId = city_id
                    }
                    if (!TextUtils.isEmpty(area_id) && area_id != "0") {
                        mViewModel.curAreaId = area_id
                    }
                    val areaName = "${province_name} ${city_name} ${area_name}"
                    // If all three names are empty the string is only spaces, trim() makes it
                    // empty, and tv_city keeps its current text.
                    if (!TextUtils.isEmpty(areaName.trim())) {
                        tv_city.text = areaName
                    }
                }

                else -> {
                    if (!CheckUtil.isEmpty(area_main_id) &&
                        !CheckUtil.isEmpty(area_child_id) &&
                        !CheckUtil.isEmpty(BaseApplication.HK_Area_List)
                    ) {

                        val parent = BaseApplication.HK_Area_List.firstOrNull { it.id == area_main_id }
                        val child = parent?.children?.firstOrNull { it.id == area_child_id  }
                        mViewModel.curProvinceId = parent?.id
                        mViewModel.curCityId = child?.id
                        mViewModel.jobArea = "${parent?.name},${child?.name}"
                        tv_city.text = ("${parent?.name} ${child?.name}")
                    }
                }
            }
        }
    }

    /**
     * 设置焦点改变的监听事件
     */
    private fun listenerFocus(view: EditText) {
        // The error is checked when focus leaves the field, not while typing.
        view.onFocusChangeListener = View.OnFocusChangeListener { v, _ ->
            if (!v.hasFocus()) {
                hasError(view)
            }
        }
    }

    /**
     * Only indices 0 and 1 are touched, so the GST group is treated as exactly two options. Any
     * index other than 0 selects the second. The tag's isChecked and the drawable are kept in
     * step, and doSubmit reads the tag.
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView> ) {
        if (index == 0) {
            (allList[0].tag as CheckBoxTag).isChecked = true
            allList[0].setImageResource(R.drawable.radio_blue_checked)
            (allList[1].tag as CheckBoxTag).isChecked = false
            allList[1].setImageResource(R.drawable.radio_blue_unchecked)
            // The GST number can only be typed while the first option is selected.
            et_merchant_gst_num.isEnabled = true
        } else {
            (allList[0].tag as CheckBoxTag).isChecked = false
            allList[0].setImageResource(R.drawable.radio_blue_unchecked)
            (allList[1].tag as CheckBoxTag).isChecked = true
            allList[1].setImageResource(R.drawable.radio_blue_checked)
            //需要处于非编辑状态
            et_merchant_gst_num.isEnabled = false
        }
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }

    /**
     * The picked image's path is delivered later through mPathLiveData, which stores it and shows
     * it in the logo view.
     */
    private fun showUploadLogoDialog() {
        val dialog = PickPhotoDialog(mActivity)
        dialog.SetOnChooseClickListener(object : PickPhotoDialog.OnChooseClickListener {
            override fun chooseXiangji() {
                mViewModel.startCamera()
            }

            override fun chooseXiangce() {
                mViewModel.startAlbum()
            }
        })
        dialog.show()
    }

}
