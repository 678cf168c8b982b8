package com.evletix.fwatch.data;

import java.io.Serializable;

/**
 * first: the watch's page has not yet been shown, so showing it starts a real-time refresh.
 */
public class LocationInfo implements Serializable, Cloneable {
    public boolean first = true;
    private int watchUserid;
    private String name;
    private String head;
    private LbsGps lbsGps;
    private Boolean online;
    private String time;
    private String city;
    private String detail;

    public int getWatchUserid() {
        return watchUserid;
    }

    public void setWatchUserid(int watchUserid) {
        this.watchUserid = watchUserid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public LbsGps getLbsGps() {
        return lbsGps;
    }

    public void setLbsGps(LbsGps lbsGps) {
        this.lbsGps = lbsGps;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public LocationInfo clone() throws CloneNotSupportedException {
        return (LocationInfo) super.clone();
    }
}
