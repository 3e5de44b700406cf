/*
 * Restricts typed text to a non-negative decimal money amount with at most digits fractional
 * places, two by default. The digit listener first drops disallowed characters. Extra rules then
 * apply: a leading dot becomes "0.", a lone "0" accepts only a dot, and the fraction may not grow
 * past the limit.
 */
package com.calderio.cs_cptserver.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class ETMoneyValueFilter extends DigitsKeyListener {

    //小数的位数
    private int digits = 2;

    public ETMoneyValueFilter() {
        // No sign is allowed, and a decimal point is.
        super(false, true);
    }

    /**
     * source：     新输入的字符串
     * start：newVal的开始位置
     * end：newVal的结束位置
     * dest：输入之前文本框内容
     * dstart：原内容起始坐标
     * dend：原内容终点坐标
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        //先交给父类过滤非数字字符
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        //如果长度为0
        if (len == 0) {
            return source;
        }

        //以点开始的时候，自动在前面添加0
        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        }

        //如果内容只有0，则只能输入.
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }

        //查找小数点
        int dlen = dest.length();
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {

                //已经存在小数点的情况下，只能输入数字
                if (dlen - (i + 1) + len <= digits) {
                    return new SpannableStringBuilder(source, start, end);
                } else {
                    return "";
                }
            }
        }

        //newVal中输入小数点的时候，只能输入一个小数点
        for (int i = start; i < end; i++) {
            if (source.charAt(i) == '.') {

                //后面的小数位数过长
                if (dlen - dend + (end - (i + 1)) > digits) {
                    return "";
                } else {
                    break;  //跳出循环
                }
            }
        }

        //返回修改过得内容
        return new SpannableStringBuilder(source, start, end);
    }


    /**
     * 设置保留的小数位数
     */
    public ETMoneyValueFilter setDigits(int d) {
        digits = d;
        return this;
    }
}
