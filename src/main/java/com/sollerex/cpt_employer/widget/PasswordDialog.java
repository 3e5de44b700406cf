/*
 * Collects a six-character operation password one character per box, moving focus forward as each
 * box fills and back when delete is pressed. Once every box holds text, the joined code goes to
 * OperationPasswordPresenter. The presenter is built with this dialog as its IPasswordDialogView.
 * Its result arrives through onOperationPassword, which hands it to the registered listener and
 * closes the dialog. Views are created in onCreate, so the box fields are null until the dialog
 * has been created.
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
import com.sollerex.cpt_employer.mvp.presenter.OperationPasswordPresenter;
import com.sollerex.cpt_employer.mvp.view.IPasswordDialogView;

/**
 * function  录取操作密码弹窗
 */
public class PasswordDialog extends Dialog implements View.OnClickListener, IPasswordDialogView, View.OnKeyListener {

    /**
     * Same object as mContext, kept as an Activity because KeyboardUtils.hideSoftInput takes one.
     */
    private Activity mActivity;
    private EditText mPasswordCode1Et, mPasswordCode2Et,
            mPasswordCode3Et, mPasswordCode4Et,
            mPasswordCode5Et, mPasswordCode6Et;
    private ImageView mCancelIV;
    private String mPasswordStr = "";
    public String pendingInput = "";
    public String pendingCode = "";

    /**
     * Holds the six boxes in left-to-right order, index 0 being the first box; filled in initView.
     */
    private EditText[] mPasswordEts = new EditText[6];

    private Context mContext;
    private OnOperationPasswordListener mListener;
    private OperationPasswordPresenter mPresenter;


    /**
     * The presenter exists before onCreate, so a listener can be set at any time before the result
     * comes back.
     */
    public PasswordDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.mActivity = context;
        mPresenter = new OperationPasswordPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_attendance_list_cancel) {//取消
            dismiss();//关闭弹窗
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();//初始化控件
        initListener();//初始化监听
    }

    /**
     * Dereferences the box fields, so it must run after initView has looked them up.
     */
    private void initListener() {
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
                // One character means the box is filled, so focus jumps to the next box and typing
                // continues there without a tap.
                if (s.length() == 1) {
                    setNextFocus(mPasswordCode2Et);
                } else if (s.length() > 1) {
                    // Keeps only the newest character. If the box holds "3" and "7" is typed, the
                    // text becomes "37" and is reset to "7". That setText re-enters this watcher
                    // with length 1, which then advances focus.
                    mPasswordCode1Et.setText("" + s.toString().charAt(s.length() - 1));
                }

            }
        });

        // Boxes two to five repeat box one's rule, each advancing to the box after it.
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

                // Trimming to the last character re-enters this watcher with one character, and
                // that second pass reaches verifyPassword. Returning here keeps the request from
                // being sent twice.
                if (s.length() > 1) {
                    mPasswordCode6Et.setText("" + s.toString().charAt(s.length() - 1));
                    return;
                }
                // Also runs when the last box is cleared; verifyPassword then finds it empty and
                // sends nothing.
                verifyPassword();


            }
        });
    }

    /**
     * requestWindowFeature has to be called before setContentView, or the framework rejects it, so
     * the no-title request precedes setting the layout.
     */
    private void initView() {
        //获取LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(mContext);
        //解析xml布局文件，获取xml根布局
        View layout = inflater.inflate(R.layout.dialog_password, null);
        //去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelIV = layout.findViewById(R.id.iv_attendance_list_cancel);
        mPasswordCode1Et = layout.findViewById(R.id.et_dialog_password_code1);
        mPasswordCode2Et = layout.findViewById(R.id.et_dialog_password_code2);
        mPasswordCode3Et = layout.findViewById(R.id.et_dialog_password_code3);
        mPasswordCode4Et = layout.findViewById(R.id.et_dialog_password_code4);
        mPasswordCode5Et = layout.findViewById(R.id.et_dialog_password_code5);
        mPasswordCode6Et = layout.findViewById(R.id.et_dialog_password_code6);
        mPasswordEts[0] = mPasswordCode1Et;
        mPasswordEts[1] = mPasswordCode2Et;
        mPasswordEts[2] = mPasswordCode3Et;
        mPasswordEts[3] = mPasswordCode4Et;
        mPasswordEts[4] = mPasswordCode5Et;
        mPasswordEts[5] = mPasswordCode6Et;
        //调用dialog的setContentView()方法设置视图
        setContentView(layout);
        //获取当前Dialog所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        //获取屏幕
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // On a 1080 x 1920 screen the window becomes 648 x 960 pixels, centred.
        float widthScale = 0.6F;
        float heightScale = 0.5F;
        int width = (int) (d.getWidth() * widthScale);
        int height = (int) (d.getHeight() * heightScale);
        //获得窗体的属性
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置window宽度为屏幕宽乘以scale
        lp.width = width;
        //设置window高度为屏幕高乘以scale
        lp.height = height;
        //应用窗体属性
        dialogWindow.setAttributes(lp);
    }

    /**
     * Enables focus on the target before requesting it, so a box that was not focusable can still
     * receive the cursor.
     */
    private void setNextFocus(EditText nextEditText) {
        nextEditText.setFocusable(true);
        nextEditText.setFocusableInTouchMode(true);
        nextEditText.requestFocus();
        nextEditText.findFocus();
    }

    /**
     * 删除键按下时清空并聚焦前一个输入框
     *
     * @param v       the view the key has been dispatched to
     * @param keyCode the code for the physical key that was pressed
     * @param event   the KeyEvent object containing full information about
     *                the event
     * @return always false
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //需要1.按键被按下 2.为删除键
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
            // Pressing delete in box n moves the cursor to box n-1 and empties it, so the user
            // steps back one box per press.
            int id = v.getId();
            if (id == R.id.et_dialog_password_code1) {
                // first box has no previous one
            } else if (id == R.id.et_dialog_password_code2) {
                // Focus moves first and the box is then cleared. The clear leaves length 0, which
                // matches neither branch of the target's watcher, so focus stays on the emptied
                // box.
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
        // Returning false lets the framework's own delete handling also run on the box the key
        // went to.
        return false;

    }

    /**
     * Joins the boxes in order only when all six are non-empty after trimming; a box holding only
     * a space counts as empty. Boxes "1", "2", "3", "4", "5", "6" send "123456".
     */
    private void verifyPassword() {
        String passwordCode1 = mPasswordCode1Et.getText().toString().trim();
        String passwordCode2 = mPasswordCode2Et.getText().toString().trim();
        String passwordCode3 = mPasswordCode3Et.getText().toString().trim();
        String passwordCode4 = mPasswordCode4Et.getText().toString().trim();
        String passwordCode5 = mPasswordCode5Et.getText().toString().trim();
        String passwordCode6 = mPasswordCode6Et.getText().toString().trim();
        if (!TextUtils.isEmpty(passwordCode1) &&
                !TextUtils.isEmpty(passwordCode2) &&
                !TextUtils.isEmpty(passwordCode3) &&
                !TextUtils.isEmpty(passwordCode4) &&
                !TextUtils.isEmpty(passwordCode5) &&
                !TextUtils.isEmpty(passwordCode6)) {
            // The keyboard is hidden before the request, so it does not stay over the screen once
            // the dialog closes.
            KeyboardUtils.hideSoftInput(mActivity);
            mPresenter.verifyPassword(passwordCode1 + passwordCode2 + passwordCode3 +
                    passwordCode4 + passwordCode5 + passwordCode6);

        }
    }


    /**
     * Dismisses whether or not a listener is set; the response is only passed on when one exists.
     */
    @Override
    public void onOperationPassword(OperationPasswordResponseBean response) {
        if (mListener != null) {
            mListener.onOperationPasswordListener(response);
        }
        dismiss();
    }

    public interface OnOperationPasswordListener {
        void onOperationPasswordListener(OperationPasswordResponseBean response);
    }

    /**
     * May be called before or after show(); only the value held when the result arrives is used.
     */
    public void setOnOperationPasswordListener(OnOperationPasswordListener listener) {
        mListener = listener;
    }


}
