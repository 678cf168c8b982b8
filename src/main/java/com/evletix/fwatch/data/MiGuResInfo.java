package com.evletix.fwatch.data;

import java.io.Serializable;

public class MiGuResInfo implements Serializable {
    private String aud_url;
    private String aud_name;

    public String getAud_url() {
        return aud_url;
    }

    public String getAud_name() {
        return aud_name;
    }
}
