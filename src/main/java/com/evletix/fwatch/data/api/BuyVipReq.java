package com.evletix.fwatch.data.api;

/** VIP bought with diamonds. */
public class BuyVipReq extends WatchBaseReq {
    private int diamond;
    private int fee_id;

    public BuyVipReq(String mobile, Integer userid, String token, Integer watchUserId, int diamond, int feeId) {
        super(mobile, userid, token, watchUserId);
        this.diamond = diamond;
        this.fee_id = feeId;
    }
}
