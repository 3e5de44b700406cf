/*
 * Shows a read-only preview of a company profile before it is uploaded. It combines employer
 * details fetched by the view model with the profile passed in the launching intent. getIntentData
 * stores the profile on the view model, and initViews sets up a horizontal image list, requests
 * employer info if none is held, and wires the clicks. Each emission of mEmployerInfoLiveData
 * redraws both the employer fields and the profile fields and reloads the images. Publishing
 * uploads the profile and closes the screen on success.
 */
package com.sollerex.cpt_company.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.glideconfig.GlideApp
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.calderio.cs_cptserver.font_text_view.TextViewLight
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.sollerex.cpt_company.R
import com.sollerex.cpt_company.adapter.ImageShowAdapter
import com.sollerex.cpt_company.bean.CompanyProfile
import com.sollerex.cpt_company.mvvm.vm.CompanyProfilePreviewViewModel
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class CompanyPreviewActivity : BaseActivity<CompanyProfilePreviewViewModel>() {

    private fun initData() {
        // The fetch is skipped when employer info is already held, so a second call does not
        // repeat it.
        if (viewModel.mEmployerInfo == null)
            viewModel.getEmployerBasicInfo()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        RxView
            .clicks(findViewById(R.id.iv_back))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { finish() }

        RxView
            .clicks(findViewById(R.id.btn_publish))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // On a false result the preview stays open so the user can try again. Throttling
                // keeps a double tap from sending two uploads.
                viewModel.uploadCompanyProfile().observe(this) { isSuccess ->
                    if (isSuccess) {
                        ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                        mActivity.finish()
                    }
                }
            }
    }

    private fun initRV() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(
            mActivity,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        // The adapter is built over viewModel.mDatas and kept on the view model, so
        // popupEmployerInfo can notify it after changing that list.
        viewModel.mAdapter = ImageShowAdapter(mActivity, viewModel.mDatas)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = viewModel.mAdapter!!
    }

    private fun popupEmployerInfo() {
        // Each half is checked on its own. Employer fields are filled only when employer info
        // exists, and profile fields only when a profile came in the intent. A null profile leaves
        // those views as the layout draws them.
        if (viewModel.mEmployerInfo != null) {
            val info = viewModel.mEmployerInfo!!
            GlideApp.with(mActivity)
                .load(info.company_logo)
                .transform(CenterCrop())
                .placeholder(R.drawable.logo_placeholder_picture)
                .into(findViewById(R.id.iv_company_logo))

            findViewById<TextViewMedium>(R.id.tv_company_name).text = info.company_name

            //公司基本信息
            findViewById<TextViewLight>(R.id.tv_company_uen_no).text = info.uen_no
            findViewById<TextViewLight>(R.id.tv_company_contact_person).text = info.contacts
            findViewById<TextViewLight>(R.id.tv_company_address).text = info.address
            findViewById<TextViewLight>(R.id.tv_company_zipcode).text = info.zip_code
            findViewById<TextViewLight>(R.id.tv_merchant_about).text = info.company_description
        }

        if (viewModel.mCompanyProfile != null) {
            // These fields are set only here, and this method runs only from the employer info
            // observer. The profile section therefore appears only once that live data emits.
            viewModel.mCompanyProfile?.run {

                findViewById<TextViewLight>(R.id.tv_company_contact_phone).text =
                    this.contact_number
                findViewById<TextViewLight>(R.id.tv_company_email).text = this.contact_email
                findViewById<TextViewLight>(R.id.tv_company_industry).text = this.industry_name
                findViewById<TextViewLight>(R.id.tv_company_size).text = this.company_size
                findViewById<TextViewLight>(R.id.tv_company_website_link).text = this.web_url
                findViewById<TextViewLight>(R.id.tv_company_facebook_link).text = this.facebook
                findViewById<TextViewLight>(R.id.tv_company_video_link).text = this.video_link

                // Clearing and refilling the same list keeps the list object handed to the adapter
                // in initRV, and notifyDataSetChanged then redraws it. For example, a profile with
                // two working images shows two items.
                viewModel.mDatas.clear()
                viewModel.mDatas.addAll(this.working_images!!)
                viewModel.mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun getIntentData(intent: Intent?) {
        viewModel.mCompanyProfile = intent?.getParcelableExtra<CompanyProfile>("companyProfile")
    }


    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_company_preview
    }

    override fun initViews() {
        // Runs first so the image list and its adapter are in place before any data can arrive.
        initRV()
        initData()
        initListener()
    }

    override fun observeLiveData() {
        viewModel.mEmployerInfoLiveData.observe(this) {
            popupEmployerInfo()
        }
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    companion object {
        /**
         * A null profile is still put as the extra, so getIntentData reads null and the preview
         * shows only the employer info.
         */
        fun startInstance(companyProfile: CompanyProfile?) {
            val context = CommUtils.getContext()
            val intent = Intent(
                context,
                CompanyPreviewActivity::class.java
            ).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("companyProfile", companyProfile)
            }
            context.startActivity(intent)
        }
    }
}
