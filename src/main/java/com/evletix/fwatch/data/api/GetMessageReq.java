package com.evletix.fwatch.data.api;

public class GetMessageReq extends WatchBaseReq {
    private long start_time;

    public GetMessageReq(Integer userid, String mobile, Integer watch_userid, String token, long start_time) {
        super(mobile, userid, token, watch_userid);
        this.start_time = start_time;
    }
}
