package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.WatchInfoRsp;

import java.util.ArrayList;

public class GetBindHistoryRsp extends BaseRsp {
    private ArrayList<WatchInfoRsp> unbind_list;

    public ArrayList<WatchInfoRsp> getUnbind_list() {
        return unbind_list;
    }
}
