/*
 * Shows a QR code image obtained through QRCodeViewModel. initViews wires the back button and then
 * asks the view model for the code. When mQRCodeLiveData emits a non-null value, Glide loads it
 * into iv_qr_code. Nothing here requests the code again, so the image comes from the one request
 * made when the screen starts.
 */
package com.sollerex.cpt_yypay.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager

import androidx.lifecycle.Observer

import com.android.basiclib.base.BaseActivity
import com.android.basiclib.glideconfig.GlideApp
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.mvvm.vm.QRCodeViewModel
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.activity_qr_code.*

import java.util.concurrent.TimeUnit

class QRCodeActivity  : BaseActivity<QRCodeViewModel>()  {


    companion object {
        /**
         * Launched from the application context, which is not an activity, so
         * FLAG_ACTIVITY_NEW_TASK is required.
         */
        fun startInstance() {
            CommUtils.getContext().startActivity(
                Intent(
                    CommUtils.getContext(),
                    QRCodeActivity::class.java
                ).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        // The title bar is removed and full screen is set here because window features must be
        // requested before the layout is applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_qr_code
    }

    override fun initViews() {
        initListener()
        initData()
    }

    private fun initData() {
        viewModel.getQRCode()
    }

    /**
     * The click subscription's result is not kept, hence the lint suppression; taps within one
     * second of the first are dropped.
     */
    @SuppressLint("CheckResult")
    private fun initListener() {
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
    }

    override fun observeLiveData(){
        viewModel.mQRCodeLiveData.observe(this, Observer {
            // Null emissions are ignored and leave the image view unchanged. Any other value is
            // passed to Glide as the load source.
            if(it!=null){
                GlideApp.with(context).load(it).into(iv_qr_code)
            }
        })
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
