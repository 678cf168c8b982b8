/*
 * Marker annotation for methods, kept in compiled class files but not readable through reflection
 * at run time.
 */
package com.alnorix.reader.info.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface AutoCatchException {
}
