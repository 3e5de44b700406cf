/*
 * Shows four key and value pairs from one inflated layout, taking all eight strings in the
 * constructor and setting them once. There are no setters, so changing a value means building a
 * new view.
 */
package com.sollerex.cpt_fulltime.widet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerex.cpt_fulltime.R;

@SuppressLint("ViewConstructor")
public class ResumeItemView extends LinearLayout {
    public ResumeItemView(Context context, String key_1, String key_1_content,
                          String key_2, String key_2_content,
                          String key_3, String key_3_content,
                          String key_4, String key_4_content) {
        super(context);
        // Arguments keep their pairing: key_n goes to tv_key_n and key_n_content goes to
        // tv_value_n, for n from 1 to 4.
        initView(key_1, key_1_content, key_2, key_2_content, key_3, key_3_content, key_4, key_4_content);

    }

    private void initView(String key_1, String key_1_content,
                          String key_2, String key_2_content,
                          String key_3, String key_3_content,
                          String key_4, String key_4_content) {
        // The layout is inflated into this LinearLayout before the lookups, since findViewById
        // finds nothing until the children exist.
        inflate(getContext(), R.layout.item_resume_view, this);
        TextView tv_key_1 = findViewById(R.id.tv_key_1);
        TextView tv_key_2 = findViewById(R.id.tv_key_2);
        TextView tv_key_3 = findViewById(R.id.tv_key_3);
        TextView tv_key_4 = findViewById(R.id.tv_key_4);
        TextView tv_value_1 = findViewById(R.id.tv_value_1);
        TextView tv_value_2 = findViewById(R.id.tv_value_2);
        TextView tv_value_3 = findViewById(R.id.tv_value_3);
        TextView tv_value_4 = findViewById(R.id.tv_value_4);
        tv_key_1.setText(key_1);
        tv_key_2.setText(key_2);
        tv_key_3.setText(key_3);
        tv_key_4.setText(key_4);
        tv_value_1.setText(key_1_content);
        tv_value_2.setText(key_2_content);
        tv_value_3.setText(key_3_content);
        tv_value_4.setText(key_4_content);

    }

}
