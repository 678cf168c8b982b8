package com.alnorix.base.ormjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 作用于内部方法
 * 示例：
 * public class A{
 * @JSONNew
 * public static A buildObj(){
 * //your func.
 * }
 * }
 * 有些model 需要使用特殊方法构造对象
 * 可以使用 static 方法实现，标记下，这样 ormjson 才会使用此方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONNew {
}
