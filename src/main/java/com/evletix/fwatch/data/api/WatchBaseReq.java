package com.evletix.fwatch.data.api;

public class WatchBaseReq extends BaseReq {
    private Integer watch_userid;

    public WatchBaseReq(String mobile, Integer userId, String token, Integer watchId) {
        super(mobile, userId, token);
        this.watch_userid = watchId;
    }
}
