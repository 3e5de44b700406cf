/*
 * Full-screen sign-up form for company name, email, password, confirmation and an optional invite
 * code. Each of the four required fields is checked for blank input when it loses focus, and all
 * four are checked again on the throttled sign-up click. A passing form with the terms box ticked
 * goes to SignUpViewModel.userSignUp, and the message that comes back is shown in a dialog.
 */
package com.sollerex.cpt_main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.font_text_view.TextViewMedium
import com.calderio.cs_cptserver.widget.CustomDialog
import com.sollerex.cpt_main.R
import com.sollerex.cpt_main.mvp.presenter.SignUpViewModel
import com.jakewharton.rxbinding2.view.RxView

import kotlinx.android.synthetic.main.activity_app_sign_up.*

import java.util.concurrent.TimeUnit

class SignUpActivity : BaseActivity<SignUpViewModel>() {
    /**
     * Terms acceptance starts ticked; the agree icon toggles it and switches its image to match.
     */
    private var isAgree = true

    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_app_sign_up
    }

    override fun observeLiveData() {

    }

    override fun initViews() {
        val string1 = CommUtils.getString(R.string.by_signing_up_you_agree_to)
        val string2 = CommUtils.getString(R.string.terms_conditions)
        val spannableString = SpannableString(string1 + string2)
        // Only the first string1.length characters, the lead-in text, are colored white; the terms
        // text after it keeps the view's own color. For example, a 27-character lead-in gets the
        // span over indices 0 to 26.
        spannableString.setSpan(
            ForegroundColorSpan(CommUtils.getColor(R.color.white)),
            0,
            string1.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextViewMedium>(R.id.tv_terms).setText(spannableString)
        initListener()
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    /**
     * Fields are checked top to bottom and the method returns at the first blank one, so later
     * fields get no error mark from this call.
     */
    private fun doSignUp() {
        if (hasError(et_company_name)) {
            return
        }
        if (hasError(et_email)) {
            return
        }
        if (hasError(et_user_password)) {
            return
        }
        if (hasError(et_confirm_password)) {
            return
        }
        // The terms check comes after the field checks, so this dialog only appears once every
        // required field is filled.
        if (!isAgree) {
            CustomDialog(activity, CommUtils.getString(R.string.please_agree_the_yy_jobs_terms), "OK", null).show()
            return
        }
        // The invite code is not checked and may be sent empty. Each call observes a fresh
        // LiveData, so one dialog shows per request, whether it succeeds or fails.
        viewModel.userSignUp(
            et_company_name.text.toString(),
            et_email.text.toString(),
            et_user_password.text.toString(),
            et_confirm_password.text.toString(),
            et_invite_code.text.toString()
        ).observe(this) { msg ->

            CustomDialog(activity,msg,"OK",null).show()
        }
    }

    /**
     * Returns true for a blank field and sets its error text; otherwise it clears any earlier
     * error, so a corrected field loses its mark on the next check.
     */
    private fun hasError(view: TextView): Boolean {
        var error = false
        if (CheckUtil.isEmpty(view.text.toString())) {
            error = true
            view.error = "This field cannot be blank"
        } else {
            view.error = null
        }
        return error
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        iv_is_agree.setOnClickListener {
            isAgree = !isAgree
            iv_is_agree.setImageResource(
                if (isAgree) R.drawable.agree_icon else R.drawable.not_agree_icon
            )
        }
        RxView.clicks(btn_signup)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                doSignUp()
            }
        // Validation runs only when focus leaves the field, not when it arrives.
        et_company_name.setOnFocusChangeListener { v, hasFocus ->
            if (!v.hasFocus()) {
                hasError(et_company_name)
            }
        }
        et_email.setOnFocusChangeListener { v, hasFocus ->
            if (!v.hasFocus()) {
                hasError(et_email)
            }
        }
        et_user_password.setOnFocusChangeListener { v, hasFocus ->
            if (!v.hasFocus()) {
                hasError(et_user_password)
            }
        }
        et_confirm_password.setOnFocusChangeListener { v, hasFocus ->
            if (!v.hasFocus()) {
                hasError(et_confirm_password)
            }
        }

    }

    companion object {
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, SignUpActivity::class.java)
            // NEW_TASK lets this start from the CommUtils context, which need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
