/*
 * Collects a six-digit operation password through six one-character boxes and passes it to
 * ReviewPasswordPresenter, which is created with this dialog as its view. Text watchers move focus
 * forward when a box receives a character and cut extra input down to the last character typed. A
 * backspace key listener moves focus back one box and clears that box. When the sixth box changes
 * and all six boxes are non-empty, the digits are joined and sent for verification.
 * onOperationPassword passes the result to the optional listener and closes the dialog. onCreate
 * must run initView before initListener, because the listeners are attached to the views that
 * initView looks up.
 */
package com.sollerex.cpt_employer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.KeyboardUtils;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.response.OperationPasswordResponseBean;
import com.sollerex.cpt_employer.mvp.presenter.ReviewPasswordPresenter;
import com.sollerex.cpt_employer.mvp.view.IPasswordDialogView;

/**
 * 功能描述：审批操作密码校验框
 */
public class ReviewPasswordDialog extends Dialog implements View.OnClickListener, IPasswordDialogView, View.OnKeyListener {

    /**
     * 密码框
     */
    private EditText mPasswordCode1Et, mPasswordCode2Et, mPasswordCode3Et, mPasswordCode4Et, mPasswordCode5Et,
            mPasswordCode6Et;

    private EditText[] mPasswordEts = new EditText[6];

    private Context mContext;

    private ImageView mCancelIV;

    private String mPasswordStr = "";

    private Activity mActivity;

    /**
     * Built in the constructor with this dialog as its view, so it exists before any box can be
     * filled.
     */
    private ReviewPasswordPresenter mPresenter;

    public String spareText1 = "";
    public String spareText2 = "";

    /**
     * Optional; when it is null a result is dropped, but onOperationPassword still dismisses the
     * dialog.
     */
    private OnReviewPasswordListener mListener;

    /**
     * Needs an Activity because the same object serves as the Context for inflating the layout and
     * as the Activity for hiding the soft keyboard.
     */
    public ReviewPasswordDialog(@NonNull Activity context) {
        super(context, R.style.Theme_Pick_Dialog);
        mContext = context;
        mActivity = context;
        mPresenter = new ReviewPasswordPresenter(this);
    }

    /**
     * Attaches listeners to the fields that initView assigns; called earlier, every field would
     * still be null.
     */
    private void initListener() {


        // The dialog itself handles backspace on every box, telling the boxes apart by view id in
        // onKey.
        mPasswordCode1Et.setOnKeyListener(this);
        mPasswordCode2Et.setOnKeyListener(this);
        mPasswordCode3Et.setOnKeyListener(this);
        mPasswordCode4Et.setOnKeyListener(this);
        mPasswordCode5Et.setOnKeyListener(this);
        mPasswordCode6Et.setOnKeyListener(this);

        mCancelIV.setOnClickListener(this);

        mPasswordCode1Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character completes this box, so focus moves on to the next one.
                if (s.length() == 1) {
                    setNextFocus(mPasswordCode2Et);
                } else if (s.length() > 1) {
                    mPasswordCode1Et.setText("" + s.toString().charAt(s.length() - 1));
                }
            }
        });
        mPasswordCode2Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    setNextFocus(mPasswordCode3Et);
                } else if (s.length() > 1) {
                    mPasswordCode2Et.setText("" + s.toString().charAt(s.length() - 1));
                }
            }
        });
        mPasswordCode3Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    setNextFocus(mPasswordCode4Et);
                } else if (s.length() > 1) {
                    mPasswordCode3Et.setText("" + s.toString().charAt(s.length() - 1));
                }
            }
        });
        mPasswordCode4Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    setNextFocus(mPasswordCode5Et);
                } else if (s.length() > 1) {
                    mPasswordCode4Et.setText("" + s.toString().charAt(s.length() - 1));
                }
            }
        });
        mPasswordCode5Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    setNextFocus(mPasswordCode6Et);
                } else if (s.length() > 1) {
                    mPasswordCode5Et.setText("" + s.toString().charAt(s.length() - 1));
                }
            }
        });
        mPasswordCode6Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming re-enters this watcher with length 1, which then reaches
                // verifyPassword, so returning here avoids verifying twice. A cleared box (length
                // 0) also calls verifyPassword, which does nothing because this box is empty.
                if (s.length() > 1) {
                    mPasswordCode6Et.setText("" + s.toString().charAt(s.length() - 1));
                    return;
                }
                verifyPassword();
            }
        });
    }

    /**
     * Builds the content and sizes the window. requestWindowFeature has to come before
     * setContentView, or Android throws.
     */
    private void initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_password, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mCancelIV = view.findViewById(R.id.iv_attendance_list_cancel);

        mPasswordCode1Et = view.findViewById(R.id.et_dialog_password_code1);
        mPasswordCode2Et = view.findViewById(R.id.et_dialog_password_code2);
        mPasswordCode3Et = view.findViewById(R.id.et_dialog_password_code3);
        mPasswordCode4Et = view.findViewById(R.id.et_dialog_password_code4);
        mPasswordCode5Et = view.findViewById(R.id.et_dialog_password_code5);
        mPasswordCode6Et = view.findViewById(R.id.et_dialog_password_code6);
        mPasswordEts[0] = mPasswordCode1Et;
        mPasswordEts[1] = mPasswordCode2Et;
        mPasswordEts[2] = mPasswordCode3Et;
        mPasswordEts[3] = mPasswordCode4Et;
        mPasswordEts[4] = mPasswordCode5Et;
        mPasswordEts[5] = mPasswordCode6Et;

        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager windowManager = getWindow().getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        // The window is 60% of the display width and 50% of its height, e.g. 1080x1920 gives
        // 648x960.
        int width = (int) (defaultDisplay.getWidth() * 0.6f);
        int height = (int) (defaultDisplay.getHeight() * 0.5f);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        getWindow().setAttributes(layoutParams);
    }


    /**
     * Makes the box focusable in both touch and non-touch modes before requesting focus, so the
     * request can take effect.
     */
    private void setNextFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    /**
     * Does nothing unless every trimmed box is non-empty. Otherwise it hides the keyboard and
     * sends the six values in box order, e.g. "1","2","3","4","5","6" becomes "123456".
     */
    private void verifyPassword() {
        String s1 = mPasswordCode1Et.getText().toString().trim();
        String s2 = mPasswordCode2Et.getText().toString().trim();
        String s3 = mPasswordCode3Et.getText().toString().trim();
        String s4 = mPasswordCode4Et.getText().toString().trim();
        String s5 = mPasswordCode5Et.getText().toString().trim();
        String s6 = mPasswordCode6Et.getText().toString().trim();
        if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s3) && !TextUtils.isEmpty(s4) && !TextUtils.isEmpty(s5) && !TextUtils.isEmpty(s6)) {
            KeyboardUtils.hideSoftInput(mActivity);
            String psd = s1 + s2 + s3 + s4 + s5 + s6;
            mPresenter.verifyReviewPassword(psd);
        }
    }

    /**
     * Only the cancel icon is wired to this listener; any other id is ignored.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.iv_attendance_list_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    /**
     * Reacts only to ACTION_DOWN, so one press is handled once rather than on both down and up.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Backspace in box n (n from 2 to 6) moves focus to box n-1 and clears it, whether or not
        // box n holds text. Clearing leaves that box's watcher at length 0, so focus does not move
        // forward again.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            int id = v.getId();

            if (id == R.id.et_dialog_password_code1) {
                // 第一个输入框前面没有可回退的框
            } else if (id == R.id.et_dialog_password_code2) {
                setNextFocus(mPasswordCode1Et);
                mPasswordCode1Et.setText("");
            } else if (id == R.id.et_dialog_password_code3) {
                setNextFocus(mPasswordCode2Et);
                mPasswordCode2Et.setText("");
            } else if (id == R.id.et_dialog_password_code4) {
                setNextFocus(mPasswordCode3Et);
                mPasswordCode3Et.setText("");
            } else if (id == R.id.et_dialog_password_code5) {
                setNextFocus(mPasswordCode4Et);
                mPasswordCode4Et.setText("");
            } else if (id == R.id.et_dialog_password_code6) {
                setNextFocus(mPasswordCode5Et);
                mPasswordCode5Et.setText("");
            }
        }

        // Always returns false, so the event is not consumed and the box's own default key
        // handling still runs.
        return false;
    }

    /**
     * Forwards the result to the listener if one is set, then always dismisses.
     */
    @Override
    public void onOperationPassword(OperationPasswordResponseBean data) {

        if (null != mListener) {
            mListener.onReviewPasswordListener(data);
        }

        dismiss();
    }

    public interface OnReviewPasswordListener {

        void onReviewPasswordListener(OperationPasswordResponseBean data);

    }

    /**
     * Replaces any earlier listener; passing null means results are no longer forwarded.
     */
    public void setOnReviewPasswordListener(OnReviewPasswordListener listener) {
        mListener = listener;
    }
}
