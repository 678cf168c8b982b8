/*
 * Runtime field annotation that gives each AdSdk constant a name, read into dbgConfig; it defaults
 * to empty.
 */
package com.alnorix.reader.base.ad.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AdSdkDebugConfig {

    String name() default "";
}
