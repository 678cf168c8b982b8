package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.TtkkAlbum;

import java.util.ArrayList;

public class GetTtkkRecommendRsp extends BaseRsp {
    private ArrayList<TtkkAlbum> list;

    public ArrayList<TtkkAlbum> getList() {
        return list;
    }
}
