/*
 * Plain AppCompatTextView subclass that only forwards its three constructors; it adds no behavior
 * of its own.
 */
package com.calderio.cs_cptserver.font_text_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Medium 字体的 TextView（使用系统字体）
 */
public class TextViewMedium extends AppCompatTextView {

    public TextViewMedium(Context context) {
        super(context);
    }

    public TextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
