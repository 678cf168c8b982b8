/*
 * Database row for one stored report, holding its type, its data string and how many submission
 * attempts it has had, keyed by an auto-incremented id. The DATA and TRY_TIMES constants repeat
 * the column names so queries and partial updates can refer to those columns.
 */
package com.alnorix.reader.base.report.store;

import com.alnorix.base.ormdb.annotation.DBField;
import com.alnorix.base.ormdb.annotation.DBTable;
import com.alnorix.reader.base.report.ReportType;

/**
 * 上报的日志信息
 * */
@DBTable(name = "ad-reporter-info", useVersion = true, version = 4)
public class ReportInfo {
    /**
     * ID，主键
     *
     */
    @DBField(name = "id", id = true, autoIncr = true)
    public int mId;

    /**
     * A newly built row starts at one attempt.
     */
    @DBField(name = "try_times")
    public int mTryTimes = 1;

    /**
     * 数据
     *
     */

    @DBField(name = "type")
    public ReportType mType;

    @DBField(name = "data")
    public String mData;

    public static final String DATA = "data";
    public static final String TRY_TIMES = "try_times";

    public ReportInfo() {
    }

    public ReportInfo(ReportType type,String data) {
        mType = type;
        mData = data;
    }

    /**
     * Leaves out id and type, and prints a comma straight after the opening bracket.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ReportInfo[");
        builder.append(",");
        builder.append("tryTimes");
        builder.append(":");
        builder.append(mTryTimes);
        builder.append(",");
        builder.append("data");
        builder.append(":");
        builder.append(mData);
        builder.append("]");
        return builder.toString();
    }
}
