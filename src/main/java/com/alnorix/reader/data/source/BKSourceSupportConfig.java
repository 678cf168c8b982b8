/*
 * Runtime-retained field annotation listing which book channels a source supports for store (仓配)
 * and classify (分类); both default to empty arrays.
 */
package com.alnorix.reader.data.source;

import com.alnorix.reader.data.BookChannel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BKSourceSupportConfig {

	/** 仓配支持 */
	BookChannel[] store() default {};
	/** 分类支持 */
	BookChannel[] classify() default {};
}
