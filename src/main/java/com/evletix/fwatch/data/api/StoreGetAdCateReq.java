package com.evletix.fwatch.data.api;

/**
 * The watch id rides where StoreProxy names its argument adIndex (its callers pass the watch id).
 */
public class StoreGetAdCateReq extends WatchBaseReq {
    public StoreGetAdCateReq(String mobile, Integer userid, String token, Integer watch_userid) {
        super(mobile, userid, token, watch_userid);
    }
}
