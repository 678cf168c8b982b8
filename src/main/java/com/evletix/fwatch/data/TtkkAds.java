package com.evletix.fwatch.data;

import java.io.Serializable;

public class TtkkAds implements Serializable {
    private String adurl;

    public String getAdurl() {
        return adurl;
    }
}
