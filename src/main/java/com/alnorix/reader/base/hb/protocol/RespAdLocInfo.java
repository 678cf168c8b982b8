/*
 * One ad slot from the heartbeat response, together with the channels that can fill it.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

/**
 * Description
 *      广告位信息
 */
@JSONClass
public class RespAdLocInfo {
    /**
     * The JSON key "type" fills the field id, so search by the key, not by the field name.
     */
    @JSONField(name = "type")       public String id;
    @JSONField(name = "channels")   public Collection<RespAdLocChannelInfo> channels;
}
