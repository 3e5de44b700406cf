/*
 * Shows a centered confirmation dialog about cancelling a job. Its Yes button notifies a listener
 * and closes the dialog, and its No button only closes it. onCreate builds the views with initView
 * and then calls initListener, because the listeners need the fields that initView fills. The
 * description text is formatted from a string resource and rendered as HTML.
 */
package com.calderio.cs_cptserver.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.R;
import com.calderio.cs_cptserver.utils.SalaryUtils;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * 弹窗
 */
public class CancelJobDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Activity mActivity;
    /**
     * Set by setConfirmInputListener. It may stay null, in which case Yes just closes the dialog.
     */
    private OnCancelJobClickListener mListener;
    private ImageView mCancelIv;
    private ImageView mConfirmIv;
    private TextView mYesTv;
    private TextView mNoTv;
    private TextView mCancelJobDesTv;

    public CancelJobDialog(@NonNull Activity context) {
        this(context, R.style.Theme_Pick_Dialog);
    }

    /**
     * Keeps the Activity, which is later used as the context for inflating the layout.
     */
    public CancelJobDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mActivity = context;
    }

    @SuppressLint("CheckResult")
    private void initListener() {
        // Both icons route to onClick, which acts only on the cancel icon's id.
        mCancelIv.setOnClickListener(this);
        mConfirmIv.setOnClickListener(this);
        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap calls onClickYesListener once.
        RxView.clicks(mYesTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (mListener != null) {
                mListener.onClickYesListener();
            }
            dismiss();
        });
        RxView.clicks(mNoTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            dismiss();
        });
    }

    private void initView() {
        // Inflated without a parent, so the layout becomes the dialog's whole content.
        View contentView = (View) LayoutInflater.from(mContext).inflate(R.layout.dialog_cancel_job, null);
        // Requested before setContentView, because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelIv = (ImageView) contentView.findViewById(R.id.iv_attendance_list_cancel);
        mConfirmIv = (ImageView) contentView.findViewById(R.id.iv_attendance_list_confirm);
        mYesTv = (TextView) contentView.findViewById(R.id.tv_dialog_cancel_job_yes);
        mNoTv = (TextView) contentView.findViewById(R.id.tv_dialog_cancel_job_no);
        mCancelJobDesTv = (TextView) contentView.findViewById(R.id.tv_dialog_cancel_job_des);
        String price = SalaryUtils.getCurrencySignByCountry(false) + "110";
        // Fills the resource's placeholders in order with the values listed here. Html.fromHtml
        // then turns the markup in the result into styled text.
        String format = String.format(CommUtils.getString(R.string.cancel_job_des_netherlands), "48", price, "48", price, "48", price, "100%");
        mCancelJobDesTv.setText(Html.fromHtml(format));

        setContentView(contentView);
        getWindow().setGravity(Gravity.CENTER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Sizes the window from the default display: 75% of its width and 74% of its height,
        // truncated. For example, 1080 x 1920 gives 810 x 1420.
        float v = display.getWidth() * 0.75F;
        int height = (int) (display.getHeight() * 0.74F);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) v;
        lp.height = height;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_attendance_list_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initListener, which uses the views that initView looks up.
        initView();
        initListener();
    }


    /**
     * 监听
     *
     * @param listener
     */
    public void setConfirmInputListener(OnCancelJobClickListener listener) {
        mListener = listener;
    }

    public interface OnCancelJobClickListener {
        /**
         * 点击按钮
         */
        void onClickYesListener();
    }
}
