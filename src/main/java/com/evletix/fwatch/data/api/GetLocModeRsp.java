package com.evletix.fwatch.data.api;

public class GetLocModeRsp extends BaseRsp {
    private int mod;

    public int getMod() {
        return mod;
    }
}
