package com.evletix.fwatch.data.api;

public class BuyVipRsp extends BaseRsp {
    private int diamond;
    private int next_growth;
    private int reward_growth;
    private int reward_point;
    private int vip;
    private int vip_grade;
    private long vip_time;

    public int getDiamond() {
        return diamond;
    }

    public int getNext_growth() {
        return next_growth;
    }

    public int getReward_growth() {
        return reward_growth;
    }

    public int getReward_point() {
        return reward_point;
    }

    public int getVip() {
        return vip;
    }

    public int getVip_grade() {
        return vip_grade;
    }

    public long getVip_time() {
        return vip_time;
    }
}
