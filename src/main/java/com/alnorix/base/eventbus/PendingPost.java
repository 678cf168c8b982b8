/*
 * Static, lock-guarded pool of delivery holders reused between enqueue and handleMessage, so a
 * queued event does not always allocate.
 */
package com.alnorix.base.eventbus;

import java.util.ArrayList;
import java.util.List;

class PendingPost {
	
	private static final List<PendingPost> mPool = new ArrayList<>();
	private static final int POOL_MAX_NUM = 1000;
	
	public Object mEvent;
	public Subscription mSubscription;
	
	private PendingPost(Object event, Subscription subscription) {
		mEvent = event;
		mSubscription = subscription;
	}
	
	public static PendingPost obtain(Subscription subscription, Object event) {
		PendingPost postData;
		synchronized (mPool) {
			int num = mPool.size();
			if (num > 0) {
				// Taking from the end makes the pool a stack, so removal shifts no elements.
				postData = mPool.remove(num - 1);
				postData.mEvent = event;
				postData.mSubscription = subscription;
				return postData;
			}
		}
		return new PendingPost(event, subscription);
	}
	
	public static void release(PendingPost postData) {
		// Clearing stops pooled holders from keeping events reachable. Holders beyond 1000 are
		// left for garbage collection.
		postData.mEvent = null;
		postData.mSubscription = null;
		
		synchronized (mPool) {
			if (mPool.size() < POOL_MAX_NUM) {
				mPool.add(postData);
			}
		}
	}
}
