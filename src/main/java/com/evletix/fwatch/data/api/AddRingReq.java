package com.evletix.fwatch.data.api;

/** As SetRingActivity calls DevManageProxy.addRing: the new ring's name and the address of its sound. */
public class AddRingReq extends BaseReq {
    private String ring_name;
    private String ring_url;

    public AddRingReq(String mobile, Integer userid, String token, String ring_name, String ring_url) {
        super(mobile, userid, token);
        this.ring_name = ring_name;
        this.ring_url = ring_url;
    }
}
