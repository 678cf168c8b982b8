package com.evletix.fwatch.data.api;

public class RefreshTokenReq {
    private String account;
    private String token;

    public RefreshTokenReq(String account, String token) {
        this.account = account;
        this.token = token;
    }
}
