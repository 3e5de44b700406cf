/*
 * Shows a centered success message with an optional title and an OK button. Content is built in
 * the constructor and the window width is set in onCreate. Both the OK button and cancelling with
 * back report chooseOk, so callers get the same callback on either path. Tapping outside does not
 * cancel.
 */
package com.sollerex.cpt_employer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.sollerex.cpt_employer.R;

/**
 * 功能描述：显示操作结果成功的自定义Dialog
 */
public class ShowSuccessDialog extends Dialog implements View.OnClickListener {

    /**
     * 操作选项结果的监听
     */
    private OnChooseClickListener mListener;


    /**
     * 操作选项结果的监听接口
     */
    public interface OnChooseClickListener {
        /**
         * 选择OK按钮的事件监听
         */
        void chooseOk();
    }

    /**
     * Passes a null title, so the layout's default title text stays in place.
     */
    public ShowSuccessDialog(Context context, String message) {
        this(context, R.style.Theme_Pick_Dialog, null, message);
    }

    public ShowSuccessDialog(Context context, String title, String message) {
        this(context, R.style.Theme_Pick_Dialog, title, message);
    }

    public ShowSuccessDialog(Context context, int theme, String title, String message) {
        super(context, theme);
        View view = CommUtils.inflate(R.layout.dialog_show_success);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView messageTV = view.findViewById(R.id.tv_message);
        TextView titleTV = view.findViewById(R.id.iv_dialog_title);
        messageTV.setText(message);
        // The title is applied only when it is non-empty; otherwise the layout's default text
        // stays.
        if (!CheckUtil.isEmpty(title)) {
            titleTV.setText(title);
        }
        view.findViewById(R.id.iv_dialog_ok).setOnClickListener(this);
        // Back cancels the dialog and a tap outside does not. The cancel listener reports chooseOk
        // as if OK were pressed.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> {
            if (null != mListener) {
                mListener.chooseOk();
            }
        });
        super.setContentView(view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Calls chooseOk directly and then dismisses. dismiss does not run the cancel listener, so
        // the callback fires once.
        if (id == R.id.iv_dialog_ok) {
            if (null != mListener) {
                mListener.chooseOk();
            }
            dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager manager = getWindow().getWindowManager();
        Display display = manager.getDefaultDisplay();//获取屏幕尺寸
        // Width is the display width divided by 1.86, e.g. 1080 gives about 580 px; the height
        // stays as the theme sets it.
        float width = display.getWidth() / 1.86f;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) width;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * May be called after construction, because the cancel callback and onClick read mListener at
     * the time they run.
     */
    public void setOnChooseClickListener(OnChooseClickListener listener) {
        mListener = listener;
    }
}
