package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.AppDetail;

import java.util.ArrayList;

public class SearchAppRsp extends BaseRsp {
    private ArrayList<AppDetail> apps;
    private int total;

    public ArrayList<AppDetail> getApps() {
        return apps;
    }

    public int getTotal() {
        return total;
    }
}
