/*
 * One candidate ad channel for an ad slot in the heartbeat response. It names the ad SDK, its case
 * id and its own slot id, and carries a weight plus extra settings.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.reader.info.config.AdSdkLocConfig;

/**
 * Description
 *      广告位的渠道信息
 */
@JSONClass
public class RespAdLocChannelInfo {
    @JSONField(name = "sdk_id")         public String sdkID;
    /**
     * The JSON key "sdk_slot_id" fills the field sdkLocID, so the two names differ.
     */
    @JSONField(name = "sdk_case_id")    public String sdkCaseID;
    @JSONField(name = "sdk_slot_id")    public String sdkLocID;
    @JSONField(name = "weight")         public int weight;
    /**
     * The "args" object is parsed directly into an AdSdkLocConfig.
     */
    @JSONField(name = "args")           public AdSdkLocConfig args;
}
