package com.evletix.fwatch.data;

import java.io.Serializable;

public class Icon implements Serializable {
    private int icon_id;
    private String icon_url;

    public int getIcon_id() {
        return icon_id;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
