package com.evletix.fwatch.data.api;

public class WatchBindAppReq extends WatchBaseReq {
    private String key;

    public WatchBindAppReq(String mobile, Integer userid, String token, Integer watch_userid) {
        super(mobile, userid, token, watch_userid);
    }

    public WatchBindAppReq(String mobile, Integer userid, String token, Integer watch_userid, String key) {
        this(mobile, userid, token, watch_userid);
        this.key = key;
    }
}
