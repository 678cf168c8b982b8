package com.evletix.fwatch.data;

import java.io.Serializable;

public class ConsumeRecord implements Serializable {
    private String app_name;
    private long consume_time;
    private int consume_type;
    private int diamond;

    public String getApp_name() {
        return app_name;
    }

    public long getConsume_time() {
        return consume_time;
    }

    public int getConsume_type() {
        return consume_type;
    }

    public int getDiamond() {
        return diamond;
    }
}
