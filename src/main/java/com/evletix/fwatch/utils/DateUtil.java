package com.evletix.fwatch.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The last seven days, today first. */
public class DateUtil {

    /** "周一" ... */
    public static List<String> get7week() {
        return last7Days("EEE", Locale.CHINA);
    }

    /** "MM-dd" */
    public static List<String> get7date3() {
        return last7Days("MM-dd", Locale.getDefault());
    }

    /** "yyyy-MM-dd" */
    public static List<String> get7date4() {
        return last7Days("yyyy-MM-dd", Locale.getDefault());
    }

    private static List<String> last7Days(String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        Calendar day = Calendar.getInstance();
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        return days;
    }
}
