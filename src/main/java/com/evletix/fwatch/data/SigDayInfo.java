package com.evletix.fwatch.data;

import java.io.Serializable;

public class SigDayInfo implements Serializable {
    private int reward_point;

    public int getReward_point() {
        return reward_point;
    }
}
