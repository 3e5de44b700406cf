/*
 * Shows the promotion report hub: a full-screen page whose scan icon opens a popup offering QR
 * scanning or code verification, and whose three tiles each open a separate point report screen.
 * startInstance launches it from any context. getLayoutId sets up the window and supplies the
 * layout, and initViews then reads department ids and wires throttled click handlers.
 */
package com.calderio.cs_promotion_new.ui.point

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.cache.SPUtils
import com.android.basiclib.engine.permission.extRequestPermission
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.widget.ActionScanPopupView
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.ui.PromotionScanQRCodeActivity
import com.calderio.cs_promotion_new.ui.PromotionVerifyCodeActivity
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import java.util.concurrent.TimeUnit

class PointPromotionReportActivity : BaseActivity<BaseViewModel<IBaseView>>() {

    companion object {

        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, PointPromotionReportActivity::class.java)
            // CommUtils.getContext() need not be an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst passes the first click and drops any others within the next second, so a
        // quick double tap opens only one popup or screen.
        RxView.clicks(findViewById<ImageView>(R.id.iv_promotion_report_scan))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                val asCustom = XPopup.Builder(mContext)
                    .popupAnimation(
                        PopupAnimation.ScaleAlphaFromRightTop,
                    ) //动画效果
                    .hasShadowBg(false)
                    .atView(findViewById<ImageView>(R.id.iv_promotion_report_scan))
                    .asCustom(ActionScanPopupView(findViewById<ImageView>(R.id.iv_promotion_report_scan),
                        listOf<String>("Scan", "Verify")) { position: Int, value: String ->
                        if (position == 0) {
                            // The QR scanner starts only from the permission callback, so the
                            // camera permission request comes first.
                            mActivity.extRequestPermission(arrayOf(Manifest.permission.CAMERA)) {
                                PromotionScanQRCodeActivity.startInstance()
                            }
                        } else {
                            PromotionVerifyCodeActivity.startInstance()
                        }
                    })
                asCustom.show()
            }
        RxView.clicks(findViewById<ImageView>(R.id.iv_back_promotion_report))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        RxView.clicks(findViewById<FrameLayout>(R.id.fl_promotion_report_daily_payout_report))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                PointDailyPayoutReportActivity.startInstance()
            }
        RxView.clicks(findViewById<FrameLayout>(R.id.fl_overall_redeemed_report))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                PointOverallRedeemedReportActivity.startInstance()
            }
        RxView.clicks(findViewById<FrameLayout>(R.id.fl_transaction_report))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                PointTransactionReportActivity.startInstance()
            }
    }

    private fun initView() {
        val mCurDepartmentId = BaseApplication.cur_department_id.toString()
        // The parent id defaults to 0 when "parent_department_id" has never been stored. Both ids
        // are turned into strings so they can be logged side by side.
        val parentId = SPUtils.getInstance(CommUtils.getContext()).getInt("parent_department_id", 0).toString()
        YYLogUtils.e("mCurDepartmentId:$mCurDepartmentId parentId$parentId")
        // The comparison result is currently not used
        mCurDepartmentId == parentId
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set, so the window
        // setup sits here beside the layout id rather than in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //去标题
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        return R.layout.activity_promotion_report
    }

    override fun initViews() {
        initView()
        initListener()
    }

    /**
     * This screen observes no LiveData.
     */
    override fun observeLiveData() {
    }

    /**
     * Network changes cause no action on this screen.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
