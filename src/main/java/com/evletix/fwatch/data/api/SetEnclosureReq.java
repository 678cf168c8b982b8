package com.evletix.fwatch.data.api;

/**
 * type: 0 adds the enclosure, 1 changes it, 2 deletes it.
 */
public class SetEnclosureReq extends WatchBaseReq {
    private int type;
    private GetRailRsp.Enclosure enclosure;

    public SetEnclosureReq(String mobile, Integer userid, String token, Integer watch_userid, int type, GetRailRsp.Enclosure enclosure) {
        super(mobile, userid, token, watch_userid);
        this.type = type;
        this.enclosure = enclosure;
    }
}
