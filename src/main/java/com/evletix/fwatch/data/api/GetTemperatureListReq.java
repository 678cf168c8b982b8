package com.evletix.fwatch.data.api;

public class GetTemperatureListReq extends WatchBaseReq {
    private String date;

    public GetTemperatureListReq(String mobile, Integer userid, String token, Integer watch_userid, String date) {
        super(mobile, userid, token, watch_userid);
        this.date = date;
    }
}
