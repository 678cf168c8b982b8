package com.evletix.fwatch.data;

import com.evletix.fwatch.data.api.BaseRsp;

public class VideoChargeRsp extends BaseRsp {
    private int charge;

    public int getCharge() {
        return charge;
    }
}
