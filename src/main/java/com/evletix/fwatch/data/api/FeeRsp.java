package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.Fee;

import java.util.ArrayList;

public class FeeRsp extends BaseRsp {
    private ArrayList<Fee> fee_list;

    public ArrayList<Fee> getFee_list() {
        return fee_list;
    }
}
