/*
 * Top-level body of a heartbeat request that combines the Req* parts under short JSON keys. It has
 * no builder, so the caller sets each field. location may be null because ReqLocationInfo.build
 * returns null when there is no location.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

/**
 * Description
 *      请求心跳包数据实体
 */
@JSONClass
public class RequestInfo {
    @JSONField(name = "ts")         public long timestamp;
    /**
     * Sent as JSON arrays of plain strings, under the keys "ad_sdks" and "sources".
     */
    @JSONField(name = "ad_sdks")    public Collection<String> adSDKs;
    @JSONField(name = "sources")    public Collection<String> sources;
    @JSONField(name = "module")     public ReqModuleInfo module;
    @JSONField(name = "user")       public ReqUserInfo user;
    @JSONField(name = "app")        public ReqHostAppInfo app;
    @JSONField(name = "device")     public ReqDeviceInfo device;
    @JSONField(name = "geo")        public ReqLocationInfo location;
}
