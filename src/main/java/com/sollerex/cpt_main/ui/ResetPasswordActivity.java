/*
 * Resets the password for an email received in the launching intent. The user enters a
 * verification code and the new password twice. The sign-up button checks that no field is blank,
 * then passes all four values to the presenter's forgotPsd LiveData. A true result shows a toast
 * and opens the login screen.
 */
package com.sollerex.cpt_main.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.sollerex.cpt_main.R;
import com.sollerex.cpt_main.mvp.presenter.ResetPasswordViewModel;

public class ResetPasswordActivity extends BaseActivity<ResetPasswordViewModel> {
    private RelativeLayout mRlTitle;
    private ImageView mIvBack;
    private EditText mEtValidCode;
    private EditText mEtUserPassword;
    private EditText mEtConfirmPassword;
    private Button mBtnSignup;
    private String mEmail;

    /**
     * start to instance
     */
    public static void startInstance(String email) {
        Context context = CommUtils.getContext();
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("email", email);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void getIntentData(Intent intent) {
        // mEmail stays null if the intent carries no "email" extra.
        mEmail = intent.getStringExtra("email");
    }

    @Override
    public int getLayoutId() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_reset_password;
    }

    @Override
    public void initViews() {
        initView();
        initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(view -> finish());
        mBtnSignup.setOnClickListener(view -> {
            // The || chain stops at the first blank field, so only that field gets its error
            // marker on this click. For example, with a blank code, the two password fields are
            // not checked.
            if (hasError(mEtValidCode) || hasError(mEtUserPassword) || hasError(mEtConfirmPassword)) {
                ToastUtils.makeText(mActivity, "the field cannot be blank");
                return;
            }
            String code = mEtValidCode.getText().toString();
            String password = mEtUserPassword.getText().toString();
            String confirmPassword = mEtConfirmPassword.getText().toString();
            // The two passwords are not compared here; both go to forgotPsd. A false result
            // produces no feedback from this screen.
            presenter.forgotPsd(mEmail, code, password, confirmPassword).observe(this, s -> {
                if (s) {
                    ToastUtils.makeText(mActivity, "Success");
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            });
        });

    }

    /**
     * 校验输入框是否为空
     */
    private boolean hasError(TextView textView) {
        // Marks the field with an error when its text is empty and clears any earlier error
        // otherwise.
        String account = textView.getText().toString();
        boolean hasError = false;
        if (CheckUtil.isEmpty(account)) {
            hasError = true;
            textView.setError(CommUtils.getString(R.string.this_field_cannot_be_blank));
        } else {
            textView.setError(null);
        }
        return hasError;
    }

    private void initView() {
        mRlTitle = findViewById(R.id.rl_title);
        mIvBack = findViewById(R.id.iv_back);
        mEtValidCode = findViewById(R.id.et_valid_code);
        mEtUserPassword = findViewById(R.id.et_user_password);
        mEtConfirmPassword = findViewById(R.id.et_confirm_password);
        mBtnSignup = findViewById(R.id.btn_signup);
    }

    @Override
    public void observeLiveData() {

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }
}
