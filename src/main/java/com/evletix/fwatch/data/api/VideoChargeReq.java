package com.evletix.fwatch.data.api;

/** Charge mode of the video-call service for a watch. */
public class VideoChargeReq extends WatchBaseReq {
    private String app_id;
    private String company;

    public VideoChargeReq(String mobile, Integer userid, String token, Integer watchUserId, String appId, String company) {
        super(mobile, userid, token, watchUserId);
        this.app_id = appId;
        this.company = company;
    }
}
