package com.evletix.fwatch.data.api;

public class WxBindReq {
    private String wx_id;
    private String wx_name;
    private String auth_token;
    private int type;

    public WxBindReq(String wx_id, String wx_name, String auth_token, int type) {
        this.wx_id = wx_id;
        this.wx_name = wx_name;
        this.auth_token = auth_token;
        this.type = type;
    }
}
