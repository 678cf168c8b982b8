package com.evletix.fwatch.data.api;

public class GetRailReq extends WatchBaseReq {
    public GetRailReq(String mobile, Integer userid, String token, Integer watch_userid) {
        super(mobile, userid, token, watch_userid);
    }
}
