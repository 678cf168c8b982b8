package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.Alarm;

/** One alarm or reminder: action 0 adds it, 1 changes it, 2 deletes it. */
public class SetAlarmReq extends WatchBaseReq {
    private int action;
    private Alarm alarm;
    private int type;

    public SetAlarmReq(String mobile, Integer userid, String token, Integer watchUserId, int action, Alarm alarm, int type) {
        super(mobile, userid, token, watchUserId);
        this.action = action;
        this.alarm = alarm;
        this.type = type;
    }
}
