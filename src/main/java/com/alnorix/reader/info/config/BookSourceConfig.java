package com.alnorix.reader.info.config;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class BookSourceConfig {
    @JSONField(name = "serv_addr")
    public String servAddr;

    @JSONField(name = "app_id")
    public String appID;

    @JSONField(name = "app_token")
    public String appToken;

    @JSONField(name = "copyright_info")
    public String copyrigthInfo;

    public BookSourceConfig() {}

    /**
     * Sets the three connection fields; copyrigthInfo stays null unless it is assigned elsewhere.
     */
    public BookSourceConfig(String servAddr, String appID, String appToken) {
        this.servAddr = servAddr;
        this.appID = appID;
        this.appToken = appToken;
    }
}
