/*
 * Shows a centred dialog for typing an outlet name, titled for editing when a name is passed in
 * and "Add" otherwise. The views are inflated and wired in onCreate, and the window is sized to a
 * share of the screen. On submit, a non-empty trimmed name is handed to the registered listener
 * after the dialog closes. The cancel controls only dismiss it.
 */
package com.calderio.cs_cptserver.widget;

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
import com.calderio.cs_cptserver.R;

/**
 * 添加或编辑门店名称
 */

public class AddOutletDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private Context mContext;
    private TextView mSubmitTv;

    private ImageView mCancelIv, mConfirmIv;

    private OnConfirmInputClickListener mListener;

    private TextView mCancelTv;
    private EditText mTipEt;
    private String mOutletNameStr = "";

    /**
     * Keeps the Activity as both context and activity. This constructor leaves the name empty, so
     * the dialog opens in add mode.
     */
    public AddOutletDialog(@NonNull Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
        this.mActivity = context;
    }

    /**
     * Uses the Theme_Pick_Dialog style. A non-empty name pre-fills the field and switches the
     * title to the edit string.
     */
    public AddOutletDialog(@NonNull Activity context, String outletNameStr) {
        this(context, R.style.Theme_Pick_Dialog);
        this.mOutletNameStr = outletNameStr;
    }

    private void initListener() {
        mCancelIv.setOnClickListener(this);
        mConfirmIv.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_outlet, null);
        // requestWindowFeature must run before setContentView, which comes later in this method,
        // or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelIv = view.findViewById(R.id.iv_attendance_list_cancel);
        mConfirmIv = view.findViewById(R.id.iv_attendance_list_confirm);
        mTipEt = view.findViewById(R.id.et_dialog_input_tip);
        mSubmitTv = view.findViewById(R.id.tv_dialog_input_tip_submit);
        mCancelTv = view.findViewById(R.id.tv_dialog_add_outlet_cancel);
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);

        if (!CheckUtil.isEmpty(mOutletNameStr)) {
            mTipEt.setText(mOutletNameStr);
            tv_dialog_title.setText(CommUtils.getString(R.string.edit));
        } else {
            tv_dialog_title.setText("Add");
        }


        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        // Width and height are fractions of the default display; for example, a 1080 by 2340 pixel
        // screen gives 810 by 1731.
        int width = (int) (d.getWidth() * 0.75F);
        int height = (int) (d.getHeight() * 0.74F);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = width; // 宽度
        lp.height = height; // 高度
        dialogWindow.setAttributes(lp); // 设置生效
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_attendance_list_cancel) {
            dismiss();
        } else if (id == R.id.tv_dialog_input_tip_submit) {
            String tip = mTipEt.getText().toString().trim();
            // The name is trimmed first, so whitespace-only input counts as empty, shows only a
            // toast and keeps the dialog open. The dialog is dismissed before the listener runs.
            if (!CheckUtil.isEmpty(tip)) {
                dismiss();
                if (mListener != null) {
                    mListener.onClickConfirmListener(tip);
                }
            } else {
                ToastUtils.makeText(CommUtils.getContext(), "Enter Outlet Name");
            }
        } else if (id == R.id.tv_dialog_add_outlet_cancel) {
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
     * Set this before the user submits; without a listener, a valid name just closes the dialog.
     */
    public void setConfirmInputListener(OnConfirmInputClickListener confirmInputListener) {
        mListener = confirmInputListener;
    }

    public interface OnConfirmInputClickListener {
        void onClickConfirmListener(String clickStr);
    }
}
