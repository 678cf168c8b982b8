package com.evletix.fwatch.data.lanren;

import java.io.Serializable;
import java.util.ArrayList;

public class GetChapterListRsp implements Serializable {
    public Result result;

    public static class Result implements Serializable {
        private int status;
        private ArrayList<LanRenChapterInfo> list;

        public int getStatus() {
            return status;
        }

        public ArrayList<LanRenChapterInfo> getList() {
            return list;
        }
    }
}
