/*
 * Rounds numeric text to two decimal places; both public methods delegate to scale2, so they
 * behave identically.
 */
package com.android.basiclib.uitls;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化
 */
public class NumberUtils {

    /**
     * 金额保留两位小数，如 "12.5" -> "12.50"
     */
    public static String formatMoney2(String number) {
        return scale2(number);
    }

    /**
     * 保留两位小数，如 "7.333" -> "7.33"
     */
    public static String formatPoint2(String number) {
        return scale2(number);
    }

    private static String scale2(String number) {
        if (number == null || number.trim().isEmpty()) {
            return "0.00";
        }
        try {
            // BigDecimal avoids binary floating-point error, and HALF_UP rounds halves away from
            // zero: "2.345" gives "2.35" and "-2.345" gives "-2.35". toPlainString keeps large
            // values out of exponent form.
            return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number is returned as given, so "abc" stays "abc".
            return number;
        }
    }
}
