package com.evletix.sdk;

import java.io.Serializable;

/**
 * 支付结果所属的订单
 */
public class OrderInfo implements Serializable {

    private final String orderid;

    public OrderInfo(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderid() {
        return orderid;
    }
}
