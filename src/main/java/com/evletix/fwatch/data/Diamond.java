package com.evletix.fwatch.data;

import java.io.Serializable;

public class Diamond implements Serializable {
    private int fee_id;
    private int money;
    private int get_diamond;
    private int give_diamond;
    private int is_recommend;

    public int getFee_id() {
        return fee_id;
    }

    public int getMoney() {
        return money;
    }

    public int getGet_diamond() {
        return get_diamond;
    }

    public int getGive_diamond() {
        return give_diamond;
    }

    public int getIs_recommend() {
        return is_recommend;
    }
}
