package com.evletix.fwatch.data;

import java.io.Serializable;

public class WifiInfo implements Serializable {
    public String wifi;
    public String ssid;

    public WifiInfo(String wifi, String ssid) {
        this.wifi = wifi;
        this.ssid = ssid;
    }
}
