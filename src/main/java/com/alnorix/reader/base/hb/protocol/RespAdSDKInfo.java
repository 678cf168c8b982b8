/*
 * One ad SDK entry from the heartbeat response. It gives the SDK id and case id, and its "args"
 * object is parsed into an AdSdkConfig.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.reader.info.config.AdSdkConfig;

@JSONClass
public class RespAdSDKInfo {
    @JSONField(name = "sdk_id")         public String id;
    @JSONField(name = "sdk_case_id")    public String caseID;
    @JSONField(name = "args")           public AdSdkConfig args;
}
