package com.evletix.fwatch.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Job implements Serializable {
    private ArrayList<PowerTime> job;

    public Job(ArrayList<PowerTime> job) {
        this.job = job;
    }
}
