package com.alnorix.base.ormdb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * @Description:作为数据库的字段的注解
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBField {
	// 字段在数据库中的名字,可以不设置,默认为java中定义的字段名
	String name() default "";

	// 是否为主键
	boolean id() default false;

	// 是否为自动创建增长主键
	boolean autoIncr() default false;
}
