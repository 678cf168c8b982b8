package com.evletix.fwatch.data.api;

public class ModifyPasswordReq extends BaseReq {
    private String password;
    private int code;

    public ModifyPasswordReq(String mobile, String password, int code) {
        super(mobile);
        this.password = password;
        this.code = code;
    }
}
