package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class AttentionRsp extends BaseRsp {
    private ArrayList<remind> remind;
    private int time;

    public ArrayList<remind> getRemind() {
        return remind;
    }

    public int getTime() {
        return time;
    }

    public static class remind implements Serializable {
        private int type;
        private String name;
        private int enclosure_type;
        private String end_time;
        private boolean unread;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getEnclosure_type() {
            return enclosure_type;
        }

        public String getEnd_time() {
            return end_time;
        }

        public boolean isUnread() {
            return unread;
        }

        public void setUnread(boolean unread) {
            this.unread = unread;
        }
    }
}
