package com.alnorix.base.ormjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段标识
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONField {
    //为空，用字段名字
    //如果有混淆选项，那么这里的字段也会被混淆
    String name() default "";

    //是否单独存储
    //单独存储时不使用名字，也就没有混淆
    boolean useSepareate() default false;
}
