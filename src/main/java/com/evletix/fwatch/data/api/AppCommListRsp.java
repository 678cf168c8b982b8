package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.AppSubject;

import java.util.ArrayList;

public class AppCommListRsp extends BaseRsp {
    private ArrayList<AppSubject> ads;
    private ArrayList<AppSubject> subjects;

    public ArrayList<AppSubject> getAds() {
        return ads;
    }

    public ArrayList<AppSubject> getSubjects() {
        return subjects;
    }
}
