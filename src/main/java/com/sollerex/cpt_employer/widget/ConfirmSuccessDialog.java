/*
 * Shows a dialog that cannot be cancelled, with a close icon and a check-history link. Each of the
 * two notifies an optional listener and then dismisses the dialog. The caller supplies an Activity
 * and a theme, shows the dialog so that onCreate builds the views, and registers the listener.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollerex.cpt_employer.R;

public class ConfirmSuccessDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    /**
     * Optional; both click branches check it for null before calling it.
     */
    private ConfirmSuccessDialogClickListener mListener;

    //取消按钮
    private ImageView mCancelIV;
    private TextView mCheckHistoryTv;


    /**
     * @param context
     * @param themeResId
     */
    public ConfirmSuccessDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    /**
     * 初始化view
     */
    private void initView() {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_success, null);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelIV = (ImageView) mView.findViewById(R.id.iv_attendance_list_cancel);
        mCheckHistoryTv = (TextView) mView.findViewById(R.id.tv_dialog_confirm_check_history);

        this.setContentView(mView);
        Window dialogWindow = ConfirmSuccessDialog.this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager windowManager = dialogWindow.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        // The dialog takes 60% of both display dimensions, for example 648 x 1152 pixels on a 1080
        // x 1920 screen.
        wl.width = (int) (displayWidth * 0.6F);
        wl.height = (int) (displayHeight * 0.6F);
        dialogWindow.setAttributes(wl);
        // With cancelable off, back presses and outside touches do not close the dialog, so the
        // two clickable views are the only ways out.
        setCancelable(false);
    }

    /**
     * init listener
     */
    private void initListener() {
        mCancelIV.setOnClickListener(this);
        mCheckHistoryTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_attendance_list_cancel) {
            // The listener runs first and dismiss second, so the callback fires while the dialog
            // is still showing.
            if (null != mListener) {
                mListener.onClickCancel();
            }
            dismiss();
        } else if (v.getId() == R.id.tv_dialog_confirm_check_history) {
            if(null != mListener ) {
                mListener.onClickCheckHistory();
            }
            dismiss();
        }
    }

    public void setOnConfirmSuccessDialogListener(ConfirmSuccessDialogClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * onClickCancel answers the close icon and onClickCheckHistory answers the history link;
     * neither carries any data.
     */
    public interface ConfirmSuccessDialogClickListener {
        void onClickCancel();

        void onClickCheckHistory();
    }
}
