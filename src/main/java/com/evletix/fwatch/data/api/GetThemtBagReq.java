package com.evletix.fwatch.data.api;

public class GetThemtBagReq extends BaseReq {
    private int type;
    private int page;

    public GetThemtBagReq(String mobile, Integer userid, String token, int type, int page) {
        super(mobile, userid, token);
        this.type = type;
        this.page = page;
    }
}
