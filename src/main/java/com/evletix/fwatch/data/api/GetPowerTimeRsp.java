package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.PowerTime;

import java.util.ArrayList;

public class GetPowerTimeRsp extends BaseRsp {
    private ArrayList<PowerTime> job;

    public ArrayList<PowerTime> getJob() {
        return job;
    }
}
