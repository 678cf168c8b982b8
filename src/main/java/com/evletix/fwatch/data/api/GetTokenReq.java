package com.evletix.fwatch.data.api;

public class GetTokenReq {
    private String account;
    private String code;

    public GetTokenReq(String account, String code) {
        this.account = account;
        this.code = code;
    }
}
