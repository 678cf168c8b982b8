package com.evletix.fwatch.data.api;

import java.io.Serializable;
import java.util.ArrayList;

public class AppStatusRsp extends BaseRsp {
    private ArrayList<SyncInfo> synced;

    public ArrayList<SyncInfo> getSynced() {
        return synced;
    }

    public static class SyncInfo implements Serializable {
        private Integer watch_userid;
        private long free_space;
        private int status;

        public Integer getWatch_userid() {
            return watch_userid;
        }

        public long getFree_space() {
            return free_space;
        }

        public int getStatus() {
            return status;
        }
    }
}
