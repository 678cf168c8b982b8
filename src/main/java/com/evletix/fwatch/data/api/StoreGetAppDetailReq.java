package com.evletix.fwatch.data.api;

/**
 * The watch id and the app id ride where StoreProxy names its arguments adIndex and packagename.
 */
public class StoreGetAppDetailReq extends WatchBaseReq {
    private String appid;

    public StoreGetAppDetailReq(String mobile, Integer userid, String token, Integer watch_userid, String appid) {
        super(mobile, userid, token, watch_userid);
        this.appid = appid;
    }
}
