package com.evletix.fwatch.data;

import java.io.Serializable;

public class WatchID_AppID implements Serializable {
    private Integer watch_userid;
    private String app_id;
    private int type;

    public WatchID_AppID(Integer watch_userid, String app_id) {
        this.watch_userid = watch_userid;
        this.app_id = app_id;
    }

    public WatchID_AppID(Integer watch_userid, String app_id, int type) {
        this.watch_userid = watch_userid;
        this.app_id = app_id;
        this.type = type;
    }
}
