package com.evletix.fwatch.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The watch app's time formats; formatDate, parseDate and getCurrentTime come from the payment
 * SDK's TimeUtil.
 */
public class TimeUtil extends com.evletix.sdk.TimeUtil {

    /** 播放时长（毫秒）→ "mm:ss"，一小时以上 "H:mm:ss" */
    public static String generateTime(long millis) {
        return timeConversion((int) (millis / 1000));
    }

    /** 通话时长（秒）→ "mm:ss"，一小时以上 "H:mm:ss" */
    public static String timeConversion(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        return hour > 0 ? String.format(Locale.US, "%d:%02d:%02d", hour, minute, second)
                : String.format(Locale.US, "%02d:%02d", minute, second);
    }

    /** 日期（毫秒）→ "yyyy-MM-dd" */
    public static String getExpireTime(long millis) {
        return formatDate("yyyy-MM-dd", new Date(millis));
    }

    /** 消息时间（毫秒）→ "yyyy-MM-dd HH:mm" */
    public static String getMessageTime(long millis) {
        return formatDate("yyyy-MM-dd HH:mm", new Date(millis));
    }

    /** 测温时间（毫秒）→ "MM-dd HH:mm" */
    public static String getTemperatureTime(long millis) {
        return formatDate("MM-dd HH:mm", new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm" → Calendar */
    public static Calendar parseCalendar(String time) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time));
        return calendar;
    }
}
