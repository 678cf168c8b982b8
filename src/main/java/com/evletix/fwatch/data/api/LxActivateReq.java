package com.evletix.fwatch.data.api;

/** Step of the operator SDK activation. */
public class LxActivateReq extends BaseReq {
    private int step;

    public LxActivateReq(String mobile, Integer userid, String token, int step) {
        super(mobile, userid, token);
        this.step = step;
    }
}
