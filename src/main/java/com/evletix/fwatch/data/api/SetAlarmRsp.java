package com.evletix.fwatch.data.api;

public class SetAlarmRsp extends BaseRsp {
    /** id the server gave a new alarm */
    private int alarm_id;

    public int getAlarm_id() {
        return alarm_id;
    }
}
