package com.evletix.fwatch.data;

import java.io.Serializable;

public class AgoraParam implements Serializable {
    private int flag;
    private String room;

    public int getFlag() {
        return flag;
    }

    public String getRoom() {
        return room;
    }
}
