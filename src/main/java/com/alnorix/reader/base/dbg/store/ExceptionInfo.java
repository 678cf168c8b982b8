/*
 * Persisted record of one distinct exception, keyed by its ID, holding the stack text, whether it
 * was uncaught, how often it was saved, and how many occurrences were reported.
 */
package com.alnorix.reader.base.dbg.store;

import com.alnorix.base.ormdb.annotation.DBField;
import com.alnorix.base.ormdb.annotation.DBTable;

@DBTable(name = "exception", version = 1)
public class ExceptionInfo {
	@DBField(id = true, name = "excep_id")
	public String mExcepID;

	@DBField(name = "excep_data")
	public String mExcepData;

	@DBField(name = "is_uncatch")
	public boolean mIsUncatch;

    public static final String TOTAL_NUM = "total_num";
	@DBField(name = TOTAL_NUM)
	public int mTotalNum;

    /**
     * Used as a column name for partial updates, so it must match the annotated field's name.
     */
    public static final String REPORTED_TOTAL_NUM = "reported_total_num";
	@DBField(name = "reported_total_num")
	public int mReportedTotalNum;
}
