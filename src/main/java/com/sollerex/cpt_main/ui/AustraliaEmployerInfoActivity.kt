/*
 * Shows an employer profile form, fills it from the saved employer record and sends the edited
 * values back through the view model. On start it loads industry names and requests the employer
 * detail, which later arrives in mEmployerInfoliveData and is copied into the views by
 * showData2Views. Pickers for phone code, industry, bank, area and logo each return a LiveData
 * result that is written into a view or into view-model fields such as mSelectedIndustryId,
 * curProvinceId and jobArea. The GST yes/no pair is built from fl_gst_box, and each image's
 * CheckBoxTag holds both its checked flag and the value sent as gst. Submit checks the fields,
 * then doSubmit reads the views and view-model selections, posts the update, and on success
 * broadcasts a refresh event and closes the screen.
 */
package com.sollerex.cpt_main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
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
import com.calderio.cs_cptserver.bean.CountyBean
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.calderio.cs_cptserver.utils.PhoneNumberUtil
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.mvp.presenter.HKEmployerInfoViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_australia_employer_profile.*
import java.util.concurrent.TimeUnit

/**
 * Holds the GST radio images and labels as two parallel lists, so index i in one matches index i
 * in the other; both lists are filled by initGST and later read by radioButtonChange and doSubmit.
 */
class AustraliaEmployerInfoActivity : BaseActivity<HKEmployerInfoViewModel>() {

    private var mGSTTexts = arrayListOf<TextView>()
    private var mGSTImages = arrayListOf<ImageView>()

    companion object {
        // Starts the screen from the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        fun startInstance() {
            val appContext = CommUtils.getContext()
            val intent = Intent(appContext, AustraliaEmployerInfoActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        // Android only accepts a window feature request before content is added, so this works
        // only if getLayoutId is read before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_australia_employer_profile
    }

    override fun initViews() {

        initData()
        initGST()
        initListener()
    }

    private fun initData() {
        // The list is cleared on every emission, so repeated deliveries replace the names instead
        // of adding duplicates; a null list leaves it empty.
        mViewModel.loadIndustryData().observe(this, Observer { list ->
            mViewModel.mIndustryNameList.clear()
            if (list != null) {
                for (industry in list) {
                    mViewModel.mIndustryNameList.add(industry.industry_name)
                }
            }
        })
        // The result does not come back here: it arrives through mEmployerInfoliveData, which
        // observeLiveData passes to showData2Views.
        mViewModel.getEmployerDetail()
    }

    private fun initGST() {
        mGSTImages.clear()
        mGSTTexts.clear()
        // Each radio image is followed by its label; the tag holds the value sent as gst
        for (i in 0 until fl_gst_box.childCount) {
            // Example: children [image, "Yes", image, "No"] give pairs (0,1) and (2,3), and the
            // tags hold "7" and "0"; labels at odd positions are skipped because they are not
            // ImageViews.
            val imageIndex = i
            val textIndex = i + 1
            if (fl_gst_box.getChildAt(imageIndex) is ImageView) {
                val imageView = fl_gst_box.getChildAt(imageIndex) as ImageView
                val textView = fl_gst_box.getChildAt(textIndex) as TextView
                // Only a label that reads exactly "Yes" maps to "7"; any other label text maps to
                // "0".
                imageView.tag = CheckBoxTag(false, if (textView.text.toString() == "Yes") "7" else "0")
                mGSTImages.add(imageView)
                mGSTTexts.add(textView)
            }
        }
        (mGSTImages.last().tag as CheckBoxTag).isChecked = true
        for (i in 0 until mGSTImages.size) {
            val imageView = mGSTImages[i]
            val textView = mGSTTexts[i]
            // Each listener captures its own i, so tapping either the image or the label selects
            // that pair.
            imageView.setOnClickListener { radioButtonChange(i, mGSTImages) }
            textView.setOnClickListener { radioButtonChange(i, mGSTImages) }
        }
    }

    /**
     * Handles exactly two radios: index 0 checks the first pair and enables the GST number field,
     * and any other index checks the second pair and disables it. A third pair would never be
     * checked through this method.
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        if (index == 0) {
            (allList[0].tag as CheckBoxTag).isChecked = true
            allList[0].setImageResource(R.drawable.radio_blue_checked)
            (allList[1].tag as CheckBoxTag).isChecked = false
            allList[1].setImageResource(R.drawable.radio_blue_unchecked)
            et_merchant_gst_num.isEnabled = true
        } else {
            (allList[0].tag as CheckBoxTag).isChecked = false
            allList[0].setImageResource(R.drawable.radio_blue_unchecked)
            (allList[1].tag as CheckBoxTag).isChecked = true
            allList[1].setImageResource(R.drawable.radio_blue_checked)
            et_merchant_gst_num.isEnabled = false
        }
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun initListener() {

        // throttleFirst drops any further clicks within one second of the first, so a double tap
        // closes the screen only once.
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe { finish() }
        listenerFocus(et_merchant_name)
        // UEN is checked when it loses focus but is not part of the submit checks, so it can be
        // sent blank.
        listenerFocus(et_merchant_uen)
        listenerFocus(et_merchant_person)
        listenerFocus(et_merchant_phone)
        listenerFocus(et_merchant_address)
        listenerFocus(et_merchant_email)
        listenerFocus(et_about_merchant)
        tv_phone_code.setOnClickListener {
            // The chosen code replaces tv_phone_code, which doSubmit later joins to the phone
            // number.
            mViewModel.pullDownPhoneCode(tv_phone_code).observe(this, Observer { code ->
                tv_phone_code.text = code
            })
        }
        ll_industry_box.setOnClickListener {
            mViewModel.pullDownIndustry(tv_merchant_industry).observe(this, Observer { industry ->
                mViewModel.mSelectedIndustryId = industry.industry_id.toInt()
                tv_merchant_industry.text = industry.industry_name
            })
        }
        ll_bank_name_box.setOnClickListener {
            // Bank data is fetched only while mBankInfos is empty, and the dialog opens once it
            // arrives; later clicks open the dialog straight away.
            if (CheckUtil.isEmpty(mViewModel.mBankInfos)) {
                mViewModel.requestBankInfos(mActivity).observe(this, Observer {
                    mViewModel.showBankDialog(mActivity).observe(this, Observer { bankName ->
                        tv_bank_name.text = bankName
                    })
                })
            } else {
                mViewModel.showBankDialog(mActivity).observe(this, Observer { bankName ->
                    tv_bank_name.text = bankName
                })
            }
        }

        ll_city_box.setOnClickListener {
            // Only APP_COUNTRY 2 uses the three-level province/county/area picker; every other
            // value, including the else branch, uses the two-level pickHKArea.
            when (BaseApplication.APP_COUNTRY) {
                2 -> {
                    mViewModel.pickThailandArea(mActivity).observe(this, Observer { area ->
                        tv_city.text =
                            area.provinceBean.name + " " + area.countyBean.name + " " + area.areaBean.name
                    })
                }
                1 -> {
                    mViewModel.pickHKArea(mActivity).observe(this, Observer { area ->
                        tv_city.text = area.provinceBean.name + " " + area.countyBean.name
                    })
                }
                3 -> {
                    mViewModel.pickHKArea(mActivity).observe(this, Observer { area ->
                        tv_city.text = area.provinceBean.name + " " + area.countyBean.name
                    })
                }
                4 -> {
                    mViewModel.pickHKArea(mActivity).observe(this, Observer { area ->
                        tv_city.text = area.provinceBean.name + " " + area.countyBean.name
                    })
                }
                else -> {
                    mViewModel.pickHKArea(mActivity).observe(this, Observer { area ->
                        tv_city.text = area.provinceBean.name + " " + area.countyBean.name
                    })
                }
            }

        }
        iv_merchant_logo.setOnClickListener { showUploadLogoDialog() }
        tv_upload_logo.setOnClickListener { showUploadLogoDialog() }
        RxView.clicks(btn_submit).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // The checks run in order and stop at the first blank field, so only that field gets
            // an error message; hasError sets or clears the message as a side effect.
            if (!hasError(et_merchant_name)) {
                if (!hasError(et_merchant_person)) {
                    if (!hasError(et_merchant_phone)) {
                        if (!hasError(et_merchant_address)) {
                            if (!hasError(et_merchant_email)) {
                                if (!hasError(et_about_merchant)) {
                                    if (CheckUtil.isEmpty(et_merchant_address.text.toString())) {
                                        ToastUtils.makeText(mActivity, "Please enter Address")
                                        return@subscribe
                                    }
                                    // mSelectedIndustryId is set either by the industry picker or
                                    // from the loaded record in showData2Views.
                                    if (mViewModel.mSelectedIndustryId == 0) {
                                        ToastUtils.makeText(mActivity, "Please Select Industry")
                                        return@subscribe
                                    }
                                    doSubmit()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun observeLiveData() {
        mViewModel.mEmployerInfoliveData.observe(this, Observer { employerInfo ->
            showData2Views(employerInfo)
        })
        // Receives the path of the photo chosen from the album or camera; it is stored and
        // previewed, and null values are ignored.
        mViewModel.mPathLiveData.observe(this, Observer { path ->
            if (null != path) {
                mViewModel.mSelectedLogoPath = path
                GlideApp.with(mActivity).load(path).into(iv_merchant_logo)
            }
        })

    }

    private fun doSubmit() {
        val selectedImageList = mGSTImages.filter { (it.tag as CheckBoxTag).isChecked }
        // Takes the content of the first checked tag, either "7" or "0" as set in initGST.
        val selectedGSTTag = selectedImageList.map { (it.tag as CheckBoxTag).content }.first()
        val gstNumber = et_merchant_gst_num.text.toString()
        // A GST number is required only when the selected option is not "0".
        if (selectedGSTTag != "0" && CheckUtil.isEmpty(gstNumber)) {
            ToastUtils.makeText(mActivity, "Please Enter GST Number")
            return
        }
        LoadingDialogManager.get().showLoading(mActivity)
        val companyName = et_merchant_name.text.toString()
        val email = et_merchant_email.text.toString()
        val contactPerson = et_merchant_person.text.toString()
        // Code and number are joined with no separator, e.g. "+61" and "412345678" give
        // "+61412345678"; showData2Views splits this back using PhoneNumberUtil.getMobileindex.
        val contactNo = "" + tv_phone_code.text + et_merchant_phone.text
        val uen = et_merchant_uen.text.toString()
        val address = et_merchant_address.text.toString()
        val companyDesc = et_about_merchant.text.toString()
        val industryId = mViewModel.mSelectedIndustryId.toString()
        val bankName = tv_bank_name.text.toString()
        // The value sent as bankCode is read from the bank account field.
        val bankCode = et_bank_account.text.toString()
        // With "0" selected an empty GST number is sent, whatever the field contains.
        val egstNumber = if ("0" == selectedGSTTag) "" else gstNumber

        // jobArea is not read from the form: it comes from the view model, where showData2Views or
        // an area picker stored it.
        mViewModel.updateEmployerInfo(
            companyName,
            email,
            contactPerson,
            contactNo,
            uen,
            address,
            companyDesc,
            industryId,
            bankName,
            bankCode,
            selectedGSTTag,
            egstNumber,
            mViewModel.jobArea
        )
            .observe(this, Observer {
                // Only a true result is handled; on false the screen stays open.
                if (it) {
                    // Other screens listening on this key can reload their employer data.
                    LiveEventBus.get<Boolean>("event_main_employer_refresh").post(true)
                    val thankYouDialog = CustomDialog(mActivity, CommUtils.getString(R.string.thank_you), CommUtils.getString(R.string.ok), null)
                    thankYouDialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                        override fun chooseCancel() {
                            mActivity.finish()
                        }

                        override fun chooseOk() {
                            mActivity.finish()
                        }
                    })
                    thankYouDialog.show()
                    // The dialog buttons and this 3000 ms timer all finish the screen; onDestroy
                    // clears the handler so the timer does not run after the screen is gone.
                    CommUtils.getHandler().postDelayed(
                        {
                            thankYouDialog.dismiss()
                            mActivity.finish()
                        },
                        3 * 1000L
                    )
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun showData2Views(info: EmployerInfo?) {
        // A null record leaves the form unchanged.
        info?.apply {
            if (!CheckUtil.isEmpty(contact_no)) {
                // The returned index is the split point: if it returns 3 for "+61412345678", the
                // code is "+61" and the number is "412345678".
                val mobileindex = PhoneNumberUtil.getMobileindex(contact_no)
                tv_phone_code.text = contact_no.substring(0, mobileindex)
                et_merchant_phone.setText(contact_no.substring(mobileindex))
            } else {
                // With no stored number, a default calling code is chosen from APP_COUNTRY; values
                // not listed keep the current text.
                when (BaseApplication.APP_COUNTRY) {
                    0 -> tv_phone_code.text = "+65"
                    1 -> tv_phone_code.text = "+852"
                    2 -> tv_phone_code.text = "+66"
                    3 -> tv_phone_code.text = "+62"
                    4 -> tv_phone_code.text = "+63"
                    5 -> tv_phone_code.text = "+60"
                    6, 20 -> tv_phone_code.text = "+61"
                    7 -> tv_phone_code.text = "+971"
                    8 -> tv_phone_code.text = "+84"
                    9 -> tv_phone_code.text = "+855"
                    10 -> tv_phone_code.text = "+82"
                    11 -> tv_phone_code.text = "+81"
                    12 -> tv_phone_code.text = "+1"
                    13 -> tv_phone_code.text = "+39"
                    14 -> tv_phone_code.text = "+34"
                    15 -> tv_phone_code.text = "+33"
                    16 -> tv_phone_code.text = "+49"
                    17 -> tv_phone_code.text = "+44"
                    18 -> tv_phone_code.text = "+1"
                    19 -> tv_phone_code.text = "+31"
                }
            }
            if (!CheckUtil.isEmpty(industry)) {
                tv_merchant_industry.text = industry
                // Keeping the stored id lets submit pass the industry check without picking an
                // industry again.
                mViewModel.mSelectedIndustryId = industry_id
            } else {
                tv_merchant_industry.text = "Industry"
            }
            et_merchant_name.setText(company_name)
            et_merchant_person.setText(contacts)
            et_merchant_address.setText(address)
            et_merchant_email.setText(email)
            et_about_merchant.setText(company_description)
            if (!CheckUtil.isEmpty(uen_no)) {
                et_merchant_uen.setText(uen_no)
            }
            if (!CheckUtil.isEmpty(bank_name)) {
                tv_bank_name.text = bank_name
            }
            if (!CheckUtil.isEmpty(bank_code)) {
                mViewModel.mSelectedBankCode = bank_code
            }
            if (!CheckUtil.isEmpty(bank_account)) {
                et_bank_account.setText(bank_account)
            }
            if (!CheckUtil.isEmpty(company_logo)) {

                GlideApp.with(mActivity).load(company_logo).placeholder(R.drawable.add_img_icon)
                    .into(iv_merchant_logo)
            } else {
                iv_merchant_logo.setImageResource(R.drawable.add_img_icon)
            }
            // A stored gst of "0" selects the second radio; any other value, including null,
            // selects the first and enables the number field.
            if (gst == "0") {
                radioButtonChange(1, mGSTImages)
            } else {
                radioButtonChange(0, mGSTImages)
            }
            if (!CheckUtil.isEmpty(e_gst_number)) {
                et_merchant_gst_num.setText(e_gst_number)
            }
            when (BaseApplication.APP_COUNTRY) {
                1 -> {
                    if (!CheckUtil.isEmpty(area) && !CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
                        // For country 1 the area is stored as "province,county" names; with more
                        // than two parts the return exits showData2Views and tv_city is left as it
                        // is.
                        val areaInfos = area.split(",")
                        when {
                            areaInfos.size > 2 -> {
                                return
                            }
                            else -> {
                                // Province and county are matched by name, and the county is
                                // searched only inside the matched province.
                                val provinceBean = BaseApplication.HK_Area_List.first { it.name == areaInfos[0] }
                                val countyBean: CountyBean? = provinceBean.children.first { it.name == areaInfos[1] }
                                mViewModel.curProvinceId = provinceBean.id
                                mViewModel.curCityId = countyBean?.id
                                // jobArea keeps the comma-separated form that is sent back, while
                                // tv_city shows the names separated by a space.
                                mViewModel.jobArea = "${provinceBean.name},${countyBean?.name}"
                                tv_city.text = "${provinceBean.name} ${countyBean?.name}"
                            }
                        }
                    }
                }
                3 -> {
                    if (!CheckUtil.isEmpty(area_main_id)
                        && !CheckUtil.isEmpty(area_child_id)
                        && !CheckUtil.isEmpty(BaseApplication.HK_Area_List)
                    ) {
                        // Here the area is looked up by stored ids with firstOrNull, so a missing
                        // province also leaves the county unresolved.
                        val provinceBean = BaseApplication.HK_Area_List.firstOrNull { it.id == area_main_id }
                        val countyBean: CountyBean? =
                            provinceBean?.children?.firstOrNull { it.id == area_child_id }
                        mViewModel.curProvinceId = provinceBean?.id
                        mViewModel.curCityId = countyBean?.id
                        mViewModel.jobArea = "${provinceBean?.name},${countyBean?.name}"
                        tv_city.text = "${provinceBean?.name} ${countyBean?.name}"
                    }
                }
                2 -> {
                    // Empty or "0" ids count as unset and keep whatever the view model already
                    // holds.
                    if (!TextUtils.isEmpty(province_id) && "0" != province_id) {
                        mViewModel.curProvinceId = province_id
                    }
                    if (!TextUtils.isEmpty(city_id) && "0" != city_id) {
                        mViewModel.curCityId = city_id
                    }
                    if (!TextUtils.isEmpty(area_id) && "0" != area_id) {
                        mViewModel.curAreaId = area_id
                    }
                    val provinceCity =
                        "${province_name} ${city_name} ${area_name}"
                    // The text is shown only if some name is non-blank: three empty names give "
                    // ", which trims to empty, so tv_city stays unchanged.
                    if (!TextUtils.isEmpty(provinceCity.trim())) {
                        tv_city.text = provinceCity
                    }
                }
                else -> {
                    if (!CheckUtil.isEmpty(area_main_id)
                        && !CheckUtil.isEmpty(area_child_id)
                        && !CheckUtil.isEmpty(BaseApplication.HK_Area_List)
                    ) {
                        val provinceBean = BaseApplication.HK_Area_List.firstOrNull { it.id == area_main_id }
                        val countyBean: CountyBean? =
                            provinceBean?.children?.firstOrNull { it.id == area_child_id }
                        mViewModel.curProvinceId = provinceBean?.id
                        mViewModel.curCityId = countyBean?.id
                        mViewModel.jobArea = "${provinceBean?.name},${countyBean?.name}"
                        tv_city.text = "${provinceBean?.name} ${countyBean?.name}"
                    }
                }
            }
        }
    }

    /**
     * Network changes are ignored on this screen.
     */
    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending callback on the shared handler, including the delayed close posted
        // after a successful submit.
        CommUtils.getHandler().removeCallbacksAndMessages(null)
    }

    private fun listenerFocus(editText: EditText) {
        // Validation runs only when the field loses focus, not on each keystroke.
        editText.setOnFocusChangeListener { view, b ->
            if (!view.hasFocus()) {
                hasError(editText)
            }
        }
    }

    /**
     * Returns true when the field is blank and shows an error on it; otherwise it clears any
     * earlier error and returns false.
     */
    private fun hasError(editText: EditText): Boolean {
        if (!CheckUtil.isEmpty(editText.text.toString())) {
            editText.error = null
            return false
        } else {
            editText.error = "This field cannot be blank"
            return true
        }
    }

    /**
     * Album and camera both start through the view model, and the chosen image path comes back
     * through mPathLiveData.
     */
    private fun showUploadLogoDialog() {
        val pickPhotoDialog = PickPhotoDialog(mActivity)
        pickPhotoDialog.SetOnChooseClickListener(object : PickPhotoDialog.OnChooseClickListener {
            override fun chooseXiangce() {
                mViewModel.startAlbum()
            }

            override fun chooseXiangji() {
                mViewModel.startCamera()
            }
        })
        pickPhotoDialog.show()
    }

}
