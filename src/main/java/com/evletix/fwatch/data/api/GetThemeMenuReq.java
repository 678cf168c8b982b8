package com.evletix.fwatch.data.api;

public class GetThemeMenuReq extends BaseReq {
    private int menu_id;
    private String type;

    public GetThemeMenuReq(String mobile, Integer userid, String token, int menu_id, String type) {
        super(mobile, userid, token);
        this.menu_id = menu_id;
        this.type = type;
    }
}
