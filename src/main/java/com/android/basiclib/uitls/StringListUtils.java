/*
 * Joins a list into comma-separated text and splits such text back into trimmed strings. The split
 * drops empty pieces, so the two methods are not exact inverses.
 */
package com.android.basiclib.uitls;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表与逗号分隔字符串互转
 */
public class StringListUtils {

    /**
     * [a, b, c] -> "a,b,c"
     */
    public static String list2CommaStr(List<?> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            // StringBuilder.append(Object) uses String.valueOf, so a null element appears as
            // "null": [1, null, 2] gives "1,null,2".
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * "a,b,c" -> [a, b, c]，空串得到空列表
     */
    public static List<String> string2CommaList(String str) {
        List<String> list = new ArrayList<>();
        if (str == null || str.trim().isEmpty()) {
            return list;
        }
        // Blank pieces are dropped: " a, ,b," gives [a, b].
        for (String item : str.split(",")) {
            String s = item.trim();
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }
}
