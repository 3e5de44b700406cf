/*
 * Delivers a View to a callback once it has a measured size, either at once or after the next
 * global layout pass.
 */
package com.android.basiclib.uitls;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View 尺寸
 */
public class SizeUtils {

    public interface onGetSizeListener {
        void onGetSize(View view);
    }

    /**
     * View 布局完成（宽高可取）后回调
     */
    public static void forceGetViewSize(final View view, final onGetSizeListener listener) {
        // The view is already laid out with a non-zero size, so the listener runs synchronously on
        // the calling thread.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            listener.onGetSize(view);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before calling back so it fires once; the callback runs on the first
                // global layout even if the size is still zero.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGetSize(view);
            }
        });
    }
}
