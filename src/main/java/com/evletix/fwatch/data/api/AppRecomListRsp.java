package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.AppRecommendInfo;

import java.util.ArrayList;

public class AppRecomListRsp extends BaseRsp {
    private ArrayList<AppRecommendInfo> recommend;
    private int total;

    public ArrayList<AppRecommendInfo> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<AppRecommendInfo> recommend) {
        this.recommend = recommend;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
