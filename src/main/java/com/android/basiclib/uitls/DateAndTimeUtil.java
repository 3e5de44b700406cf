/*
 * Converts between timestamps and formatted date text. Every stampToDate* variant and
 * formatLongToDateStr goes through format, which normalises the input with toMillis and returns an
 * empty string when it cannot be read. getTimeStamp goes the other way and returns 0 on failure. A
 * new SimpleDateFormat is built per call and uses the device's default time zone, so no formatter
 * is shared between threads.
 */
package com.android.basiclib.uitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间戳转换。
 * stampToDate* 接收秒或毫秒时间戳字符串：小于 10^11 的按秒处理。
 */
public class DateAndTimeUtil {

    /**
     * Magnitude below which a value is taken as seconds; a millisecond value under this bound is
     * therefore also read as seconds.
     */
    private static final long SECONDS_LIMIT = 100_000_000_000L;

    /**
     * 时间戳字符串转毫秒，无法解析返回 null
     */
    private static Long toMillis(String stamp) {
        // Surrounding whitespace is allowed, and Double parsing is the fallback for forms such as
        // "1.5E9"; the cast drops any fraction. For example, "1500000000" is below the limit and
        // becomes 1500000000000, while "1500000000000" is returned unchanged.
        if (stamp == null) {
            return null;
        }
        String s = stamp.trim();
        if (s.isEmpty()) {
            return null;
        }
        long value;
        try {
            value = Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                value = (long) Double.parseDouble(s);
            } catch (NumberFormatException e1) {
                return null;
            }
        }
        // Math.abs lets negative seconds values be scaled as well.
        return Math.abs(value) < SECONDS_LIMIT ? value * 1000 : value;
    }

    private static String format(String stamp, String pattern, Locale locale) {
        Long millis = toMillis(stamp);
        if (millis == null) {
            return "";
        }
        // Pattern letters are resolved with the given locale, which decides month and weekday
        // names, as in the Korean variants.
        return new SimpleDateFormat(pattern, locale).format(new Date(millis));
    }

    /**
     * 时间戳转指定格式
     */
    public static String stampToDate(String stamp, String pattern) {
        // The English locale keeps MMM and EE names in English whatever the device language.
        return format(stamp, pattern, Locale.ENGLISH);
    }

    /**
     * yyyy-MM-dd
     */
    public static String stampToDate2(String stamp) {
        return format(stamp, "yyyy-MM-dd", Locale.ENGLISH);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String stampToDate3(String stamp) {
        return format(stamp, "yyyy-MM-dd HH:mm", Locale.ENGLISH);
    }

    /**
     * dd/MM/yyyy
     */
    public static String stampToDate4(String stamp) {
        return format(stamp, "dd/MM/yyyy", Locale.ENGLISH);
    }

    /**
     * yyyyMMdd
     */
    public static String stampToDate8(String stamp) {
        return format(stamp, "yyyyMMdd", Locale.ENGLISH);
    }

    /**
     * EE, MMM d, yyyy
     */
    public static String stampToDate9(String stamp) {
        return format(stamp, "EE, MMM d, yyyy", Locale.ENGLISH);
    }

    /**
     * HH:mm
     */
    public static String stampToDate10(String stamp) {
        return format(stamp, "HH:mm", Locale.ENGLISH);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String stampToDate11(String stamp) {
        return format(stamp, "yyyy-MM-dd HH:mm", Locale.ENGLISH);
    }

    /**
     * 韩国日期：yyyy년 M월 d일
     */
    public static String stampToDate11Korea(String stamp) {
        return format(stamp, "yyyy년 M월 d일", Locale.KOREA);
    }

    /**
     * 韩国日期带星期：yyyy년 M월 d일 (E)
     */
    public static String stampToDate12Korea(String stamp) {
        return format(stamp, "yyyy년 M월 d일 (E)", Locale.KOREA);
    }

    /**
     * dd MMM yyyy
     */
    public static String stampToDate16(String stamp) {
        return format(stamp, "dd MMM yyyy", Locale.ENGLISH);
    }

    /**
     * HH:mm
     */
    public static String stampToDate17(String stamp) {
        return format(stamp, "HH:mm", Locale.ENGLISH);
    }

    /**
     * 日期字符串转毫秒时间戳，无法解析返回 0
     */
    public static long getTimeStamp(String date, String pattern) {
        if (date == null || pattern == null) {
            return 0;
        }
        try {
            // An invalid pattern raises IllegalArgumentException to the caller rather than
            // returning 0; only a ParseException maps to 0.
            Date d = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date.trim());
            return d == null ? 0 : d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 日期字符串转毫秒时间戳字符串
     */
    public static String formatDateStrToLong(String date, String pattern) {
        // A failed parse yields "0", not an empty string.
        return String.valueOf(getTimeStamp(date, pattern));
    }

    /**
     * 时间戳字符串转指定格式
     */
    public static String formatLongToDateStr(String stamp, String pattern) {
        return format(stamp, pattern, Locale.ENGLISH);
    }
}
