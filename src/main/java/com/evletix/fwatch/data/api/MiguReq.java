package com.evletix.fwatch.data.api;

/** Migu audio resource (respath) of a watch app. */
public class MiguReq extends BaseReq {
    private String app_id;
    private String respath;

    public MiguReq(String mobile, Integer userid, String token, String appId, String respath) {
        super(mobile, userid, token);
        this.app_id = appId;
        this.respath = respath;
    }
}
