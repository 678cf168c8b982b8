package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.WatchInfoRsp;

public class SetWatchInfoReq extends BaseReq {
    private WatchInfoRsp watch_info;

    public SetWatchInfoReq(String mobile, Integer userid, String token, WatchInfoRsp watch_info) {
        super(mobile, userid, token);
        this.watch_info = watch_info;
    }
}
