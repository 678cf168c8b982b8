package com.evletix.fwatch.data.api;

import java.util.ArrayList;

/** The steps of a prize's delivery, oldest first ("yyyy-MM-dd HH:mm  text"). */
public class PrizeTraceRsp extends BaseRsp {
    private ArrayList<String> trace;

    public ArrayList<String> getTrace() {
        return trace;
    }
}
