/*
 * Plain AppCompatTextView subclass that only forwards its three constructors; it adds no behavior
 * of its own.
 */
package com.calderio.cs_cptserver.font_text_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Light 字体的 TextView（使用系统字体）
 */
public class TextViewLight extends AppCompatTextView {

    public TextViewLight(Context context) {
        super(context);
    }

    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
