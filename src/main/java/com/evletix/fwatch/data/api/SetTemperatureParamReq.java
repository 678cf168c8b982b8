package com.evletix.fwatch.data.api;

/**
 * Carries the settings as HealthSetActivity and TemperatureSetActivity pass them, under the names GetTemperatureParamRsp returns them.
 */
public class SetTemperatureParamReq extends WatchBaseReq {
    private String celcius_aline;
    private String low_celcius;
    private String high_celcius;
    private int celcius_rate;
    private int celcius_on;
    private int celcius_push;
    private int system_on;
    private int heart_on;
    private int heart_check;
    private int blood_on;
    private int high_check;
    private int low_check;

    public SetTemperatureParamReq(String mobile, Integer userid, String token, Integer watch_userid, String celcius_aline, String low_celcius, String high_celcius, int celcius_rate, int celcius_on, int celcius_push, int system_on, int heart_on, int heart_check, int blood_on, int high_check, int low_check) {
        super(mobile, userid, token, watch_userid);
        this.celcius_aline = celcius_aline;
        this.low_celcius = low_celcius;
        this.high_celcius = high_celcius;
        this.celcius_rate = celcius_rate;
        this.celcius_on = celcius_on;
        this.celcius_push = celcius_push;
        this.system_on = system_on;
        this.heart_on = heart_on;
        this.heart_check = heart_check;
        this.blood_on = blood_on;
        this.high_check = high_check;
        this.low_check = low_check;
    }
}
