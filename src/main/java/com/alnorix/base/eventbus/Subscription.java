package com.alnorix.base.eventbus;

import java.lang.reflect.Method;

// 每一个方法都对应一个 subscription，就是 当前 subscriber 中某一个函数跟对应的数据结构
// 用来描述 subscriber 中的方法
class Subscription {
	
	public Method mMethod;
	public int mThreadMode;
	/**
	 * The sole parameter type of mMethod. post() looks it up by the exact event class.
	 */
	public Class<?> mEventType;
	public Object mSubscriber;
}
