/*
 * Shows an editable employer profile form, fills it from the saved employer detail, and sends the
 * edited values back through the view model. initViews starts the industry and detail requests,
 * builds the GST radio pair and wires the listeners. observeLiveData sends the loaded detail into
 * showData2Views, and sends the picked logo and area into their fields. The submit button checks
 * the required fields and then calls doSubmit, which posts the update; on success it broadcasts a
 * refresh event and closes the page. The selected industry id, the province/city/area ids,
 * jobArea, the bank code and the logo path live on the view model. The pickers and showData2Views
 * write them, and doSubmit or the view model reads them.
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
import com.android.basiclib.uitls.Log.YYLogUtils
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
import kotlinx.android.synthetic.main.activity_cambodia_employer_profile.*
import java.util.concurrent.TimeUnit

class CambodiaEmployerInfoActivity : BaseActivity<HKEmployerInfoViewModel>() {

    /**
     * GST radio images, filled by initGST in layout order. Each image's tag is a CheckBoxTag whose
     * content is the GST value that gets submitted.
     */
    private val mGSTImages = arrayListOf<ImageView>()
    /**
     * Label shown beside the image at the same index. It is clickable as well.
     */
    private val mGSTTexts = arrayListOf<TextView>()

    /**
     * Reads the checked GST option, gathers every field and calls updateEmployerInfo. Any GST
     * option except "0" needs a GST number first. The phone value is the code label joined to the
     * number, so "+855" and "12345678" become "+85512345678".
     */
    private fun doSubmit() {
        // first() takes the checked option's content. initGST marks one option checked before any
        // submit can run.
        val selectedList = mGSTImages.filter { (it.tag as CheckBoxTag).isChecked }
        val selectedGst = selectedList.map { (it.tag as CheckBoxTag).content }.first()
        val gstNumber = et_merchant_gst_num.text.toString()
        // An empty GST number is accepted only when the chosen option's value is "0".
        if (selectedGst != "0" && CheckUtil.isEmpty(gstNumber)) {
            ToastUtils.makeText(mActivity, "Please Enter GST Number")
            return
        }
        LoadingDialogManager.get().showLoading(mActivity)
        val companyName = et_merchant_name.text.toString()
        val email = et_merchant_email.text.toString()
        val contacts = et_merchant_person.text.toString()
        // The leading "" turns the + chain into String concatenation, so both CharSequence texts
        // are appended as text.
        val phone = "" +
                tv_phone_code.text +
                et_merchant_phone.text
        val uinNo = et_merchant_uen.text.toString()
        val address = et_merchant_address.text.toString()
        val companyDesc = et_about_merchant.text.toString()
        // Sent as a string. The submit listener rejects 0 before this point, so a real industry
        // has been chosen or restored.
        val selectedIndustryId = viewModel.mSelectedIndustryId.toString()
        val bankName = tv_bank_name.text.toString()
        val bankAccount = et_bank_account.text.toString()
        // With GST "0", any number still typed in the box is dropped and an empty string is sent.
        val realGstNum = if (selectedGst == "0") "" else gstNumber
        viewModel.updateEmployerInfo(companyName, email, contacts, phone, uinNo, address,
                companyDesc, selectedIndustryId, bankName, bankAccount, selectedGst, realGstNum, viewModel.jobArea)
                .observe(this, Observer {
                    // Only a true result does anything; a false result leaves the form open.
                    if (it) {
                        // Any observers of this key can reload the employer data after the update.
                        LiveEventBus.get<Boolean>("event_main_employer_refresh").post(true)
                        val customDialog = CustomDialog(mActivity, CommUtils.getString(R.string.thank_you), CommUtils.getString(R.string.ok), null)
                        customDialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                            override fun chooseOk() {
                                mActivity.finish()
                            }

                            override fun chooseCancel() {
                                mActivity.finish()
                            }
                        })
                        customDialog.show()
                        // Close the dialog and the page automatically after 3 seconds
                        CommUtils.getHandler().postDelayed({
                            customDialog.dismiss()
                            mActivity.finish()
                        }, 3000)
                    }
                })
    }

    /**
     * Returns true and shows an inline error when the text is blank. Otherwise it clears any
     * earlier error and returns false, so a field that has been corrected loses its error mark.
     */
    private fun hasError(textView: TextView) =
            if (!CheckUtil.isEmpty(textView.text.toString())) {
                textView.error = null
                false
            } else {
                textView.error = "This field cannot be blank"
                true
            }

    /**
     * The industry name list is cleared before it is refilled, so repeated emissions do not add
     * duplicates, and a null list leaves it empty. The employer detail arrives later through
     * mEmployerInfoliveData.
     */
    private fun initData() {
        viewModel.loadIndustryData().observe(this, Observer {
            viewModel.mIndustryNameList.clear()
            it?.forEach {
                viewModel.mIndustryNameList.add(it.industry_name)
            }
        })
        viewModel.getEmployerDetail()
    }

    /**
     * Walks the children of fl_gst_box, taking each ImageView and the view right after it as its
     * label. A "Yes" label gives the value "7" and any other label gives "0". For children [img,
     * "Yes", img, "No"] the images become img0("7") and img2("0"), and the loop skips the label
     * children because they are not ImageViews.
     */
    private fun initGST() {
        // Cleared first so that calling this again does not stack duplicate entries.
        mGSTImages.clear()
        mGSTTexts.clear()
        val childCount = fl_gst_box.childCount
        var i = 0
        while (i < childCount) {
            val view = fl_gst_box.getChildAt(i++)
            val nextView = fl_gst_box.getChildAt(i)
            if (view is ImageView) {
                // The cast needs every ImageView in the box to be followed by a TextView.
                val tag = CheckBoxTag(false, if ((nextView as TextView).text.toString() == "Yes") "7" else "0")
                view.tag = tag
                mGSTImages.add(view)
                mGSTTexts.add(nextView)
            }
        }
        (mGSTImages.last().tag as CheckBoxTag).isChecked = true
        // The default checks only the last option's tag; the drawables keep whatever the layout
        // set.
        for ((index, imageView) in mGSTImages.withIndex()) {
            val textView = mGSTTexts[index]
            // The image and its label select the same index.
            imageView.setOnClickListener { radioButtonChange(index, mGSTImages) }
            textView.setOnClickListener { radioButtonChange(index, mGSTImages) }
        }
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun initListener() {
        // throttleFirst passes the first click and ignores further clicks for one second, so the
        // page is not finished twice.
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            finish()
        }
        // Each required field is checked again when it loses focus.
        listenerFocus(et_merchant_name)
        listenerFocus(et_merchant_uen)
        listenerFocus(et_merchant_person)
        listenerFocus(et_merchant_phone)
        listenerFocus(et_merchant_address)
        listenerFocus(et_merchant_email)
        listenerFocus(et_about_merchant)

        // The code picker's choice is written straight into the label that doSubmit later reads.
        tv_phone_code.setOnClickListener {
            viewModel.pullDownPhoneCode(tv_phone_code).observe(this, Observer {
                tv_phone_code.text = it
            })
        }
        ll_industry_box.setOnClickListener {
            viewModel.pullDownIndustry(tv_merchant_industry).observe(this, Observer {
                // This id is what doSubmit sends and what the submit check compares with 0.
                viewModel.mSelectedIndustryId = it.industry_id.toInt()
                tv_merchant_industry.text = it.industry_name
            })
        }

        ll_bank_name_box.setOnClickListener {
            // The bank list is requested only while mBankInfos is empty. Later clicks open the
            // dialog on the cached list.
            if (CheckUtil.isEmpty(viewModel.mBankInfos)) {
                viewModel.requestBankInfos(mActivity).observe(this, Observer {
                    viewModel.showBankDialog(mActivity).observe(this, Observer {
                        tv_bank_name.text = it
                    })
                })
            } else {
                viewModel.showBankDialog(mActivity).observe(this, Observer {
                    tv_bank_name.text = it
                })
            }
        }

        // The chosen area comes back through mAreaSelectLD in observeLiveData.
        ll_city_box.setOnClickListener {
            viewModel.fetchCountryArea(this)
        }

        // The logo image and the upload label open the same photo source dialog.
        iv_merchant_logo.setOnClickListener {
            showUploadLogoDialog()
        }

        tv_upload_logo.setOnClickListener {
            showUploadLogoDialog()
        }

        RxView.clicks(btn_submit).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Checks stop at the first blank field, so only one new error mark shows per click.
            if (hasError(et_merchant_name)) return@subscribe
            if (hasError(et_merchant_person)) return@subscribe
            if (hasError(et_merchant_phone)) return@subscribe
            if (hasError(et_merchant_address)) return@subscribe
            if (hasError(et_merchant_email)) return@subscribe
            if (hasError(et_about_merchant)) return@subscribe
            if (CheckUtil.isEmpty(et_merchant_address.text.toString())) {
                ToastUtils.makeText(mActivity, "Please enter Address")
                return@subscribe
            }
            // 0 means no industry yet. It stays 0 unless the saved detail or the picker sets it.
            if (viewModel.mSelectedIndustryId == 0) {
                ToastUtils.makeText(mActivity, "Please Select Industry")
                return@subscribe
            }
            doSubmit()
        }
    }

    /**
     * Checks on blur only; gaining focus does nothing.
     */
    private fun listenerFocus(editText: EditText) {
        editText.setOnFocusChangeListener { v, hasFocus ->
            if (!v.hasFocus()) {
                hasError(editText)
            }
        }
    }

    /**
     * Index 0 checks the first option and enables GST number entry. Any other index checks the
     * second option and disables it. Only the first two entries of allList are touched, and tag
     * state and drawable are kept in step.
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

    @SuppressLint("SetTextI18n")
    private fun showData2Views(employerInfo: EmployerInfo?) {
        employerInfo?.let { info ->
            if (!CheckUtil.isEmpty(info.contact_no)) {
                // Splits the saved number at the index PhoneNumberUtil returns. With an index of
                // 4, "+85512345678" becomes "+855" and "12345678".
                val index = PhoneNumberUtil.getMobileindex(info.contact_no)
                tv_phone_code.text = info.contact_no.substring(0, index)
                et_merchant_phone.setText(info.contact_no.substring(index))
            } else {
                // With no saved number, the code label defaults from APP_COUNTRY. 6 and 20 share
                // "+61", 12 and 18 share "+1", and values not listed leave the label unchanged.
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
            // The industry id is restored only together with its name. Without a name it stays 0,
            // and submit then asks for an industry.
            if (!CheckUtil.isEmpty(info.industry)) {
                tv_merchant_industry.text = info.industry
                viewModel.mSelectedIndustryId = info.industry_id
            } else {
                tv_merchant_industry.text = "Industry"
            }
            et_merchant_name.setText(info.company_name)
            et_merchant_person.setText(info.contacts)
            et_merchant_address.setText(info.address)
            et_merchant_email.setText(info.email)
            et_about_merchant.setText(info.company_description)
            if (!CheckUtil.isEmpty(info.uen_no)) {
                et_merchant_uen.setText(info.uen_no)
            }
            if (!CheckUtil.isEmpty(info.bank_name)) {
                tv_bank_name.text = info.bank_name
            }
            // The bank code goes only to the view model; nothing on this screen shows it.
            if (!CheckUtil.isEmpty(info.bank_code)) {
                viewModel.mSelectedBankCode = info.bank_code
            }
            if (!CheckUtil.isEmpty(info.bank_account)) {
                et_bank_account.setText(info.bank_account)
            }
            if (!CheckUtil.isEmpty(info.company_logo)) {
                // The placeholder shows while the remote logo loads.
                GlideApp.with(mActivity)
                        .load(info.company_logo)
                        .placeholder(R.drawable.add_img_icon)
                        .into(iv_merchant_logo)
            } else {
                iv_merchant_logo.setImageResource(R.drawable.add_img_icon)
            }
            // A saved GST of "0" selects the second option and disables the number box. Any other
            // value selects the first option.
            if (info.gst == "0") {
                radioButtonChange(1, mGSTImages)
            } else {
                radioButtonChange(0, mGSTImages)
            }
            if (!CheckUtil.isEmpty(info.e_gst_number)) {
                et_merchant_gst_num.setText(info.e_gst_number)
            }
            // How the saved area is restored depends on APP_COUNTRY.
            when (BaseApplication.APP_COUNTRY) {
                1 -> {
                    // info.area holds names separated by a comma, and they are looked up by name
                    // in HK_Area_List. For "A,B", curProvinceId becomes A's id, curCityId becomes
                    // B's child id, jobArea becomes "A,B" and the label becomes "A B".
                    if (!CheckUtil.isEmpty(info.area) && !CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
                        val curCountryName = info.area
                        val split = curCountryName.split(",")
                        // The return leaves showData2Views; nothing else follows it in the method.
                        if (split.size > 2) {
                            return
                        }
                        val curProvinceBean = BaseApplication.HK_Area_List.first { it.name == split[0] }
                        val curAreaBean = curProvinceBean.children.first { it.name == split[1] }
                        viewModel.curProvinceId = curProvinceBean.id
                        viewModel.curCityId = curAreaBean.id
                        viewModel.jobArea = "${curProvinceBean.name},${curAreaBean.name}"
                        tv_city.text = "${curProvinceBean.name} ${curAreaBean.name}"
                    }
                }
                2 -> {
                    // An empty id or "0" counts as unset, so the view model keeps its previous
                    // value.
                    if (!TextUtils.isEmpty(info.province_id) && info.province_id != "0") {
                        viewModel.curProvinceId = info.province_id
                    }
                    if (!TextUtils.isEmpty(info.city_id) && info.city_id != "0") {
                        viewModel.curCityId = info.city_id
                    }
                    if (!TextUtils.isEmpty(info.area_id) && info.area_id != "0") {
                        viewModel.curAreaId = info.area_id
                    }
                    // The label is shown only when the three names are not all blank after
                    // trimming.
                    val areaText = "${info.province_name} ${info.city_name} ${info.area_name}"
                    if (!TextUtils.isEmpty(areaText.trim())) {
                        tv_city.text = areaText
                    }
                }
                3 -> {
                    if (!CheckUtil.isEmpty(info.area_main_id) && !CheckUtil.isEmpty(info.area_child_id) && !CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
                        // The ids are matched in HK_Area_List. find gives null when there is no
                        // match, and that null is then stored in the view model.
                        val curProvinceBean = BaseApplication.HK_Area_List.find { it.id == info.area_main_id }
                        val curAreaBean = curProvinceBean?.children?.find { it.id == info.area_child_id }
                        viewModel.curProvinceId = curProvinceBean?.id
                        viewModel.curCityId = curAreaBean?.id
                        viewModel.jobArea = "${curProvinceBean?.name},${curAreaBean?.name}"
                        tv_city.text = "${curProvinceBean?.name} ${curAreaBean?.name}"
                    }
                }
                9 -> {
                    // The ids are taken straight from the detail with no list lookup. This branch
                    // leaves jobArea unchanged.
                    if (!CheckUtil.isEmpty(info.area_main_id) && !CheckUtil.isEmpty(info.area_child_id)) {
                        viewModel.curProvinceId = info.area_main_id
                        viewModel.curCityId = info.area_child_id
                        YYLogUtils.w("provicenId:${viewModel.curProvinceId} city:${viewModel.curCityId}")
                        tv_city.text = "${info.area_main_name} , ${info.area_child_name}"
                    }
                }
                else -> {
                    // Same lookup by id as the branch for APP_COUNTRY 3.
                    if (!CheckUtil.isEmpty(info.area_main_id) && !CheckUtil.isEmpty(info.area_child_id) && !CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
                        val curProvinceBean = BaseApplication.HK_Area_List.find { it.id == info.area_main_id }
                        val curAreaBean = curProvinceBean?.children?.find { it.id == info.area_child_id }
                        viewModel.curProvinceId = curProvinceBean?.id
                        viewModel.curCityId = curAreaBean?.id
                        viewModel.jobArea = "${curProvinceBean?.name},${curAreaBean?.name}"
                        tv_city.text = "${curProvinceBean?.name} ${curAreaBean?.name}"
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending callback on the shared handler, including the three-second auto
        // close, so finish is not called after destroy.
        CommUtils.getHandler().removeCallbacksAndMessages(null)
    }

    /**
     * The camera and the album both go through the view model, and the chosen image path comes
     * back through mPathLiveData.
     */
    private fun showUploadLogoDialog() {
        val dialog = PickPhotoDialog(mActivity)
        dialog.SetOnChooseClickListener(object : PickPhotoDialog.OnChooseClickListener {
            override fun chooseXiangji() {
                viewModel.startCamera()
            }

            override fun chooseXiangce() {
                viewModel.startAlbum()
            }
        })
        dialog.show()
    }

    override fun getLayoutId(): Int {
        // Android requires requestWindowFeature before the content view is set, so it has to run
        // before the layout returned here is applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_cambodia_employer_profile
    }

    override fun initViews() {
        // initGST fills mGSTImages, which both showData2Views and doSubmit index into.
        initData()
        initGST()
        initListener()
    }

    override fun observeLiveData() {
        // Each employer detail emission refills the whole form.
        viewModel.mEmployerInfoliveData.observe(this, Observer {
            showData2Views(it)
        })
        // Null paths are ignored. The kept path is stored on the view model as well as shown.
        viewModel.mPathLiveData.observe(this, Observer {
            if (it != null) {
                viewModel.mSelectedLogoPath = it
                GlideApp.with(mActivity).load(it).into(iv_merchant_logo)
            }
        })
        viewModel.mAreaSelectLD.observe(this, Observer {
            if (it != null) {
                val countyBean = it.countyBean
                val areaBean = it.areaBean
                // The area picker writes curProvinceId and curAreaId only; curCityId and jobArea
                // are not touched here.
                viewModel.curProvinceId = countyBean.id
                viewModel.curAreaId = areaBean.id
                tv_city.text = "${countyBean.name} , ${areaBean.name}"
            }
        })
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    companion object {
        /**
         * Starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed to
         * launch an activity from outside an activity context.
         */
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, CambodiaEmployerInfoActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
