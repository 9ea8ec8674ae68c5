/*
 * Null-tolerant string helpers. removeAnyTypeStr turns null, "null" and padding into trimmed text,
 * and the numeric parsers and the URL encoder build on it.
 */
package com.hm.op.air.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串处理
 */
public class StringUtils {

    /** null或"null"返回""，其余去掉首尾空白 */
    public static String removeAnyTypeStr(String str) {
        // The check runs after trimming, so " null " also gives ""; it is case-sensitive, so
        // "NULL" is kept.
        if (str == null || "null".equals(str.trim())) {
            return "";
        }
        return str.trim();
    }

    /** 为空时返回默认值 */
    public static String removeAnyTypeStr(String str, String def) {
        String value = removeAnyTypeStr(str);
        // For example, removeAnyTypeStr(" ", "--") gives "--".
        return "".equals(value) ? def : value;
    }

    /** 数字文本转double，空或非数字返回0 */
    public static double removeNullToDouble(String str) {
        try {
            // For example, "75" gives 75.0, while "" and "--" throw NumberFormatException and give
            // 0.
            return Double.parseDouble(removeAnyTypeStr(str));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 数字文本转int（小数取整数部分，如CO的"0.8"为0），空或非数字返回0 */
    public static int removeNullToInt(String str) {
        // The cast truncates toward zero, so "-0.5" gives 0, and values beyond the int range clamp
        // to Integer.MAX_VALUE or MIN_VALUE.
        return (int) removeNullToDouble(str);
    }

    /** 只编码地址中的中文和空格等字符，协议、主机、"/"和已编码的部分不变 */
    public static String toURLString(String url) {
        String str = removeAnyTypeStr(url);
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Printable ASCII from 33 to 126 is kept, so "%", "/" and "?" pass through; space,
            // control characters and non-ASCII characters are encoded one char at a time.
            if (c > ' ' && c < 127) {
                sb.append(c);
            } else {
                try {
                    // URLEncoder writes a space as "+", which is replaced by "%20". A non-ASCII
                    // character becomes its UTF-8 bytes as %XX groups.
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a required charset on every Java platform, so this branch does not
                    // run in practice.
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }
}
