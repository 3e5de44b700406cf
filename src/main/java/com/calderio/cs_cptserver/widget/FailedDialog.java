/*
 * Shows a plain, untitled centred dialog with the dialog_failed layout, closed by its delete icon,
 * the back key or a touch outside.
 */
package com.calderio.cs_cptserver.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.R;

/**
 * Failed Dialog
 */

public class FailedDialog extends Dialog {

    public FailedDialog(@NonNull Context context) {
        // Uses Theme_normal_dialog when no theme is given.
        this(context, R.style.Theme_normal_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Centres the window once it has been created.
        this.getWindow().setGravity(Gravity.CENTER);//设置dialog显示在正中间
    }

    public FailedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        View dialogContent = CommUtils.inflate(R.layout.dialog_failed);
        // Requested before setContentView, which Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View iv_dialog_delete = dialogContent.findViewById(R.id.iv_dialog_delete);

        iv_dialog_delete.setOnClickListener(v -> {
            dismiss();
        });

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        super.setContentView(dialogContent);
    }
}
