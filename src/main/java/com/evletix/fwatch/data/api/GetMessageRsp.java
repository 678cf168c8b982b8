package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMessageRsp extends BaseRsp {
    private ArrayList<Message> data;

    public ArrayList<Message> getData() {
        return data;
    }

    public static class Message implements Serializable {
        private int msg_type;
        private String param1;
        private String param2;
        private String msg_title;
        private String msg_content;
        /** seconds */
        private long msg_time;

        public int getMsg_type() {
            return msg_type;
        }

        public String getParam1() {
            return param1;
        }

        public String getParam2() {
            return param2;
        }

        public String getMsg_title() {
            return msg_title;
        }

        public String getMsg_content() {
            return msg_content;
        }

        public long getMsg_time() {
            return msg_time;
        }
    }
}
