/*
 * Lets the user change their password: the old, new and confirm fields are read and checked on the
 * device, and only a complete, matching entry is passed to ChangePasswordPresenter. The presenter
 * reports the outcome back through changePasswordSuccess or changePasswordFailed. initViews binds
 * the views before attaching listeners, because the listeners need those fields to be non-null.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.mvp.presenter.ChangePasswordPresenter;
import com.sollerex.cpt_employer.mvp.view.IChangePasswordView;

public class ChangePasswordActivity extends BaseActivity<ChangePasswordPresenter> implements View.OnClickListener, IChangePasswordView{

    private ImageView mBackIv;
    private EditText mOldPasswordEt;
    private EditText mNewPasswordEt;
    private EditText mConfirmPasswordEt;
    private Button mConfirmBt;

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    @Override
    public int getLayoutId() {
        // Window features must be requested before content is set, so they are requested here,
        // ahead of the layout this method returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_change_password;
    }

    @Override
    public void observeLiveData() {

    }

    @Override
    public void initViews() {
        initView();
        initListener();
    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        mConfirmBt.setOnClickListener(this);
    }

    private void initView() {
        mBackIv = findViewById(R.id.iv_back);
        mOldPasswordEt = findViewById(R.id.et_user_old_password);
        mNewPasswordEt = findViewById(R.id.et_user_new_password);
        mConfirmPasswordEt = findViewById(R.id.et_user_confirm_password);
        mConfirmBt = findViewById(R.id.btn_confirm);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            confirmPassword();
        }
    }

    private void confirmPassword() {
        // Each value is trimmed, so a field holding only spaces, such as "   ", becomes "" and
        // fails its emptiness check.
        String oldPsd = mOldPasswordEt.getText().toString().trim();
        String newPsd = mNewPasswordEt.getText().toString().trim();
        String confirmPsd = mConfirmPasswordEt.getText().toString().trim();
        // The checks run in a fixed order (old, new, confirm, then match), and only the first one
        // that fails is shown as a toast.
        if (TextUtils.isEmpty(oldPsd)){
            ToastUtils.makeText(context,CommUtils.getString(R.string.please_input_old_password));
            return;
        }
        if (TextUtils.isEmpty(newPsd)){
            ToastUtils.makeText(context,CommUtils.getString(R.string.please_input_new_password));
            return;
        }
        if (TextUtils.isEmpty(confirmPsd)){
            ToastUtils.makeText(context,CommUtils.getString(R.string.please_input_confirm_password));
            return;
        }
        // For example, new "abc1" with confirm "abc2" shows the mismatch toast and sends no
        // request.
        if (!newPsd.equals(confirmPsd)){
            ToastUtils.makeText(context,"Confirm Password different New Password");
            return;
        }
        // The presenter receives the confirm value as well, even though at this point it always
        // equals newPsd.
        presenter.changePassword(oldPsd,newPsd,confirmPsd);
    }

    @Override
    public ChangePasswordPresenter createPresenter() {
        return new ChangePasswordPresenter(this);
    }

    /**
     * The context comes from CommUtils rather than from a calling Activity, so NEW_TASK is added
     * to let the start work even when that context is not an Activity.
     */
    public static void startInstance() {
        Context context = CommUtils.getContext();
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void changePasswordSuccess() {
        ToastUtils.makeText(context,CommUtils.getString(R.string.change_password_success));
        // On success the screen closes after the toast.
        finish();
    }

    @Override
    public void changePasswordFailed(String errorMessage) {
        // On failure the screen stays open with the typed values, so the user can retry.
        ToastUtils.makeText(context,errorMessage);
    }
}
