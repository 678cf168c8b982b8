package com.alnorix.base.eventbus;

import android.os.Looper;

// 一个 subscriber 对应一个或者多个 subscription
// 这个数据结构是主要用来表示和多个 subscription 对应的控件
class SubscriberPoster {
	
	/**
	 * One instance per registered subscriber, found by identity. mPoster may be shared with others
	 * on the same looper.
	 */
	public Object mSubscriber;
	public HandlerPoster mPoster;
	public Looper mLopper;
	
	SubscriberPoster(Object subscriber) {
		mSubscriber = subscriber;
	}
}
