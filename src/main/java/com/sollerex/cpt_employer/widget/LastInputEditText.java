/*
 * Keeps the caret at the end of the text: whenever the selection collapses to a single point, it
 * is moved to the text length.
 */
package com.sollerex.cpt_employer.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 光标始终位于文本末尾的输入框
 */
public class LastInputEditText extends AppCompatEditText {
    public LastInputEditText(Context context) {
        super(context);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Range selections are left alone, so the user can still select and copy text.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }
}
