package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.Alarm;
import com.evletix.fwatch.data.Voice;

import java.util.ArrayList;

public class GetAlarmRsp extends BaseRsp {
    private ArrayList<Alarm> alarm;
    private ArrayList<Voice> voice;
    private Integer version_alarm;
    private Integer version_voice;

    public ArrayList<Alarm> getAlarm() {
        return alarm;
    }

    public void setAlarm(ArrayList<Alarm> alarm) {
        this.alarm = alarm;
    }

    public ArrayList<Voice> getVoice() {
        return voice;
    }

    public void setVoice(ArrayList<Voice> voice) {
        this.voice = voice;
    }

    public Integer getVersion_alarm() {
        return version_alarm;
    }

    public void setVersion_alarm(Integer version_alarm) {
        this.version_alarm = version_alarm;
    }

    public Integer getVersion_voice() {
        return version_voice;
    }

    public void setVersion_voice(Integer version_voice) {
        this.version_voice = version_voice;
    }
}
