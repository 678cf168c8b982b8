package com.evletix.fwatch.data.api;

public class GetLocModeReq extends WatchBaseReq {
    public GetLocModeReq(Integer userid, String mobile, Integer watch_userid, String token) {
        super(mobile, userid, token, watch_userid);
    }
}
