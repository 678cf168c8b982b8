package com.evletix.fwatch.data.api;

import java.io.Serializable;

public class habit_list implements Serializable {
    private int habit_id;

    public habit_list(int habit_id) {
        this.habit_id = habit_id;
    }

    public int getHabit_id() {
        return habit_id;
    }
}
