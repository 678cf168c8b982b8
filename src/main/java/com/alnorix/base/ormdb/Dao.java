/*
 * Maps the rows of one table to entity objects and back, building SQL through SqlBuilder and
 * ConditionBuilder and running it on the SQLiteDatabase given to setDatabase, which must be called
 * before any method that touches the database. Reads turn each cursor row into an entity by
 * reflection, choosing the cursor getter from each column's declared type in DaoInfo, and keep
 * instances in an ObjectCache keyed by id so later reads can hand back the same object. Writes
 * keep that cache in step: condition-based update and delete first select the affected ids, while
 * id-based ones touch the single cache entry directly. Each statement can be logged per operation
 * kind through a bitmask, and SQL errors in reads and writes are reported, logged and turned into
 * null or false results.
 */
package com.alnorix.base.ormdb;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alnorix.base.ormdb.info.ColumnInfo;
import com.alnorix.base.ormdb.info.DaoInfo;
import com.alnorix.base.ormdb.info.DataManager;
import com.alnorix.base.ormdb.sql.SqlBuilder;
import com.alnorix.base.ormdb.sql.SqlInfo;
import com.alnorix.base.ormdb.transfer.TransferItemSetter;
import com.alnorix.base.ormdb.util.ObjectCache;
import com.alnorix.base.reflect.ReflectUtils;
import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * @描述 数据访问对象，对外关键是通过此对象存取数据, 并自动缓存访问到的对象实例
 * 
 *          1 不要将此对象保存为静态对象，不要在多个数据库中切换使用，否则缓存会错乱。<br>
 *          2 保存为局部变量或者成员变量，每次需要照数据库时，都调用
 *          DBManager的getDao或者getTransferDao方法来获取一个重新的对象，确保为目标数据库对应的。<br>
 *          <br>
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class Dao<T, ID> {

	/** 打开db对应的宿主（模板）对象 */
	private SQLiteDatabase mDB;
	/** 数据访问对应的表信息 */
	private DaoInfo mDaoInfo;
	/** 表关联的sql构造器 */
	private SqlBuilder mSQLBuilder;
	/** sql的打印输出开关 */
	private int mDumpFlag = 0;
	/** 针对id的缓存 */
	private ObjectCache<T, ID> mCache;
    
	// Component and module tags passed with every Logger call in this class.
	private static final String COMP = "base";
	private static final String MOD = "ormdb";

	// Supplies the DaoInfo, the mapping between stored and logical column names and the writing of
	// values into entities; the same object is shared with SqlBuilder and with every
	// ConditionBuilder created here.
	private DataManager mDataMgr;
	
	/** sql的打印输出开关值：代表select 操作 */
	public static final int DUMP_FLAG_QUERY = 0x1;
	/** sql的打印输出开关值：代表insert 操作 */
	public static final int DUMP_FLAG_INSERT = 0x2;
	/** sql的打印输出开关值：代表delete 操作 */
	public static final int DUMP_FLAG_DEL = 0x4;
	/** sql的打印输出开关值：代表update 操作 */
	public static final int DUMP_FLAG_UPDATE = 0x8;
	/** sql的打印输出开关值：代表建表 操作 */
	public static final int DUMP_FLAG_TABLE = 0x10;
	/** sql的打印输出开关值：代表所有 操作 */
	public static final int DUMP_FLAG_ALL = 0xFFFF;

	/**
	 * 构造函数 
	 * 
	 * @param dataMgr 数据管理总控对象
	 */
	Dao(DataManager dataMgr) {
		// The cache and the SQL builder both work from the same DaoInfo; mDB stays null until
		// setDatabase runs, so createTable, any query or any write before that ends in a
		// NullPointerException.
		mDaoInfo = dataMgr.getDaoInfo();
		mCache = new ObjectCache<T, ID>(mDaoInfo);
		mDataMgr = dataMgr;

		mSQLBuilder = new SqlBuilder(dataMgr);
	}

	/**
	 * 根据传入的打印标识和系统当前打印配置检测是否需要打印,并打印相关信息
	 * 
	 * @param result sql信息
	 * @param flag 打印标识
	 */
	private void dumpSql(SqlInfo result, int flag) {
		// Bitwise test of one operation bit against the configured mask, e.g. mDumpFlag 0x5
		// (QUERY|DEL): a delete (0x4) gives 0x4 and is logged, an insert (0x2) gives 0 and is
		// skipped; the default 0 logs nothing.
		if ((flag & mDumpFlag) > 0) {			
			Logger.logD(COMP, MOD, "sql dump : {}", result.getSql());
		}
	}

	/**
	 * 设置sql的打印功能
	 * 
	 * @param flag
	 *            待设置的打印标志，见DUMP_FLAG_*定义
	 */
	public void dump(int flag) {
		// Replaces the whole mask rather than adding to it, so several kinds are combined with |,
		// e.g. dump(DUMP_FLAG_INSERT | DUMP_FLAG_UPDATE) sets 0xA.
		mDumpFlag = flag;
	}

	/**
	 * 
	 * 把当前传入进来的类所特有的数据库表建好。
	 */
	public void createTable() {
		//生成该类所呼应的建表sql
		SqlInfo result = new SqlInfo();
		// The table statement runs before createIndex because the index statements refer to this
		// table; execSQL exceptions are not caught here, so a failed CREATE TABLE propagates and
		// no index statement runs.
		mSQLBuilder.buildCreateTableSql(result);
		dumpSql(result, DUMP_FLAG_TABLE);

		//执行建表操作
		mDB.execSQL(result.getSql());

		//建索引
		createIndex();
	}

	/**
	 * 将需要操作的SQLite引用传进来(跟某种特定的需要操作的数据库产生关联)
	 * 
	 * @param db 关联的数据库引用
	 */
	void setDatabase(SQLiteDatabase db) {
		// Changing the database does not touch mCache; instances read from a previously set
		// database stay cached until clearCache is called.
		mDB = db;
	}
	
	/**
	 * 
	 * 清除对象缓存
	 */
	void clearCache() {
		mCache.clear();
	}

	/**
	 * 获取当前表的名字
	 * 
	 * @return 表的名称
	 */
	String getName() {
		return mDaoInfo.mTableName;
	}

	/**
	 * 获取当前表的版本号
	 * 
	 * @return 表的当前版本号
	 */
	int getVersion() {
		return mDaoInfo.mTableVersion;
	}

	/**
	 * 
	 * 把当前数据库中特定的表删除。
	 */
	public void dropTable() {
		//生成该类所呼应的删表sql
		SqlInfo result = new SqlInfo();
		// The object cache is left as it is here; only clearCache empties it.
		mSQLBuilder.buildDropTableSql(result);
		dumpSql(result, DUMP_FLAG_TABLE);

		//执行删表操作
		mDB.execSQL(result.getSql());

		dropIndex();
	}

	// A null or empty list means the table declares no index and nothing runs; otherwise
	// statements run in list order, and an exception from one stops the rest.
	private void createIndex() {
		List<SqlInfo> list = mSQLBuilder.buildCreateIndexSqls();
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		for (SqlInfo result : list) {
			dumpSql(result, DUMP_FLAG_TABLE);
			//执行建立索引操作
			mDB.execSQL(result.getSql());
		}
	}

	// Mirrors createIndex with the drop statements, same null or empty handling and order.
	private void dropIndex() {
		List<SqlInfo> list = mSQLBuilder.buildDropIndexSqls();
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		for (SqlInfo result : list) {
			dumpSql(result, DUMP_FLAG_TABLE);
			//执行删除索引操作
			mDB.execSQL(result.getSql());
		}
	}

	// name is the logical column name and must be a key of mColInfos; the raw cursor value is
	// returned with no conversion to the entity field's type.
	private Object getValueFromCursor(Cursor c, String name, int index) {
		//根据结果集index的数据类型，使用不同方式获取数据
		Object result = null;
		ColumnInfo colInfo = mDaoInfo.mColInfos.get(name);
		switch (colInfo.mType) {
		case TYPE_STRING:
		case TYPE_ENUM:
		case TYPE_JSON:
			result = c.getString(index);
			break;
		case TYPE_INT:
			result = c.getInt(index);
			break;
		case TYPE_LONG:
			result = c.getLong(index);
			break;
		case TYPE_SHORT:
			result = c.getShort(index);
			break;
		case TYPE_FLOAT:
			result = c.getFloat(index);
			break;
		case TYPE_DOUBLE:
			result = c.getDouble(index);
			break;
		// Boolean columns are read as int and dates as long, so the caller receives the stored
		// number, not a boolean or date object.
		case TYPE_BOOLEAN:
			result = c.getInt(index);
			break;
		case TYPE_DATE:
			result = c.getLong(index);
			break;
		// Unknown column types are logged and read as text rather than failing the row.
		default:
			Logger.logE(COMP, MOD, "Dao getValueFromCursorForSingleType wrong, type {} not support",
					colInfo.mType);
			result = c.getString(index);
			break;
		}
		return result;
	}

	// The cursor must already be positioned on a row; every column in the result is copied, each
	// stored name being mapped back to its logical name with postProcessName before the value is
	// set on the new instance.
	private <T extends Object> T getEntityFromCursor(Cursor c) {
		T item = (T) ReflectUtils.newObject(mDaoInfo.mClass);
		int colNum = c.getColumnCount();
		Object val;
		//填充item
		for (int i = 0; i < colNum; i++) {
			//获取单个配置属性的值
			String name = mDataMgr.postProcessName(c.getColumnName(i));
			val = getValueFromCursor(c, name, i);
			mDataMgr.setValueToEntity(item, name, val);
		}

		return item;
	}

	private <ID extends Object> ID getIDValueFromCursor(Cursor c) {
		String idName = mDaoInfo.mIDName;
		// The column is located by its stored name from preProcessName, but its type is looked up
		// by the logical idName, and postProcessValue then turns the raw value into the id form
		// used as the cache key.
		int index = c.getColumnIndex(mDataMgr.preProcessName(idName));
		Object val = getValueFromCursor(c, idName, index);
		val = mDataMgr.postProcessValue(val, idName);
		return (ID) val;
	}

	// Returns null, never an empty list, when the cursor is null, no row matches or reading fails;
	// callers pass that result on to the cache unchanged.
	private <ID extends Object> List<ID> getIDValuesFromTable(
			ConditionBuilder preCondBuilder, ConditionBuilder postCondBuilder) {
		SqlInfo result = new SqlInfo();

		//构造sql语句
		mSQLBuilder.buildSelectIDSql(result);
		if (preCondBuilder != null) {
			preCondBuilder.buildConditionSql(result);
		}
		if (postCondBuilder != null) {
			postCondBuilder.buildConditionSql(result);
		}

		dumpSql(result, Dao.DUMP_FLAG_QUERY);

		// rawQuery takes selection arguments as strings, hence the string form of the bind
		// arguments.
		Cursor c = mDB.rawQuery(result.getSql(), result.getBindArgsAsStr());
		if (c == null) {
			return null;
		}
		// An empty result closes the cursor at once; in every other path the finally block closes
		// it.
		int count = c.getCount();
		if (count == 0) {
			c.close();
			return null;
		}
		try {
			List<ID> resultList = new ArrayList<ID>();
			while (c.moveToNext()) {
				resultList.add((ID) getIDValueFromCursor(c));
			}
			return resultList;
		} catch (Exception e) {
			SafeUtil.reportException(e);
			//标准捕获，记录当前异常，返回null
			Logger.logE(COMP, MOD, "Dao queryInter have exception", e);
		} finally {
			//关闭游标相关资源
			c.close();
		}
		return null;
	}

	/**
	 * 内部用查询方法
	 * 
	 * @param preCondBuilder
	 *            条件构造器
	 * @param postCondBuilder
	 *            附加条件构造器（如limit）
	 * @param cache
	 *            是否启用缓存
	 * @return 查询结果
	 */
	private List<T> queryInter(ConditionBuilder preCondBuilder, ConditionBuilder postCondBuilder,
			boolean cache) {
		SqlInfo result = new SqlInfo();

		//构造sql语句
		mSQLBuilder.buildSelectSql(result);
		if (preCondBuilder != null) {
			preCondBuilder.buildConditionSql(result);
		}
		if (postCondBuilder != null) {
			postCondBuilder.buildConditionSql(result);
		}

		dumpSql(result, Dao.DUMP_FLAG_QUERY);

		Cursor c = mDB.rawQuery(result.getSql(), result.getBindArgsAsStr());
		if (c == null) {
			return null;
		}
		int count = c.getCount();
		// No rows yields null rather than an empty list, so callers such as queryAll on an empty
		// table get null.
		if (count == 0) {
			c.close();
			return null;
		}
		try {
			List<T> resultList = new ArrayList<T>();
			while (c.moveToNext()) {
				T item;
				// With caching on, the id is read first; if an instance with that id is cached it
				// is returned as is and this row's column values are not applied to it, so two
				// queries hand back the same objects.
				if (cache && mCache.enable()) {
					ID id = getIDValueFromCursor(c);
					item = mCache.get(id);
					if (item != null) {
						//在当前缓存对象中找到指定id的对象，跳过
						resultList.add(item);
						continue;
					}
				}

				//根据数据库中的结果创建对应的对象实例
				item = getEntityFromCursor(c);

				resultList.add(item);
				// The id is read again from the same cursor row so the newly built instance is
				// cached under its own key.
				if (cache && mCache.enable()) {
					//缓存当前创建的对象实例
					ID id = getIDValueFromCursor(c);
					mCache.put(id, item);
				}
			}
			return resultList;
		} catch (Exception e) {
			SafeUtil.reportException(e);
			//标准捕获，记录当前异常，返回null
			Logger.logE(COMP, MOD, "Dao queryInter have exception", e);
		} finally {
			//关闭游标相关资源
			c.close();
		}
		return null;
	}

	/**
	 * 根据id从表中查询特定的条数（单个对象）的实例
	 * 
	 * @param id
	 *            唯一标识
	 * @return 构造的数据对象
	 */
	public T queryById(/*NOT_NULL*/ID id) {
		// The cache is checked here directly while queryInter gets cache=false, which avoids an id
		// read per row; a non-null result always has at least one element because zero rows gives
		// null.
		T c = mCache.get(id);
		if (c != null) {
			return c;
		}

		ConditionBuilder builder = new ConditionBuilder(mDataMgr);
		builder.where("=", mDaoInfo.mIDName, id);
		List<T> result = queryInter(builder, null, false);
		if (result == null) {
			return null;
		}
		mCache.put(id, result.get(0));

		return result.get(0);
	}

	/**
	 * 返回当前数据访问对象所对应表格的所有记录的内容，可能存在可能不存在，不存在说明记录集为空
	 * 
	 * @return 表格的所有记录的列表，为空时说明表格为空
	 */
	public List<T> queryAll() {
		List<T> result = queryInter(null, null, true);
		return result;
	}

	/**
	 * 按照特定条件从表中提取数据，提取结果返回的形式为列表，可以早外面做筛选等操作
	 * 或者直接交给adapter等类型进行操作，逻辑上迫使使用者了解业务数据的类型，降低
	 * 外部使用的复杂度
	 * 
	 * @param builder
	 *            条件构造器
	 * @return 构造的数据对象列表
	 */
	public List<T> queryByCondition(ConditionBuilder builder) {
		// A null builder returns null instead of all rows; queryAll covers that case.
		if (builder == null) {
			return null;
		}
		List<T> result = queryInter(builder, null, true);
		return result;
	}

	/**
	 * 按照特定条件查询一个个对象信息
	 * 
	 * @param builder
	 *            条件构造器
	 * @return 构造的数据对象
	 */
	public T querySingleByCondition(ConditionBuilder builder) {
		// The limit is appended as a second condition after the caller's; with a null builder the
		// select carries only the limit and returns the first row of the table.
		ConditionBuilder builderTmp = new ConditionBuilder(mDataMgr);
		builderTmp.limit(1);
		List<T> result = queryInter(builder, builderTmp, true);
		if (result == null) {
			return null;
		}
		return result.get(0);
	}

	private int getRecNumInter(ConditionBuilder builder) {
		SqlInfo result = new SqlInfo();
		//构造获取指定完条数的sql语句
		if (builder != null) {
			mSQLBuilder.buildCountSql(builder.mDistinctColName, result);
			builder.buildConditionSql(result);
		} else {
			mSQLBuilder.buildCountSql(null, result);
		}
		dumpSql(result, Dao.DUMP_FLAG_QUERY);

		Cursor c = mDB.rawQuery(result.getSql(), result.getBindArgsAsStr());
		if (c == null) {
			return 0;
		}
		// A COUNT statement yields exactly one row, read from its first column.
		c.moveToFirst();
		int result1 = c.getInt(0);
		c.close();
		return result1;
	}

	/**
	 * 返回当前数据访问对象所对应表格的所有记录条数
	 * 
	 * @return 表格的所有记录条数
	 */
	public int getRecNumAll() {
		return getRecNumInter(null);
	}

	/**
	 * 返回指定id对应的记录的条数
	 * 
	 * @param id
	 *            唯一标识
	 * @return 指定id对应的记录的条数
	 */
	public int getRecNumByID(/*NOT_NULL*/ID id) {
		ConditionBuilder builder = new ConditionBuilder(mDataMgr);
		builder.where("=", mDaoInfo.mIDName, id);
		return getRecNumInter(builder);
	}

	/**
	 * 判断指定id对应的记录是否存在
	 * 
	 * @param id
	 *            唯一标识
	 * @return true存在，false为不存在
	 */
	public boolean existsRecByID(/*NOT_NULL*/ID id) {
		int result = getRecNumByID(id);
		return result > 0 ? true : false;
	}

	/**
	 * 返回指定条件下的指定记录的条数
	 * 
	 * @param builder
	 *            查询条件构造器
	 * @return 指定条件下的指定记录的条数
	 */
	public int getRecNumByCondition(ConditionBuilder builder) {
		if (builder == null) {
			return 0;
		}
		return getRecNumInter(builder);
	}

	/**
	 * 将指定对象插入到指定表格中
	 * 
	 * @param info
	 *            待插入的数据对象
	 * @return true 插入成功<br>
	 *         false 插入不成功
	 */
	public boolean insert(/*NOT_NULL*/T info) {
		SqlInfo result = new SqlInfo();

		//构造前缀sql语句
		mSQLBuilder.buildInsertSql(result, info);

		dumpSql(result, Dao.DUMP_FLAG_INSERT);
		try {
			//根据sql语句格式替换规则将bindArgsList替换到sql语句前缀中
			mDB.execSQL(result.getSql(), result.getBindArgs());
			return true;
		} catch (SQLException ex) {
			SafeUtil.reportException(ex);
	    	 Logger.logE(COMP, MOD, "run insert sql have exception {}", ex);
	    	 Logger.logE(COMP, MOD, "exception is ", ex);
		}	
		return false;
	}

	private boolean updateInter(T item, ConditionBuilder builder, String[] attrNameList, boolean cache) {
		boolean updateCache = cache && mCache.enable();
		List<ID> ids = null;
		if (updateCache) {
			// The ids are read with the same condition before the UPDATE runs, because the update
			// may change the columns the condition tests and then match different rows. The cache
			// is changed only after the SQL below succeeds.
			ids = getIDValuesFromTable(builder, null); // 当前更新对应的相关记录
		}

		SqlInfo result = new SqlInfo();

		//更新表中数据
		mSQLBuilder.buildUpdateSql(result, item, attrNameList);
		// The condition is appended after the SET part; both callers supply a non-null builder,
		// and a null attrNameList leaves the choice of columns to SqlBuilder.
		if (builder != null) {
			builder.buildConditionSql(result);
		}
		try {
			dumpSql(result, Dao.DUMP_FLAG_UPDATE);

			//执行数据更新
			mDB.execSQL(result.getSql(), result.getBindArgs());
			if (updateCache) {
				// ids may be null when no row matched or the id query failed; that value is passed
				// to the cache as is.
				mCache.update(ids, item, attrNameList);
			}
			return true;
		} catch (SQLException ex) {
			SafeUtil.reportException(ex);
			Logger.logE(COMP, MOD, "run update sql have exception {}", ex);
			Logger.logE(COMP, MOD, "exception is ", ex);
		} 
		return false;
	}

	/**
	 * 更新表中满足条件信息
	 * 
	 * @param info
	 *            待更新的实体内容，有部分数据是不会参与更新的，需要采用其他接口方式处理
	 * @param builder
	 *            更新时的条件构造器
	 * @return true更新成功 <br>
	 *         false更新失败
	 */
	public boolean updateByCondition(T info, ConditionBuilder builder) {
		return updateByCondition(info, builder, null);
	}

	/**
	 * 更新表中满足条件信息
	 * 
	 * @param info
	 *            待更新的实体内容，有部分数据是不会参与更新的，需要采用其他接口方式处理
	 * @param builder
	 *            更新时的条件构造器
	 * @param attrNameList
	 *            当前更新中需要更新的数据字段，null则按默认处理
	 * @return true更新成功 <br>
	 *         false更新失败
	 */
	public boolean updateByCondition(T info, ConditionBuilder builder, String[] attrNameList) {
		if (builder == null) {
			return false;
		}

		return updateInter(info, builder, attrNameList, true);
	}

	/**
	 * 根据ID更新表中特定的数据
	 * 
	 * @param info
	 *            待更新的实体内容，有部分数据是不会参与更新的，需要采用其他接口方式处理
	 * @param id
	 *            唯一识别号
	 * @return true更新成功 <br>
	 *         false更新失败
	 */
	public boolean updateByID(T info, /*NOT_NULL*/ID id) {
		return updateByID(info, id, null);
	}

	/**
	 * 根据ID更新表中特定的数据
	 * 
	 * @param info
	 *            待更新的实体内容，有部分数据是不会参与更新的，需要采用其他接口方式处理
	 * @param id
	 *            唯一识别号
	 * @param attrNameList
	 *            当前更新中需要更新的数据字段，null则按默认处理
	 * @return true更新成功 <br>
	 *         false更新失败
	 */
	public boolean updateByID(T info, /*NOT_NULL*/ ID id, String[] attrNameList) {
		// The cache entry is changed directly after a successful update and updateInter gets
		// cache=false, so no extra id query runs when the key is already known.
		ConditionBuilder builder = new ConditionBuilder(mDataMgr);
		builder.where("=", mDaoInfo.mIDName, id);

		boolean ok = updateInter(info, builder, attrNameList, false);
		if (ok) {
			mCache.update(id, info, attrNameList);
		}
		return ok;
	}

	private boolean deleteInter(ConditionBuilder builder, boolean cache) {
		// Matching entries leave the cache before the DELETE runs, whether or not it then
		// succeeds; later queries rebuild any surviving rows from the table.
		if (cache && mCache.enable()) {
			List<ID> ids = getIDValuesFromTable(builder, null); // 当前删除对应的相关记录
			mCache.remove(ids);
		}

		SqlInfo result = new SqlInfo();

		//删除表中数据
		mSQLBuilder.buildDeleteSql(result);
		// With no builder there is no condition and every row is deleted, which is how deleteAll
		// works.
		if (builder != null) {
			builder.buildConditionSql(result);
		}

		try {
			dumpSql(result, Dao.DUMP_FLAG_DEL);

			//执行数据删除
			mDB.execSQL(result.getSql(), result.getBindArgs());

			return true;
		} catch (SQLException ex) {
			SafeUtil.reportException(ex);
			Logger.logE(COMP, MOD, "run delete sql have exception {}", ex);
			Logger.logE(COMP, MOD, "exception is ", ex);
		} 		
		return false;
	}

	public boolean deleteById(/*NOT_NULL*/ID id) {
		// The single cache entry is dropped directly, and deleteInter gets cache=false so no id
		// query runs for a known key.
		mCache.remove(id);

		ConditionBuilder builder = new ConditionBuilder(mDataMgr);
		builder.where("=", mDaoInfo.mIDName, id);
		return deleteInter(builder, false);
	}

	/**
	 * 从当前表中删除指定条件的数据
	 * 
	 * @param builder
	 *            删除条件的构造器
	 * @return true删除成功<br>
	 *         false删除失败
	 */
	public boolean deleteByCondition(ConditionBuilder builder) {
		if (builder == null) {
			return false;
		}
		return deleteInter(builder, true);
	}

	/**
	 * 删除当前表格的所有数据
	 */
	public void deleteAll() {
		// The success result of deleteInter is not passed back to the caller.
		deleteInter(null, true);
	}

	/**
	 * 新建一个条件构造器，外部可以使用这个方法来获取一个可以构造成业务访问中各种组合的
	 * {@link ConditionBuilder}
	 * 
	 * @return {@link ConditionBuilder}
	 */
	public ConditionBuilder newCondBuilder() {
		return new ConditionBuilder(mDataMgr);
	}

	/**
	 * 开启事物功能
	 * 
	 */
	public void beginDBTransaction() {
		// Calls must follow begin, commit, end; without commitDBTranscation in between,
		// endTransaction rolls the SQLite transaction back.
		mDB.beginTransaction();
	}

	/**
	 * 提交事物
	 */
	public void commitDBTranscation() {
		// Only marks the transaction successful; changes become permanent at endTransaction.
		mDB.setTransactionSuccessful();
	}

	/**
	 * 结束事物，必须配合beginDBTransaction使用,并在前面调用成功commitDBTranscation
	 * 
	 */
	public void endDBTransaction() {
		// Cache changes made by writes inside the transaction are kept even when it rolls back.
		mDB.endTransaction();
	}
	

	/**
     * 构建一个批量转移式的insert过程数据配置对象
     * 
     * @return 批量转移式的insert过程数据配置对象
     */
    public TransferItemSetter buildTransfer(){
    	// The setter gets the database, table name and crypt flag only, with no reference to this
    	// object's cache or dump mask.
    	TransferItemSetter curItemSetter = new TransferItemSetter(mDB, mDaoInfo.mTableName, mDataMgr.isCrypt());
    	return curItemSetter;
    }


}
