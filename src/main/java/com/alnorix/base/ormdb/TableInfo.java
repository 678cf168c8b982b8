package com.alnorix.base.ormdb;

import com.alnorix.base.ormdb.annotation.DBField;
import com.alnorix.base.ormdb.annotation.DBTable;

/** 
 * @描述 记录已有的表格信息（表名及版本号）
 */
@DBTable(name = "__table_info", version = 1)
class TableInfo {

	/**
	 * 表名称
	 */
	public static final String NAME = "name";

	/**
	 * 表版本
	 */
	public static final String VERSION = "version";

	/** 表名 */
	@DBField(name = NAME, id = true)
	public String mName;
	/** 表的版本 */
	@DBField(name = VERSION)
	public int mVersion;
}
