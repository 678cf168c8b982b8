package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.AppDetail;

public class AppInfoRsp extends BaseRsp {
    private AppDetail appInfo;

    public AppDetail getAppInfo() {
        return appInfo;
    }
}
