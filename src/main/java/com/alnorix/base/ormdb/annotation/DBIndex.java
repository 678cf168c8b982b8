package com.alnorix.base.ormdb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * @Description:DBIndex用于创建数据库索引的设定
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBIndex {
	// 索引名字
	String name();

	// 列名列表
	String[] colNames();
}
