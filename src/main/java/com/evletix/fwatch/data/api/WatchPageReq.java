package com.evletix.fwatch.data.api;

/** One page of a watch's list (wallet records, bought and updatable apps). */
public class WatchPageReq extends WatchBaseReq {
    private int page;

    public WatchPageReq(String mobile, Integer userid, String token, Integer watchUserId, int page) {
        super(mobile, userid, token, watchUserId);
        this.page = page;
    }
}
