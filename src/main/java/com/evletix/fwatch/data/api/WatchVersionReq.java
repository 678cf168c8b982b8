package com.evletix.fwatch.data.api;

/** A watch's list with the version the app holds (course list, forbidden times). */
public class WatchVersionReq extends WatchBaseReq {
    private String version;

    public WatchVersionReq(String mobile, Integer userid, String token, Integer watchUserId, String version) {
        super(mobile, userid, token, watchUserId);
        this.version = version;
    }
}
