/*
 * Keeps reports in a local database named ytr-reports, one ReportInfo row each, so they can be
 * read back, retried and deleted. The constructor only creates the manager and the table access
 * object; init opens the database and exit closes it.
 */
package com.alnorix.reader.base.report.store;

import com.alnorix.base.ormdb.ConditionBuilder;
import com.alnorix.base.ormdb.DBManager;
import com.alnorix.base.ormdb.Dao;
import com.alnorix.reader.base.report.ReportType;
import com.alnorix.reader.utils.GlobalData;

import java.util.List;

/**
 * 持久化日志
 */
public class PersistStorer {
    private DBManager mDB;
    private Dao<ReportInfo, Integer> mTable;

    public PersistStorer() {
        mDB = DBManager.create(GlobalData.getContext(), "ytr-reports");
        mTable = mDB.createDao(ReportInfo.class);
    }

    public void init() {
        mDB.open();
    }

    public void exit() {
        mDB.close();
    }

    /**
     * The insert runs inside a transaction that is always ended in finally, so a failed insert is
     * never committed.
     */
    public void add(ReportType type, String data) {
        mDB.beginTransaction();
        try {
            ReportInfo info = new ReportInfo(type, data);
            mTable.insert(info);
            mDB.commitTranscation();
        } finally {
            mDB.endTransaction();
        }
    }

    public List<ReportInfo> getAll() {
        return mTable.queryAll();
    }

    /**
     * Looks a row up by its exact data string.
     */
    public ReportInfo get(String data) {
        ConditionBuilder builder = mTable.newCondBuilder().and("=", ReportInfo.DATA, data);
        return mTable.querySingleByCondition(builder);
    }

    public void del(int id) {
        mTable.deleteById(id);
    }

    /**
     * Writes only the try_times column of row id and leaves type and data untouched.
     */
    public boolean update(int id, int times) {
        ReportInfo info = new ReportInfo();
        info.mTryTimes = times;
        return mTable.updateByID(info, id, new String[]{ReportInfo.TRY_TIMES});
    }
}
