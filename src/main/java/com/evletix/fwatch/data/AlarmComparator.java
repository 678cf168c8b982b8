package com.evletix.fwatch.data;

import java.util.Comparator;

/**
 * Orders alarms by their time of day ("HH:mm").
 */
public class AlarmComparator implements Comparator<Alarm> {
    @Override
    public int compare(Alarm a, Alarm b) {
        String t1 = a.getTime() == null ? "" : a.getTime();
        String t2 = b.getTime() == null ? "" : b.getTime();
        return t1.compareTo(t2);
    }
}
