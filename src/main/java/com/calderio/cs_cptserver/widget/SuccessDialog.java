/*
 * Shows a centered, title-less success dialog that closes from its delete icon, the back key or a
 * tap outside; it holds no state and takes no callbacks.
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

public class SuccessDialog extends Dialog {



    public SuccessDialog(@NonNull Context context) {
        this(context, R.style.Theme_normal_dialog);
    }

    public SuccessDialog(@NonNull Context context, int theme) {
        super(context,theme);
        View view = CommUtils.inflate(R.layout.dialog_success);
        // This is requested before the content view is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        view.findViewById(R.id.iv_dialog_delete).setOnClickListener( o -> {
            dismiss();
        });
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        super.setContentView(view);
    }

    /**
     * Gravity is set here because getWindow is ready once the dialog is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
    }

}
