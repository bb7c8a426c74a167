/*
 * Date helpers for the screens: today's date and time as text, today's weekday as an index from
 * Monday (0) to Sunday (6), millisecond timestamps as text, and a relative "how long ago" label.
 */
package com.quaritor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /** Today as "yyyy-MM-dd". */
    public static String getTodayDate() {
        return getTodayDate("yyyy-MM-dd");
    }

    /** Today in the given SimpleDateFormat pattern, e.g. "yyyy-MM" or "dd". */
    public static String getTodayDate(String pattern) {
        return format(new Date(), pattern);
    }

    /** The time now as "HH-mm" (24-hour clock). */
    public static String getTodayTime() {
        return format(new Date(), "HH-mm");
    }

    /** Today's weekday: 0 Monday, 1 Tuesday ... 6 Sunday. */
    public static int getWeekOfDate() {
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return (dayOfWeek + 5) % 7;
    }

    /** A millisecond timestamp as "yyyy-MM-dd HH:mm". */
    public static String getDateByString(long ms) {
        return format(new Date(ms), "yyyy-MM-dd HH:mm");
    }

    /** A millisecond timestamp given as text as "yyyy-MM-dd HH:mm". */
    public static String getTime(String ms) {
        return getDateByString(Long.parseLong(ms));
    }

    /**
     * A millisecond timestamp relative to now: "刚刚", "N分钟前", "N小时前" (today), "昨天 HH:mm",
     * "MM-dd HH:mm" (this year), else "yyyy-MM-dd".
     */
    public static String friendly_time(long ms) {
        long now = System.currentTimeMillis();
        long diff = now - ms;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (ms >= today.getTimeInMillis()) {
            return diff / HOUR + "小时前";
        }
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (ms >= yesterday.getTimeInMillis()) {
            return "昨天 " + format(new Date(ms), "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(ms);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format(new Date(ms), "MM-dd HH:mm");
        }
        return format(new Date(ms), "yyyy-MM-dd");
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
