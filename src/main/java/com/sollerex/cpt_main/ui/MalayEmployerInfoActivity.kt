/*
 * Loads an employer's profile through the view model, fills an editable form with it, and submits
 * the edited values back. initViews builds the checkbox lists, requests the detail and wires the
 * listeners. observeLiveData then routes the returned EmployerInfo into showData2Views and routes
 * picked logo paths into the logo view. Checkbox and radio state is kept in CheckBoxTag objects
 * stored as view tags, and doSubmit reads those tags to build the GST flag and the age string.
 * Industry, city, bank and logo selections live on the view model, and the submit click checks
 * them before doSubmit runs.
 */
package com.sollerex.cpt_main.ui

import android.annotation.SuppressLint
import android.content.Intent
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
import com.android.basiclib.view.PickPhotoDialog
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.CheckBoxTag
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.calderio.cs_cptserver.utils.PhoneNumberUtil
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.mvp.presenter.MalayEmployerInfoViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_malay_employer_profile.*
import java.util.concurrent.TimeUnit

class MalayEmployerInfoActivity : BaseActivity<MalayEmployerInfoViewModel>() {

    /**
     * Parallel lists filled by initGST: entry i of mGSTImages belongs to the label at entry i of
     * mGSTTexts, and radioButtonChange uses only entries 0 and 1.
     */
    private val mGSTImages = ArrayList<ImageView>()
    private val mGSTTexts = ArrayList<TextView>()
    /**
     * Parallel age-box lists filled by initView; changeTagAndImageWithAll treats the last entry as
     * the "All" option.
     */
    private val mAgeCheckImages = ArrayList<ImageView>()
    private val mAgeCheckTexts = ArrayList<TextView>()

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before content is added to the window, so it has
        // to run ahead of the layout being set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_malay_employer_profile
    }

    /**
     * showData2Views and doSubmit index into the lists that initView and initGST fill, so those
     * lists must exist before profile data or a submit reaches them.
     */
    override fun initViews() {
        initView()
        initData()
        initGST()
        initListener()
    }

    override fun observeLiveData() {
        // Every emitted EmployerInfo goes to showData2Views, which ignores null.
        mViewModel.mEmployerInfoliveData.observe(this, Observer {
            showData2Views(it)
        })

        // A null path is ignored; a non-null one is recorded as the selected logo path and
        // displayed.
        mViewModel.mPathLiveData.observe(this, Observer {
            if (it != null) {
                mViewModel.mSelectedLogoPath = it
                GlideApp.with(mActivity).load(it).into(iv_merchant_logo)
            }
        })
    }

    private fun initView() {
        mAgeCheckImages.clear()
        mAgeCheckTexts.clear()
        // Each ImageView child is paired with the child right after it, which is cast to TextView.
        // The layout must therefore place every box image directly before its label. The label
        // text becomes the tag content, so an image followed by the label "All" carries "All".
        for (i in 0 until cl_age_box.childCount) {
            val child = cl_age_box.getChildAt(i)
            if (child is ImageView) {
                val textView = cl_age_box.getChildAt(i + 1) as TextView
                child.tag = CheckBoxTag(false, textView.text.toString())
                mAgeCheckImages.add(child)
                mAgeCheckTexts.add(textView)
            }
        }

        for (i in mAgeCheckImages.indices) {
            val image = mAgeCheckImages[i]
            val textView = mAgeCheckTexts[i]
            // The image and its label both toggle the same box at index i.
            image.setOnClickListener {
                changeTagAndImageWithAll(i, image, mAgeCheckImages)
            }
            textView.setOnClickListener {
                changeTagAndImageWithAll(i, image, mAgeCheckImages)
            }
        }
    }

    private fun initData() {
        // The name list is cleared before each rebuild, so repeated emissions never duplicate
        // names; a null list leaves it empty.
        mViewModel.loadIndustryData().observe(this, Observer { industryInfos ->
            mViewModel.mIndustryNameList.clear()
            industryInfos?.forEach { mViewModel.mIndustryNameList.add(it.industry_name) }
        })

        mViewModel.getEmployerDetail()
    }

    private fun initGST() {
        mGSTImages.clear()
        mGSTTexts.clear()
        for (i in 0 until fl_gst_box.childCount) {
            val image = fl_gst_box.getChildAt(i)
            if (image is ImageView) {
                val textView = fl_gst_box.getChildAt(i + 1) as TextView
                // The tag content is "7" only when the label reads exactly "Yes" and "0"
                // otherwise, and doSubmit sends this content as the gst value.
                image.tag = CheckBoxTag(false, if (textView.text.toString() == "Yes") "7" else "0")
                mGSTImages.add(image)
                mGSTTexts.add(textView)
            }
        }
        // Only the last option's tag is marked checked; its image is left unchanged. last() throws
        // if the box holds no ImageView.
        mGSTImages.last().let {
            val tag = it.tag as CheckBoxTag
            tag.isChecked = true
        }
        for (i in mGSTImages.indices) {
            val image = mGSTImages[i]
            val textView = mGSTTexts[i]
            image.setOnClickListener {
                radioButtonChange(i, mGSTImages)
            }
            textView.setOnClickListener {
                radioButtonChange(i, mGSTImages)
            }
        }
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun initListener() {
        // throttleFirst passes the first click and drops any others within the next second.
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { finish() }

        // Each field is checked again through hasError when it loses focus.
        listenerFocus(et_merchant_name)
        listenerFocus(et_merchant_uen)
        listenerFocus(et_merchant_person)
        listenerFocus(et_merchant_phone)
        listenerFocus(et_merchant_address)
        listenerFocus(et_merchant_email)
        listenerFocus(et_about_merchant)

        tv_phone_code.setOnClickListener {
            // Every tap attaches a new observer to the LiveData that the view model returns.
            mViewModel.pullDownPhoneCode(tv_phone_code).observe(this, Observer {
                tv_phone_code.text = it
            })
        }

        ll_industry_box.setOnClickListener {
            mViewModel.pullDownIndustry(tv_merchant_industry).observe(this, Observer {
                // A null emission fails at !!, and industry_id must parse as an Int. A non-zero id
                // is what the submit check accepts as a chosen industry.
                mViewModel.mSelectedIndustryId = it!!.industry_id.toInt()
                tv_merchant_industry.text = it.industry_name
            })
        }

        ll_bank_name_box.setOnClickListener {
            // Bank data is fetched only while the cached list on the view model is empty, and the
            // dialog opens once the fetch emits; otherwise the dialog opens directly.
            if (CheckUtil.isEmpty(mViewModel.mBankInfos)) {
                mViewModel.requestBankInfos(mActivity).observe(this, Observer {
                    mViewModel.showBankDialog(mActivity).observe(this, Observer {
                        tv_bank_name.text = it
                    })
                })
            } else {
                mViewModel.showBankDialog(mActivity).observe(this, Observer {
                    tv_bank_name.text = it
                })
            }
        }

        ll_city_box.setOnClickListener {
            mViewModel.pickMalayArea(mActivity).observe(this, Observer {
                // The shown text is the province name, a space, then the county name, so "A" and
                // "B" display as "A B".
                tv_city.text = it!!.provinceBean.name + " " + it.countyBean.name
            })
        }

        iv_merchant_logo.setOnClickListener {
            showUploadLogoDialog()
        }

        tv_upload_logo.setOnClickListener {
            showUploadLogoDialog()
        }

        RxView.clicks(btn_submit)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Fields are checked in order and the handler returns at the first blank one, so
                // only that field is marked on this click.
                if (hasError(et_merchant_name)) return@subscribe
                if (hasError(et_merchant_person)) return@subscribe
                if (hasError(et_merchant_phone)) return@subscribe
                if (hasError(et_merchant_address)) return@subscribe
                if (hasError(et_merchant_email)) return@subscribe
                if (hasError(et_about_merchant)) return@subscribe

                // After the blank checks come the city ids, the address and the industry id, in
                // that order, with one toast for the first failure. An industry id of 0 means none
                // has been chosen.
                if (CheckUtil.isEmpty(mViewModel.curProvinceId) ||
                    CheckUtil.isEmpty(mViewModel.curCityId)
                ) {
                    ToastUtils.makeText(mActivity, "Please Select City")
                } else {
                    if (CheckUtil.isEmpty(et_merchant_address.text.toString())) {
                        ToastUtils.makeText(mActivity, "Please enter Address")
                    } else {
                        if (mViewModel.mSelectedIndustryId == 0) {
                            ToastUtils.makeText(mActivity, "Please Select Industry")
                        } else {
                            doSubmit()
                        }
                    }
                }
            }
    }

    /**
     * A blank text gets an error message and returns true. A non-blank text has its error cleared
     * and returns false, so a corrected field loses its mark.
     */
    private fun hasError(view: TextView) : Boolean {
        return if (CheckUtil.isEmpty(view.text.toString())) {
            view.error = "This field cannot be blank"
            true
        } else {
            view.error = null
            false
        }
    }

    private fun listenerFocus(view: EditText) {
        // Validation runs only when focus leaves the field, not when it arrives.
        view.setOnFocusChangeListener { v, _ ->
            if (!v.hasFocus()) {
                hasError(view)
            }
        }
    }

    private fun doSubmit() {
        var gst = ""
        // Collects the content of the checked GST tags and uses the first one. If it is "0" the
        // GST number is sent empty. If it is "7" the GST number field must be filled, or
        // submission stops with a toast. first() throws when no option is checked.
        val gstList = mGSTImages.filter {
            val tag = it.tag as CheckBoxTag
            tag.isChecked
        }.map {
            val tag = it.tag as CheckBoxTag
            tag.content
        }
        if (gstList.first() == "0") {
            gst = ""
        } else {
            gst = et_merchant_gst_num.text.toString()
            if (CheckUtil.isEmpty(gst)) {
                ToastUtils.makeText(mActivity, "Please Enter GST Number")
                return
            }
        }

        var ageStr = StringBuilder()
        // Collects the labels of the checked age boxes, drops "All" and appends each label
        // followed by a comma. For example, checked labels "A" and "B" give "A,B,", and the
        // trailing comma is cut to leave "A,B". With nothing checked the result stays empty.
        val ann = mAgeCheckImages.filter {
            val tag = it.tag as CheckBoxTag
            tag.isChecked
        }.map {
            val tag = it.tag as CheckBoxTag
            tag.content
        }.filter { it != "All" }
        ann.forEach {
            ageStr.append("$it,")
        }

        var ageS = ageStr.toString()
        if (ageS.length > 1) ageS = ageS.substring(0, ageS.length-1)

        YYLogUtils.w("ageStr:$ageS")

        // The contact number is the code text joined directly to the local number, so "+60" and
        // "123456" give "+60123456". showData2Views splits this back apart with
        // PhoneNumberUtil.getMobileindex.
        mViewModel.updateEmployerInfo(
            name = et_merchant_name.text.toString(),
            email = et_merchant_email.text.toString(),
            contact_person = et_merchant_person.text.toString(),
            contact_number = tv_phone_code.text.toString() + et_merchant_phone.text.toString(),
            uen_no = et_merchant_uen.text.toString(),
            address = et_merchant_address.text.toString(),
            brand = et_about_merchant.text.toString(),
            industry_id = mViewModel.mSelectedIndustryId.toString(),
            bankName = tv_bank_name.text.toString(),
            bankAccount = et_bank_account.text.toString(),
            gst = gstList.first(),
            gstNumber = gst,
            job_people_age = ageS
        ).observe(this, Observer {
            // Only a true result is acted on; false leaves the screen as it is.
            if (it) {
                // Posts true on the "event_main_employer_refresh" channel so its subscribers can
                // react to the saved profile.
                LiveEventBus.get<Boolean>("event_main_employer_refresh").post(true)

                val dialog = CustomDialog(mActivity, "Thank you.", "Ok", null)
                dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener{
                    override fun chooseCancel() {
                        finish()
                    }

                    override fun chooseOk() {
                        finish()
                    }
                })

                dialog.show()

                // If the user does not tap the dialog, it closes itself after 3000 ms and the
                // activity finishes. onDestroy drops this pending callback.
                CommUtils.getHandler().postDelayed({
                    dialog.dismiss()
                    finish()
                }, 3000)
            }
        })
    }

    /**
     * The camera or album choice is passed to the view model, and the chosen image path arrives
     * later through mPathLiveData.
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

    @SuppressLint("SetTextI18n")
    private fun showData2Views(employerInfo: EmployerInfo?) {
        // A null profile leaves the form unchanged.
        if (employerInfo != null) {
            if (!CheckUtil.isEmpty(employerInfo.contact_no)) {
                // getMobileindex gives the split position: the text before it is shown as the
                // dialing code and the rest as the local number.
                val phoneCodeIndex = PhoneNumberUtil.getMobileindex(employerInfo.contact_no)
                tv_phone_code.text = employerInfo.contact_no.substring(0, phoneCodeIndex)
                et_merchant_phone.setText(employerInfo.contact_no.substring(phoneCodeIndex))
            } else {
                // With no stored number, the code is chosen from BaseApplication.APP_COUNTRY. A
                // value outside the listed cases leaves the code text unchanged.
                when(BaseApplication.APP_COUNTRY) {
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
                    12, 18 -> {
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
                    19 -> {
                        tv_phone_code.text = "+31"
                    }
                }
            }

            if (!CheckUtil.isEmpty(employerInfo.industry)) {
                tv_merchant_industry.text = employerInfo.industry
                // Taking the industry id from the profile lets the submit check pass without the
                // user picking the industry again.
                mViewModel.mSelectedIndustryId = employerInfo.industry_id
            } else {
                tv_merchant_industry.text = "Industry"
            }

            et_merchant_name.setText(employerInfo.company_name)
            et_merchant_person.setText(employerInfo.contacts)
            et_merchant_address.setText(employerInfo.address)

            // The city is filled only when both area ids are present and both are found in
            // BaseApplication.HK_Area_List, first the province and then its child. Otherwise the
            // view model ids keep their earlier values.
            if (!CheckUtil.isEmpty(employerInfo.area_main_id) &&
                !CheckUtil.isEmpty(employerInfo.area_child_id)) {
                if (!CheckUtil.isEmpty(BaseApplication.HK_Area_List)) {
                    val provinceInfo = BaseApplication.HK_Area_List.firstOrNull { it.id == employerInfo.area_main_id }
                    val cityInfo = provinceInfo?.children?.firstOrNull { it.id == employerInfo.area_child_id }
                    if (provinceInfo != null && cityInfo != null) {
                        mViewModel.curProvinceId = provinceInfo.id
                        mViewModel.curCityId = cityInfo.id
                        tv_city.text = provinceInfo.name + " " + cityInfo.name
                    }
                }
            }

            et_merchant_email.setText(employerInfo.email)
            et_about_merchant.setText(employerInfo.company_description)

            if (!CheckUtil.isEmpty(employerInfo.uen_no)) {
                et_merchant_uen.setText(employerInfo.uen_no)
            }

            if (!CheckUtil.isEmpty(employerInfo.bank_name)) {
                tv_bank_name.text = employerInfo.bank_name
            }

            if (!CheckUtil.isEmpty(employerInfo.bank_code)) {
                mViewModel.mSelectedBankCode = employerInfo.bank_code
            }

            if (!CheckUtil.isEmpty(employerInfo.bank_account)) {
                et_bank_account.setText(employerInfo.bank_account)
            }

            if (!CheckUtil.isEmpty(employerInfo.company_logo)) {
                GlideApp.with(mActivity).load(employerInfo.company_logo)
                    .placeholder(R.drawable.add_img_icon)
                    .into(iv_merchant_logo)
            } else {
                iv_merchant_logo.setImageResource(R.drawable.add_img_icon)
            }

            // A gst of "0" selects the second option. Any other value, including empty, selects
            // the first option and enables the GST number field.
            if (employerInfo.gst == "0") {
                radioButtonChange(1, mGSTImages)
            } else {
                radioButtonChange(0, mGSTImages)
            }

            if (!CheckUtil.isEmpty(employerInfo.e_gst_number)) {
                et_merchant_gst_num.setText(employerInfo.e_gst_number)
            }

            val ageStr = employerInfo.job_people_age
            if (!CheckUtil.isEmpty(ageStr)) {
                // Each comma-separated item is looked up among the age label texts. Items with no
                // matching label give -1 and are skipped, and matches get a checked tag and a
                // checked image. Boxes that are already checked are not cleared first.
                val ageList = ageStr.split(",")
                val indexList = ArrayList<Int>()
                ageList.forEach { ageItem ->
                    indexList.add(mAgeCheckTexts.map { it.text.toString() }.indexOf(ageItem))
                }
                indexList.filter { it != -1 }.forEach {
                    val tag = mAgeCheckImages[it].tag as CheckBoxTag
                    tag.isChecked = true
                    mAgeCheckImages[it].setImageResource(R.drawable.check_blue_change)
                }
            }
        }
    }

    /**
     * The last entry acts as "All": tapping it clears every box when it is checked and checks
     * every box when it is not. Tapping any other box toggles that box, and unchecking one also
     * unchecks "All". Checking all the others does not check "All".
     */
    private fun changeTagAndImageWithAll(index: Int, imageView: ImageView, allList: ArrayList<ImageView>) {
        if (index == allList.size - 1) {
            allList[allList.size - 1].tag.let {
                it as CheckBoxTag
                if (it.isChecked) {
                    allList.forEach {
                        (it.tag as CheckBoxTag).isChecked = false
                        it.setImageResource(R.drawable.check_blue_unchange)
                    }
                } else {
                    allList.forEach {
                        (it.tag as CheckBoxTag).isChecked = true
                        it.setImageResource(R.drawable.check_blue_change)
                    }
                }
            }
        } else {
            imageView.tag.let {
                it as CheckBoxTag
                it.isChecked = !it.isChecked
                imageView.setImageResource(if (it.isChecked) R.drawable.check_blue_change else R.drawable.check_blue_unchange)
                if (!it.isChecked) {
                    allList[allList.size - 1].let { view ->
                        (view.tag as CheckBoxTag).isChecked = false
                        view.setImageResource(R.drawable.check_blue_unchange)
                    }
                }
            }
        }
    }

    /**
     * Index 0 checks the first option, unchecks the second and enables the GST number field. Any
     * other index does the reverse. Only entries 0 and 1 are touched.
     */
    private fun radioButtonChange(index: Int, allList: ArrayList<ImageView>) {
        when(index) {
            0 -> {
                (allList[0].tag as CheckBoxTag).isChecked = true
                allList[0].setImageResource(R.drawable.radio_blue_checked)
                (allList[1].tag as CheckBoxTag).isChecked = false
                allList[1].setImageResource(R.drawable.radio_blue_unchecked)
                et_merchant_gst_num.isEnabled = true
            }
            else -> {
                (allList[0].tag as CheckBoxTag).isChecked = false
                allList[0].setImageResource(R.drawable.radio_blue_unchecked)
                (allList[1].tag as CheckBoxTag).isChecked = true
                allList[1].setImageResource(R.drawable.radio_blue_checked)
                et_merchant_gst_num.isEnabled = false
            }
        }
    }

    companion object {
        /**
         * The context comes from CommUtils rather than an activity, and starting an activity from
         * a context outside an activity requires FLAG_ACTIVITY_NEW_TASK.
         */
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent =
                Intent(context, MalayEmployerInfoActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending callback and message on the shared handler, including the delayed
        // dismiss-and-finish posted by doSubmit.
        CommUtils.getHandler().removeCallbacksAndMessages(null)
    }

    /**
     * Network changes are ignored on this screen.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

}
