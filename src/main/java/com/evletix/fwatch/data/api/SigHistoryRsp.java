package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.SigDayInfo;

import java.util.ArrayList;

public class SigHistoryRsp extends BaseRsp {
    private int day;
    private ArrayList<SigDayInfo> day_list;
    private boolean is_sig;

    public int getDay() {
        return day;
    }

    public ArrayList<SigDayInfo> getDay_list() {
        return day_list;
    }

    public boolean is_sig() {
        return is_sig;
    }
}
