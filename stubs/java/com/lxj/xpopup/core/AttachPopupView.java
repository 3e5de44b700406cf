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
 * A popup whose content hangs under the builder's atView (above it when it does not fit below and there
 * is more room above), no taller than the room on that side (its list scrolls), on the popup background.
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

        int below = getHeight() - atY - atView.getHeight();
        int y = atY + atView.getHeight();
        if (height > below && below < atY) {
            height = Math.min(height, atY);
            y = atY - height;
        } else {
            height = Math.min(height, below);
        }
        if (height < content.getHeight()) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            content.layout(content.getLeft(), content.getTop(), content.getLeft() + width, content.getTop() + height);
        }
        content.setTranslationX(x);
        content.setTranslationY(y);
    }
}
