package com.alnorix.base.ormjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用于 model 类
 *
 */
@Target(java.lang.annotation.ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONClass {
    //是否混淆，字段名字用 obfuscateKey 解密
    boolean isObfuscate() default false;

    //混淆使用的 key
    String obfuscateKey() default "";
}
