package com.evletix.fwatch.data.api;

public class BaseReq {
    private String mobile;
    private Integer userid;
    private String token;

    public BaseReq(String mobile) {
        this.mobile = mobile;
    }

    public BaseReq(String mobile, Integer userid, String token) {
        this.mobile = mobile;
        this.userid = userid;
        this.token = token;
    }
}
