/*
 * Holds one source entry parsed from hb JSON, where the source_id, source_case_id and args keys
 * fill id, caseID and a BookSourceConfig.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.reader.info.config.BookSourceConfig;

/**
 * hb 获取到的 源站信息。
 */

@JSONClass
public class RespSourceInfo {

    @JSONField(name = "source_id")
    public String id;

    @JSONField(name = "source_case_id")
    public String caseID;

    @JSONField(name = "args")
    public BookSourceConfig args;

}
