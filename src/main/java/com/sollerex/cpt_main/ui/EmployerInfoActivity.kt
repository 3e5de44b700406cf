/*
 * Shows an employer profile form, fills it from the view model's employer detail and sends the
 * edited values back through `updateEmployerInfo`. `startInstance` opens this screen only when
 * `APP_COUNTRY` is 0 and sends every other value to a per-country screen. `initViews` loads the
 * industry names and employer detail, builds the GST Yes/No radio pair and wires the click
 * handlers. Submitting checks the required fields, then `doSubmit` reads each view, posts a
 * refresh event on success and closes the screen. `radioButtonChange` keeps the GST tags, radio
 * images and the GST number field in step.
 */
package com.sollerex.cpt_main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Window
import android.view.WindowManager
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
import com.android.basiclib.view.PickPhotoDialog
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.CheckBoxTag
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_cptserver.utils.PhoneNumberUtil
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.mvp.presenter.EmployerInfoViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

class EmployerInfoActivity : BaseActivity<EmployerInfoViewModel>() {

    /**
     * Parallel lists filled by `initGST`: the image at an index and the label at the same index
     * belong to one GST option, and each image's tag holds that option's `CheckBoxTag`.
     */
    private val mGSTImages = arrayListOf<ImageView>()
    private val mGSTTexts = arrayListOf<TextView>()

    companion object {
        // Routes to the employer screen for the current `APP_COUNTRY`; any value not listed falls
        // through to `AustraliaEmployerInfoActivity`.
        fun startInstance() {

            when (BaseApplication.APP_COUNTRY) {
                0 -> {
                    //新加坡
                    val ctx: Context = CommUtils.getContext()
                    val intent = Intent(ctx, EmployerInfoActivity::class.java)
                    // The intent is started from the application context rather than an Activity,
                    // so Android requires `FLAG_ACTIVITY_NEW_TASK` here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ctx.startActivity(intent)
                }
                5 -> {
                    //马来
                    MalayEmployerInfoActivity.startInstance()
                }
                1, 2, 3, 7, 8 -> {
                    //香港 泰国 印尼 阿联酋 越南
                    HKEmployerInfoActivity.startInstance()
                }
                9 -> {
                    //柬埔寨
                    CambodiaEmployerInfoActivity.startInstance()
                }
                19 -> {
                    NetherlandsEmployerInfoActivity.startInstance()
                }
                else -> {
                    AustraliaEmployerInfoActivity.startInstance()
                }
            }

        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    override fun getLayoutId(): Int {
        // `requestWindowFeature` must run before the content view is added, or Android throws, so
        // the window is configured here rather than after the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_employer_profile
    }

    /**
     * `initGST` must fill `mGSTImages` before `showData2Views` runs, because that method indexes
     * into the list through `radioButtonChange`.
     */
    override fun initViews() {
        initData()
        initGST()
        initListener()
    }

    /**
     * Gathers every form value and sends it in one `updateEmployerInfo` call; runs only after the
     * submit handler's checks pass.
     */
    private fun doSubmit() {
        val allList = arrayListOf<ImageView>()
        mGSTImages.forEach {
            val box = it.tag as CheckBoxTag
            if (box.isChecked) {
                allList.add(it)
            }
        }

        val allGSTValue = allList.map {
            it.tag as CheckBoxTag
        }.map {
            it.content
        }
        // Uses the content of the first checked GST box. With Yes checked, the tag set in
        // `initGST` gives "7", so a GST number becomes required.
        val isGstYes = allGSTValue.first() // yes --> "7", no --> "0"
        val gst_number = findViewById<EditText>(R.id.et_merchant_gst_num).text.toString() // GST

        if (isGstYes != "0") {
            if (CheckUtil.isEmpty(gst_number)) {
                ToastUtils.makeText(mActivity, "Please Enter GST Number")
                return
            }
        }
        val company_name = findViewById<EditText>(R.id.et_merchant_name).text.toString()
        val email = findViewById<EditText>(R.id.et_merchant_email).text.toString()
        val zipcode = findViewById<EditText>(R.id.et_merchant_zipcode).text.toString()
        val contacts = findViewById<EditText>(R.id.et_merchant_person).text.toString()
        // Phone code and local number are joined without a separator, e.g. "+65" and "91234567"
        // give "+6591234567".
        val contact_no = findViewById<TextView>(R.id.tv_phone_code).text.toString() +
                findViewById<EditText>(R.id.et_merchant_phone).text.toString()
        val uen_no = findViewById<EditText>(R.id.et_merchant_uen).text.toString()
        val address = findViewById<EditText>(R.id.et_merchant_address).text.toString()
        val company_description = findViewById<EditText>(R.id.et_about_merchant).text.toString()
        val industry_id = viewModel.mSelectedIndustryId.toString()
        val bank_name = findViewById<TextView>(R.id.tv_bank_name).text.toString()
        val bank_account = findViewById<EditText>(R.id.et_bank_account).text.toString()

        // When No is chosen, any text left in the GST field is dropped and an empty number is
        // sent.
        val realGstNumber = if (isGstYes == "0") "" else gst_number

        viewModel.updateEmployerInfo(
            company_name,
            email,
            zipcode,
            contacts,
            contact_no,
            uen_no,
            address,
            company_description,
            industry_id,
            bank_name,
            bank_account,
            isGstYes,
            realGstNumber
        ).observe(this) {
            // Only a `true` result acts; on failure the form stays open with its input intact.
            if (it) {
                LiveEventBus.get<Boolean>("event_main_employer_refresh").post(true)
                val customDialog = CustomDialog(
                    mActivity,
                    CommUtils.getString(R.string.thank_you),
                    CommUtils.getString(R.string.ok),
                    null
                )
                customDialog.setOnChooseClickListener(object :
                    CustomDialog.OnChooseClickListener {
                    override fun chooseOk() {
                        mActivity.finish()
                    }

                    override fun chooseCancel() {
                        mActivity.finish()
                    }
                })
                customDialog.show()
                // Closes the dialog and the screen after 3000 ms even without a tap; `onDestroy`
                // clears this handler's pending callbacks.
                CommUtils.getHandler().postDelayed({
                    customDialog.dismiss()
                    mActivity.finish()
                }, 3000)
            }
        }
    }

    /**
     * Returns true for blank text and shows an inline error; non-blank text clears any earlier
     * error.
     */
    private fun hasError(et: TextView): Boolean {
        if (!CheckUtil.isEmpty(et.text.toString())) {
            et.error = null
            return false
        } else {
            et.error = "This field cannot be blank"
            return true
        }
    }

    override fun observeLiveData() {
        viewModel.mEmployerInfoliveData.observe(this) {
            showData2Views(it)
        }
        // A null path is ignored; a non-null one is kept as the logo path and previewed in the
        // logo view.
        viewModel.mPathLiveData.observe(this) {
            if (it != null) {
                viewModel.mSelectedLogoPath = it
                GlideApp.with(mActivity).load(it).into(findViewById<ImageView>(R.id.iv_merchant_logo))
            }
        }
    }

    /**
     * The industry observer rebuilds the name list each time it fires, and a null result leaves
     * the list empty. The employer detail arrives through `mEmployerInfoliveData`, which
     * `observeLiveData` handles.
     */
    private fun initData() {
        viewModel.loadIndustryData().observe(this) {
            viewModel.mIndustryNameList.clear()
            it?.forEach {
                viewModel.mIndustryNameList.add(it.industry_name)
            }
        }
        viewModel.getEmployerDetail()
    }

    /**
     * Walks the children of `fl_gst_box` and pairs each ImageView with the child right after it,
     * which must be a TextView. For example, children [image, "Yes", image, "No"] give two images
     * tagged "7" and "0".
     */
    private fun initGST() {
        mGSTImages.clear()
        mGSTTexts.clear()
        // The range covers every child, so the `getChildAt(j)` lookup relies on an ImageView never
        // being the last child.
        for (i in 0 until findViewById<FrameLayout>(R.id.fl_gst_box).childCount) {
            val j = i + 1
            val childAt = findViewById<FrameLayout>(R.id.fl_gst_box).getChildAt(i)
            if (childAt is ImageView) {
                val subChildAt = findViewById<FrameLayout>(R.id.fl_gst_box).getChildAt(j)
                subChildAt as TextView
                childAt.tag = CheckBoxTag(
                    false,
                    if (subChildAt.text.toString() == "Yes") {
                        "7"
                    } else {
                        "0"
                    }
                )
                mGSTImages.add(childAt)
                mGSTTexts.add(subChildAt)
            }
        }

        (mGSTImages.last().tag as CheckBoxTag).isChecked = true

        // Image and label at the same index share one handler, so tapping either selects that
        // option.
        mGSTImages.forEachIndexed { index, _ ->
            val imageView = mGSTImages[index]
            val textView = mGSTTexts[index]

            fun checkBoxClick() {
                radioButtonChange(index, mGSTImages)
            }
            imageView.setOnClickListener {
                checkBoxClick()
            }
            textView.setOnClickListener {
                checkBoxClick()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // `throttleFirst` drops repeat taps within one second of the first, here and on submit.
        RxView.clicks(findViewById(R.id.iv_back))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }

        // Each listed field is checked as soon as it loses focus; the GST and bank account fields
        // are not checked this way.
        listenerFocus(findViewById(R.id.et_merchant_name))
        listenerFocus(findViewById(R.id.et_merchant_uen))
        listenerFocus(findViewById(R.id.et_merchant_person))
        listenerFocus(findViewById(R.id.et_merchant_phone))
        listenerFocus(findViewById(R.id.et_merchant_address))
        listenerFocus(findViewById(R.id.et_merchant_zipcode))
        listenerFocus(findViewById(R.id.et_merchant_email))
        listenerFocus(findViewById(R.id.et_about_merchant))

        findViewById<TextView>(R.id.tv_phone_code).setOnClickListener {
            viewModel.pullDownPhoneCode(findViewById(R.id.tv_phone_code))
                .observe(this) {
                    findViewById<TextView>(R.id.tv_phone_code).text = it
                }
        }
        // Saves the picked industry's id as an Int; submit treats 0 as no industry chosen, and
        // `doSubmit` sends the id as text.
        findViewById<LinearLayout>(R.id.ll_industry_box).setOnClickListener {
            // 选择 行业
            viewModel.pullDownIndustry(
                findViewById(R.id.tv_merchant_industry)
            ).observe(this) {
                // industry_id 保存
                viewModel.mSelectedIndustryId = it.industry_id.toInt()
                // update ui
                findViewById<TextView>(R.id.tv_merchant_industry).text = it.industry_name
            }
        }
        // Bank names are fetched once; later clicks reuse `mBankInfos` and open the dialog
        // directly.
        findViewById<LinearLayout>(R.id.ll_bank_name_box).setOnClickListener {
            // 选择开户行
            if (CheckUtil.isEmpty(viewModel.mBankInfos)) {
                viewModel.requestBankInfos(mActivity)
                    .observe(this) {
                        viewModel.showBankDialog(mActivity)
                            .observe(this) {
                                findViewById<TextView>(R.id.tv_bank_name).text = it
                            }
                    }
            } else {
                viewModel.showBankDialog(mActivity)
                    .observe(this) {
                        findViewById<TextView>(R.id.tv_bank_name).text = it
                    }
            }
        }
        findViewById<ImageView>(R.id.iv_merchant_logo).setOnClickListener {
            // 上传照片
            showUploadLogoDialog()
        }
        findViewById<TextViewMedium>(R.id.tv_upload_logo).setOnClickListener {
            // 上传照片
            showUploadLogoDialog()
        }

        RxView.clicks(findViewById(R.id.btn_submit))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // `||` stops at the first blank field, so only that field shows its error on a
                // given tap.
                if (hasError(findViewById(R.id.et_merchant_name)) ||
                    hasError(findViewById(R.id.et_merchant_person)) ||
                    hasError(findViewById(R.id.et_merchant_phone)) ||
                    hasError(findViewById(R.id.et_merchant_address)) ||
                    hasError(findViewById(R.id.et_merchant_zipcode)) ||
                    hasError(findViewById(R.id.et_merchant_email)) ||
                    hasError(findViewById(R.id.et_about_merchant))
                ) {

                } else {
                    // Zip code must be exactly 6 characters; "12345" and "1234567" are both
                    // rejected.
                    if (findViewById<EditText>(R.id.et_merchant_zipcode).text.toString().length != 6) {
                        ToastUtils.makeText(mActivity, "Please enter 6-digit Zip Code")
                    } else if (CheckUtil.isEmpty(findViewById<EditText>(R.id.et_merchant_address).text.toString())) {
                        ToastUtils.makeText(mActivity, "Please enter Address")
                    } else if (viewModel.mSelectedIndustryId == 0) {
                        ToastUtils.makeText(mActivity, "Please Select Industry")
                    } else {
                        doSubmit()
                    }
                }
            }
    }

    private fun listenerFocus(et: EditText) {
        // Validation runs when focus leaves the field, not while the user is typing.
        et.setOnFocusChangeListener { view, b ->
            if (!view.hasFocus()) {
                hasError(et)
            }
        }
    }

    /**
     * Index 0 selects Yes and any other index selects No. The first two images are the Yes and No
     * options, so the list must hold at least two entries. Tag state, radio image and the GST
     * number field's enabled state are changed together.
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        if (index == 0) { // click the Yes button
            (allList[0].tag as CheckBoxTag).isChecked = true
            allList[0].setImageResource(R.drawable.radio_blue_checked)
            (allList[1].tag as CheckBoxTag).isChecked = false
            allList[1].setImageResource(R.drawable.radio_blue_unchecked)
            findViewById<EditText>(R.id.et_merchant_gst_num).isEnabled = true
        } else { // click the No button
            (allList[0].tag as CheckBoxTag).isChecked = false
            allList[0].setImageResource(R.drawable.radio_blue_unchecked)
            (allList[1].tag as CheckBoxTag).isChecked = true
            allList[1].setImageResource(R.drawable.radio_blue_checked)
            findViewById<EditText>(R.id.et_merchant_gst_num).isEnabled = false
        }
    }

    /**
     * A null `EmployerInfo` leaves the form unchanged. Optional fields are written only when
     * non-empty, so the layout's default text stays otherwise.
     */
    private fun showData2Views(data: EmployerInfo?) {
        data?.let {
            if (!CheckUtil.isEmpty(data.contact_no)) {
                // The index splits the stored number into a prefix and a local part; if it were 3,
                // "+6591234567" would show "+65" and "91234567".
                val index = PhoneNumberUtil.getMobileindex(data.contact_no)
                findViewById<TextView>(R.id.tv_phone_code)
                    .text = data.contact_no.substring(0, index)
                findViewById<EditText>(R.id.et_merchant_phone)
                    .setText(data.contact_no.substring(index))
            } else {
                // With no stored number, the dialing prefix comes from `APP_COUNTRY`; a value not
                // listed leaves the prefix view as it is.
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
            // The industry id is updated only together with a non-empty name, so an empty industry
            // keeps the current `mSelectedIndustryId`.
            if (!CheckUtil.isEmpty(data.industry)) {
                findViewById<TextView>(R.id.tv_merchant_industry)
                    .text = data.industry
                viewModel.mSelectedIndustryId = data.industry_id
            } else {
                findViewById<TextView>(R.id.tv_merchant_industry)
                    .text = "Industry"
            }


            findViewById<EditText>(R.id.et_merchant_name)
                .setText(data.company_name)
            findViewById<EditText>(R.id.et_merchant_person)
                .setText(data.contacts)
            findViewById<EditText>(R.id.et_merchant_address)
                .setText(data.address)
            findViewById<EditText>(R.id.et_merchant_zipcode)
                .setText(data.zip_code)
            findViewById<EditText>(R.id.et_merchant_email)
                .setText(data.email)
            findViewById<EditText>(R.id.et_about_merchant)
                .setText(data.company_description)

            if (!CheckUtil.isEmpty(data.uen_no)) {
                findViewById<EditText>(R.id.et_merchant_uen)
                    .setText(data.uen_no)
            }
            if (!CheckUtil.isEmpty(data.bank_name)) {
                findViewById<TextView>(R.id.tv_bank_name)
                    .text = data.bank_name
            }

            if (!CheckUtil.isEmpty(data.bank_code)) {
                // The bank code has no view; it is kept only in the view model.
                viewModel.mSelectedBankCode = data.bank_code
            }
            if (!CheckUtil.isEmpty(data.bank_account)) {
                findViewById<EditText>(R.id.et_bank_account)
                    .setText(data.bank_account)
            }

            // The placeholder shows while the remote logo loads; with no logo the add-image icon
            // is set directly.
            if (!CheckUtil.isEmpty(data.company_logo)) {
                GlideApp.with(mActivity).load(data.company_logo)
                    .placeholder(R.drawable.add_img_icon)
                    .into(findViewById<ImageView>(R.id.iv_merchant_logo))
            } else {
                findViewById<ImageView>(R.id.iv_merchant_logo)
                    .setImageResource(R.drawable.add_img_icon)
            }


            /**
             * yes : 7
             * No : 0
             */
            if (it.gst == "0") {
                // Only "0" selects No; any other value, including an empty string, selects Yes.
                radioButtonChange(1, mGSTImages)
            } else {
                radioButtonChange(0, mGSTImages)
            }
            if (!CheckUtil.isEmpty(it.e_gst_number)) {
                findViewById<EditText>(R.id.et_merchant_gst_num)
                    .setText(it.e_gst_number)
            }
        }
    }

    /**
     * Removes every pending callback and message on the handler from `CommUtils.getHandler()`,
     * including the delayed close posted in `doSubmit`.
     */
    override fun onDestroy() {
        super.onDestroy()
        CommUtils.getHandler().removeCallbacksAndMessages(null)
    }

    /**
     * Opens the album or the camera through the view model; the observer on `mPathLiveData`
     * previews any path that LiveData emits.
     */
    private fun showUploadLogoDialog() {
        val dialog = PickPhotoDialog(mActivity)
        dialog.SetOnChooseClickListener(object : PickPhotoDialog.OnChooseClickListener {
            override fun chooseXiangce() {
                viewModel.startAlbum()
            }

            override fun chooseXiangji() {
                viewModel.startCamera()
            }
        })
        dialog.show()
    }
}
