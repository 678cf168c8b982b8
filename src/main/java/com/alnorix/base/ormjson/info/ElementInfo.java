package com.alnorix.base.ormjson.info;

import java.lang.reflect.Field;

/**
 * 保存字段类的信息
 */
public class ElementInfo {
	//名字，混淆时为解密后的名字
	public String mName;

	//是否单独存储
	public boolean useSeparate;

	//类型信息
	public DataTypeInfo mTypeInfo;

	//字段
	public Field mField;

	//反向指向
	public DaoInfo mBelongto;
}
