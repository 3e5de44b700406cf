/*
 * A bottom-anchored, screen-wide input dialog for writing a review. The constructor inflates the
 * layout, enables the publish button only while the field has text, and passes non-empty text to
 * the OnReviewListener when publish is tapped. The keyboard is hidden on publish and again 50 ms
 * after any dismissal. The context is cast to Activity for this, so it must be one.
 */
package com.sollerex.cpt_employer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.KeyboardUtils;
import com.sollerex.cpt_employer.R;

/**
 * 点评对话框
 */
@SuppressLint("ViewConstructor")
public class AllReviewDialog extends Dialog {
    /**
     * Receives the published text; when null, publish only hides the keyboard and dismisses.
     */
    private OnReviewListener mListener;

    public AllReviewDialog(@NonNull Context context, String text, OnReviewListener listener) {
        this(context, R.style.quick_option_dialog, text, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first shown, after the constructor has set the content; it pins
        // the window to the bottom and sets its width to the full display width.
        getWindow().setGravity(Gravity.BOTTOM);
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
    }

    /**
     * Without prefilled text, the publish button keeps whatever state the layout gives it until
     * the user types.
     */
    @SuppressLint("ClickableViewAccessibility")
    public AllReviewDialog(Context context, int theme, String text, OnReviewListener listener) {
        super(context, theme);
        mListener = listener;
        View inflate = CommUtils.inflate(R.layout.dialog_review);
        final EditText etContent = (EditText) inflate.findViewById(R.id.et_review);
        View tvPublish = inflate.findViewById(R.id.tv_publish_review);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Enabled state and background always switch together: empty text gives a disabled
                // gray badge, any other text an enabled blue one.
                tvPublish.setEnabled(!CheckUtil.isEmpty(content));
                tvPublish.setBackgroundResource(CheckUtil.isEmpty(content) ?
                        R.drawable.badge_gray_small_round : R.drawable.badge_blue_small_round);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A non-empty initial text starts the button enabled and blue.
        if (!CheckUtil.isEmpty(text)) {
            etContent.setText(text);
            tvPublish.setEnabled(true);
            tvPublish.setBackgroundResource(R.drawable.badge_blue_small_round);
        }
        tvPublish.setOnClickListener(v -> {
            //隐藏键盘
            KeyboardUtils.hideSoftInput((Activity) context);
            // Empty text is checked again here, so the listener never receives an empty string.
            if (mListener != null && !CheckUtil.isEmpty(etContent.getText().toString())) {
                mListener.onReview(etContent.getText().toString());
            }
            dismiss();
        });

        // Every dismissal, including the tap on the root view, hides the keyboard again after 50
        // ms.
        setOnDismissListener(dialogInterface -> CommUtils.getHandler().postDelayed(() -> {
            //隐藏键盘
            KeyboardUtils.hideSoftInput((Activity) context);
        }, 50));

        // Android requires window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Returning true consumes each touch on the root view, which closes the dialog without
        // publishing.
        inflate.setOnTouchListener((v, event) -> {
            dismiss();
            return true;
        });
        super.setContentView(inflate);
    }

    public interface OnReviewListener {
        void onReview(String content);
    }
}
