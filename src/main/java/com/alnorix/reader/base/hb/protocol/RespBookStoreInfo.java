/*
 * Groups what the response returns for the book store: report settings, channels, content sources
 * and ad slots.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

@JSONClass
public class RespBookStoreInfo {
    /**
     * Both "tracks" and "events" use the same RespReportConfigInfo type, but each is a single
     * object even though the key is plural.
     */
    @JSONField(name = "tracks")    public RespReportConfigInfo track;
    @JSONField(name = "events")    public RespReportConfigInfo event;
    @JSONField(name = "channels")  public Collection<RespChannelInfo> channels;
    @JSONField(name = "sources")   public Collection<RespSourceInfo> sources;
    @JSONField(name = "ad_slots")  public Collection<RespAdLocInfo> slots;
}
