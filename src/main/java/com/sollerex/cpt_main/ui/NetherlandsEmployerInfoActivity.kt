/*
 * Shows and edits an employer's company profile. On start it loads industry names and asks the
 * view model for the saved employer details, which arrive through mEmployerInfoliveData and are
 * written into the form. Pickers for phone code, industry, bank, area and address hand off to the
 * view model and write the chosen value back into a TextView. Some choices, such as the industry
 * id and the area ids, live only in view-model fields that submit reads later. Submit checks
 * required fields in a fixed order, then sends every value in one update call; on success it posts
 * a refresh event and closes the screen.
 */
package com.sollerex.cpt_main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_cptserver.utils.PhoneNumberUtil
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.mvp.presenter.HKEmployerInfoViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

/**
 * 荷兰的企业信息页面
 */
class NetherlandsEmployerInfoActivity : BaseActivity<HKEmployerInfoViewModel>() {
    companion object {
        /**
         * Opens this screen from any place that has no Activity at hand, using the context
         * returned by CommUtils.getContext().
         */
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, NetherlandsEmployerInfoActivity::class.java)
            // That context may not be an Activity, and starting an activity from a non-Activity
            // context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val mGSTImages = ArrayList<ImageView>()
    private val mGSTTexts = ArrayList<TextView>()

    /**
     * initData starts the loads first, and initListener then wires the views. The form is only
     * filled later, when the view model's LiveData emits.
     */
    override fun initViews() {
        initData()
        initListener()
    }

    private fun initData() {
        //初始化行业列表
        mViewModel.loadIndustryData().observe(this) {
            // The name list is cleared on every emission, so a repeated load replaces the names
            // instead of appending duplicates. A null result leaves the list empty.
            mViewModel.mIndustryNameList.clear()
            it?.let {
                it.forEach { entity ->
                    mViewModel.mIndustryNameList.add(entity.industry_name)
                }
            }
        }

        // The result is not used here; the form is filled when mEmployerInfoliveData, observed in
        // observeLiveData, emits and calls showData2Views.
        mViewModel.getEmployerDetail()
    }

    private fun initGST() {
        mGSTImages.clear()
        mGSTTexts.clear()

        for (i in 0 until mVGSTBox.childCount) {
            val view = mVGSTBox.getChildAt(i)
            if (view is ImageView) {
                val textView = mVGSTBox.getChildAt(i + 1)
                view.tag = CheckBoxTag(false, if ((textView as TextView).text.toString() == "Yes") "7" else "0")
                mGSTImages.add(view)
                mGSTTexts.add(textView)
            }
        }
        (mGSTImages.last().tag as CheckBoxTag).isChecked = true
        for (i in mGSTImages.indices) {
            val imageView = mGSTImages[i]
            val textView = mGSTTexts[i]
            imageView.setOnClickListener { radioButtonChange(i, mGSTImages) }
            textView.setOnClickListener { radioButtonChange(i, mGSTImages) }
        }
    }

    private val mVGSTBox by lazy {
        findViewById<FrameLayout>(R.id.fl_gst_box)
    }

    /**
     * Runs its window setup before handing back the layout id, so the title bar is removed and the
     * screen is full-screen for this layout.
     */
    override fun getLayoutId(): Int {
        // requestWindowFeature only has an effect before content is added to the window, so this
        // call must keep running before the returned layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_netherlands_employer_profile
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun initListener() {
        // throttleFirst lets only the first click in each one-second window through. For example,
        // two taps 300 ms apart trigger a single finish().
        RxView.clicks(findViewById<ImageView>(R.id.iv_back))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { finish() }

        // Each listed field shows its blank-field error as soon as it loses focus. et_merchant_uen
        // is checked here but is not among the fields checked on submit.
        listenerFocus(findViewById(R.id.et_merchant_name))
        listenerFocus(findViewById(R.id.et_merchant_uen))
        listenerFocus(findViewById(R.id.et_merchant_person))
        listenerFocus(findViewById(R.id.et_merchant_phone))
        listenerFocus(findViewById(R.id.et_merchant_email))
        listenerFocus(findViewById(R.id.et_about_merchant))

        // The picker is seeded with the current code TextView, and the chosen code replaces its
        // text. Submit later joins this text with the phone number.
        findViewById<TextView>(R.id.tv_phone_code).setOnClickListener {
            mViewModel.pullDownPhoneCode(findViewById<TextView>(R.id.tv_phone_code))
                .observe(this) {
                    findViewById<TextView>(R.id.tv_phone_code).text = it
                }
        }

        findViewById<LinearLayout>(R.id.ll_industry_box).setOnClickListener { //选择行业
            mViewModel.pullDownIndustry(findViewById<TextView>(R.id.tv_merchant_industry))
                .observe(this) {
                    // industry_id arrives as text and is stored as an Int. Submit treats 0 as "no
                    // industry chosen", so a real selection must set a non-zero id.
                    mViewModel.mSelectedIndustryId = it.industry_id.toInt()
                    findViewById<TextView>(R.id.tv_merchant_industry).text = it.industry_name
                }
        }

        findViewById<LinearLayout>(R.id.ll_bank_name_box).setOnClickListener {
            // Bank data is fetched at most on demand. With an empty list the dialog opens only
            // after requestBankInfos emits; otherwise the cached list is used directly.
            if (CheckUtil.isEmpty(mViewModel.mBankInfos)) {
                mViewModel.requestBankInfos(mActivity).observe(this) {
                    mViewModel.showBankDialog(mActivity).observe(this) {
                        findViewById<TextView>(R.id.tv_bank_name).text = it
                    }
                }
            } else {
                mViewModel.showBankDialog(mActivity).observe(this) {
                    findViewById<TextView>(R.id.tv_bank_name).text = it
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_city_box).setOnClickListener { //选择区域
            // Country 2 shows three levels (province, county, area). Every other value goes
            // through pickHKArea and shows two levels, province and county.
            when (BaseApplication.APP_COUNTRY) {
                2 -> {
                    mViewModel.pickThailandArea(mActivity).observe(this) { command ->
                        findViewById<TextView>(R.id.tv_city).text = "${command.provinceBean.name} ${command.countyBean.name} ${command.areaBean.name}"
                    }
                }
                3 -> {
                    mViewModel.pickHKArea(mActivity).observe(this) { command ->
                        findViewById<TextView>(R.id.tv_city).text = "${command.provinceBean.name} ${command.countyBean.name}"
                    }
                }
                4 -> {
                    mViewModel.pickHKArea(mActivity).observe(this) { command ->
                        findViewById<TextView>(R.id.tv_city).text = "${command.provinceBean.name} ${command.countyBean.name}"
                    }
                }
                1 -> {
                    mViewModel.pickHKArea(mActivity).observe(this) { command ->
                        findViewById<TextView>(R.id.tv_city).text = "${command.provinceBean.name} ${command.countyBean.name}"
                    }
                }
                else -> {
                    mViewModel.pickHKArea(mActivity).observe(this) { command ->
                        findViewById<TextView>(R.id.tv_city).text = "${command.provinceBean.name} ${command.countyBean.name}"
                    }
                }
            }
        }
        // et_merchant_address is tapped rather than typed. With no cached names, the list is
        // requested with a loading dialog, and observeLiveData opens the picker once
        // mAddressListLiveData delivers a non-empty list.
        RxView.clicks(findViewById<TextView>(R.id.et_merchant_address))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                if (CheckUtil.isEmpty(mViewModel.mAddressNameList)) {
                    LoadingDialogManager.get().showLoading(mActivity)
                    mViewModel.getAddressList()
                } else {
                    selectAddress()
                }
            }

        //上传logo
        findViewById<ImageView>(R.id.iv_merchant_logo).setOnClickListener { showUploadLogoDialog() }
        findViewById<TextViewMedium>(R.id.tv_upload_logo).setOnClickListener { showUploadLogoDialog() }

        //提交
        RxView.clicks(findViewById<Button>(R.id.btn_submit))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Checks stop at the first blank field, so only that field gets its error marker.
                // The industry id and the VAT number are checked after all of these.
                if (hasError(findViewById(R.id.et_merchant_name))) return@subscribe
                if (hasError(findViewById(R.id.et_merchant_person))) return@subscribe
                if (hasError(findViewById(R.id.et_merchant_phone))) return@subscribe
                if (hasError(findViewById(R.id.et_merchant_address))) return@subscribe
                if (hasError(findViewById(R.id.et_merchant_email))) return@subscribe
                if (hasError(findViewById(R.id.et_about_merchant))) return@subscribe
                // Zero means no industry was chosen, either from the picker or from the loaded
                // details.
                if (mViewModel.mSelectedIndustryId == 0) {
                    ToastUtils.makeText(mActivity, "Please Select Industry")
                    return@subscribe
                }
                if (CheckUtil.isEmpty(findViewById<TextView>(R.id.et_merchant_address).text.toString())) {
                    ToastUtils.makeText(mActivity, "Please enter Address")
                    return@subscribe
                }
                doSubmit()
            }
    }

    /**
     * 监听焦点，失去焦点时检测错误
     */
    private fun listenerFocus(view: EditText) {
        // The check reads v.hasFocus() rather than the hasFocus argument; either way it runs the
        // blank check only when focus has just left the field.
        view.setOnFocusChangeListener { v, hasFocus ->
            if (!v.hasFocus()) {
                hasError(view)
            }
        }
    }

    /**
     * 检测文本框是否出错
     *
     * @param view 文本框
     * @return 出错为 true，正常未出错则为 false。
     */
    private fun hasError(view: TextView): Boolean {
        // Returns true for blank text and sets the view's error so Android shows the message on
        // the field. Non-blank text clears any earlier error, so fixing a field removes its marker
        // the next time it is checked.
        return if (CheckUtil.isEmpty(view.text.toString())) {
            view.error = "This field cannot be blank"
            true
        } else {
            view.error = null
            false
        }
    }

    private fun selectAddress() {
        // The picker is given the address view, and the chosen name is written back into it.
        // Submit reads the address from that same view.
        mViewModel.pullDownAddress(findViewById(R.id.et_merchant_address))
            .observe(this) {
                findViewById<TextView>(R.id.et_merchant_address).text = it
            }
    }

    /**
     * 提交
     */
    private fun doSubmit() {
        // The value sent as the VAT number comes from et_merchant_gst_num. The separate
        // et_merchant_uen text is sent as its own argument.
        val uen_No =
            findViewById<EditText>(R.id.et_merchant_gst_num).text.toString()
        if (CheckUtil.isEmpty(uen_No)) {
            ToastUtils.makeText(mActivity, "Please Enter VAT Number")
            return
        }
        // The detailed address is trimmed and passed to the view model through a field rather than
        // as a call argument, so it must be set before the update call below.
        mViewModel.mDetailedAddressStr =
            findViewById<EditText>(R.id.et_merchant_detailed_address).text.toString().trim()

        // The loading dialog is shown before the request. The observer below does not dismiss it.
        LoadingDialogManager.get().showLoading(mActivity)

        // The phone number is sent as code text plus number with no separator. For example, "+65"
        // and "91234567" become "+6591234567", the form that showData2Views splits again with
        // PhoneNumberUtil.getMobileindex.
        mViewModel.updateNetherlandsEmployerInfo(
            findViewById<EditText>(R.id.et_merchant_name).text.toString(),
            findViewById<EditText>(R.id.et_merchant_email).text.toString(),
            findViewById<EditText>(R.id.et_merchant_person).text.toString(),
            findViewById<TextView>(R.id.tv_phone_code).text.toString() + findViewById<EditText>(R.id.et_merchant_phone).text.toString(),
            findViewById<EditText>(R.id.et_merchant_uen).text.toString(),
            findViewById<TextView>(R.id.et_merchant_address).text.toString(),
            findViewById<EditText>(R.id.et_about_merchant).text.toString(),
            mViewModel.mSelectedIndustryId.toString(),
            findViewById<TextView>(R.id.tv_bank_name).text.toString(),
            findViewById<EditText>(R.id.et_bank_account).text.toString(),
            uen_No,
            mViewModel.jobArea, findViewById<EditText>(R.id.et_merchant_zip_code).text.toString().trim()
        ).observe(this) {
            // Only a true result has an effect here; a false result leaves the screen open with
            // the loading dialog as it was.
            if (it) {
                // Tells any listeners on "event_main_employer_refresh" that the employer data
                // changed, before this screen closes.
                LiveEventBus.get<Boolean>("event_main_employer_refresh").post(true)
                //提示已提交
                val customDialog = CustomDialog(
                    mActivity,
                    CommUtils.getString(R.string.thank_you),
                    CommUtils.getString(R.string.ok),
                    null
                )
                customDialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                    override fun chooseCancel() {
                        mActivity.finish()
                    }

                    override fun chooseOk() {
                        mActivity.finish()
                    }
                })
                customDialog.show()
                // Whichever comes first, a dialog button or the three-second timer, finishes the
                // activity. If the screen is destroyed first, the pending timer is cleared in
                // onDestroy.
                CommUtils.getHandler().postDelayed({
                    customDialog.dismiss()
                    mActivity.finish()
                }, 3000)
            }
        }
    }

    /**
     * 显示数据
     */
    @SuppressLint("SetTextI18n")
    private fun showData2Views(info: EmployerInfo?) {
        // A null info leaves every view untouched. Each "return@let" below ends only the area
        // handling, after all other fields have been filled.
        info?.let { it ->

            if (CheckUtil.isEmpty(it.contact_no).not()) {
                // The stored number is split at the returned index into code and local part. For
                // example, "+6591234567" with index 3 gives "+65" and "91234567".
                val index = PhoneNumberUtil.getMobileindex(it.contact_no)
                findViewById<TextView>(R.id.tv_phone_code).text =
                    it.contact_no.substring(0, index)
                findViewById<EditText>(R.id.et_merchant_phone).setText(
                    it.contact_no.substring(
                        index
                    )
                )
            } else {
                // With no stored number, the prefix comes from BaseApplication.APP_COUNTRY. Values
                // 6 and 20 share "+61", values 12 and 18 both give "+1", and values not listed
                // leave the code view as it is.
                when (BaseApplication.APP_COUNTRY) {
                    0 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+65"
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+852"
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+66"
                    }
                    3 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+62"
                    }
                    4 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+63"
                    }
                    5 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+60"
                    }
                    6, 20 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+61"
                    }
                    7 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+971"
                    }
                    8 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+84"
                    }
                    9 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+855"
                    }
                    10 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+82"
                    }
                    11 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+81"
                    }
                    12 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+1"
                    }
                    13 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+39"
                    }
                    14 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+34"
                    }
                    15 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+33"
                    }
                    16 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+49"
                    }
                    17 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+44"
                    }
                    18 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+1"
                    }
                    19 -> {
                        findViewById<TextView>(R.id.tv_phone_code).text = "+31"
                    }
                }
            }


            // A stored industry sets both the label and mSelectedIndustryId, so submit passes the
            // industry check without a new pick.
            if (CheckUtil.isEmpty(it.industry).not()) {
                findViewById<TextView>(R.id.tv_merchant_industry).text = it.industry
                mViewModel.mSelectedIndustryId = it.industry_id
            } else {
                // With no stored industry only the label is reset, and mSelectedIndustryId is not
                // touched.
                findViewById<TextView>(R.id.tv_merchant_industry).text = "Industry"
            }
            findViewById<EditText>(R.id.et_merchant_name).setText(it.company_name)
            findViewById<EditText>(R.id.et_merchant_person).setText(it.contacts)
            findViewById<TextView>(R.id.et_merchant_address).text = it.address
            findViewById<EditText>(R.id.et_merchant_detailed_address).setText(it.address_detail)
            findViewById<EditText>(R.id.et_merchant_zip_code).setText(it.zip_code)
            findViewById<EditText>(R.id.et_merchant_email).setText(it.email)
            findViewById<EditText>(R.id.et_about_merchant).setText(it.company_description)
            if (CheckUtil.isEmpty(it.uen_no).not()) {
                findViewById<EditText>(R.id.et_merchant_uen).setText(it.uen_no)
            }
            if (CheckUtil.isEmpty(it.bank_name).not()) {
                findViewById<TextView>(R.id.tv_bank_name).text = it.bank_name
            }
            // The bank code is kept only in the view model; the screen shows the bank name.
            if (CheckUtil.isEmpty(it.bank_code).not()) {
                mViewModel.mSelectedBankCode = it.bank_code
            }
            if (CheckUtil.isEmpty(it.bank_account).not()) {
                findViewById<EditText>(R.id.et_bank_account).setText(it.bank_account)
            }
            // Glide shows add_img_icon while the remote logo loads. With no logo URL, the same
            // icon is set directly.
            if (CheckUtil.isEmpty(it.company_logo).not()) {
                GlideApp.with(mActivity)
                    .load(it.company_logo)
                    .placeholder(R.drawable.add_img_icon)
                    .into(findViewById(R.id.iv_merchant_logo))
            } else {
                findViewById<ImageView>(R.id.iv_merchant_logo).setImageResource(R.drawable.add_img_icon)
            }
            if (CheckUtil.isEmpty(it.e_gst_number).not()) {
                findViewById<EditText>(R.id.et_merchant_gst_num).setText(it.e_gst_number)
            }
            // How the stored area is restored depends on APP_COUNTRY. Value 1 matches names from a
            // comma string, value 2 uses ids and names sent directly, and all other values match
            // ids against BaseApplication.HK_Area_List.
            when (BaseApplication.APP_COUNTRY) {
                1 -> {
                    // Nothing is restored when the record has no area or the local area list has
                    // not been loaded yet.
                    if (CheckUtil.isEmpty(it.area) || CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
                        return@let
                    } else {
                        // The area is stored as "Province,City". For example, "A,B" selects the
                        // province named A and its child named B, and strings with more than two
                        // parts are skipped.
                        val areas = it.area.split(",")
                        if (areas.size > 2) {
                            return@let
                        }
                        // The ids found here go to curProvinceId and curCityId, and jobArea is
                        // rebuilt in the same comma form that doSubmit sends.
                        val provinceBean =
                            BaseApplication.HK_Area_List.first { province ->
                                return@first province.name == areas[0]
                            }
                        val cityBean = provinceBean.children.first { city ->
                            return@first city.name == areas[1]
                        }
                        mViewModel.apply {
                            curProvinceId = provinceBean.id
                            curCityId = cityBean.id
                            jobArea = "${provinceBean.name},${cityBean.name}"
                        }
                        // The city view uses a space between the names, while jobArea keeps the
                        // comma.
                        findViewById<TextView>(R.id.tv_city).text =
                            "${provinceBean.name} ${cityBean.name}"
                    }
                }

                3 ->{
                    // Both stored ids must be present and the area list loaded; the province and
                    // city are then matched by id rather than by name.
                    if (CheckUtil.isEmpty(it.area_main_id)
                            .not() && CheckUtil.isEmpty(it.area_child_id)
                            .not() && CheckUtil.isEmpty(BaseApplication.HK_Area_List).not()
                    ) {

                        val provinceBean =
                            BaseApplication.HK_Area_List.firstOrNull { province ->
                                return@firstOrNull province.id == it.area_main_id
                            }
                        val cityBean = provinceBean?.children?.firstOrNull { city ->
                            return@firstOrNull city.id == it.area_child_id
                        }
                        mViewModel.apply {
                            curProvinceId = provinceBean?.id
                            curCityId = cityBean?.id
                            // jobArea uses the same "province,city" form that branch 1 parses from
                            // names.
                            jobArea = "${provinceBean?.name},${cityBean?.name}"
                        }
                        findViewById<TextView>(R.id.tv_city).text =
                            "${provinceBean?.name} ${cityBean?.name}"
                    }
                }

                2 -> {
                    // An id of "0" is treated like a missing id, so the view-model id is left as
                    // it was.
                    if(TextUtils.isEmpty(it.province_id).not() && it.province_id != "0"){
                        mViewModel.curProvinceId = it.province_id
                    }
                    if(TextUtils.isEmpty(it.city_id).not() && it.city_id != "0"){
                        mViewModel.curCityId = it.city_id
                    }
                    if(TextUtils.isEmpty(it.area_id).not() && it.area_id != "0"){
                        mViewModel.curAreaId = it.area_id
                    }
                    // The three names are joined with spaces. The text is shown only if something
                    // other than spaces remains after trim.
                    var area_name = "${it.province_name} ${it.city_name} ${it.area_name}"
                    if(TextUtils.isEmpty(area_name.trim()).not()){
                        findViewById<TextView>(R.id.tv_city).text = area_name
                    }
                }

                else -> {
                    // Same id-based lookup as branch 3, used for every APP_COUNTRY value that has
                    // no branch of its own.
                    if (CheckUtil.isEmpty(it.area_main_id)
                            .not() && CheckUtil.isEmpty(it.area_child_id)
                            .not() && CheckUtil.isEmpty(BaseApplication.HK_Area_List).not()
                    ) {

                        val provinceBean =
                            BaseApplication.HK_Area_List.firstOrNull { province ->
                                return@firstOrNull province.id == it.area_main_id
                            }
                        val cityBean = provinceBean?.children?.firstOrNull { city ->
                            return@firstOrNull city.id == it.area_child_id
                        }
                        mViewModel.apply {
                            curProvinceId = provinceBean?.id
                            curCityId = cityBean?.id
                            jobArea = "${provinceBean?.name},${cityBean?.name}"
                        }
                        findViewById<TextView>(R.id.tv_city).text =
                            "${provinceBean?.name} ${cityBean?.name}"
                    }
                }
            }

        }
    }

    override fun observeLiveData() {
        // This is the second half of the address tap: the names are cached in mAddressNameList so
        // later taps open the picker without a request. An empty or null list opens nothing.
        mViewModel.mAddressListLiveData.observe(this) {
            if (it != null && it.size > 0) {
                mViewModel.mAddressNameList.clear()
                mViewModel.mAddressNameList.addAll(it)
                selectAddress()
            }
        }
        // Each emission, including a null one, is passed to showData2Views.
        mViewModel.mEmployerInfoliveData.observe(this) {
            showData2Views(it)
        }
        // The new path is kept in mSelectedLogoPath and shown in the logo view; a null path is
        // ignored.
        mViewModel.mPathLiveData.observe(this) {
            if (it != null) {
                mViewModel.mSelectedLogoPath = it
                GlideApp.with(mActivity).load(it).into(findViewById(R.id.iv_merchant_logo))
            }
        }

    }

    /**
     * 显示拍摄或打开相册
     */
    private fun showUploadLogoDialog() {
        // The album and camera choices only start the pick in the view model. The chosen picture
        // comes back through mPathLiveData.
        val dialog = PickPhotoDialog(mActivity)
        dialog.SetOnChooseClickListener(object : PickPhotoDialog.OnChooseClickListener {
            override fun chooseXiangce() { //选择相册
                mViewModel.startAlbum()
            }

            override fun chooseXiangji() { //选择拍照
                mViewModel.startCamera()
            }
        })
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null to removeCallbacksAndMessages removes every pending callback and message on
        // that handler, including the three-second delayed finish posted after a successful
        // submit.
        CommUtils.getHandler().removeCallbacksAndMessages(null)
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
    }
}
