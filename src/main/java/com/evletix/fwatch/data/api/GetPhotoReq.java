package com.evletix.fwatch.data.api;

/**
 * upload_time: only photos uploaded after it are asked for.
 */
public class GetPhotoReq extends WatchBaseReq {
    private Integer upload_time;
    private Integer p_error;

    public GetPhotoReq(String mobile, Integer userid, String token, Integer watch_userid, Integer upload_time, Integer p_error) {
        super(mobile, userid, token, watch_userid);
        this.upload_time = upload_time;
        this.p_error = p_error;
    }
}
