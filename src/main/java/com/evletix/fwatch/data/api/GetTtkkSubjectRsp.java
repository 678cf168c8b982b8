package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.TtkkAds;
import com.evletix.fwatch.data.TtkkCategory;

import java.util.ArrayList;

public class GetTtkkSubjectRsp extends BaseRsp {
    private ArrayList<TtkkAds> adslist;
    private ArrayList<TtkkCategory> list;

    public ArrayList<TtkkAds> getAdslist() {
        return adslist;
    }

    public ArrayList<TtkkCategory> getList() {
        return list;
    }
}
