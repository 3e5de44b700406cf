/*
 * Shows one language line of a resume: the language name as the key, and a value built from
 * localized spoken and written labels, each followed by a word for its level.
 */
package com.sollerex.cpt_fulltime.widet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.basiclib.uitls.CommUtils;
import com.sollerex.cpt_fulltime.R;

@SuppressLint("ViewConstructor")
public class ResumeItemLangView extends FrameLayout {
    public ResumeItemLangView(Context context, String lang, String spoken, String written) {//lang: 语言，spoken 口语 written 笔试，写作
        super(context);
        initView(lang, spoken, written);

    }

    /**
     * Maps level codes to words: "3" to excellent, "2" to basic, "1" to fair, and any other string
     * to unknown. A null input throws, because equals is called on it.
     */
    private String formatValue(String in) {
        String out;
        if (in.equals("3")) {
            out = "excellent";
        } else if (in.equals("2")) {
            out = "basic";
        } else if (in.equals("1")) {
            out = "fair";
        } else {
            out = "unknown";
        }
        return out;
    }

    private void initView(String lang, String spoken, String written) {
        inflate(getContext(), R.layout.item_resume_view_lang, this);
        TextView tv_lang_key = findViewById(R.id.tv_lang_key);
        TextView tv_lang_value = findViewById(R.id.tv_lang_value);
        tv_lang_key.setText(lang);
        // For example, spoken "3" and written "1" give the spoken label plus excellent, then ", ",
        // then the written label plus fair.
        tv_lang_value.setText(CommUtils.getString(R.string.spoken_proficiency_mao) + (formatValue(spoken)) + ", " + CommUtils.getString(R.string.written_proficiency_mao) + (formatValue(written)));
    }

}
