package com.evletix.fwatch.data.api;

public class WatchInfoReq extends WatchBaseReq {
    public WatchInfoReq(String mobile, Integer userid, String token, Integer watch_userid) {
        super(mobile, userid, token, watch_userid);
    }
}
