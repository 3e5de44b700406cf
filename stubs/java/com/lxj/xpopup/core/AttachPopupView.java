// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A popup whose content hangs under the builder's atView (above it when there is no room below),
 * on the popup background.
 */
public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * Background behind the popup's layout.
     */
    protected Drawable getPopupBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        popupContentContainer.setBackground(getPopupBackground());
        if (popupInfo.atView != null) {
            popupContentContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View atView = popupInfo.atView;
        View content = popupContentContainer;
        if (atView == null || content == null) {
            return;
        }
        int[] at = new int[2];
        int[] me = new int[2];
        atView.getLocationOnScreen(at);
        getLocationOnScreen(me);
        int atX = at[0] - me[0];
        int atY = at[1] - me[1];
        int width = content.getWidth();
        int height = content.getHeight();

        int x;
        if (popupInfo.isCenterHorizontal) {
            x = atX + (atView.getWidth() - width) / 2;
        } else if (atX + width > getWidth()) {
            x = atX + atView.getWidth() - width;
        } else {
            x = atX;
        }
        x = Math.max(0, Math.min(x, getWidth() - width));

        int y = atY + atView.getHeight();
        if (y + height > getHeight() && atY - height >= 0) {
            y = atY - height;
        }
        content.setTranslationX(x);
        content.setTranslationY(y);
    }
}
