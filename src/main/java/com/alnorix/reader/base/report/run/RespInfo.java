/*
 * Holds the JSON reply to a report submission, where an error value of ERROR_NONE (zero) means no
 * error.
 */
package com.alnorix.reader.base.report.run;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class RespInfo {
    @JSONField(name = "error")
    public int error;
    @JSONField(name = "message")
    public String message;
    public static final int ERROR_NONE = 0; // error字段为0，表示无错误
}
