package com.evletix.fwatch.data.api;

/** Reward points for a task (type 2) or the doubled sign-in (type 3) of a day. */
public class AddPointReq extends BaseReq {
    private String desc;
    private int type;
    private int day;

    public AddPointReq(String mobile, Integer userid, String token, String desc, int type, int day) {
        super(mobile, userid, token);
        this.desc = desc;
        this.type = type;
        this.day = day;
    }
}
