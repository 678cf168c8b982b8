package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.RingInfo;

/** The ring the server created for URL_SET_RING. */
public class AddRingRsp extends BaseRsp {
    private RingInfo ring;

    public RingInfo getRing() {
        return ring;
    }
}
