package com.evletix.fwatch.data.api;

/**
 * As WatchChangeBaseActivity calls DevManageProxy.moveUser(from, to): the data of watch from_userid moves to watch to_userid.
 */
public class MoveUserReq extends BaseReq {
    private Integer to_userid;
    private Integer from_userid;

    public MoveUserReq(Integer userid, String mobile, Integer to_userid, String token, Integer from_userid) {
        super(mobile, userid, token);
        this.to_userid = to_userid;
        this.from_userid = from_userid;
    }
}
