/*
 * Holds the report config parsed from hb JSON: a template string and a list of integer report
 * entries.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.List;

/**
 * hb 获取到的 report config。
 */

@JSONClass
public class RespReportConfigInfo {

    @JSONField(name = "template")
    public String template;

    @JSONField(name = "reports")
    public List<Integer> reports;

}
