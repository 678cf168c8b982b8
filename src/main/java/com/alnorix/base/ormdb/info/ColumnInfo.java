/*
 * Describes one table column: its name, DataType, backing entity field and key flags, with
 * getSQLType giving the SQL type name for that DataType.
 */
package com.alnorix.base.ormdb.info;

import java.lang.reflect.Field;

/**
 * 
 * @Description:ColumnInfo用于存储表格的每一列的设置信息
 * 
 */
public class ColumnInfo {

	public String mColName;
	public DataType mType;
	// mField为null时，为默认生成的int型自增主键
	public Field mField;
	public boolean mIsPrimaryKey;
	public boolean mIsAutoIncr;

	public String getSQLType() {
		return mType.mSqlType;
	}

	/**
	 * Auto-increment holds only when all three flags agree: it must be requested, on a primary
	 * key, of type INT.
	 */
	public boolean isAutoIncr() {
		if (!mIsAutoIncr) {
			return false;
		}
		if (!mIsPrimaryKey) {
			return false;
		}
		if (mType != DataType.TYPE_INT) {
			return false;
		}

		return true;
	}
}
