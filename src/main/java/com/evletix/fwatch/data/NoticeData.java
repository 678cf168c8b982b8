package com.evletix.fwatch.data;

import java.io.Serializable;

public class NoticeData implements Serializable {
    private int flag;
    private String url;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }

    /** One notice per page address: a notice fetched again is the one kept. */
    @Override
    public boolean equals(Object o) {
        return o instanceof NoticeData && url != null && url.equals(((NoticeData) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
