/*
 * Moves rows from an older database file into current DAOs. add() registers, in order, a target
 * DAO, the old table name and a listener that turns each old row into an insert. from() opens the
 * old file, copies each registered table inside the target's transaction, then empties the copied
 * tables in the old file. Failures are logged and reported instead of thrown, and the old database
 * is closed at the end.
 */
package com.alnorix.base.ormdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnorix.base.crypt.xxtea.XXTEA;
import com.alnorix.base.ormdb.sql.SqlUtil;
import com.alnorix.base.ormdb.transfer.DBTransferException;
import com.alnorix.base.ormdb.transfer.TransferItemGetter;
import com.alnorix.base.ormdb.transfer.TransferListener;
import com.alnorix.base.ormdb.util.SqliteMasterUtil;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DBTransfer {
	private static final String COMP = "base";
	private static final String MOD = "ormdb";

	private static class Unit {
		public Dao<?, ?> mToDao;
		public String mTableName;
		public TransferListener mListener;
	}

	private List<Unit> mUnits = new ArrayList<>();

	/**
	 * When numeric is true, the old table is looked up under the XXTEA.encrypt form of the name
	 * rather than the name itself.
	 */
	private String getTableName(Unit info, boolean numeric) {
		String name = info.mTableName;

		if (numeric) {
			name = XXTEA.encrypt(name);
		}

		return name;
	}

	private boolean existsTable(Unit info, SQLiteDatabase fromDB, boolean numeric) {

		return SqliteMasterUtil.existsTable(fromDB, getTableName(info, numeric));
	}

	private void transfeUnit(Unit info, SQLiteDatabase fromDB, boolean numeric,
			Collection<String> moveNames) {

		if (!existsTable(info, fromDB, numeric)) {
			return;
		}

		String name = String.format("SELECT * FROM %s", //
				SqlUtil.addQuote(getTableName(info, numeric)));

		Cursor cursor = fromDB.rawQuery(name, null);
		// An empty table is skipped and never added to moveNames, so nothing is deleted for it.
		if (cursor.getCount() == 0) {
			Logger.logV("ormdb", "ContentValues", "cant transfe table {}, no record find.",
					info.mTableName);
			cursor.close();
			return;
		} else {
			Logger.logV("ormdb", "ContentValues", "transfe table {}, record num {}", info.mTableName,
					cursor.getCount());
		}

		// All rows of one table go into the target in a single transaction; if the listener
		// throws, the transaction ends without commit, the cursor is closed, and the exception
		// stops the remaining units.
		info.mToDao.beginDBTransaction();
		try {
			while (cursor.moveToNext()) {
				// Each cursor row is wrapped together with the numeric flag and handed to the
				// listener, which decides what to insert.
				TransferItemGetter model = new TransferItemGetter(cursor, numeric);
				info.mListener.insertItem(info.mToDao, model);
			}

			info.mToDao.commitDBTranscation();
		} finally {
			info.mToDao.endDBTransaction();
			cursor.close();
		}

		// Recorded only after the commit, under the stored name (encrypted when numeric), which
		// the later DELETE needs.
		moveNames.add(getTableName(info, numeric));
	}

	private void deleteTableNames(SQLiteDatabase fromDB, Collection<String> moveNames) {
		fromDB.beginTransaction();
		try {
			for (String name : moveNames) {
				// Rows are deleted but the tables remain, and all the deletes share one
				// transaction.
				fromDB.execSQL(
						String.format("DELETE FROM %s", SqlUtil.addQuote(name)));
			}

			fromDB.setTransactionSuccessful();
		} finally {
			fromDB.endTransaction();
		}
	}

	public DBTransfer add(Dao<?, ?> toDao, String tableName, TransferListener listener) {
		Unit info = new Unit();

		info.mToDao = toDao;
		info.mTableName = tableName;
		info.mListener = listener;

		mUnits.add(info);
		return this;
	}

	public void from(Context ctx, String oldDataBase, boolean numeric) {
		File oldDB = ctx.getDatabasePath(oldDataBase);
		// No old file means there is nothing to move, and nothing is logged.
		if (!oldDB.exists()) {
			return;
		}

		Logger.logI(COMP, MOD, "transfe db begin. name={}", oldDataBase);
		SQLiteDatabase fromDB = SQLiteDatabase.openDatabase(oldDB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

		try {
			List<String> moveNames = new ArrayList<>();

			try {
				for (Unit info : mUnits) {
					transfeUnit(info, fromDB, numeric, moveNames);
				}
			} finally {
				// Runs even if a unit failed, so rows already committed to the target are removed
				// and a later run does not copy those tables again.
				deleteTableNames(fromDB, moveNames);
			}
		} catch (Throwable e) {
			// Any Throwable, including one from the deletion step, is logged and reported through
			// SafeUtil instead of reaching the caller.
			Logger.logW(COMP, MOD, "transfe db wrong. exception {}", e.toString());
			SafeUtil.reportException(new DBTransferException(e));
		} finally {
			Logger.logI(COMP, MOD, "transfe db end");
			fromDB.close();
		}
	}

}
