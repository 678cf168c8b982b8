/*
 * Holds one app identifier mapped to the JSON key "app_id"; the no-argument constructor leaves it
 * null until something assigns it.
 */
package com.alnorix.reader.info.config;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class AdSdkConfig {
    @JSONField(name = "app_id")
    public String appID;

    public AdSdkConfig() {}

    public AdSdkConfig(String appID) {
        this.appID = appID;
    }
}
