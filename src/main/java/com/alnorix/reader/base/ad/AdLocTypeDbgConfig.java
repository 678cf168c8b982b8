/*
 * Runtime annotation giving each AdLocType constant a display name, read through reflection into
 * its dbgConfig field.
 */
package com.alnorix.reader.base.ad;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AdLocTypeDbgConfig {
    String name() default "";  // 开发选择显示
}
