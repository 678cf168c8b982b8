package com.evletix.fwatch.data.api;

/** Delivery address for a habit prize. */
public class PrizeOrderReq extends WatchBaseReq {
    private int prize_id;
    private String name;
    private String phone;
    private String address;

    public PrizeOrderReq(String mobile, Integer userid, String token, Integer watchUserId, int prizeId, String name, String phone, String address) {
        super(mobile, userid, token, watchUserId);
        this.prize_id = prizeId;
        this.name = name;
        this.phone = phone;
        this.address = address;
    }
}
