package com.evletix.fwatch.data.api;

public class StoreCheckAppRsp extends BaseRsp {
    private int activate;

    public int getActivate() {
        return activate;
    }
}
