package com.evletix.fwatch.data;

import java.io.Serializable;

public class SammboParam implements Serializable {
    private int flag;
    private String room;
    private long tickid;

    public int getFlag() {
        return flag;
    }

    public String getRoom() {
        return room;
    }

    public long getTickid() {
        return tickid;
    }
}
