package com.evletix.fwatch.data.api;

/**
 * The watch id rides where StoreProxy names its argument adIndex (its callers pass the watch id).
 */
public class StoreGetAppListReq extends WatchBaseReq {
    private int page;
    private int order;

    public StoreGetAppListReq(String mobile, Integer userid, String token, Integer watch_userid, int page, int order) {
        super(mobile, userid, token, watch_userid);
        this.page = page;
        this.order = order;
    }
}
