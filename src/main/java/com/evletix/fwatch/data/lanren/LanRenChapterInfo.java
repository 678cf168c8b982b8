package com.evletix.fwatch.data.lanren;

import java.io.Serializable;

public class LanRenChapterInfo implements Serializable {
    public long resId;
    public String name;
    public String cover;
    public long bookId;
    public String filePath;
    private int duration;

    public int getDuration() {
        return duration;
    }
}
