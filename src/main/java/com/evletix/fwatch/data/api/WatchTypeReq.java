package com.evletix.fwatch.data.api;

/** A watch's list or setting of one type. */
public class WatchTypeReq extends WatchBaseReq {
    private int type;

    public WatchTypeReq(String mobile, Integer userid, String token, Integer watchUserId, int type) {
        super(mobile, userid, token, watchUserId);
        this.type = type;
    }
}
