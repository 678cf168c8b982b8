package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.SosInfo;

import java.util.ArrayList;

public class GetSosDataRsp extends BaseRsp {
    private ArrayList<SosInfo> sos;

    public ArrayList<SosInfo> getSos() {
        return sos;
    }
}
