// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.sollerex.business.R;

/**
 * A picker shown in a real {@link Dialog}. Its default layout has a top bar with
 * R.id.btnCancel, R.id.tvTitle and R.id.btnSubmit: the submit button hands the
 * current choice to the caller's listener and dismisses.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final Context context;
    private Dialog mDialog;
    private OnDismissListener onDismissListener;

    protected BasePickerView(PickerOptions pickerOptions) {
        this.mPickerOptions = pickerOptions;
        this.context = pickerOptions.context;
    }

    /**
     * Wires the default top bar and makes the dialog. A caller's own layout (setLayoutRes) is
     * left as the caller's CustomListener wired it.
     */
    protected void initDialog(View root) {
        if (mPickerOptions.layoutRes == 0) {
            initTopBar(root);
        }

        // This stub always shows the picker in a Dialog. The library uses a Dialog only when
        // isDialog is set, and otherwise adds the picker to the activity's decor view.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        mDialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(BasePickerView.this);
            }
        });
        Window window = mDialog.getWindow();
        if (window != null && !mPickerOptions.isDialog) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initTopBar(View root) {
        TextView btnSubmit = root.findViewById(R.id.btnSubmit);
        TextView btnCancel = root.findViewById(R.id.btnCancel);
        TextView tvTitle = root.findViewById(R.id.tvTitle);
        if (btnSubmit != null) {
            if (mPickerOptions.textContentConfirm != null) btnSubmit.setText(mPickerOptions.textContentConfirm);
            if (mPickerOptions.textColorConfirm != null) btnSubmit.setTextColor(mPickerOptions.textColorConfirm);
            if (mPickerOptions.textSizeSubmitCancel > 0) {
                btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeSubmitCancel);
            }
            btnSubmit.setOnClickListener(v -> {
                returnData(v);
                dismiss();
            });
        }
        if (btnCancel != null) {
            if (mPickerOptions.textContentCancel != null) btnCancel.setText(mPickerOptions.textContentCancel);
            if (mPickerOptions.textColorCancel != null) btnCancel.setTextColor(mPickerOptions.textColorCancel);
            if (mPickerOptions.textSizeSubmitCancel > 0) {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeSubmitCancel);
            }
            btnCancel.setOnClickListener(v -> dismiss());
        }
        if (tvTitle != null) {
            if (mPickerOptions.textContentTitle != null) tvTitle.setText(mPickerOptions.textContentTitle);
            if (mPickerOptions.textSizeTitle > 0) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeTitle);
            }
        }
    }

    /** Hands the current choice to the caller's listener. */
    protected abstract void returnData(View clickView);

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
