package com.evletix.fwatch.data.api;

public class AddPointRsp extends BaseRsp {
    private int reward_point;

    public int getReward_point() {
        return reward_point;
    }
}
