package com.evletix.fwatch.data.api;

/** Old-style forbidden times; same fields as GetCourseForbiddenRsp. */
public class SetForbiddenReq extends WatchBaseReq {
    private String disable;
    private GetCourseForbiddenRsp.ForbiddenTime forbiddenTime;

    public SetForbiddenReq(String mobile, Integer userid, String token, Integer watchUserId, String disable, GetCourseForbiddenRsp.ForbiddenTime forbiddenTime) {
        super(mobile, userid, token, watchUserId);
        this.disable = disable;
        this.forbiddenTime = forbiddenTime;
    }
}
