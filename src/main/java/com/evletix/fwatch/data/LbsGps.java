package com.evletix.fwatch.data;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class LbsGps implements Serializable {
    private Double lat;
    private Double lng;
    private String time;
    private Integer type;
    private int position;
    private Integer precision;
    private Integer maxPrecision;
    private int temp_position;
    private Integer watch_userid;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getTime() {
        return time;
    }

    public Integer getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Integer getPrecision() {
        return precision;
    }

    public Integer getMaxPrecision() {
        return maxPrecision;
    }

    public void setMaxPrecision(Integer maxPrecision) {
        this.maxPrecision = maxPrecision;
    }

    public int getTemp_position() {
        return temp_position;
    }

    public Integer getWatch_userid() {
        return watch_userid;
    }

    public LatLng getLatLng() {
        if (lat == null || lng == null) {
            return null;
        }
        return new LatLng(lat, lng);
    }
}
