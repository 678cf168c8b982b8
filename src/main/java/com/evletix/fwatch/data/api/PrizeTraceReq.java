package com.evletix.fwatch.data.api;

/** The delivery trace of a prize order. */
public class PrizeTraceReq extends WatchBaseReq {
    private String order_id;

    public PrizeTraceReq(String mobile, Integer userid, String token, Integer watchUserId, String orderId) {
        super(mobile, userid, token, watchUserId);
        this.order_id = orderId;
    }
}
