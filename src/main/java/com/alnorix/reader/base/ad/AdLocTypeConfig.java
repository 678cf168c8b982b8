/*
 * Runtime-retained annotation on AdLocType constants, read through reflection as each constant is
 * built; -1 marks a size left unset.
 */
package com.alnorix.reader.base.ad;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AdLocTypeConfig {
    boolean isCanFreeAD() default false;   // 是否能被免广告时移除
    int showViewHeight() default -1;  // 展示布局的高度
    int showViewMargin() default -1;  // 展示布局的间距
}
