package com.evletix.fwatch.data;

import java.io.Serializable;

public class Alarm implements Serializable {
    private String time;
    private boolean disable;
    private long set_time;
    private String weekday;
    private int alarm_id;

    public String getTime() {
        return time;
    }

    public boolean getDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public long getSet_time() {
        return set_time;
    }

    public void setSet_time(long set_time) {
        this.set_time = set_time;
    }

    public String getWeekday() {
        return weekday;
    }

    public int getAlarm_id() {
        return alarm_id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public void setAlarm_id(int alarm_id) {
        this.alarm_id = alarm_id;
    }
}
