package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

/** 专辑的音频列表 */
public class GetTtkkTrackListRsp extends BaseRsp {
    private ArrayList<Track> list;

    public ArrayList<Track> getList() {
        return list;
    }

    public static class Track implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
