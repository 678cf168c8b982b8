package com.alnorix.base.ormdb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * @Description:作为数据库的表的注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBTable {
	// 表格在数据库中的名字，如果没有设置，默认为类名
	String name() default "";

	// 是否使用内存缓存,当为true时cacheCapacity才生效
	boolean useCache() default false;

	// 如果使用内存缓存,缓存的容量
	int cacheCapacity() default 10;

	// 是否为表格加入版本号,useVersion为true时,version才生效
	boolean useVersion() default false;

	// 表格的版本号
	int version() default -1;

	// 索引数组,用于创建索引
	DBIndex[] indexs() default {};

	// 是否对表名,字段名称进行简单的混淆
	boolean isObfuscate() default false;

	// 混淆密钥
	String obfuscateKey() default "";
}
