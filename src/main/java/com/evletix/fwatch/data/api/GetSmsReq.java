package com.evletix.fwatch.data.api;

public class GetSmsReq extends WatchBaseReq {
    private long start_id;

    public GetSmsReq(String mobile, Integer userid, String token, Integer watch_userid, long start_id) {
        super(mobile, userid, token, watch_userid);
        this.start_id = start_id;
    }
}
