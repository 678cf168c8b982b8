package com.evletix.fwatch.data;

import java.io.Serializable;

/**
 * type 0 is the power-on time, 1 the power-off time; open is 1 when that time is switched on.
 */
public class PowerTime implements Serializable {
    private int type;
    private String time;
    private int open;

    public PowerTime(int type, String time, int open) {
        this.type = type;
        this.time = time;
        this.open = open;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public boolean isOpen() {
        return open == 1;
    }
}
