package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.RingInfo;

import java.util.ArrayList;

public class GetRingRsp extends BaseRsp {
    private ArrayList<RingInfo> ring;
    private int ring_count;

    public ArrayList<RingInfo> getRing() {
        return ring;
    }

    public int getRing_count() {
        return ring_count;
    }
}
