package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.StoreAppDetail;

public class StoreGetAppDetailRsp extends BaseRsp {
    private StoreAppDetail appinfo;

    public StoreAppDetail getAppinfo() {
        return appinfo;
    }
}
