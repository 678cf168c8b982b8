package com.evletix.fwatch.data;

import java.io.Serializable;

public class StoreCate implements Serializable {
    private String id;
    private String name;

    public StoreCate(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
