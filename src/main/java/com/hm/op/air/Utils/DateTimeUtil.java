/*
 * Converts service timestamps: GetTime cuts out the millisecond count and passes it to
 * getCurrentDate, which formats it in the device's default time zone and locale.
 */
package com.hm.op.air.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理
 */
public class DateTimeUtil {

    public static String getCurrentDate(long time, String format) {
        // A new SimpleDateFormat is created on each call, so no formatter is shared between
        // threads; the "+0800" offset in service text plays no part in the result.
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /** 服务时间"/Date(毫秒+0800)/"转为"yyyy-MM-dd HH:mm"，其他格式原样返回 */
    public static String GetTime(String time) {
        int start = time.indexOf("(");
        // lastIndexOf finds the offset sign; for example, "/Date(1500000000000+0800)/" yields
        // 1500000000000. A value without "+", such as one ending in "-0500", is returned
        // unchanged.
        int end = time.lastIndexOf("+");
        if (start < 0 || end <= start) {
            return time;
        }
        // Long.parseLong throws NumberFormatException if the text between "(" and "+" is not a
        // plain integer.
        return getCurrentDate(Long.parseLong(time.substring(start + 1, end)), "yyyy-MM-dd HH:mm");
    }
}
