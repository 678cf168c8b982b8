package com.evletix.fwatch.data;

import java.io.Serializable;

public class AppSmartInfo implements Serializable {
    private String app_url;
    private Integer app_size;
    private String month_deadline;
    private Boolean near_deadline;
    private String package_name;
    private int version;
    private String version_name;
    private Boolean is_renew;

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public Integer getApp_size() {
        return app_size;
    }

    public String getMonth_deadline() {
        return month_deadline;
    }

    public void setMonth_deadline(String month_deadline) {
        this.month_deadline = month_deadline;
    }

    public Boolean isNear_deadline() {
        return near_deadline;
    }

    public void setNear_deadline(Boolean near_deadline) {
        this.near_deadline = near_deadline;
    }

    public String getPackage_name() {
        return package_name;
    }

    public int getVersion() {
        return version;
    }

    public String getVersion_name() {
        return version_name;
    }

    public Boolean getIs_renew() {
        return is_renew;
    }

    public void setIs_renew(Boolean is_renew) {
        this.is_renew = is_renew;
    }
}
