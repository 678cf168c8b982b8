package com.evletix.fwatch.data;

import com.evletix.fwatch.data.api.BaseRsp;

import java.io.Serializable;

public class WatchBindAppListRsp extends BaseRsp {
    public static class WatchAppInfo implements Serializable {
        public Integer app_userid;
        public String app_mobile;
        public String nickname;
        public String beizhu;
        public String head_url;

        public Integer getApp_userid() {
            return app_userid;
        }
    }
}
