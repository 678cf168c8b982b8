/*
 * Keeps one manager per database name and runs its lifecycle: DAOs are registered with createDao,
 * then open() builds the table-version DAO and asks SQLiteOpenHelper for a writable database. The
 * helper callbacks hand the database to every DAO, create tables, rebuild everything on a database
 * version upgrade, and on each open reconcile per-table versions stored as TableInfo rows before
 * notifying the listener. Transaction calls need open() to have run first. close() clears DAO
 * caches and allows a later open().
 */
package com.alnorix.base.ormdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnorix.base.ormdb.info.DataManager;
import com.alnorix.base.ormdb.sql.SqlUtil;
import com.alnorix.base.ormdb.util.SqliteMasterUtil;
import com.alnorix.base.trace.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * API for the data mapper, this object contains the reference to the android
 * database.
 */
public class DBManager {

	private static final String COMP = "base";
	private static final String MOD = "ormdb";

	/**
	 * Filled by getInstance, and the first version passed for a name is kept: create(ctx,"a",2)
	 * after create(ctx,"a") returns the version-1 manager.
	 */
	private static Map<String, DBManager> mDBMgrs = new HashMap<>();

	// 数据库引用
	private SQLiteDatabase mDB = null;
	// 数据库辅助类，引用
	private DBOpenHelper mDBHelper;
	// 子表引用列表
	private Map<Class<?>, Dao<?, ?>> mDaos;
	// 数据库操作监听器
	private DBListener mListener;
	// 数据库是否需要加密
	private boolean mIsCrypt;
	// 表结构表
	private Dao<TableInfo, String> mTableDao;

	/**
	 * Starts with a DefaultDBListener and encryption off; setCrypt must come before createDao and
	 * open(), since each DataManager takes the flag when it is built.
	 */
	private DBManager(Context ctx, String dbName, int version) {
		mDBHelper = new DBOpenHelper(ctx, dbName, version);
		mDaos = new HashMap<>();
		mListener = new DefaultDBListener();
		mIsCrypt = false;
	}

	/**
	 * 获取对应名称的管理器实例
	 */
	private synchronized static DBManager getInstance(Context ctx, String dbName, int ver) {
		DBManager db = mDBMgrs.get(dbName);
		if (db != null) {
			return db;
		}

		db = new DBManager(ctx, dbName, ver);
		mDBMgrs.put(dbName, db);

		return db;
	}

	/**
	 * 关联数据库实例，并且将数据库实例，分发给子类
	 */
	private void setDatabase(SQLiteDatabase db) {
		// 单例
		if (mDB != null) {
			return;
		}

		// Only DAOs registered before this point get the database here; a DAO from a later
		// createDao() is handed it there.
		for (Dao<?, ?> dao : mDaos.values()) {
			dao.setDatabase(db);
		}

		// mTableDao must exist by this point; open() builds it before getWritableDatabase, which
		// triggers this call from onConfigure.
		mTableDao.setDatabase(db);

		mDB = db;
	}

	/**
	 * 清理并情况所有的数据库缓存
	 */
	private void clearCache() {
		for (Dao<?, ?> dao : mDaos.values()) {
			dao.clearCache();
		}
	}

	/**
	 * 创建所有的表
	 */
	private void createAllTables() {
		for (Dao<?, ?> dao : mDaos.values()) {
			dao.createTable();
		}

		mTableDao.createTable();
	}

	/**
	 * 删除所有的表
	 */
	private void dropAllTables() {
		// Drops every table and index that SqliteMasterUtil lists, the version table included,
		// inside one transaction so that a failure leaves the schema unchanged.
		mDB.beginTransaction();
		try {
			for (String name : SqliteMasterUtil.getAllTables(mDB)) {
				mDB.execSQL(String.format("DROP TABLE IF EXISTS %s", SqlUtil.addQuote(name)));
			}

			for (String name : SqliteMasterUtil.getAllIndexs(mDB)) {
				mDB.execSQL(String.format("DROP INDEX IF EXISTS %s", SqlUtil.addQuote(name)));
			}
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	/**
	 * 插入表信息
	 */
	private void insetTableInfo(Dao<?, ?> dao) {
		TableInfo info = new TableInfo();

		info.mName = dao.getName();
		info.mVersion = dao.getVersion();

		mTableDao.insert(info);
	}

	/**
	 * 更新表信息
	 */
	private void updateTableInfo(Dao<?, ?> dao, TableInfo info) {
		// Example: a stored version of 2 with a DAO at 3 drops and recreates the table, losing its
		// rows, reports 2 to 3 and stores 3; a stored 3 with a DAO at 2 only records 2 and leaves
		// the table alone.
		if (dao.getVersion() == info.mVersion) {
			return;
		}

		// 当前表新
		if (dao.getVersion() > info.mVersion) {
			dao.dropTable();
			dao.createTable();

			mListener.onTableUpgrade(dao, info.mVersion, dao.getVersion());
		}

		info.mVersion = dao.getVersion();
		mTableDao.updateByID(info, info.mName);
	}

	/**
	 * 处理表版本问题，主要是添加和删除表，以及更新表版本
	 */
	private void dealTableVersion() {
		// 如果需要添加或者删除 表
		mDB.beginTransaction();
		// All version records and table rebuilds commit together, so a failure rolls every one of
		// them back.
		try {
			for (Dao<?, ?> dao : mDaos.values()) {
				TableInfo info = mTableDao.queryById(dao.getName());
				// A table seen for the first time gets its version recorded without any rebuild.
				if (info == null) {
					insetTableInfo(dao);
					continue;
				}

				updateTableInfo(dao, info);
			}
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	/**
	 * 处理数据表，主要是保证，数据表存在
	 */
	private void dealTables() {
		dealTableVersion();
	}

	/**
	 * 清理所有的数据实例
	 */
	public static void clearDBs() {
		// Only forgets the managers; it does not close their databases.
		mDBMgrs.clear();
	}

	/**
	 * 创建指定名称的数据库管理器
	 */
	public static DBManager create(Context ctx, String dbName) {
		// Version 1 applies only when the name has not been seen before.
		return getInstance(ctx, dbName, 1);
	}

	/**
	 * 创建指定名称和版本的数据库管理器
	 */
	public static DBManager create(Context ctx, String dbName, int version) {
		return getInstance(ctx, dbName, version);
	}

	/**
	 * 设置数据库操作监听器
	 */
	public DBManager setListener(DBListener listener) {
		mListener = listener;
		return this;
	}

	/**
	 * 设置数据库加密
	 */
	public DBManager setCrypt(boolean crypt) {
		mIsCrypt = crypt;
		return this;
	}

	/**
	 * 打开数据库
	 */
	public synchronized void open() {
		// 打开数据库
		if (mDB != null) {
			// mDB is already set once the helper's onConfigure has run.
			return;
		}

		// 建立数据表表
		{
			DataManager mgr = new DataManager(mIsCrypt);
			mgr.parseInfo(TableInfo.class);
			mTableDao = new Dao<>(mgr);
		}

		// The returned database is not kept; mDB comes from the helper callbacks, which run
		// onConfigure, then onCreate or onUpgrade when needed, then onOpen.
		mDBHelper.getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void close() {
		if (mDB == null) {
			return;
		}

		// Caches are cleared first so that no DAO keeps data across a reopen.
		clearCache();

		mDB.close();
		mDBHelper.close();
		// Clearing mDB lets a later open() run the helper again, and mTableDao is rebuilt there.
		mDB = null;
	}

	/**
	 * 开始数据库事务
	 */
	public void beginTransaction() {
		// Needs an open database; before open(), mDB is null.
		mDB.beginTransaction();
	}

	/**
	 * 提交事务
	 */
	public void commitTranscation() {
		mDB.setTransactionSuccessful();
	}

	/**
	 * 结束事务
	 */
	public void endTransaction() {
		mDB.endTransaction();
	}

	/**
	 * 获取对应的DAO实例
	 */
	@SuppressWarnings("unchecked")
	public synchronized <D extends Dao<T, ?>, T> D getDao(Class<T> cls) {
		// Returns null for a class never passed to createDao; the cast to D is unchecked.
		return (D) mDaos.get(cls);
	}

	/**
	 * 创建对应数据类型的DAO
	 */
	@SuppressWarnings("unchecked")
	public synchronized <D extends Dao<T, ?>, T> D createDao(Class<T> cls) {
		Dao<T, ?> dao = (Dao<T, ?>) mDaos.get(cls);
		if (dao != null) {
			return (D) dao;
		}

		DataManager mgr = new DataManager(mIsCrypt);
		mgr.parseInfo(cls);

		dao = new Dao<>(mgr);
		mDaos.put(cls, dao);

		// When the database is already open, the new DAO gets it and its table at once; its
		// version record is written by dealTables on the next open.
		if (mDB != null) {
			dao.setDatabase(mDB);
			dao.createTable();
		}

		return (D) dao;
	}

	private class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onConfigure(SQLiteDatabase db) {
			// onConfigure runs before the other callbacks, so DAOs have the database before any
			// table is created or upgraded.
			setDatabase(db);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			setDatabase(db);
			createAllTables();
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			setDatabase(db);
			// createAllTables runs on every open, covering DAOs registered after the file was
			// first created, before dealTables checks versions.
			createAllTables();
			dealTables();

			mListener.onOpen(DBManager.this);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
			Logger.logV(COMP, MOD, "on-upgrade, old-ver {}, new-ver {}", oldVer, newVer);

			setDatabase(db);
			// A database version change discards all data: everything is dropped and rebuilt, and
			// the following onOpen records fresh table versions.
			dropAllTables();
			createAllTables();

			mListener.onUpgrade(DBManager.this, oldVer, newVer);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer) {
			// Overriding this replaces SQLiteOpenHelper's default downgrade failure; the tables
			// stay as they are and only a log line is written.
			Logger.logV(COMP, MOD, "on-downgrade, old-ver {}, new-ver {}", oldVer, newVer);
		}
	}

}
