/*
 * Reads SQLite's sqlite_master catalog to test whether a table exists and to list every table or
 * index name. existsTable counts matching rows. getAllTables and getAllIndexs share getAllNames
 * with a fixed type literal.
 */
package com.alnorix.base.ormdb.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnorix.base.ormdb.sql.SqlUtil;
import com.alnorix.base.trace.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SqliteMasterUtil {
	public static boolean existsTable(SQLiteDatabase db, String table) {
		String sql = String
				.format("SELECT COUNT(*) FROM sqlite_master where type='table' and name=%s",
						SqlUtil.addQuote(table));
		Cursor cur = db.rawQuery(sql, null);
		// COUNT(*) yields exactly one row, so moving to the first row always lands on the count.
		cur.moveToFirst();
		int num = cur.getInt(0);
		cur.close();
		return num > 0;
	}

	private static List<String> getAllNames(SQLiteDatabase db, String type) {
		// The type is formatted straight into the SQL; the only callers pass the fixed literals
		// "table" and "index".
		String sql = String.format("SELECT * FROM sqlite_master where type='%s'",
				type);
		Cursor cur = db.rawQuery(sql, null);
		try {
			// An empty result and any failure while reading both give an immutable empty list. The
			// cursor is closed in finally on every path.
			if (cur.getCount() == 0) {
				return Collections.emptyList();
			}
			List<String> names = new ArrayList<String>();
			if (cur.moveToFirst()) {
				do {
					String name = cur.getString(cur.getColumnIndex("name"));
					names.add(name);
				} while (cur.moveToNext());
			}
			return names;
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return Collections.emptyList();
		} finally {
			cur.close();
		}
	}

	public static List<String> getAllTables(SQLiteDatabase db) {
		return getAllNames(db, "table");
	}

	public static List<String> getAllIndexs(SQLiteDatabase db) {
		return getAllNames(db, "index");
	}

}
