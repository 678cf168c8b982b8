package com.evletix.fwatch.data;

import java.io.Serializable;

public class StoreAd implements Serializable {
    private String adimg;
    private String appid;
    private int type;
    private String url;

    public String getAdimg() {
        return adimg;
    }

    public String getAppid() {
        return appid;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
