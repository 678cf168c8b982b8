package com.evletix.fwatch.data;

import com.evletix.fwatch.data.api.BaseRsp;

import java.io.Serializable;
import java.util.ArrayList;

public class WatchBindAppListRsp extends BaseRsp {
    private ArrayList<WatchAppInfo> bind_list;

    public ArrayList<WatchAppInfo> getBind_list() {
        return bind_list;
    }

    public static class WatchAppInfo implements Serializable {
        public Integer app_userid;
        public String app_mobile;
        public String nickname;
        public String beizhu;
        public String head_url;
        public boolean is_manager;

        public Integer getApp_userid() {
            return app_userid;
        }
    }
}
