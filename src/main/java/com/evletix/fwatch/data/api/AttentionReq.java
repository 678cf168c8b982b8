package com.evletix.fwatch.data.api;

public class AttentionReq extends WatchBaseReq {
    private int time;

    public AttentionReq(String mobile, Integer userid, String token, Integer watch_userid, int time) {
        super(mobile, userid, token, watch_userid);
        this.time = time;
    }
}
