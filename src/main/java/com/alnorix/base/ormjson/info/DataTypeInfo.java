package com.alnorix.base.ormjson.info;

/**
 * 类型信息，支持递归
 */
public class DataTypeInfo {
	//类型
	public DataType mType;

	//元素的类型，TYPE_LIST，TYPE_MAP 等支持
	public DataTypeInfo mSubInfo;

	//自定义类，枚举类型
	public Class<?> mRelateCls;
}
