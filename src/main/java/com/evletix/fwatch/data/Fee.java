package com.evletix.fwatch.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Fee implements Serializable {
    private int fee_id;
    private String fee_title;
    private String fee_desc;
    private int diamond;
    private long expire_time;
    private int is_recommend;
    private int isbuy;
    private ArrayList<Right> rights;

    public int getFee_id() {
        return fee_id;
    }

    public String getFee_title() {
        return fee_title;
    }

    public String getFee_desc() {
        return fee_desc;
    }

    public int getDiamond() {
        return diamond;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getIsbuy() {
        return isbuy;
    }

    public ArrayList<Right> getRights() {
        return rights;
    }

    public static class Right implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
