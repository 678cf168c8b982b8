package com.evletix.fwatch.data.api;

public class ReportVideoReq extends WatchBaseReq {
    private Integer v_type;
    private Integer v_online;
    private Integer v_time;
    private String orderno;

    public ReportVideoReq(String mobile, Integer userid, String token, Integer watch_userid, Integer v_type, Integer v_online, Integer v_time, String orderno) {
        super(mobile, userid, token, watch_userid);
        this.v_type = v_type;
        this.v_online = v_online;
        this.v_time = v_time;
        this.orderno = orderno;
    }
}
