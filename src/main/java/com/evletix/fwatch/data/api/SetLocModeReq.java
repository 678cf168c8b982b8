package com.evletix.fwatch.data.api;

public class SetLocModeReq extends WatchBaseReq {
    private Integer mod;

    public SetLocModeReq(Integer userid, String mobile, Integer watch_userid, String token, Integer mod) {
        super(mobile, userid, token, watch_userid);
        this.mod = mod;
    }
}
