/*
 * Gives each column kind the SQL type name reported by ColumnInfo.getSQLType, so several kinds
 * share one stored type.
 */
package com.alnorix.base.ormdb.info;

/**
 * 
 * @Description:数据库表中数据类型定义
 * 
 */
public enum DataType {
	TYPE_STRING("NTEXT"), TYPE_INT("INTEGER"), TYPE_LONG("INTEGER"), TYPE_SHORT(
			"INTEGER"), TYPE_FLOAT("REAL"), TYPE_DOUBLE("REAL"), TYPE_BOOLEAN(
			"INTERGER"), TYPE_DATE("INTEGER"), TYPE_ENUM("NTEXT"), TYPE_JSON(
			"NTEXT");

	public String mSqlType;

	private DataType(String sqlType) {
		this.mSqlType = sqlType;
	}
}
