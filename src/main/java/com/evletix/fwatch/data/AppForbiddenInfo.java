package com.evletix.fwatch.data;

import java.io.Serializable;

public class AppForbiddenInfo implements Serializable {
    private String package_name;
    private String name;
    private int forbid;

    public String getPackage_name() {
        return package_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getForbid() {
        return forbid;
    }

    public void setForbid(int forbid) {
        this.forbid = forbid;
    }
}
