package com.evletix.fwatch.data.api;

/** Turns the watch's firewall of one type (1 = strangers' calls) on or off. */
public class SetFireWallReq extends WatchTypeReq {
    private boolean enable;

    public SetFireWallReq(String mobile, Integer userid, String token, Integer watchUserId, int type, boolean enable) {
        super(mobile, userid, token, watchUserId, type);
        this.enable = enable;
    }
}
