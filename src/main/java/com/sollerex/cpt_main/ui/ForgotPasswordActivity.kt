/*
 * Full-screen form that takes an email address and asks the view model to send a password email to
 * it. On submit, a non-empty address goes to sendPsdEmail and the returned LiveData is observed.
 * When that LiveData reports true, ResetPasswordActivity opens with the same address. An empty
 * address only shows a toast.
 */
package com.sollerex.cpt_main.ui

import android.content.Intent
import android.view.Window
import android.view.WindowManager

import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.mvp.presenter.ForgotPasswordViewModel
import com.jakewharton.rxbinding2.view.RxView

import kotlinx.android.synthetic.main.activity_app_forgot.*

import java.util.concurrent.TimeUnit

class ForgotPasswordActivity : BaseActivity<ForgotPasswordViewModel>() {
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_app_forgot
    }

    override fun observeLiveData() {
    }

    override fun initViews() {
        initListener()
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    private fun initListener() {
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        // This button is not throttled, so each tap starts a new request and adds an observer on
        // that request's own LiveData.
        btn_submit.setOnClickListener {
            // The address is sent untrimmed.
            val email = et_email.text.toString()
            if (!CheckUtil.isEmpty(email)) {
                viewModel.sendPsdEmail(email).observe(this){ sendScuess ->
                    if(sendScuess) ResetPasswordActivity.startInstance(email)
                }
            }else{
                ToastUtils.makeText(activity, CommUtils.getString(R.string.please_enter_email))
            }
        }
    }

    companion object{
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            // NEW_TASK lets this start from the CommUtils context, which need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
