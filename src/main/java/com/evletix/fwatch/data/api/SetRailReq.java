package com.evletix.fwatch.data.api;

import java.util.ArrayList;

public class SetRailReq extends WatchBaseReq {
    private Boolean enable;
    private ArrayList<enclosures> enclosures;

    public SetRailReq(Integer userid, String mobile, Integer watch_userid, String token, Boolean enable, ArrayList<enclosures> enclosures) {
        super(mobile, userid, token, watch_userid);
        this.enable = enable;
        this.enclosures = enclosures;
    }
}
