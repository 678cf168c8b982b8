package com.evletix.fwatch.data.api;

public class BindWatchListReq extends BaseReq {
    public BindWatchListReq(String mobile, Integer userid, String token) {
        super(mobile, userid, token);
    }
}
