package com.evletix.fwatch.data.api;

import java.util.List;

public class DeleteWatchDataReq extends WatchBaseReq {
    private Integer data_type;
    private List<Integer> ids;

    public DeleteWatchDataReq(String mobile, Integer userid, String token, Integer watch_userid, Integer data_type, List<Integer> ids) {
        super(mobile, userid, token, watch_userid);
        this.data_type = data_type;
        this.ids = ids;
    }
}
