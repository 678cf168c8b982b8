package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.RingId;

import java.util.ArrayList;

public class DelRingReq extends BaseReq {
    private ArrayList<RingId> ring;

    public DelRingReq(String mobile, Integer userid, String token, ArrayList<RingId> ring) {
        super(mobile, userid, token);
        this.ring = ring;
    }
}
