/*
 * Keeps debug run data in two places: a settings file under the debug root directory for prefixed
 * integer counters, and an ORM table of ExceptionInfo rows. The table can only be queried after
 * init opens the database, and exit closes it. saveException deduplicates by ID. The first save
 * inserts a row with a count of 1. Later saves only increase the stored total.
 */
package com.alnorix.reader.base.dbg.store;

import android.content.Context;

import com.alnorix.base.io.FileUtils;
import com.alnorix.base.io.setting.SettingFile;
import com.alnorix.base.ormdb.DBManager;
import com.alnorix.base.ormdb.Dao;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.SDKModuleInfo;

import java.util.Collection;

public class PersistStorer extends SettingFile {
	private static String buildStoreFileName(Context context) {
		return FileUtils.joinPath(SDKModuleInfo.getDbgRootDir(context), "rundata.prop");
	}

	/**
	 * Counter entries are stored under the "excep-" prefix, and a key that is missing reads as 0.
	 */
	public CfgItemMap<Integer> excepStatisNum = newItemMap("excep-", Integer.class).setDefVal(0);

	private DBManager mDB;
	private Dao<ExceptionInfo, String> mExcepTable;

	public PersistStorer() {
		super(GlobalData.getContext(), buildStoreFileName(GlobalData.getContext()), 2, false);

		mDB = DBManager.create(GlobalData.getContext(), "ytr-exceps", SDKModuleInfo.getVersionCode());
		mExcepTable = mDB.createDao(ExceptionInfo.class);
	}

	public void init() {
		mDB.open();
	}

	public void exit() {
		mDB.close();
	}

	public Collection<ExceptionInfo> getAllException() {
		return mExcepTable.queryAll();
	}

	public ExceptionInfo getException(String excepID) {
		return mExcepTable.queryById(excepID);
	}

	public void saveException(String excepID, String excepData, boolean isUncatch) {
		// For example, three saves with one ID give a single row with mTotalNum 3. The data and
		// uncaught flag from the later calls are ignored.
		ExceptionInfo info = mExcepTable.queryById(excepID);
		if (info == null) {
			info = new ExceptionInfo();
			info.mExcepID = excepID;
			info.mExcepData = excepData;
			info.mIsUncatch = isUncatch;
			info.mTotalNum = 1;

			mExcepTable.insert(info);

		} else {
			info.mTotalNum ++;
			// Only the total column is written, so the reported count kept in the row stays as it
			// was.
			mExcepTable.updateByID(info, info.mExcepID, new String[] {ExceptionInfo.TOTAL_NUM});
		}
	}

	public void saveReportedTotalNum(ExceptionInfo info) {
		// Writes only the reported-count column of the row that has info's ID, leaving the data
		// and total as stored.
		mExcepTable.updateByID(info, info.mExcepID, new String[] {ExceptionInfo.REPORTED_TOTAL_NUM});
	}

}
