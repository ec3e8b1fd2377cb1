/*
 * Formats millisecond timestamps as short text. Most formats come from Tools, while getChatTime
 * picks a format by how far back the time lies in the calendar.
 */
package com.fenvario.shaoxingnews.utils;

import java.util.Calendar;

/**
 * 时间格式化，time 为毫秒
 */
public class TimeUtils {

    public static String getTimeDesc(long time) {
        return Tools.getTimeDesc(time);
    }

    /**
     * MM-dd HH:mm
     */
    public static String getCurrentTimeMillisecond(long time) {
        return Tools.getCurrentTimeMillisecond(time);
    }

    /**
     * MM-dd
     */
    public static String getCurrentTimeMMDD(long time) {
        return Tools.getCurrentTimeMillisecond(time, "MM-dd");
    }

    /**
     * HH:mm
     */
    public static String getCurrentTimeHM(long time) {
        return Tools.getCurrentTimeMillisecond(time, "HH:mm");
    }

    /**
     * 聊天时间：今天 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm
     */
    public static String getChatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
            // Any other year, past or future, takes the full-date format from Tools.
            return Tools.getCurrentTimeMillisecond2(time);
        }
        // Both times are in the same year here, so this counts calendar days. For example, 23:59
        // yesterday and 00:01 today give 1 even though they are two minutes apart.
        int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return getCurrentTimeHM(time);
        } else if (days == 1) {
            return "昨天 " + getCurrentTimeHM(time);
        }
        // Times two or more days back land here, and so do later days of this year, where days is
        // negative.
        return getCurrentTimeMillisecond(time);
    }

    /**
     * 当前时间 HH:mm
     */
    public static String getLastUpdateTime() {
        return getCurrentTimeHM(System.currentTimeMillis());
    }
}
