package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.StoreAd;
import com.evletix.fwatch.data.StoreCate;

import java.util.ArrayList;

public class StoreGetAdCateRsp extends BaseRsp {
    private ArrayList<StoreAd> ad_list;
    private ArrayList<StoreCate> cate_list;

    public ArrayList<StoreAd> getAd_list() {
        return ad_list;
    }

    public ArrayList<StoreCate> getCate_list() {
        return cate_list;
    }
}
