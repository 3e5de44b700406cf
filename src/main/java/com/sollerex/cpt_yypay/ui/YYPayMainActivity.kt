/*
 * Serves as the YYPay hub screen and has no data of its own. The back button finishes the screen.
 * Three image buttons open the QR code, transactions and invoice status screens through their
 * static starters. Each click is throttled to one per second so a double tap does not open a
 * screen twice.
 */
package com.sollerex.cpt_yypay.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.android.basiclib.base.BaseActivity
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.sollerex.cpt_yypay.R
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

/**
 * @类名: YYPayMainActivity
 * @包名: com.sollerex.cpt_yypay.ui
 * @描述: YYPay主页面
 */
class YYPayMainActivity : BaseActivity<BaseViewModel<IBaseView>>() {

    /**
     * The context is not an Activity, so NEW_TASK is needed for the launch to be accepted.
     */
    companion object {
        fun startInstance() {
            val context = CommUtils.getContext()
            context.startActivity(
                    Intent(context, YYPayMainActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
            )
        }
    }

    /**
     * The window feature is requested here because it has to be set before the content view that
     * this layout id supplies.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_yypay_main
    }

    override fun initViews() {
        initListener()
    }

    /**
     * There is nothing to observe, since the plain base view model carries no data for this
     * screen.
     */
    override fun observeLiveData() {

    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        RxView.clicks(findViewById<ImageView>(R.id.iv_back))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                        finish()
                }

        RxView.clicks(findViewById<ImageView>(R.id.iv_yy_pay_qr_code))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    QRCodeActivity.startInstance()
                }

        RxView.clicks(findViewById<ImageView>(R.id.iv_yy_pay_transactions))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // This calls the starter without a record id, so the transactions screen opens
                    // on today's date range.
                    TransactionsActivity.startInstance()
                }

        RxView.clicks(findViewById<ImageView>(R.id.iv_yy_pay_invoice_record))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    InvoiceStatusActivity.startInstance()
                }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }
}
