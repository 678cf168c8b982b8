package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.AppDetail;

import java.util.ArrayList;

public class NearDeadlineAppListRsp extends BaseRsp {
    private ArrayList<AppDetail> apps;

    public ArrayList<AppDetail> getApps() {
        return apps;
    }
}
