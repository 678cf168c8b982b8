package com.evletix.fwatch.data;

import java.io.Serializable;

public class Sms implements Serializable {
    private int sms_id;

    public int getSms_id() {
        return sms_id;
    }
}
