package com.evletix.fwatch.data;

import com.evletix.fwatch.data.api.BaseRsp;

import java.io.Serializable;

public class GetThemeBagRsp extends BaseRsp {
    public static class Data implements Serializable {
        private int id;
        private String name;
        private int realprice;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getRealprice() {
            return realprice;
        }
    }

    public static class ThemeInfo implements Serializable {
        public int id;
        public String name;
    }
}
