package com.evletix.fwatch.data;

import java.io.Serializable;

public class QQVideoParam implements Serializable {
    public static class Param implements Serializable {
        public int flag;
        public String r;
        public String t;
    }
}
