package com.evletix.fwatch.data.api;

public class CheckVersionRsp extends BaseRsp {
    private Integer version;
    private String url;
    private String updateTips;

    public Integer getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdateTips() {
        return updateTips;
    }
}
