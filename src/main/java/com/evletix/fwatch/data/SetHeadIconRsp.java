package com.evletix.fwatch.data;

import com.evletix.fwatch.data.api.BaseRsp;

public class SetHeadIconRsp extends BaseRsp {
    private String headUrl;

    public String getHeadUrl() {
        return headUrl;
    }
}
