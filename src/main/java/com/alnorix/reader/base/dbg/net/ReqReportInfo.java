/*
 * JSON bean for one report record, serialized with the hyphenated key names from the annotations.
 * info carries the caller's payload already encoded as a JSON string, or stays null.
 */
package com.alnorix.reader.base.dbg.net;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class ReqReportInfo {

    @JSONField(name = "api-level")
    public int apiLevel;

    @JSONField(name = "host-pkg-name")
    public String hostPkgName;

    @JSONField(name = "rom-type")
    public String romType;

    @JSONField(name = "rom-ver")
    public String romVer;

    @JSONField(name = "app-id")
    public String appID;

    @JSONField(name = "tag")
    public String tag;

    @JSONField(name = "info")
    public String info;

}
