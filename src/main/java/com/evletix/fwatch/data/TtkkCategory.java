package com.evletix.fwatch.data;

import java.io.Serializable;

public class TtkkCategory implements Serializable {
    private int id;
    private String name;
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
