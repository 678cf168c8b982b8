package com.evletix.fwatch.data.api;

import java.util.ArrayList;

/**
 * temp_position: taken from the watch's answer to the locate command (LbsProxy names it isUpdateRealBtn).
 */
public class GetLocationReq extends WatchBaseReq {
    private String password;
    private boolean real_time;
    private ArrayList<Integer> locations;
    private int temp_position;

    public GetLocationReq(String mobile, String password, Integer userid, String token, Integer watch_userid, boolean real_time, ArrayList<Integer> locations, int temp_position) {
        super(mobile, userid, token, watch_userid);
        this.password = password;
        this.real_time = real_time;
        this.locations = locations;
        this.temp_position = temp_position;
    }
}
