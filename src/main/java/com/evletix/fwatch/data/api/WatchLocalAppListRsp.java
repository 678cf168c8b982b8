package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.AppDetail;

import java.util.ArrayList;

public class WatchLocalAppListRsp extends BaseRsp {
    private ArrayList<AppDetail> watch_list;
    private String cur_theme;

    public ArrayList<AppDetail> getWatch_list() {
        return watch_list;
    }

    public String getCur_theme() {
        return cur_theme;
    }
}
