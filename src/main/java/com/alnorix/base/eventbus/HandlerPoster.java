/*
 * A handler bound to one looper carries queued deliveries for the EventBus. enqueue wraps the
 * subscription and event in a pooled PendingPost message, and handleMessage unwraps it on the
 * looper thread and calls back into the bus.
 */
package com.alnorix.base.eventbus;

import android.os.Looper;
import android.os.Message;

import com.alnorix.base.safe.SafeHandler;

class HandlerPoster extends SafeHandler {
	
	private EventBus mBus;
	
	HandlerPoster(EventBus bus, Looper looper) {
		super(looper);
		mBus = bus;
	}
	
	public void enqueue(Subscription subscription, Object event) {
		// 生成，然后放到消息列表，最后触发
		PendingPost postData = PendingPost.obtain(subscription, event);
		Message message = obtainMessage();
		message.obj = postData;
		sendMessage(message);
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Both fields are read before release, because release clears them.
		PendingPost postData = (PendingPost) msg.obj;
		Subscription subscription = postData.mSubscription;
		Object event = postData.mEvent;
		
		// 回收 pendingPost 到池子里面去
		PendingPost.release(postData);
		
		// 交给 eventBus 内部进行处理
		mBus.invokeSubscriber(subscription, event);
	}
}
