/*
 * Shows a centered notice dialog with a message and two buttons that the user must answer, because
 * neither the back key nor an outside touch can close it. Either button dismisses the dialog first
 * and then calls the matching OnChooseClickListener method, if one is set.
 */
package com.calderio.cs_cptserver.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.R;

public class CustomNoticeDialog extends Dialog implements View.OnClickListener {

    /** 弹窗响应的点击事件 */
    private OnChooseClickListener mListener;


    public CustomNoticeDialog(Context context, String message) {
        this(context, R.style.Theme_Pick_Dialog, message);
    }

    public CustomNoticeDialog(Context context, String message, String yesStr, String noStr) {
        this(context, R.style.Theme_Pick_Dialog, message);
    }


    public CustomNoticeDialog(Context context, int theme, String message) {
        super(context, theme);
        View view = CommUtils.inflate(R.layout.dialog_custom_notice);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView tvMsg = (TextView) view.findViewById(R.id.tv_message);
        tvMsg.setText(message);

        TextView noBtn = (TextView) view.findViewById(R.id.btn_no);
        noBtn.setOnClickListener(this);

        TextView yesBtn = (TextView) view.findViewById(R.id.btn_yes);
        yesBtn.setOnClickListener(this);


        // Neither the back key nor an outside touch closes the dialog, so only the buttons can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.setContentView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // Uses the same sizing as CustomDialog: the display width divided by 1.86. For example,
        // 1080 px gives 580 px.
        float width = d.getWidth() / 1.86f;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) width;
        getWindow().setAttributes(lp);
    }

    public void setOnChooseClickListener(OnChooseClickListener listener) {
        mListener = listener;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_no) {
            // Dismisses before calling the listener, unlike CustomDialog, so the callback runs
            // while the dialog is already closing.
            dismiss();
            if (null != mListener) {
                mListener.chooseCancel();
            }
        } else if (id == R.id.btn_yes) {
            dismiss();
            if (null != mListener) {
                mListener.chooseOk();
            }
        }
    }

    public interface OnChooseClickListener {
        void chooseOk();

        void chooseCancel();
    }

}
