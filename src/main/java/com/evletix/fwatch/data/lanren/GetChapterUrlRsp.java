package com.evletix.fwatch.data.lanren;

import java.io.Serializable;

public class GetChapterUrlRsp implements Serializable {
    public Result result;

    public static class Result implements Serializable {
        private int status;
        private Data data;

        public int getStatus() {
            return status;
        }

        public Data getData() {
            return data;
        }
    }

    public static class Data implements Serializable {
        public long bookId;
        public String filePath;
    }
}
