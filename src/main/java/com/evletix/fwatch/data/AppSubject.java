package com.evletix.fwatch.data;

import java.io.Serializable;

public class AppSubject implements Serializable {
    private int item_id;
    private String item_name;
    private String item_url;
    private String h5_href;
    private String desc;
    private int show_type;

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_url() {
        return item_url;
    }

    public String getH5_href() {
        return h5_href;
    }

    public String getDesc() {
        return desc;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }
}
