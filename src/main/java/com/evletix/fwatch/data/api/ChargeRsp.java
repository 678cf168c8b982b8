package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.Diamond;

import java.util.ArrayList;

public class ChargeRsp extends BaseRsp {
    private ArrayList<Diamond> diamond_list;

    public ArrayList<Diamond> getDiamond_list() {
        return diamond_list;
    }
}
