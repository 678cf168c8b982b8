package com.evletix.fwatch.data.api;

/** One app of the watch app store. */
public class AppReq extends BaseReq {
    private String app_id;

    public AppReq(String mobile, Integer userid, String token, String appId) {
        super(mobile, userid, token);
        this.app_id = appId;
    }
}
