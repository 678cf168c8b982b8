package com.evletix.fwatch.data.api;

public class BuyAppRsp extends BaseRsp {
    private String app_url;
    private int app_views;
    private String desc;
    private String month_deadline;
    private boolean near_deadline;
    private String orderno;
    private int price;

    public String getApp_url() {
        return app_url;
    }

    public int getApp_views() {
        return app_views;
    }

    public String getDesc() {
        return desc;
    }

    public String getMonth_deadline() {
        return month_deadline;
    }

    public boolean isNear_deadline() {
        return near_deadline;
    }

    public String getOrderno() {
        return orderno;
    }

    public int getPrice() {
        return price;
    }
}
