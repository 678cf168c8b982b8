package com.evletix.fwatch.data.api;

public class LocationRateRsp extends BaseRsp {
    private int loc_rate;

    public int getLoc_rate() {
        return loc_rate;
    }
}
