package com.evletix.fwatch.data.api;

import java.io.Serializable;

public class AdInfo implements Serializable {
    public static class Indexbar implements Serializable {
        private String code;
        private String desc;
        private String paraments;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public String getParaments() {
            return paraments;
        }
    }
}
