/*
 * Shows a full-screen menu for promotion reports. Each tappable view gets an RxView click stream
 * throttled to one event per second, so repeat taps inside that window are dropped. A click either
 * closes the screen, opens a report screen through that screen's static starter, or shows a scan
 * popup anchored at the scan icon. In the popup, position 0 goes through a camera permission
 * request before opening the QR scanner, and any other position opens manual code entry. No
 * LiveData is observed, and connectivity changes are ignored.
 */
package com.calderio.cs_promotion_new.ui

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
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import java.util.concurrent.TimeUnit

class PromotionReportActivity : BaseActivity<BaseViewModel<IBaseView>>() {

    override fun getLayoutId(): Int {
        // Android only accepts requestWindowFeature before content is added to the window, so the
        // title-less full-screen setup runs here, ahead of returning the layout id.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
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

    private fun initView() {
        val cur_department_id = BaseApplication.cur_department_id
        val mCurDepartmentId = cur_department_id.toString()
        val parentId = SPUtils.getInstance(CommUtils.getContext()).getInt("parent_department_id", 0);
        YYLogUtils.e("mCurDepartmentId:${mCurDepartmentId} parentId${parentId}")
        if (!mCurDepartmentId.equals(parentId.toString())) {
        }
    }

    /**
     * The Disposable from each subscribe is not stored, and the lint check would otherwise flag
     * that. The streams end only with the views' own lifetime.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst lets the first click through and ignores the rest for one second. For
        // example, taps at 0 ms, 400 ms and 1200 ms fire at 0 ms and 1200 ms only.
        RxView.clicks(findViewById<ImageView>(R.id.iv_promotion_report_scan))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // A new popup is built on every accepted click. Its two labels map to positions 0
                // and 1 in the callback below.
                XPopup.Builder(mContext)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                    .atView(findViewById<ImageView>(R.id.iv_promotion_report_scan))
                    .hasShadowBg(false)
                    .asCustom(
                        ActionScanPopupView(
                            findViewById<ImageView>(R.id.iv_promotion_report_scan), listOf(
                                CommUtils.getString(R.string.scan),
                                CommUtils.getString(R.string.verify)
                            )
                        ) { position, _ ->
                            when (position) {
                                //PromotionScanQRCodeActivity
                                0 -> {
                                    // The scanner is started only from the block handed to
                                    // extRequestPermission, never directly, so opening it always
                                    // goes through this CAMERA permission helper.
                                    mActivity.extRequestPermission(
                                        permissions = arrayOf(Manifest.permission.CAMERA),
                                        block = {
                                            PromotionScanQRCodeActivity.startInstance()
                                        },
                                    )
                                }

                                else -> {
                                    //手动输入核销码
                                    PromotionVerifyCodeActivity.startInstance()
                                }
                            }
                        }).show()
            }
        //返回
        RxView.clicks(findViewById<ImageView>(R.id.iv_back_promotion_report))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        //日常收入报表
        RxView.clicks(findViewById<FrameLayout>(R.id.fl_promotion_report_daily_payout_report))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                DailyPayoutReportActivity.startInstance()
            }
        //促销码赎回总报表
        RxView.clicks(findViewById<FrameLayout>(R.id.fl_overall_redeemed_report))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                OverallRedeemedReportActivity.startInstance()
            }
        //交易总计报表
        RxView.clicks(findViewById<FrameLayout>(R.id.fl_transaction_report))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                //进入TransactionReportActivity
                TransactionReportActivity.startInstance()
            }

    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?,
    ) {
    }

    override fun observeLiveData() {
    }


    companion object {
        /**
         * The start may come from a context that is not an Activity. FLAG_ACTIVITY_NEW_TASK lets
         * startActivity work in that case.
         */
        fun startInstance() {
            val context = CommUtils.getContext()
            context.startActivity(Intent(context, PromotionReportActivity::class.java).apply {
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

}
