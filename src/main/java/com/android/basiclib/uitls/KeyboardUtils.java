/*
 * Shows and hides the soft keyboard through InputMethodManager. Hiding needs a window token, so
 * every hide path resolves to a View and ends in hideKeyboard; showing targets the focused view of
 * an Activity when there is one.
 */
package com.android.basiclib.uitls;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class KeyboardUtils {

    /**
     * 隐藏 Activity 当前焦点的软键盘
     */
    public static void hideSoftInput(Context context) {
        // A non-Activity context has no window to take a token from, so nothing happens.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view still carries the window token when no view holds focus.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hideSoftkeyboard(Context context) {
        hideSoftInput(context);
    }

    /**
     * 隐藏某个输入框的软键盘
     */
    public static void closeSoftKeyboard(View view) {
        hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard whether it was opened explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 弹出软键盘（给当前焦点）
     */
    public static void showKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // toggleSoftInput flips the current state, so with no focused view a keyboard that is
            // already showing would be hidden instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }
}
