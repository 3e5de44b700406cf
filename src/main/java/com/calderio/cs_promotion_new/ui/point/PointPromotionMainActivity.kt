/*
 * Full-screen hub for point promotions, offering back, a scan menu and three entry images that
 * each open another activity. Every click stream is passed through throttleFirst with a one-second
 * window, so extra taps inside that window are dropped. The scan icon opens a popup anchored to it
 * with "Scan" and "Verify". Position 0 requests the camera permission and starts the QR scanner
 * from that request's callback, and any other position opens the verify-code screen.
 */
package com.calderio.cs_promotion_new.ui.point

import android.Manifest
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
import com.calderio.cs_promotion_new.ui.PromotionScanQRCodeActivity
import com.calderio.cs_promotion_new.ui.PromotionVerifyCodeActivity
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_point_promotion_main.*
import java.util.concurrent.TimeUnit

class PointPromotionMainActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    companion object {
        /**
         * Started from the application context rather than an Activity, which is why
         * FLAG_ACTIVITY_NEW_TASK is added. Android requires that flag when starting an activity
         * from a non-activity context.
         */
        fun startInstance() {
            val context = CommUtils.getContext()

            val intent = Intent(context, PointPromotionMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    /**
     * requestWindowFeature only takes effect before content is added to the window, so these calls
     * depend on getLayoutId being called before the layout is set.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_point_promotion_main
    }

    override fun initViews() {
        initListener()
    }

    override fun observeLiveData() {
    }

    /**
     * CheckResult is suppressed because the Disposable returned by each subscribe call is not
     * kept.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst passes the first click and ignores the rest for one second. For example,
        // taps at 0 ms, 400 ms and 1200 ms let through the first and the third.
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            finish()
        }
        RxView.clicks(iv_scan).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // No shadow is drawn behind the popup. The lambda gets the tapped index into the
                // given list, so index 0 is "Scan".
                XPopup.Builder(mContext)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop) //点击时的动画
                    .hasShadowBg(false)
                    .atView(iv_scan)
                    .asCustom(
                        ActionScanPopupView(iv_scan, listOf("Scan", "Verify")) { position: Int, text: String ->
                            if (position == 0) {
                                mActivity.extRequestPermission(
                                    arrayOf(
                                        Manifest.permission.CAMERA
                                    )
                                ) {
                                    PromotionScanQRCodeActivity.startInstance()
                                }
                            } else {
                                PromotionVerifyCodeActivity.startInstance()
                            }
                        }
                    ).show()
            }

        RxView.clicks(iv_point_promotion_main_my_promotion)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                PointMyPromotionActivity.startInstance("")
            }

        RxView.clicks(iv_point_promotion_main_redeem)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                PointPromotionRedeemActivity.startInstance("", "")
            }

        RxView.clicks(iv_point_promotion_main_report)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
               // The report screen is started with no arguments, unlike the two screens above.
               PointPromotionReportActivity.startInstance()
            }
    }
}
