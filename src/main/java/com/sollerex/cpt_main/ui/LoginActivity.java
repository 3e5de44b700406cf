/*
 * Login screen that checks email, password and the terms checkbox, then hands the credentials and
 * the remember choice to LoginPresenter; onLoginSuccess and onLoginFailed receive the outcome. On
 * start it fills both fields from the last remembered credentials. While the email is edited, it
 * looks up stored credentials for that email after a pause, on one shared Handler so a newer
 * lookup cancels a pending one. Terms and privacy links and the country label are chosen from
 * BaseApplication.APP_COUNTRY. The isSearch flag stops the Enter key from starting a second login
 * until a result or a validation failure re-arms it.
 */
package com.sollerex.cpt_main.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.RememberPasswordEntity;
import com.calderio.cs_cptserver.db.RememberPassowrdDBHelper;
import com.calderio.cs_cptserver.font_text_view.TextViewMedium;
import com.calderio.cs_cptserver.ui.GlobalWebActivity;
import com.sollerex.cpt_main.R;
import com.sollerex.cpt_main.mvp.presenter.LoginPresenter;
import com.sollerex.cpt_main.mvp.view.ILoginView;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginView {
    private TextView mSigningInTv;
    private EditText mEtUserEmail, mEtUserPassword;
    private Button mBtnLogin;
    /**
     * Checkbox images whose icons mirror isAgree and isRemember and are swapped on each tap.
     */
    private ImageView ivIsAgree, ivIsRemember;
    private TextView mTermsTv, mPolicyTv;
    private TextViewMedium mTvRememberText, mTvForgotPsd;
    private TextViewMedium mTvSignUp;
    /**
     * Both start checked, so a user who never taps the boxes logs in having agreed, with remember
     * on.
     */
    private boolean isAgree = true, isRemember = true;
    /**
     * Gate for the Enter-key login: true means a login may start. The Enter handler clears it
     * before calling doLogin; validation failures, onLoginSuccess and onLoginFailed set it back.
     */
    private boolean isSearch = true;
    /**
     * Created on the thread that builds the activity, so delayed credential lookups run there and
     * may touch views. The email watcher and the focus listener share it and clear all of its
     * pending work before posting.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by initData when the fields were prefilled. The first email change afterward skips the
     * delayed lookup and clears the flag, so later edits schedule lookups as usual.
     */
    private boolean hasCacheRememberPassword = false;//处于两个输入框刚初始化的状态，这时不需要再从缓存里处理数据

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * Besides returning the layout, this removes the title bar and goes full screen.
     * requestWindowFeature must run before content is added, so this depends on the base class
     * asking for the id before it sets the content view.
     */
    @Override
    public int getLayoutId() {
        // 设置显示无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_login;
    }

    @Override
    public void observeLiveData() {

    }

    /**
     * Order matters: views are looked up first, initData prefills the fields before the text
     * watcher exists so the prefill triggers no lookup, and listeners are attached last.
     */
    @Override
    public void initViews() {
        initView();
        initData();
        initListener();
    }

    /**
     * 登录按钮
     */
    private void doLogin() {
        String mUserEmail = mEtUserEmail.getText().toString().trim();
        String mUserPassword = mEtUserPassword.getText().toString().trim();
        // Checks run email, then password, then agreement, and stop at the first failure with a
        // toast; each failure re-arms isSearch so Enter can retry.
        if (TextUtils.isEmpty(mUserEmail)) {
            isSearch = true;
            ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_input_username));
            return;
        }
        if (TextUtils.isEmpty(mUserPassword)) {
            isSearch = true;
            ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_input_password));
            return;
        }
        if (!isAgree) {
            isSearch = true;
            ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_agree_the_yy_jobs_terms));
            return;
        }
        // Reached only when all checks pass. The remember choice travels with the credentials, and
        // isSearch stays as it is until a login callback arrives.
        mPresenter.userLogin(mUserEmail, mUserPassword, isRemember);
    }

    /**
     * 反显最后一次用到的用户名密码
     */
    private void initData() {
        // A null result means nothing is remembered, leaving both fields empty and the flag false.
        RememberPasswordEntity lastRememberPassword = RememberPassowrdDBHelper.getInstance().getLastRememberPassword();
        if (lastRememberPassword != null) {
            hasCacheRememberPassword = true;
            mEtUserEmail.setText(lastRememberPassword.getUser_name());
            mEtUserPassword.setText(lastRememberPassword.getPassword());
        }
    }

    /**
     * 绑定点击事件
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        mEtUserEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mUserEmail = s.toString();
                // Any change cancels every pending lookup, including one posted by the focus
                // listener, so only the latest text is looked up.
                mHandler.removeCallbacksAndMessages(null);
                if (!CheckUtil.isEmpty(mUserEmail)) {
                    int length = mUserEmail.length();
                    // Keeps the cursor at the end, which matters after a lookup rewrites the field
                    // with setText.
                    mEtUserEmail.setSelection(length);
                    if (!hasCacheRememberPassword) {
                        // Debounce: the lookup runs 2000 ms after the last change and queries the
                        // text captured at that change, so typing "ab" then "abc" within two
                        // seconds looks up only "abc".
                        mHandler.postDelayed(() -> {
                            RememberPasswordEntity rememberPasswordEntity = RememberPassowrdDBHelper.getInstance().queryRememberPassword(mUserEmail);
                            if (rememberPasswordEntity != null) {
                                // This setText re-enters onTextChanged, which posts a fresh
                                // lookup; the removeCallbacksAndMessages below cancels it so the
                                // filled-in email is not looked up again.
                                mEtUserEmail.setText(rememberPasswordEntity.getUser_name());
                                mEtUserPassword.setText(rememberPasswordEntity.getPassword());
                                mHandler.removeCallbacksAndMessages(null);
                            } else {
                                // With no stored entry for this email, any password left from an
                                // earlier match is cleared.
                                mEtUserPassword.setText("");
                            }
                        }, 2000);
                    } else {
                        // Consumes the prefill flag on the first change after initData, without a
                        // lookup.
                        hasCacheRememberPassword = false;
                    }

                } else {
                    // Emptying the email field also clears the password.
                    mEtUserPassword.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtUserEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {//失去焦点
                    // Losing focus replaces any pending typing lookup with one that runs after 20
                    // ms on the field's current text, so leaving the field fills a remembered
                    // password almost at once.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(() -> {
                        RememberPasswordEntity rememberPasswordEntity = RememberPassowrdDBHelper.getInstance().queryRememberPassword(mEtUserEmail.getText().toString());
                        if (rememberPasswordEntity != null) {
                            // As in the watcher, this setText schedules a new lookup that the
                            // following removeCallbacksAndMessages cancels.
                            mEtUserEmail.setText(rememberPasswordEntity.getUser_name());
                            mEtUserPassword.setText(rememberPasswordEntity.getPassword());
                            mHandler.removeCallbacksAndMessages(null);
                        } else {
                            mEtUserPassword.setText("");
                        }
                    }, 20);
                }
            }
        });
        // BaseApplication.APP_COUNTRY holds a numeric country code
        RxView.clicks(mTermsTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            // throttleFirst lets the first tap in each one-second window through and drops the
            // rest, so a double tap opens one page.
            int country = BaseApplication.APP_COUNTRY;
            // Each code picks its region's terms page. Codes 6 and 20 share one, and any code
            // without a branch, such as 0 or 4, falls to the final default page.
            if (country == 1) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://hongkong.jobportal.example/businessTerms/?language=zh_hk");
            } else if (country == 2) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://thailand.jobportal.example/businessTerms?language=th");
            } else if (country == 3) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://indonesia.jobportal.example/businessTerms.html");
            } else if (country == 5) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://malaysia.jobportal.example/terms");
            } else if (country == 6 || country == 20) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://australia.jobportal.example/businessTerms.html");
            } else if (country == 7) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://uae.jobportal.example/businessTerms.html");
            } else if (country == 8) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://vietnam.jobportal.example/businessTerms.html");
            } else if (country == 9) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://cambodia.jobportal.example/businessTerms.html");
            } else if (country == 10) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://korea.jobportal.example/businessTerms.html");
            } else if (country == 11) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://japan.jobportal.example/businessTerms.html");
            } else if (country == 12) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://america.jobportal.example/businessTerms.html");
            } else if (country == 13) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://italy.jobportal.example/businessTerms.html");
            } else if (country == 14) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://spain.jobportal.example/businessTerms.html");
            } else if (country == 15) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://france.jobportal.example/businessTerms.html");
            } else if (country == 16) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://germany.jobportal.example/businessTerms.html");
            } else if (country == 17) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://britain.jobportal.example/businessTerms.html");
            } else if (country == 18) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://canada.jobportal.example/businessTerms.html");
            } else if (country == 19) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://netherlands.jobportal.example/businessTerms.html");
            } else {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.terms_conditions), "https://sg.jobportal.example/businessTerms");
            }
        });
        RxView.clicks(mPolicyTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            // Same code-to-page mapping as the terms link, here for the privacy page, with the
            // same shared branch for 6 and 20 and the same default.
            int country = BaseApplication.APP_COUNTRY;
            if (country == 1) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://hongkong.jobportal.example/businessPrivacy.html");
            } else if (country == 2) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://thailand.jobportal.example/businessPrivacy.html");
            } else if (country == 3) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://indonesia.jobportal.example/businessPrivacy.html");
            } else if (country == 5) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://malaysia.jobportal.example/businessPrivacy.html");
            } else if (country == 6 || country == 20) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://australia.jobportal.example/businessPrivacy.html");
            } else if (country == 7) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://uae.jobportal.example/businessPrivacy.html");
            } else if (country == 8) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://vietnam.jobportal.example/businessPrivacy.html");
            } else if (country == 9) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://cambodia.jobportal.example/businessPrivacy.html");
            } else if (country == 10) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://korea.jobportal.example/businessPrivacy.html");
            } else if (country == 11) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://japan.jobportal.example/businessPrivacy.html");
            } else if (country == 12) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://america.jobportal.example/businessPrivacy.html");
            } else if (country == 13) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://italy.jobportal.example/businessPrivacy.html");
            } else if (country == 14) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://spain.jobportal.example/businessPrivacy.html");
            } else if (country == 15) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://france.jobportal.example/businessPrivacy.html");
            } else if (country == 16) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://germany.jobportal.example/businessPrivacy.html");
            } else if (country == 17) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://britain.jobportal.example/businessPrivacy.html");
            } else if (country == 18) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://canada.jobportal.example/businessPrivacy.html");
            } else if (country == 19) {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://netherlands.jobportal.example/businessPrivacy.html");
            } else {
                GlobalWebActivity.startInstance(CommUtils.getString(R.string.privacy_policy), "https://sg.jobportal.example/businessPrivacy");
            }
        });
        //登录
        RxView.clicks(mBtnLogin).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> doLogin());
        // Tapping flips the flag and swaps the icon; doLogin refuses to proceed while isAgree is
        // false.
        ivIsAgree.setOnClickListener(v -> {
            isAgree = !isAgree;
            ivIsAgree.setImageResource(isAgree ? R.drawable.agree_icon : R.drawable.not_agree_icon);
        });

        // Only recorded here; the value reaches the presenter when doLogin runs.
        ivIsRemember.setOnClickListener(v -> {
            isRemember = !isRemember;
            ivIsRemember.setImageResource(isRemember ? R.drawable.agree_icon : R.drawable.not_agree_icon);
        });

        //注册
        RxView.clicks(mTvSignUp).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> SignUpActivity.Companion.startInstance());

        //忘记密码
        RxView.clicks(mTvForgotPsd).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> ForgotPasswordActivity.Companion.startInstance());

        //监听当输入密码为enter时候只调登录切隐藏key盘，以防多次调用netpresenter,因为enter可以被点多次
        mEtUserPassword.setOnKeyListener((v, keyCode, event) -> {
            // The key action is not checked, so both press and release of Enter arrive here;
            // isSearch lets only the first one start a login.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (isSearch) {
                    isSearch = false;
                    doLogin();
                }
            }
            // Returning false leaves the event to the field's default handling.
            return false;
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        mSigningInTv = findViewById(R.id.tv_login_by_signing_in);
        mEtUserEmail = findViewById(R.id.et_user_email);
        mEtUserPassword = findViewById(R.id.et_user_password);
        mBtnLogin = findViewById(R.id.btn_login);
        ivIsAgree = findViewById(R.id.iv_is_agree);
        ivIsRemember = findViewById(R.id.iv_is_remember);
        mTermsTv = findViewById(R.id.tv_login_terms);
        mPolicyTv = findViewById(R.id.tv_login_policy);
        mTvRememberText = findViewById(R.id.tv_remember_text);
        mTvForgotPsd = findViewById(R.id.tv_forgot_psd);

        //加下划线
        mTvRememberText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvRememberText.getPaint().setAntiAlias(true);
        mTvForgotPsd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvForgotPsd.getPaint().setAntiAlias(true);
        mTermsTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTermsTv.getPaint().setAntiAlias(true);
        mPolicyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPolicyTv.getPaint().setAntiAlias(true);
        // Icons are set from the initial flags, so both boxes start showing the checked icon.
        ivIsAgree.setImageResource(isAgree ? R.drawable.agree_icon : R.drawable.not_agree_icon);
        ivIsRemember.setImageResource(isAgree ? R.drawable.agree_icon : R.drawable.not_agree_icon);
        mTvSignUp = findViewById(R.id.tv_sign_up);
        choose_country = findViewById(R.id.choose_country);
        // Choosing a country opens the selection screen and finishes this one, so login is not
        // left on the back stack.
        choose_country.setOnClickListener(v -> {
            SelectCountyActivity.startInstance();
            finish();
        });
    }

    /**
     * Current-country label, filled by setCountryText on each resume and tapped to change country.
     */
    private TextView choose_country;

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    @Override
    public void onLoginSuccess() {
        // Re-arms Enter login, then opens the main screen and finishes so Back does not return to
        // login.
        isSearch = true;
        MainActivity.Companion.startInstance();
        finish();
    }

    @Override
    public void onLoginFailed() {
        // Only re-arms the Enter key; the fields keep their contents for another try.
        isSearch = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the label follows APP_COUNTRY whenever the screen comes back to
        // the front.
        setCountryText();
    }

    private void setCountryText() {
        // BaseApplication.APP_COUNTRY holds a numeric country code
        int country = BaseApplication.APP_COUNTRY;
        // Only codes 1 and 0 also change the signing-in text; other codes keep whatever it shows.
        // A code with no branch leaves the label unchanged, and code 4 gets a label here even
        // though the links send it to the default pages.
        if (country == 1) {
            choose_country.setText(CommUtils.getString(R.string.hong_kong));
            mSigningInTv.setText(CommUtils.getString(R.string.by_signing_in_yy_circle));
        } else if (country == 2) {
            choose_country.setText(CommUtils.getString(R.string.thailand_text));
        } else if (country == 3) {
            choose_country.setText(CommUtils.getString(R.string.indonesia_text));
        } else if (country == 4) {
            choose_country.setText(CommUtils.getString(R.string.philippines_text));
        } else if (country == 5) {
            choose_country.setText(CommUtils.getString(R.string.malay_text));
        } else if (country == 6 || country == 20) {
            choose_country.setText(CommUtils.getString(R.string.australia_text));
        } else if (country == 7) {
            choose_country.setText(CommUtils.getString(R.string.uae_text));
        } else if (country == 8) {
            choose_country.setText(CommUtils.getString(R.string.vietnam_text));
        } else if (country == 0) {
            choose_country.setText(CommUtils.getString(R.string.singapore));
            mSigningInTv.setText(CommUtils.getString(R.string.by_signing_in));
        } else if (country == 9) {
            // These branches pass the resource id straight to setText, which resolves the same
            // string that getString would.
            choose_country.setText(R.string.cambodia);
        } else if (country == 10) {
            choose_country.setText(R.string.korea);
        } else if (country == 11) {
            choose_country.setText(R.string.japan);
        } else if (country == 12) {
            choose_country.setText(R.string.usa_country_text);
        } else if (country == 13) {
            choose_country.setText(R.string.italy_country_text);
        } else if (country == 14) {
            choose_country.setText(R.string.spain_country_text);
        } else if (country == 15) {
            choose_country.setText(R.string.france_country_text);
        } else if (country == 16) {
            choose_country.setText(R.string.germany_country_text);
        } else if (country == 17) {
            choose_country.setText(R.string.britain_country_text);
        } else if (country == 18) {
            choose_country.setText(R.string.canada_country_text);
        } else if (country == 19) {
            choose_country.setText(R.string.netherlands_country_text);
        }
    }
}
