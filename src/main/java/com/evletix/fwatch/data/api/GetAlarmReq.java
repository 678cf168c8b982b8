package com.evletix.fwatch.data.api;

/** Alarms (type 3) or drink reminders (type 4) with the versions the app holds. */
public class GetAlarmReq extends WatchBaseReq {
    private int version_voice;
    private int version_alarm;
    private int type;

    public GetAlarmReq(String mobile, Integer userid, String token, Integer watchUserId, int versionVoice, int versionAlarm, int type) {
        super(mobile, userid, token, watchUserId);
        this.version_voice = versionVoice;
        this.version_alarm = versionAlarm;
        this.type = type;
    }
}
