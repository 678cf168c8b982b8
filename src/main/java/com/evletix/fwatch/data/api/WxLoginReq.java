package com.evletix.fwatch.data.api;

public class WxLoginReq extends BaseReq {
    private String wx_id;

    public WxLoginReq(String mobile, String wx_id) {
        super(mobile);
        this.wx_id = wx_id;
    }
}
