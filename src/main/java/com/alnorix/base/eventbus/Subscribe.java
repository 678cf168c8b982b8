/*
 * Runtime-retained method annotation that marks an EventBus handler and chooses its thread mode.
 * POST runs the handler on the posting thread.
 */
package com.alnorix.base.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
	
	public final int THREAD_MODE_POST = 1;
	public final int THREAD_MODE_RUN = 2;
	
	/**
	 * 运行方式默认使用 run。如果 sender 和 receiver 都处于同一线程，就直接运行，
	 * 而不是丢到队列中去等待
	 */
	int threadMode() default THREAD_MODE_RUN;
}
