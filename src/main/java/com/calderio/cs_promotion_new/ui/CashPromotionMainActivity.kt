/*
 * Shows the cash promotion home screen, a full-screen activity that links image buttons to other
 * promotion screens. Each click stream is throttled to one event per second, so a double tap opens
 * a screen only once. The scan button opens a popup anchored to itself with two choices: the first
 * requests camera permission and opens the QR scanner from that request's callback, and the second
 * opens manual code entry. LiveData and network changes are left unhandled here.
 */
package com.calderio.cs_promotion_new.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager

import com.android.basiclib.base.BaseActivity
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.engine.permission.extRequestPermission
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.widget.ActionScanPopupView
import com.calderio.cs_promotion_new.R
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_cash_promotion_main.*

import java.util.concurrent.TimeUnit

/**
 * 现金促销
 */
class CashPromotionMainActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    override fun observeLiveData() {

    }


    @SuppressLint("CheckResult")
    private fun initListener() {
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe { finish() }
        // 验证码类型选择
        RxView.clicks(iv_scan).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Popup row labels; the click callback's position indexes this list, 0 for Scan and 1
            // for Verify.
            val data = listOf("Scan", "Verify")
            XPopup.Builder(mContext)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                    .hasShadowBg(false)
                    .atView(iv_scan)
                    .asCustom(ActionScanPopupView(iv_scan, data) { position, _ ->
                        if (position == 0) {
                            mActivity.extRequestPermission(arrayOf("android.permission.CAMERA")) { PromotionScanQRCodeActivity.startInstance() }
                        } else {
                            PromotionVerifyCodeActivity.startInstance()
                        }
                    }).show()
        }
        // 我的促销
        RxView.clicks(iv_main_my_promotion).throttleFirst(1, TimeUnit.SECONDS).subscribe { PromotionListActivity.startInstance("") }
        // 促销兑奖
        RxView.clicks(iv_main_promotion_redeem).throttleFirst(1, TimeUnit.SECONDS).subscribe { PromotionRedeemListActivity.startInstance("", "") }
        // 晒兑日报
        RxView.clicks(iv_main_promotion_report).throttleFirst(1, TimeUnit.SECONDS).subscribe { PromotionReportActivity.startInstance() }

    }

    override fun getLayoutId(): Int {
        // Android requires requestWindowFeature before setContentView, so this relies on the
        // layout id being requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_cash_promotion_main
    }

    override fun initViews() {
        initListener()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    companion object {
        fun startInstance() {
            CommUtils.getContext().apply {
                Intent(this, CashPromotionMainActivity::class.java).apply {
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK, which lets this helper run from any caller.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(this)
                }
            }
        }
    }
}
