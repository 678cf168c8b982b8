package com.evletix.fwatch.data;

import java.io.Serializable;

public class LxGuidePopEntity implements Serializable {
    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
}
