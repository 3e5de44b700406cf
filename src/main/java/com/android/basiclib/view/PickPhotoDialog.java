/*
 * Full-width dialog anchored to the bottom, offering camera, album and cancel choices. Each choice
 * dismisses the dialog first. The camera and album rows then call the matching listener method if
 * a listener is set, and cancel only dismisses. A tap outside the dialog also cancels it.
 */
package com.android.basiclib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.android.basiclib.R;

/**
 * 底部弹出的选择框：拍照 / 从相册选择 / 取消
 */
public class PickPhotoDialog extends Dialog {

    /**
     * Optional; without a listener, the choices only close the dialog.
     */
    private OnChooseClickListener mListener;

    public PickPhotoDialog(@NonNull Context context) {
        super(context, R.style.PickPhotoDialogStyle);
        setContentView(R.layout.dialog_pick_photo);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Set after setContentView so the window spans the full screen width and takes the
            // content's height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);

        // Camera row maps to chooseXiangji and album row maps to chooseXiangce, matching the
        // interface docs.
        findViewById(R.id.tv_pick_photo_camera).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.chooseXiangji();
            }
        });
        findViewById(R.id.tv_pick_photo_album).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.chooseXiangce();
            }
        });
        findViewById(R.id.tv_pick_photo_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Can be called after construction, because the handlers read the field at click time.
     */
    public void SetOnChooseClickListener(OnChooseClickListener listener) {
        mListener = listener;
    }

    public interface OnChooseClickListener {
        /**
         * 从相册选择
         */
        void chooseXiangce();

        /**
         * 拍照
         */
        void chooseXiangji();
    }
}
