package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.WatchID_AppID;

import java.util.ArrayList;

/** Apps to install (3), update (1) or delete (2) on watches. */
public class SyncWatchAppReq extends BaseReq {
    private int cmd;
    private ArrayList<WatchID_AppID> ids;

    public SyncWatchAppReq(String mobile, Integer userid, String token, int cmd, ArrayList<WatchID_AppID> ids) {
        super(mobile, userid, token);
        this.cmd = cmd;
        this.ids = ids;
    }
}
