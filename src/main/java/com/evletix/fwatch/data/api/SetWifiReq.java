package com.evletix.fwatch.data.api;

public class SetWifiReq {
    private String ssid;

    public String getSsid() {
        return ssid;
    }
}
