package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.data.AppSubject;

import java.util.ArrayList;

public class AppItemListRsp extends BaseRsp {
    private ArrayList<AppDetail> apps;
    private ArrayList<AppSubject> items;
    private int total;

    public ArrayList<AppDetail> getApps() {
        return apps;
    }

    public ArrayList<AppSubject> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
