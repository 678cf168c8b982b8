package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.StoreAppDetail;

import java.util.ArrayList;

public class StoreGetAppListRsp extends BaseRsp {
    private ArrayList<StoreAppDetail> list;
    private int next_page;

    public ArrayList<StoreAppDetail> getList() {
        return list;
    }

    public int getNext_page() {
        return next_page;
    }
}
