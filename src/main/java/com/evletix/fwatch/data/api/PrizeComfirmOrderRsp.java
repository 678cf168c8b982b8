package com.evletix.fwatch.data.api;

public class PrizeComfirmOrderRsp extends BaseRsp {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
