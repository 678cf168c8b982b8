package com.evletix.fwatch.data.api;

import java.util.ArrayList;

/** Forbidden times; same field as GetCourseForbiddenNewRsp. */
public class SetForbiddenNewReq extends WatchBaseReq {
    private ArrayList<GetCourseForbiddenNewRsp.ForbiddenTimeNew> forbidden;

    public SetForbiddenNewReq(String mobile, Integer userid, String token, Integer watchUserId, ArrayList<GetCourseForbiddenNewRsp.ForbiddenTimeNew> forbidden) {
        super(mobile, userid, token, watchUserId);
        this.forbidden = forbidden;
    }
}
