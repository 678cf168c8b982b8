package com.evletix.fwatch.data.api;

public class LoginReq extends BaseReq {
    private String password;

    public LoginReq(String mobile, String password) {
        super(mobile);
        this.password = password;
    }
}
