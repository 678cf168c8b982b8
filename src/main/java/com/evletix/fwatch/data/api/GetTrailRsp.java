package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.LbsGps;

import java.util.ArrayList;

public class GetTrailRsp extends BaseRsp {
    private ArrayList<LbsGps> gpsTrail;

    public ArrayList<LbsGps> getGpsTrail() {
        return gpsTrail;
    }
}
