/*
 * Inflates item_resume_divide into itself from each of its three constructors, so it can be built
 * in code or from XML; it holds no state or behaviour beyond that layout.
 */
package com.sollerex.cpt_fulltime.widet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.sollerex.cpt_fulltime.R;

public class ResumeItemDivide extends FrameLayout {
    public ResumeItemDivide(Context context) {
        super(context);
        initView();

    }

    private void initView() {
        inflate(getContext(), R.layout.item_resume_divide, this);
    }

    public ResumeItemDivide(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ResumeItemDivide(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
