package com.evletix.fwatch.data.api;

public class UnbindWatchReq extends WatchBaseReq {
    public UnbindWatchReq(String mobile, Integer userid, String token, Integer watch_userid) {
        super(mobile, userid, token, watch_userid);
    }
}
