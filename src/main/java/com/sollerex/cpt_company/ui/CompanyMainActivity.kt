/*
 * Shows the company information menu as a full-screen screen with no title bar. Each tappable
 * entry gets a throttled click stream: back finishes the screen, and the other entries open the
 * basic info, profile or news screens. startInstance is the static entry used by the router
 * service.
 */
package com.sollerex.cpt_company.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_router.YYRouterService
import com.sollerex.cpt_company.R
import com.sollerex.cpt_company.mvvm.vm.CompanyMainViewModel
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * ********************************** [ 公司信息公开 ] **************************************
 * <p>
 * 这个Activity用来进行公司信息公开
 */
class CompanyMainActivity : BaseActivity<CompanyMainViewModel>() {

    companion object {

        /**
         * 入口
         */
        fun startInstance() {
            // The context comes from CommUtils rather than a calling Activity, so NEW_TASK is set;
            // Android requires that flag when an activity is started from a non-Activity context.
            val context = CommUtils.getContext()
            val intent = Intent(context, CompanyMainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature throws if content has already been added, so this must run before
        // the returned layout is set as the content view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        return R.layout.activity_company_main
    }

    override fun initViews() {
        // 进行一系列事件的初始化
        initListener()
    }

    override fun observeLiveData() {

    }

    /**
     * 初始化事件
     */
    @SuppressLint("CheckResult")
    private fun initListener() {

        // ImageView返回按钮点击事件
        findViewById<ImageView>(R.id.iv_back).let { RxView.clicks(it) }
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Each stream uses throttleFirst(1, SECONDS): the first tap passes and further
                // taps within one second are dropped, so a quick double tap finishes or opens a
                // screen only once.
                this.finish()
            }

        // Company Info - Basic Info 基础资料 LinearLayout点击事件
        findViewById<LinearLayout>(R.id.ll_company_info_basic_info).let { RxView.clicks(it) }
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // 使用Router路由跳转到 "基础资料" BasicInfoActivity
                YYRouterService.mainComponentServer?.startBasicInfoActivity()
            }

        // Company Info - Company Profile LinearLayout点击事件
        findViewById<LinearLayout>(R.id.ll_company_info_company_profile).let { RxView.clicks(it) }
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Profile and news screens are started directly in this module, while basic info
                // goes through YYRouterService.mainComponentServer; the safe call makes that tap
                // do nothing when no server is set.
                CompanyProfileActivity.startInstance()
            }

        // Company Info - Company New iv_main_company_news点击事件
        findViewById<ImageView>(R.id.iv_main_company_news).let { RxView.clicks(it) }
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                CompanyNewsListActivity.startInstance()
            }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }
}
