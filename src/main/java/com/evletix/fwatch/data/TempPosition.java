package com.evletix.fwatch.data;

import java.io.Serializable;

public class TempPosition implements Serializable {
    private int temp_position;

    public TempPosition(int temp_position) {
        this.temp_position = temp_position;
    }

    public int getTemp_position() {
        return temp_position;
    }
}
