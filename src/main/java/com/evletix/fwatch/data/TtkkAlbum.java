package com.evletix.fwatch.data;

import java.io.Serializable;

public class TtkkAlbum implements Serializable {
    private int id;
    private String name;
    private String cover;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
