package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.SosInfo;

import java.util.ArrayList;

public class SosReq extends WatchBaseReq {
    private ArrayList<SosInfo> sos;

    public SosReq(String mobile, Integer userid, String token, Integer watch_userid, ArrayList<SosInfo> sos) {
        super(mobile, userid, token, watch_userid);
        this.sos = sos;
    }
}
