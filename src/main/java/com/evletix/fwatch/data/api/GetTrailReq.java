package com.evletix.fwatch.data.api;

/**
 * As TrailActivity calls LbsProxy.getTrail: mobile, password and the day asked for.
 */
public class GetTrailReq extends WatchBaseReq {
    private String password;
    private String date;

    public GetTrailReq(String mobile, String password, Integer userid, String token, Integer watch_userid, String date) {
        super(mobile, userid, token, watch_userid);
        this.password = password;
        this.date = date;
    }
}
