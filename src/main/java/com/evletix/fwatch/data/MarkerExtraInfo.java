package com.evletix.fwatch.data;

import java.io.Serializable;

public class MarkerExtraInfo implements Serializable {
    private String lat;
    private String lng;
    private String locTime;
    private int position;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLocTime() {
        return locTime;
    }

    public void setLocTime(String locTime) {
        this.locTime = locTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
