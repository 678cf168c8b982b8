/*
 * Holds an identifier and a type, mapped to the JSON keys "loc_id" and "loc_type"; the
 * one-argument constructor sets only the identifier and leaves the type null.
 */
package com.alnorix.reader.info.config;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class AdSdkLocConfig {
    @JSONField(name = "loc_id")
    public String locID;
    @JSONField(name = "loc_type")
    public String locType;

    public AdSdkLocConfig() {}

    public AdSdkLocConfig(String locID) {
        this.locID = locID;
    }
}
