package com.evletix.fwatch.data.api;

import java.util.ArrayList;

public class GetBuyAppListRsp extends BaseRsp {
    private ArrayList<String> buylist;

    public ArrayList<String> getBuylist() {
        return buylist;
    }
}
