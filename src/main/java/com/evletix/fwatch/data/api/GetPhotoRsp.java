package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.Photo;

import java.util.ArrayList;

public class GetPhotoRsp extends BaseRsp {
    private ArrayList<Photo> photoList;
    private Boolean is_all;

    public ArrayList<Photo> getPhotoList() {
        return photoList;
    }

    public Boolean is_all() {
        return is_all;
    }
}
