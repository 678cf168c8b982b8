package com.evletix.fwatch.data.api;

public class RefreshTokenRsp extends BaseRsp {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
