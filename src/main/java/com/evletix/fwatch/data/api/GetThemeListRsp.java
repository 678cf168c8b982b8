package com.evletix.fwatch.data.api;

import java.io.Serializable;

public class GetThemeListRsp extends BaseRsp {
    public static class ThemeInfo implements Serializable {
        public int id;
        public String name;
        public int price;
        public String fileurl;
    }
}
