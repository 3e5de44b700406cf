/*
 * Drives a company-profile edit screen: form fields, two dropdowns, a horizontal image strip and a
 * preview button. The view model's mDatas list is shared with the adapter and holds image paths
 * plus a trailing "1" add slot while there is room. initViews builds the adapter, loads industries
 * and the profile only when the view model holds none, and wires listeners. observeLiveData fills
 * the form from the loaded profile and puts picked image paths into mDatas. previewHandle copies
 * the form back into mCompanyProfile and opens the preview screen.
 */
package com.sollerex.cpt_company.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.view.PickPhotoDialog
import com.sollerex.cpt_company.R
import com.sollerex.cpt_company.adapter.ImagePickAdapter
import com.sollerex.cpt_company.mvvm.vm.CompanyProfileViewModel
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class CompanyProfileActivity : BaseActivity<CompanyProfileViewModel>() {

    companion object {
        fun startInstance() {
            // The launch context comes from CommUtils, not an Activity, so FLAG_ACTIVITY_NEW_TASK
            // is set; Android requires it when starting an activity from a non-Activity context.
            val context = CommUtils.getContext()
            val intent = Intent(context, CompanyProfileActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        // Android only accepts requestWindowFeature before the content view is added, so the title
        // bar and fullscreen flags are set here, next to the layout id.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_company_profile
    }

    override fun initViews() {
        // initRV must run first: it creates viewModel.mAdapter, and initListener registers on it
        // through a safe call that would otherwise do nothing.
        initRV()
        initData()
        initListener()
    }

    private fun initData() {
        // Both loads run only when the view model holds no data yet, so existing data is reused
        // instead of fetched again.
        if (viewModel.mIndustryList.isEmpty()) {
            viewModel.loadIndustryData()
        }
        if (viewModel.mCompanyProfile == null) {
            viewModel.getCompanyProfile()
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_company_category).setOnClickListener {
            viewModel.pullDownIndustry(findViewById(R.id.ll_company_category), mActivity)
                .observe(this) {
                    // The text shows the chosen industry name; the tag keeps its id so
                    // previewHandle can read it back.
                    findViewById<TextView>(R.id.tv_company_category).text = it.industry_name
                    findViewById<TextView>(R.id.tv_company_category).tag = it.industry_id
                }
        }
        findViewById<LinearLayout>(R.id.ll_company_size).setOnClickListener {
            viewModel.pullDownCompanySize(findViewById(R.id.ll_company_size), mActivity)
                .observe(this) {
                    findViewById<TextView>(R.id.tv_company_size).text = it
                }
        }

        viewModel.mAdapter?.setOnClickListener(object : ImagePickAdapter.OnClickListener {
            override fun onAddImgClick() {
                showUploadLogoDialog()
            }

            override fun onDelete(position: Int) {
                // Example with a full strip [a,b,c,d,e]: removing index 1 gives [a,c,d,e], and
                // since the last entry is no longer "1" the add slot returns: [a,c,d,e,"1"]. If
                // the removal leaves the list empty, no slot is added.
                viewModel.mDatas.removeAt(position)
                // "1" marks the trailing add-image slot
                if (viewModel.mDatas.isNotEmpty()) {
                    if (viewModel.mDatas.last() != "1") {
                        viewModel.mDatas.add("1")
                    }
                }
                viewModel.mAdapter?.notifyDataSetChanged()
            }

        })
        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap triggers the action only once.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        RxView.clicks(findViewById<Button>(R.id.btn_preview)).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                previewHandle()
            }
    }

    private fun initRV() {
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            viewModel.mAdapter = ImagePickAdapter(mActivity, viewModel.mDatas)
            adapter = viewModel.mAdapter!!
        }
    }

    private fun previewHandle() {
        // The form is copied only when a profile exists, but the preview opens either way with the
        // current mCompanyProfile.
        viewModel.mCompanyProfile?.apply {
            company_size = findViewById<TextView>(R.id.tv_company_size).text.toString()
            industry_name = findViewById<TextView>(R.id.tv_company_category).text.toString()
            // The tag is null until a category is set from the profile or the dropdown; then the
            // profile's own industry_id is kept.
            industry_id = findViewById<TextView>(R.id.tv_company_category).tag?.toString() ?: industry_id
            web_url = findViewById<EditText>(R.id.et_company_website).text.toString()
            facebook = findViewById<EditText>(R.id.et_company_facebook).text.toString()
            contact_email = findViewById<EditText>(R.id.et_company_email).text.toString()
            contact_number = findViewById<EditText>(R.id.et_company_phone).text.toString()
            video_link = findViewById<EditText>(R.id.et_merchant_youtube).text.toString()
            // Drops the "1" add slot so only real image paths are sent.
            var newStrs = viewModel.mDatas.filter {
                it != "1"
            }
            working_images = newStrs.toMutableList()
        }
        CompanyPreviewActivity.startInstance(viewModel.mCompanyProfile)
    }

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

    override fun observeLiveData() {
        viewModel.mCompanyProfileLiveData.observe(this) { bean ->
            bean?.apply {
                findViewById<TextView>(R.id.tv_company_size).text = company_size
                findViewById<TextView>(R.id.tv_company_category).apply {
                    text = industry_name
                    tag = industry_id
                }
                findViewById<EditText>(R.id.et_company_website).setText(web_url)
                findViewById<EditText>(R.id.et_company_facebook).setText(facebook)
                findViewById<EditText>(R.id.et_merchant_youtube).setText(video_link)
                findViewById<EditText>(R.id.et_company_email).setText(contact_email)
                findViewById<EditText>(R.id.et_company_phone).setText(contact_number)
                // The strip is rebuilt from scratch starting with the add slot ["1"], then each
                // loaded image goes in through the same steps used for picked images.
                working_images?.apply {
                    viewModel.mDatas.clear()
                    viewModel.mDatas.add("1")
                    for (i in working_images!!.indices) {
                        // While fewer than 5 entries exist, the trailing "1" is swapped for the
                        // image and re-added: ["1"] becomes [a,"1"]. At 5 entries the last entry
                        // is replaced, so [a,b,c,d,"1"] plus e becomes [a,b,c,d,e], and a sixth
                        // image f then replaces e.
                        if (viewModel.mDatas.size < 5) {
                            viewModel.mDatas.removeAt(viewModel.mDatas.size - 1)
                            viewModel.mDatas.add(working_images!![i])
                            viewModel.mDatas.add("1")
                        } else {
                            viewModel.mDatas.removeAt(viewModel.mDatas.size - 1)
                            viewModel.mDatas.add(working_images!![i])
                        }
                    }
                }
                viewModel.mAdapter?.notifyDataSetChanged()
            }
        }

        viewModel.mPathLiveData.observe(this) {
            // Empty paths are ignored. A non-empty path goes in by the same size-5 rule as loaded
            // images, and the adapter is refreshed.
            if (!CheckUtil.isEmpty(it)) {
                if (viewModel.mDatas.size < 5) {
                    viewModel.mDatas.removeAt(viewModel.mDatas.size - 1)
                    viewModel.mDatas.add(it)
                    viewModel.mDatas.add("1")
                } else {
                    viewModel.mDatas.removeAt(viewModel.mDatas.size - 1)
                    viewModel.mDatas.add(it)
                }
                viewModel.mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }
}
