/*
 * Shows a signature pad dialog whose confirm action saves the drawn signature as an image file and
 * hands the file's path to a listener. The caller passes an Activity, shows the dialog so that
 * onCreate builds the views, and registers the listener. A placeholder label over the pad
 * disappears when drawing begins and comes back when clear wipes a signature. Confirming with
 * nothing drawn only shows a toast, and cancel just closes the dialog without notifying anyone.
 */
package com.sollerex.cpt_employer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.android.basiclib.uitls.BitmapUtils;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.widget.signWrite.HandWriteView;

import java.io.IOException;

public class ConfirmAttendanceListDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private Activity mActivity;

    /**
     * Set through setConfirmAttendanceListListener; confirmSignature checks it for null before
     * calling it.
     */
    private OnConfirmAttendanceClickListener mListener;

    //取消按钮
    private ImageView mCancelIv;

    //确认按钮
    private ImageView mConfirmIv;

    //清除按钮
    private TextView mClearTv;

    //签名
    private HandWriteView mHandWriteView;

    /**
     * Placeholder prompt over the pad, hidden by onBeginSign and shown again after a clear.
     */
    private TextView mSignatureTv;

    private TextView mNameTv;

    private TextView mNricTv;

    /**
     * Delegates to the two-argument constructor with the pick-dialog theme.
     */
    public ConfirmAttendanceListDialog(@NonNull Activity context) {
        this(context, R.style.Theme_Pick_Dialog);
    }

    /**
     * 签名
     *
     * @param context
     * @param themeResId
     */
    public ConfirmAttendanceListDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.mActivity = context;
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
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_check, null);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content is present.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelIv = (ImageView) mView.findViewById(R.id.iv_attendance_list_cancel);
        mConfirmIv = (ImageView) mView.findViewById(R.id.iv_attendance_list_confirm);

        mHandWriteView = (HandWriteView) mView.findViewById(R.id.hand_write_attendance_list);
        mSignatureTv = (TextView) mView.findViewById(R.id.tv_signature);
        mClearTv = (TextView) mView.findViewById(R.id.tv_attendance_list_clear);

        mNameTv = (TextView) mView.findViewById(R.id.tv_dialog_check_name);
        mNricTv = (TextView) mView.findViewById(R.id.tv_dialog_check_nric);

        // The layout's name line is reused as a sign-here prompt, and the NRIC line is set to GONE
        // so it takes no space.
        mNameTv.setText(CommUtils.getString(R.string.sign_here));
        mNricTv.setVisibility(View.GONE);

        this.setContentView(mView);
        Window dialogWindow = ConfirmAttendanceListDialog.this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager windowManager = dialogWindow.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        // The dialog takes 75% of the display width and 74% of its height: on 1080 x 1920 that is
        // 810 x 1420 pixels after truncation.
        wl.width = (int) (displayWidth * 0.75F);
        wl.height = (int) (displayHeight * 0.74F);
        dialogWindow.setAttributes(wl);
    }

    /**
     * init listener
     */
    private void initListener() {
        mCancelIv.setOnClickListener(this);
        mConfirmIv.setOnClickListener(this);
        mClearTv.setOnClickListener(this);
        // onBeginSign fires when drawing starts, hiding the placeholder so that it does not sit
        // over the strokes.
        mHandWriteView.SetSignListener(new HandWriteView.SignListener() {
            @Override
            public void onBeginSign() {
                mSignatureTv.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_attendance_list_cancel) {
            dismiss();
        } else if (v.getId() == R.id.iv_attendance_list_confirm) {
            confirmSignature();
        } else if (v.getId() == R.id.tv_attendance_list_clear) {
            // Clearing is skipped when nothing has been drawn, so the placeholder only reappears
            // after a real signature is wiped.
            if (mHandWriteView.isSign()) {
                mHandWriteView.clear();
                mSignatureTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 确认签名
     */
    private void confirmSignature() {
        if (mHandWriteView.isSign()) {
            // The file is named with the current time in milliseconds plus .JPEG, and filePath
            // joins that name to the directory from getSDPATH; the save calls below receive the
            // same name.
            String path = BitmapUtils.getInstance(CommUtils.getContext()).getSDPATH();
            String fileName = System.currentTimeMillis() + ".JPEG";
            String filePath = path + fileName;
            try {
                if (!BitmapUtils.getInstance(mContext).isFileExist("")) {
                    BitmapUtils.getInstance(mContext).createSDDir("");
                }
                // The drawn bitmap is saved first, then read back from filePath through
                // getSmallBitmap and saved again under the same name.
                Bitmap sign = mHandWriteView.getBitmap();
                BitmapUtils.getInstance(mContext).savePng2JpgBitmap(sign, fileName);
                Bitmap smallMap = BitmapUtils.getInstance(mContext).getSmallBitmap(filePath);
                BitmapUtils.getInstance(mContext).saveBitmap(smallMap, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The dialog is not dismissed here, so after a confirm it stays open until the
            // listener or the cancel button closes it.
            if (null != mListener) {
                mListener.onClickConfirmListener(filePath);
            }

        } else {
            ToastUtils.makeText(mContext, "Please Signature");
        }
    }


    /**
     * 确认签名回调
     *
     * @param mListener
     */
    public void setConfirmAttendanceListListener(OnConfirmAttendanceClickListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Receives the full path built in confirmSignature for the saved signature image.
     */
    public interface OnConfirmAttendanceClickListener {
        /**
         * 确认签名，返回签名图片路径
         */
        void onClickConfirmListener(String path);
    }
}
