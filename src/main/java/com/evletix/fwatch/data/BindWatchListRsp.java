package com.evletix.fwatch.data;

import com.evletix.fwatch.data.api.BaseRsp;

import java.util.ArrayList;

public class BindWatchListRsp extends BaseRsp {
    private ArrayList<WatchInfoRsp> bindList;

    public ArrayList<WatchInfoRsp> getBindList() {
        return bindList;
    }
}
