/*
 * JSON payload for one exception submission: the stored description, whether it was uncaught, and
 * in cnt the occurrences since the previous submission rather than the lifetime total.
 */
package com.alnorix.reader.base.dbg.reporter;

import androidx.annotation.Nullable;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class ReportInfoException {
    // 异常描述
    @JSONField(name = "info")
    public String info;

    // 发送时的统计数
    @JSONField(name = "cnt")
    public int count;

    // 是否是未捕获异常
    @JSONField(name = "isuncatch")
    public boolean isUncatch;

    public ReportInfoException() {}

    public ReportInfoException(@Nullable String info) {
        this.info = info;
    }
}
