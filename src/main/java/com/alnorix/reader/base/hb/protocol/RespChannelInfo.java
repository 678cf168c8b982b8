/*
 * One content channel from the heartbeat response, with its id, display name and the source case
 * IDs it uses.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

/**
 * Description
 *      渠道信息
 */
@JSONClass
public class RespChannelInfo {
    @JSONField(name = "channel_id") public String id;
    @JSONField(name = "name") public String name;
    /**
     * The JSON key "sources" holds source case IDs as strings, not full RespSourceInfo objects.
     */
    @JSONField(name = "sources") public Collection<String> sourceCaseIDs;
}
