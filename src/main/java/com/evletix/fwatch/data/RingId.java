package com.evletix.fwatch.data;

import java.io.Serializable;

public class RingId implements Serializable {
    public int ring_id;
    public String ring_name;
}
