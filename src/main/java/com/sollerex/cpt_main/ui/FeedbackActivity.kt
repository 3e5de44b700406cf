/*
 * Full-screen feedback form that checks a title and a content field and hands them to its view
 * model to submit. The submit click trims both inputs into mTitleStr and mContentStr, stops with a
 * toast if either is empty, and otherwise calls submitFeedback. The screen closes once
 * mFeedbackLiveData emits true.
 */
package com.sollerex.cpt_main.ui

import android.content.Intent
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager

import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.mvp.presenter.FeedbackViewModel
import com.jakewharton.rxbinding2.view.RxView

import kotlinx.android.synthetic.main.activity_feedback.*

import java.util.concurrent.TimeUnit

class FeedbackActivity : BaseActivity<FeedbackViewModel>() {
    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set, so this relies on
        // the layout id being requested before inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_feedback
    }

    override fun observeLiveData() {
        viewModel.mFeedbackLiveData.observe(this) { submit ->
            if (submit) {
                finish()
            }
        }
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
        // throttleFirst lets the first click through and drops the others for one second, so a
        // quick double tap submits once.
        RxView.clicks(tv_feedback_submit)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                viewModel.mTitleStr = et_feedback_title.text.toString().trim()
                viewModel.mContentStr = et_feedback_content.text.toString().trim()
                // Because of the trim, input made only of spaces counts as empty.
                if (TextUtils.isEmpty(viewModel.mTitleStr)) {
                    ToastUtils.makeText(CommUtils.getContext(), "Please input Title")
                    return@subscribe
                }
                if (TextUtils.isEmpty(viewModel.mContentStr)) {
                    ToastUtils.makeText(CommUtils.getContext(), "Please input Content")
                    return@subscribe
                }
                viewModel.submitFeedback()
            }

    }

    companion object {
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, FeedbackActivity::class.java)
            // NEW_TASK lets startActivity work even when the CommUtils context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
