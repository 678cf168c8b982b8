package com.evletix.fwatch.data;

import java.io.Serializable;

public class H5Cate implements Serializable {
    private Integer cate_id;
    private String cate_name;
    private int cate_type;
    private String cate_url;
    private int cate_marked;

    public Integer getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public int getCate_type() {
        return cate_type;
    }

    public String getCate_url() {
        return cate_url;
    }

    public int getCate_marked() {
        return cate_marked;
    }
}
