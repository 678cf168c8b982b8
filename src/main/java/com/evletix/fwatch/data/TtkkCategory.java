package com.evletix.fwatch.data;

import java.io.Serializable;

public class TtkkCategory implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
}
