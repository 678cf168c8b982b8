package com.evletix.fwatch.data;

import com.evletix.fwatch.data.api.BaseRsp;

import java.util.ArrayList;

public class SearchKeyword extends BaseRsp {
    private ArrayList<String> keywords;

    public ArrayList<String> getKeywords() {
        return keywords;
    }
}
