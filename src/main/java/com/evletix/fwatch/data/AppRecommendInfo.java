package com.evletix.fwatch.data;

import java.io.Serializable;
import java.util.ArrayList;

public class AppRecommendInfo implements Serializable {
    private int item_id;
    private int item_show;
    private int recid;
    private String recname;
    private int show_type;
    private ArrayList<AppSubject> rec;

    public int getItem_id() {
        return item_id;
    }

    public int getItem_show() {
        return item_show;
    }

    public int getRecid() {
        return recid;
    }

    public String getRecname() {
        return recname;
    }

    public int getShow_type() {
        return show_type;
    }

    public ArrayList<AppSubject> getRec() {
        return rec;
    }
}
