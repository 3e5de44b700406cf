/*
 * Entry screen for promotions: a full-screen page with a back button and two image buttons, one
 * opening the cash promotion screen and one the point promotion screen. It keeps no data of its
 * own and uses the plain BaseViewModel.
 */
package com.calderio.cs_promotion_new.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.ui.point.PointPromotionMainActivity
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.activity_promotion_main.*
import java.util.concurrent.TimeUnit

class PromotionMainActivity : BaseActivity<BaseViewModel<IBaseView>>() {

    override fun getLayoutId(): Int {
        // requestWindowFeature must run before any content is added, so it sits ahead of returning
        // the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_promotion_main
    }

    override fun initViews() {
        initListener()
    }

    override fun observeLiveData() {

    }

    @SuppressLint("CheckResult")
    private fun initListener() {

        // Each click stream is throttled to one event per second, so a quick double tap cannot
        // open a screen twice.
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe { finish() }

        RxView.clicks(iv_main_promotion_cash).throttleFirst(1, TimeUnit.SECONDS).subscribe { CashPromotionMainActivity.startInstance() }

        RxView.clicks(iv_main_promotion_point).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            PointPromotionMainActivity.startInstance()
        }

    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    companion object {

        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, PromotionMainActivity::class.java)
            // NEW_TASK is needed because the start comes from an app-level context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }


}
