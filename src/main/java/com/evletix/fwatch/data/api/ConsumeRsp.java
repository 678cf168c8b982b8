package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.ConsumeRecord;

import java.util.ArrayList;

public class ConsumeRsp extends BaseRsp {
    private ArrayList<ConsumeRecord> consume_list;
    private int page_count;

    public ArrayList<ConsumeRecord> getConsume_list() {
        return consume_list;
    }

    public int getPage_count() {
        return page_count;
    }
}
