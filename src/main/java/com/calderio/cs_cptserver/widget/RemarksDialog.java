/*
 * Shows a centered, title-less dialog with a remarks text box: the submit button hands the trimmed
 * text to a registered callback and closes, and the cancel icon just closes. The constructor
 * builds the view tree and keeps the view references, so the setters work before show. onCreate
 * sizes the window and wires the clicks, so taps respond only once the dialog has been created.
 * setMessage turns the dialog into a read-only viewer.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.R;

public class RemarksDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTv;
    private EditText mRemarkEt;
    private TextView mSubmitTv;
    private ImageView mCancelIv;
    private ImageView mLineIv;
    private TextView mReplyDateTv;
    private OnRemarksDialogClickListener mListener;
    private LinearLayout mSubmitLl;

    public interface OnRemarksDialogClickListener{
        void onSubmit(String inputContent);
    }


    /**
     * Uses the pick-dialog theme; a null or empty hint keeps the hint the layout defines.
     */
    public RemarksDialog(@NonNull Context context, String hint) {
        this(context, R.style.Theme_Pick_Dialog, hint);
    }

    public RemarksDialog(@NonNull Context context, int theme, String hint) {
        super(context,theme);
        View view = CommUtils.inflate(R.layout.dialog_remark);

        // This must run before setContentView below, because Android rejects window feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mTitleTv = view.findViewById(R.id.tv_remark_dialog_title);
        mCancelIv = view.findViewById(R.id.iv_dialog_remark_cancel);
        mRemarkEt = view.findViewById(R.id.et_remark_dialog_remark);
        mSubmitTv = view.findViewById(R.id.tv_remark_dialog_submit);
        mSubmitLl = view.findViewById(R.id.ll_submit);
        mLineIv = view.findViewById(R.id.iv_dialog_remark_line);
        mReplyDateTv = view.findViewById(R.id.tv_dialog_remark_reply_date);

        if(!CheckUtil.isEmpty(hint)) {
            mRemarkEt.setHint(hint);
        }

        setContentView(view);
    }


    private void initListener(){
        mCancelIv.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
    }

    /**
     * Only the two views wired in initListener arrive here. Input made only of spaces reaches the
     * listener as an empty string, and the dialog closes whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dialog_remark_cancel) {
                dismiss();
        } else if (id == R.id.tv_remark_dialog_submit) {
            String input = mRemarkEt.getText().toString().trim();

            if (mListener != null) {
                mListener.onSubmit(input);
            }
            dismiss();
        }

    }

    /**
     * This runs when the dialog is first shown; on a 1080 by 1920 display the window becomes 702
     * by 1248 pixels. Cancel and submit do nothing until initListener attaches their listeners
     * here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        float width = d.getWidth() * 0.65f;
        float height = d.getHeight() * 0.65f;

        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) width; // 宽度设置为屏幕宽度的0.65
        p.height = (int) height; // 高度设置为屏幕高度的0.65
        getWindow().setAttributes(p); // 设置生效

        initListener();
    }

    /**
     * Disabling the box stops the user from editing the text, but submit still reports its
     * contents.
     */
    public void setMessage(String message) {
        mRemarkEt.setText(message);
        mRemarkEt.setEnabled(false);
    }

    public void setRemarkDialogClickListener(OnRemarksDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * Makes the divider and the reply-date row visible, and writes the date directly after a fixed
     * English label with no separator.
     */
    public void setReplyDate(String date) {
        mLineIv.setVisibility(View.VISIBLE);
        mReplyDateTv.setVisibility(View.VISIBLE);
        mReplyDateTv.setText("Relied On"+date);
    }

    /**
     * GONE, unlike INVISIBLE, gives up the button's space; a null argument throws when it is
     * unboxed.
     */
    public void setSubmitVisibility(Boolean isShow){
        if (isShow){
            mSubmitTv.setVisibility(View.VISIBLE);
        }else{
            mSubmitTv.setVisibility(View.GONE);
        }
    }

    /**
     * This overloads Dialog.setTitle with a String parameter and writes into the layout's own
     * title view, since the window title bar is removed.
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }
}
