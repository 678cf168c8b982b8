package com.evletix.fwatch.data.api;

public class GetTemperatureParamRsp extends BaseRsp {
    private float celcius_aline;
    private float low_celcius;
    private float high_celcius;
    private int celcius_rate;
    private int celcius_on;
    private int celcius_push;
    private int system_on;
    private int heart_on;
    private int heart_check;
    private int blood_on;
    private int high_check;
    private int low_check;

    public float getCelcius_aline() {
        return celcius_aline;
    }

    public float getLow_celcius() {
        return low_celcius;
    }

    public float getHigh_celcius() {
        return high_celcius;
    }

    public int getCelcius_rate() {
        return celcius_rate;
    }

    public int getCelcius_on() {
        return celcius_on;
    }

    public int getCelcius_push() {
        return celcius_push;
    }

    public int getSystem_on() {
        return system_on;
    }

    public int getHeart_on() {
        return heart_on;
    }

    public int getHeart_check() {
        return heart_check;
    }

    public int getBlood_on() {
        return blood_on;
    }

    public int getHigh_check() {
        return high_check;
    }

    public int getLow_check() {
        return low_check;
    }
}
