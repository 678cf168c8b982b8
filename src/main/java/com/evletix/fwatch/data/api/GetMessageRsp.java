package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMessageRsp extends BaseRsp {
    private ArrayList<Message> data;

    public ArrayList<Message> getData() {
        return data;
    }

    public static class Message implements Serializable {
    }
}
