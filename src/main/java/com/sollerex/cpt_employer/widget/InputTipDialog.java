/*
 * Shows a centered popup where the user enters a tip, optionally prefilled, and passes the trimmed
 * text to a registered listener on submit. Layout, prefill and window size are set in onCreate, so
 * the constructors only store the activity and the initial text. An empty entry keeps the dialog
 * open and shows a toast instead.
 */
package com.sollerex.cpt_employer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.sollerex.cpt_employer.R;

public class InputTipDialog extends Dialog implements
        View.OnClickListener {

    private Context mContext;
    private ImageView mCancelIv;
    private ImageView mConfirmIv;
    private EditText mTipEt;
    private TextView mSubmitTv;
    private Activity mActivity;

    private OnConfirmInputClickListener mListener;

    public InputTipDialog(@NonNull Activity activity,int style) {
        super(activity,style);
        this.mContext = activity;
        mActivity = activity;
    }

    private String mTipStr = "";
    /**
     * Applies the Theme_Pick_Dialog style and stores the text to prefill; it is put into the field
     * only when initView runs.
     */
    public InputTipDialog(@NonNull Activity activity,String tipContent){
        this(activity,R.style.Theme_Pick_Dialog);
        mTipStr = tipContent;
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_tip, null);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        mCancelIv = (ImageView) view.findViewById(R.id.iv_attendance_list_cancel);
        mConfirmIv = (ImageView) view.findViewById(R.id.iv_attendance_list_confirm);
        mTipEt = (EditText) view.findViewById(R.id.et_dialog_input_tip);
        mSubmitTv = (TextView) view.findViewById(R.id.tv_dialog_input_tip_submit);
        // Prefill is skipped for empty text and for the exact strings 0 and 0.00; other forms such
        // as 0.0 are still shown.
        if (!CheckUtil.isEmpty(mTipStr)){
            if (!(mTipStr.equals("0") || mTipStr.equals("0.00"))){//金额为0时不回填
                mTipEt.setText(mTipStr);
            }
        }
        setContentView(view);//将布局设置给Dialog

        this.getWindow().setGravity(Gravity.CENTER);//中间
        Window window = getWindow();
        WindowManager windowManager = window.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        // Sized from the default display: a 1080 by 1920 screen gives 810 by 1420 pixels, because
        // the cast drops the fraction of 1420.8.
        int defWidth = (int) (defaultDisplay.getWidth() * 0.75f);
        int defHeight = (int) (defaultDisplay.getHeight() * 0.74f);//默认高度不占满
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = defWidth;
        attributes.height = defHeight;
        this.getWindow().setAttributes(attributes);

    }

    private void initListener() {
        mCancelIv.setOnClickListener(this);
        mConfirmIv.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    public interface OnConfirmInputClickListener{
        void onClickConfirmListener(String position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_attendance_list_cancel){
            dismiss();
        }else if (view.getId() == R.id.tv_dialog_input_tip_submit){
            // Trimming turns whitespace-only input into an empty string, which leads to the toast;
            // on valid input the dialog is dismissed before the listener runs.
            String tip = mTipEt.getText().toString().trim();
            if (!CheckUtil.isEmpty(tip)){
                dismiss();
                if (mListener != null){
                    mListener.onClickConfirmListener(tip);
                }
            }else {
                ToastUtils.makeText(CommUtils.getContext(),"Enter Tip");
            }
        }
    }

    /**
     * The listener receives the trimmed text as its only argument.
     */
    public void setConfirmInputListener(OnConfirmInputClickListener confirmInputListener) {
        this.mListener = confirmInputListener;
    }

}
