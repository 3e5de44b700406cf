/*
 * Full-screen menu activity of the full-time module. It has a back button and two entries that
 * open the job postings and interview screens. Other code opens it through startInstance, and its
 * click handlers are wired once from initViews.
 */
package com.sollerex.cpt_fulltime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.sollerex.cpt_fulltime.R
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class FullTimeMainActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    companion object {
        /**
         * Starts the screen from a context that need not be an Activity. Android requires
         * FLAG_ACTIVITY_NEW_TASK for startActivity from a non-Activity context, and without it the
         * call fails.
         */
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, FullTimeMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    override fun getLayoutId(): Int {
        // Window features must be requested before the content view is set, so these calls sit in
        // the method that supplies the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_full_time_main
    }

    override fun initViews() {
        initListener()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Each tap stream uses throttleFirst of one second. The first tap acts and taps in the
        // following second are dropped, so a quick double tap opens one screen instead of two.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        RxView.clicks(findViewById<LinearLayout>(R.id.ll_full_time_main_ai_job_postings))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                FullTimeJobsActivity.startInstance()
            }
        RxView.clicks(findViewById<LinearLayout>(R.id.ll_full_time_main_interview_arrangement))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                FullTimeInterviewActivity.startInstance()
            }

    }

    override fun observeLiveData() {

    }
}
