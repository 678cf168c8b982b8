package com.evletix.fwatch.data.api;

/**
 * As GuardianDetailActivity calls DevManageProxy.doManager: the guardian acted on, the watch, and the action
 * (GuardianDetailActivity.ADD_MANAGER, DEL_MANAGER or DEL_GUARDIAN).
 */
public class DoManageReq extends WatchBaseReq {
    private Integer manage_userid;
    private Integer action;

    public DoManageReq(String mobile, Integer userid, String token, Integer manage_userid, Integer watch_userid, Integer action) {
        super(mobile, userid, token, watch_userid);
        this.manage_userid = manage_userid;
        this.action = action;
    }
}
