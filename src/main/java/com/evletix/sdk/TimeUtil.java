/*
 * Date formatting and parsing in the device's default locale. parseDate and getCurrentTime use the
 * "yyyy-MM-dd HH:mm:ss" layout, so getCurrentTime output parses back through parseDate to the
 * second.
 */
package com.evletix.sdk;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String formatDate(String pattern, Object obj) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale
                .getDefault());
        // DateFormat.format accepts a Date or a Number of epoch milliseconds; any other object
        // throws IllegalArgumentException.
        return format.format(obj);
    }

    public static Date parseDate(String strDate) {
        try {
            if (!TextUtils.isEmpty(strDate)) {
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = format.parse(strDate);
                return date;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null for null, empty or unparseable text.
        return null;
    }
    public static String getCurrentTime(){
        String str = formatDate("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis()));
        return str;
    }

}
