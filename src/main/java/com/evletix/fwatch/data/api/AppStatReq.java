package com.evletix.fwatch.data.api;

/** Download/install report of an app. */
public class AppStatReq extends BaseReq {
    private String app_id;
    private String app_name;
    private int size;

    public AppStatReq(String mobile, Integer userid, String token, String appId, String appName, int size) {
        super(mobile, userid, token);
        this.app_id = appId;
        this.app_name = appName;
        this.size = size;
    }
}
