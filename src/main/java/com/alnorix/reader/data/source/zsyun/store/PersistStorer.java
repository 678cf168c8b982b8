/*
 * Keeps classification cover URLs in a database of their own and looks them up or inserts them by
 * classify ID. The constructor only builds the table accessor. init must open the database before
 * any lookup or save, and exit closes it.
 */
package com.alnorix.reader.data.source.zsyun.store;

import com.alnorix.base.ormdb.DBManager;
import com.alnorix.base.ormdb.Dao;
import com.alnorix.reader.utils.GlobalData;

public class PersistStorer {
    private DBManager mDB;
    private Dao<ClassifyCoverInfo, String> mTableCover;

    public PersistStorer() {
        mDB = DBManager.create(GlobalData.getContext(), "ytr-source-zsyun");
        mTableCover = mDB.createDao(ClassifyCoverInfo.class);
    }

    public void init() {
        mDB.open();
    }

    public void exit() {
        mDB.close();
    }

    public ClassifyCoverInfo findCoverInfo(String classifyID) {
        return mTableCover.queryById(classifyID);
    }

    public void saveCoverInfo(ClassifyCoverInfo info) {
        mTableCover.insert(info);
    }
}
