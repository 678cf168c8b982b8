package com.evletix.fwatch.data.api;

public class GetBalanceRsp extends BaseRsp {
    private Integer balance;
    private int diamond;
    private int reward_point;
    private long ad_expire;

    public Integer getBalance() {
        return balance;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getReward_point() {
        return reward_point;
    }

    public long getAd_expire() {
        return ad_expire;
    }
}
