package com.evletix.fwatch.data.api;

public class AddRingReq extends BaseReq {
    private String time;
    private String days;

    public AddRingReq(String mobile, Integer userid, String token, String time, String days) {
        super(mobile, userid, token);
        this.time = time;
        this.days = days;
    }
}
