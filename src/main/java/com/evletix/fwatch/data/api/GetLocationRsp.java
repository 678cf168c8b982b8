package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.LbsGps;

import java.util.ArrayList;

public class GetLocationRsp extends BaseRsp {
    private LbsGps baiduGps;
    private ArrayList<LbsGps> watch_list;
    private boolean online;

    public LbsGps getBaiduGps() {
        return baiduGps;
    }

    public ArrayList<LbsGps> getWatch_list() {
        return watch_list;
    }

    public boolean isOnline() {
        return online;
    }
}
