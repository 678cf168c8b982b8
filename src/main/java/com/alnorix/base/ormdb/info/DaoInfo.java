/*
 * Holds the parsed description of one table, filled by DataManager.parseInfo: name, version,
 * entity class, columns in order and by name, indexes and primary key name.
 */
package com.alnorix.base.ormdb.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description:DaoInfo用于存储dao所操作表格相关信息
 * 
 */
public class DaoInfo {
	// 表名,例如user
	public String mTableName;
	public int mTableVersion;
	public Class<?> mClass;
	/**
	 * Keeps insertion order, which DataManager makes subclass fields first.
	 */
	public List<String> mColNames = new ArrayList<String>();
	/**
	 * Left null when the class declares no indexes.
	 */
	public List<IndexInfo> mIndexInfos;
	// 表的列信息
	public Map<String, ColumnInfo> mColInfos = new HashMap<String, ColumnInfo>();
	// 表的主键名字信息
	public String mIDName;

	// 获取某列的信息
	public ColumnInfo getColInfo(String colName) {
		return mColInfos.get(colName);
	}

	// 返回列的数量
	public int getColumnNum() {
		return mColNames.size();
	}
}
