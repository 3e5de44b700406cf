// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * A popup: this full-screen view (grey when it has a shadow background) holds a container with the
 * subclass's layout, and show() puts it in a translucent Dialog of its own.
 * Hooks, in order: initPopupContent() and onCreate() (first show only), onShow(); then beforeDismiss()
 * and onDismiss() whether the popup is closed by dismiss(), the back key or a touch outside its content.
 */
public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();

    /** holds the subclass's layout */
    protected FrameLayout popupContentContainer;

    private Dialog dialog;
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * The layout shown in the popup.
     */
    protected abstract int getImplLayoutId();

    /**
     * Largest height of the popup's content in pixels; 0 for no limit.
     */
    protected int getMaxHeight() {
        return 0;
    }

    /**
     * Inflates the subclass's layout into the content container; subclasses look up its views after super.
     */
    protected void initPopupContent() {
        popupContentContainer = new FrameLayout(getContext());
        popupContentContainer.setClickable(true);
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), popupContentContainer, true);
        addView(popupContentContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void beforeDismiss() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (dialog != null && dialog.isShowing()) {
            return this;
        }
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        setOnClickListener(popupInfo.dismissOnTouchOutside ? v -> dismiss() : null);
        setClickable(true);

        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Dialog newDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void dismiss() {
                if (isShowing()) {
                    beforeDismiss();
                }
                super.dismiss();
            }
        };
        dialog = newDialog;
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.getWindow().setSoftInputMode(popupInfo.moveUpToKeyboard
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setOnDismissListener(d -> {
            if (dialog == newDialog) {
                dialog = null;
            }
            onDismiss();
        });
        dialog.show();
        // runs once the popup is attached and laid out
        post(() -> {
            if (dialog != newDialog || !newDialog.isShowing()) {
                return;
            }
            startShowAnimation();
            // onShow runs as the show animation starts; XPopup calls it only after the animation
            // ends.
            onShow();
        });
        return this;
    }

    /**
     * Closes at once, whereas XPopup first plays a dismiss animation.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void startShowAnimation() {
        PopupAnimation animation = popupInfo.popupAnimation;
        if (animation == null) {
            return;
        }
        FrameLayout content = popupContentContainer;
        if (animation == PopupAnimation.ScaleAlphaFromRightTop) {
            content.setPivotX(content.getWidth());
            content.setPivotY(0);
            content.setScaleX(0f);
            content.setScaleY(0f);
        } else {
            content.setPivotX(content.getWidth() / 2f);
            content.setPivotY(content.getHeight() / 2f);
            content.setScaleX(0.85f);
            content.setScaleY(0.85f);
        }
        content.setAlpha(0f);
        content.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxHeight = getMaxHeight();
        FrameLayout content = popupContentContainer;
        if (maxHeight > 0 && content != null && content.getMeasuredHeight() > maxHeight) {
            content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }
    }
}
