package com.evletix.fwatch.data.api;

public class LocationRateReq extends WatchBaseReq {
    private int loc_rate;

    public LocationRateReq(String mobile, Integer userid, String token, Integer watch_userid, int loc_rate) {
        super(mobile, userid, token, watch_userid);
        this.loc_rate = loc_rate;
    }
}
