/*
 * Shows a centered message dialog with up to two buttons. The constructor picks their labels and
 * layout from which of yesStr and noStr are non-empty. Either button calls the matching
 * OnChooseClickListener method, if one is set, and then dismisses. The back key can cancel the
 * dialog, but touches outside it cannot.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    /** 弹窗响应的点击事件 */
    private OnChooseClickListener mListener;


    /**
     * Passes null for both labels, so the constructor takes its last branch and keeps the layout's
     * own button texts.
     */
    public CustomDialog(Context context, String message) {
        this(context, R.style.Theme_Pick_Dialog, message, null, null);
    }

    public CustomDialog(Context context, String message, String yesStr, String noStr) {
        this(context, R.style.Theme_Pick_Dialog, message, yesStr, noStr);
    }

    public CustomDialog(Context context, int theme, String message, String yesStr, String noStr) {
        super(context, theme);
        View view = CommUtils.inflate(R.layout.dialog_curstom);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView tvMsg = view.findViewById(R.id.tv_message);
        tvMsg.setText(message);

        TextView noBtn = view.findViewById(R.id.btn_no);
        noBtn.setOnClickListener(this);

        TextView yesBtn = view.findViewById(R.id.btn_yes);
        yesBtn.setOnClickListener(this);

        // Both labels given: both buttons are shown side by side, and btn_no has no side margins.
        if (!CheckUtil.isEmpty(yesStr) && !CheckUtil.isEmpty(noStr)) {
            yesBtn.setText(yesStr);
            yesBtn.setVisibility(View.VISIBLE);

            noBtn.setText(noStr);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noBtn.getLayoutParams();
            params.leftMargin = CommUtils.dip2px(0);
            params.rightMargin = CommUtils.dip2px(0);
            noBtn.setLayoutParams(params);
            noBtn.setVisibility(View.VISIBLE);
        } else if (!CheckUtil.isEmpty(yesStr)) {
            noBtn.setText(yesStr);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noBtn.getLayoutParams();
            params.leftMargin = CommUtils.dip2px(100);
            params.rightMargin = CommUtils.dip2px(100);
            noBtn.setLayoutParams(params);
            noBtn.setVisibility(View.VISIBLE);

            yesBtn.setVisibility(View.GONE);
        } else if (!CheckUtil.isEmpty(noStr)) {
            // Only noStr given: the same single centred btn_no as above, carrying its own label.
            noBtn.setText(noStr);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noBtn.getLayoutParams();
            params.leftMargin = CommUtils.dip2px(100);
            params.rightMargin = CommUtils.dip2px(100);
            noBtn.setLayoutParams(params);
            noBtn.setVisibility(View.VISIBLE);

            yesBtn.setVisibility(View.GONE);
        } else {
            // Neither label given: the margins are reset to zero, and visibility and texts stay as
            // the layout defines them.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noBtn.getLayoutParams();
            params.leftMargin = CommUtils.dip2px(0);
            params.rightMargin = CommUtils.dip2px(0);
            noBtn.setLayoutParams(params);
        }

        // The back key may close the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        super.setContentView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // The window width is the display width divided by 1.86, truncated. For example, 1080 px
        // gives 580 px.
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
        // The listener is called before dismiss; with a null listener the button only dismisses.
        if (id == R.id.btn_no) {
            if (null != mListener) {
                mListener.chooseCancel();
            }

            dismiss();
        } else if (id == R.id.btn_yes) {
            if (null != mListener) {
                mListener.chooseOk();
            }

            dismiss();
        }
    }

    public interface OnChooseClickListener {
        void chooseOk();

        void chooseCancel();
    }

}
