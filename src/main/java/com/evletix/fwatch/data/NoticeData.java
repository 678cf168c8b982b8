package com.evletix.fwatch.data;

import java.io.Serializable;

public class NoticeData implements Serializable {
    private int flag;
    private String url;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }
}
