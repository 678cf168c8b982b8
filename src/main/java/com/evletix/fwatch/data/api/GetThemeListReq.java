package com.evletix.fwatch.data.api;

public class GetThemeListReq extends BaseReq {
    private int menu_id;
    private String type;
    private int page;
    private int paging;
    private int sort;

    public GetThemeListReq(String mobile, Integer userid, String token, int menu_id, String type, int page, int paging, int sort) {
        super(mobile, userid, token);
        this.menu_id = menu_id;
        this.type = type;
        this.page = page;
        this.paging = paging;
        this.sort = sort;
    }
}
