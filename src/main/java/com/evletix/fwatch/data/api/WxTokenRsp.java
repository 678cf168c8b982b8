package com.evletix.fwatch.data.api;

public class WxTokenRsp extends BaseRsp {
    private String refresh_token;

    public String getRefresh_token() {
        return refresh_token;
    }
}
