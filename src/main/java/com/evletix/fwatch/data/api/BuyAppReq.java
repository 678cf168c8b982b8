package com.evletix.fwatch.data.api;

/** An app or service bought for the watches (item_id: store item, 0 when bought for one watch). */
public class BuyAppReq extends WatchBaseReq {
    private String app_id;
    private int fee_id;
    private int type;
    private int item_id;

    public BuyAppReq(String mobile, Integer userid, String token, Integer watchUserId, String appId, int feeId, int type, int itemId) {
        super(mobile, userid, token, watchUserId);
        this.app_id = appId;
        this.fee_id = feeId;
        this.type = type;
        this.item_id = itemId;
    }
}
