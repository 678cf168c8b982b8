/*
 * Dispatches event objects to annotated subscriber methods by reflection. register scans the
 * subscriber's class chain for public one-argument @Subscribe methods, indexes them by parameter
 * class and records the looper it registered on. post looks up subscriptions by the event's exact
 * runtime class, then either calls each method on the posting thread or hands it to the
 * HandlerPoster of the subscriber's looper. The three collections are guarded by the bus instance
 * lock, and delivery runs outside it. Both delivery paths recheck registration, so events queued
 * before unregister are dropped.
 */
package com.alnorix.base.eventbus;

import android.os.Looper;

import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
	
	private static final String MOD = "eventbus";
	private static final String COMP = "base";
	
	/**
	 * Maps an event class to its subscriptions. Copy-on-write lists let post iterate a snapshot
	 * outside the lock while register and unregister change them.
	 */
	private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> mSubscriptionsByType = new HashMap<>();
	/**
	 * Having a key here is what marks a subscriber as registered, even when its list is empty.
	 */
	private final Map<Object, List<Class<?>>> mTypesBySubscriber = new HashMap<>();
	/**
	 * Holds one entry per registered subscriber, tying it to its looper and to a HandlerPoster
	 * that is shared with other subscribers on the same looper.
	 */
	private final List<SubscriberPoster> mSubscriberPosters = new ArrayList<>();
	
	/**
	 * Skipping these prefixes keeps platform superclasses from being scanned while the hierarchy
	 * walk continues up to Object.
	 */
	private boolean isIgnore(Class<?> cls) {
		String name = cls.getName();
		if (name.startsWith("java.")) {
			return true;
		}
		if (name.startsWith("javax.")) {
			return true;
		}
		if (name.startsWith("android.")) {
			return true;
		}
		return false;
	}
	
	/**
	 * The event type is the declared parameter class. Because post matches the runtime class
	 * exactly, a method taking a supertype only receives events of exactly that type. Non-public
	 * methods are skipped even when annotated.
	 */
	private List<Subscription> findAllSubscriptions(Object subscriber) {
		List<Subscription> list = new ArrayList<>();
		Class<?> clazz = subscriber.getClass();
		while (true) {
			Method[] methods = clazz.getDeclaredMethods();
			for (Method method : methods) {
				if (isIgnore(clazz)) {
					continue;
				}
				boolean isPublic = Modifier.isPublic(method.getModifiers());
				if (!isPublic) {
					continue;
				}
				
				int paramNum = method.getParameterTypes().length;
				if (paramNum != 1) {
					continue;
				}
				
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe != null) {
					method.setAccessible(true);
					
					Subscription subscription = new Subscription();
					subscription.mMethod = method;
					subscription.mEventType = method.getParameterTypes()[0];
					subscription.mThreadMode = subscribe.threadMode();
					subscription.mSubscriber = subscriber;
					
					list.add(subscription);
				}
			}
			
			clazz = clazz.getSuperclass();
			if (clazz == null) {
				break;
			}
		}
		return list;
	}
	
	private void subscribe(Object subscriber, Subscription subscription) {
		CopyOnWriteArrayList<Subscription> subscriptions = mSubscriptionsByType.get(subscription.mEventType);
		if (subscriptions == null) {
			subscriptions = new CopyOnWriteArrayList<>();
			mSubscriptionsByType.put(subscription.mEventType, subscriptions);
		}
		subscriptions.add(subscription);
		
		List<Class<?>> types = mTypesBySubscriber.get(subscriber);
		if (types == null) {
			types = new ArrayList<>();
			mTypesBySubscriber.put(subscriber, types);
		}
		types.add(subscription.mEventType);
	}
	
	private void unSubscribeType(Class<?> eventType, Object subscriber) {
		List<Subscription> subscriptionList = mSubscriptionsByType.get(eventType);
		if (subscriptionList == null) {
			return;
		}
		int size = subscriptionList.size();
		// After a removal the next element shifts into index i, so i and size are both
		// decremented. Example: for [A, S1, S2] where S1 and S2 belong to the subscriber, i=1
		// removes S1, the list becomes [A, S2], i comes back to 1 and removes S2.
		for (int i = 0; i < size; i++) {
			Subscription subscription = subscriptionList.get(i);
			if (subscription.mSubscriber == subscriber) {
				subscriptionList.remove(i);
				i--;
				size--;
			}
		}
	}
	
	/**
	 * The caller has already checked registration, so the types list exists. A type listed twice,
	 * once for each of two methods, is just scanned again and finds nothing left.
	 */
	private void unSubscribe(Object subscriber) {
		List<Class<?>> types = mTypesBySubscriber.get(subscriber);
		for (Class<?> cls : types) {
			unSubscribeType(cls, subscriber);
		}
		
		mTypesBySubscriber.remove(subscriber);
	}
	
	private SubscriberPoster findSubscriberPoster(Object subscriber) {
		for (SubscriberPoster subscriberPoster : mSubscriberPosters) {
			if (subscriberPoster.mSubscriber == subscriber) {
				return subscriberPoster;
			}
		}
		return null;
	}
	
	private HandlerPoster findHandlerPoster(Looper lopper) {
		for (SubscriberPoster subscriberPoster : mSubscriberPosters) {
			if (subscriberPoster.mLopper == lopper) {
				return subscriberPoster.mPoster;
			}
		}
		return null;
	}
	
	private void configLooper(Object subscriber, Looper lopper) {
		// 先要初始化 poster
		SubscriberPoster subscriberPoster = new SubscriberPoster(subscriber);
		
		// 找到已经存在的 poster
		HandlerPoster poster = findHandlerPoster(lopper);
		// Reusing the poster of any subscriber already on this looper gives one handler per looper
		// rather than one per subscriber.
		if (poster == null) {
			poster = new HandlerPoster(this, lopper);
		}
		
		// 补充其余属性
		subscriberPoster.mLopper = lopper;
		subscriberPoster.mPoster = poster;
		
		// 保存
		mSubscriberPosters.add(subscriberPoster);
	}
	
	/**
	 * Removing this entry is what makes later and already-queued deliveries to the subscriber
	 * return early.
	 */
	private void unconfigLooper(Object subscriber) {
		SubscriberPoster subscriberPoster = findSubscriberPoster(subscriber);
		if (subscriberPoster == null) {
			return;
		}
		mSubscriberPosters.remove(subscriberPoster);
	}
	
	/**
	 * A thread mode other than the two constants matches no case, and the event is not delivered
	 * to that subscription.
	 */
	private void postToSubscription(Subscription subscription, Object event) {
		// 根据线程模式处理
		switch (subscription.mThreadMode) {
			case Subscribe.THREAD_MODE_POST:
				// 当前线程
				invokeSubscriber(subscription, event);
				break;
			case Subscribe.THREAD_MODE_RUN:
				// 要访问 锁
				SubscriberPoster subscriberPoster;
				synchronized (EventBus.this) {
					subscriberPoster = findSubscriberPoster(subscription.mSubscriber);
					if (subscriberPoster == null) {
						return;
					}
				}
				
				Looper posterLooper = subscriberPoster.mLopper;
				Looper currentLooper = Looper.myLooper();
				// An equal looper means the posting thread is the subscriber's thread, so the call
				// runs inline. Otherwise the call is queued to run on the registered looper.
				if (posterLooper == currentLooper) {
					invokeSubscriber(subscription, event);
				}
				else {
					subscriberPoster.mPoster.enqueue(subscription, event);
				}
				break;
		}
	}
	
	public void register(Object subscriber) {
		// RUN-mode events are then delivered on the thread that called register.
		register(subscriber, Looper.myLooper());
	}
	
	public void register(Object subscriber, Looper looper) {
		// 检测是否已经被注册了
		synchronized (this) {
			boolean exits = mTypesBySubscriber.containsKey(subscriber);
			if (exits) {
				Logger.logW(COMP, MOD, "{} is already registered", subscriber.getClass());
				return;
			}
		}
		
		// 检测完成后，正式使用锁
		List<Subscription> subscriptions = findAllSubscriptions(subscriber);
		// The reflection scan runs between the two locked sections, so it does not hold the lock.
		synchronized (this) {
			// 遍历方法，进行订阅
			for (Subscription subscription : subscriptions) {
				subscribe(subscriber, subscription);
			}
			// This keeps a subscriber with no annotated methods registered, so unregister finds it
			// and a second register warns.
			if (!mTypesBySubscriber.containsKey(subscriber)) {
				mTypesBySubscriber.put(subscriber, new ArrayList<Class<?>>());
			}
			
			configLooper(subscriber, looper);
		}
	}
	
	public void unregister(Object subscriber) {
		synchronized (this) {
			// 检测是否已经被注册了
			boolean exits = mTypesBySubscriber.containsKey(subscriber);
			if (exits == false) {
				Logger.logW(COMP, MOD, "{} is already unregistered", subscriber.getClass());
				return;
			}
			
			unSubscribe(subscriber);
			unconfigLooper(subscriber);
		}
	}
	
	public void post(Object event) {
		// The event must be non-null, since getClass() is called on it.
		Class<?> eventType = event.getClass();
		List<Subscription> subscriptionList;
		
		// 只要访问数据列表，就要实施加锁
		synchronized (this) {
			subscriptionList = mSubscriptionsByType.get(eventType);
		}
		
		// 数据处理，然后交给对应的 handler
		if (subscriptionList == null) {
			return;
		}
		// Subscriptions added or removed during this loop do not affect this pass, because a
		// copy-on-write list iterates a snapshot.
		for (Subscription subscription : subscriptionList) {
			postToSubscription(subscription, event);
		}
	}
	
	/**
	 * 这里捕捉了订阅方法抛出的异常，不会出现崩溃
	 */
	void invokeSubscriber(Subscription subscription, Object event) {
		// Queued deliveries can run after unregister, so registration is checked again at call
		// time.
		synchronized (this) {
			if (findSubscriberPoster(subscription.mSubscriber) == null) {
				return;
			}
		}
		try {
			subscription.mMethod.invoke(subscription.mSubscriber, event);
		}
		catch (InvocationTargetException e) {
			Logger.logE(COMP, MOD, "dispatch wrong. causing event = {}, subscriber = {}", event.getClass(), subscription.mSubscriber.getClass());
			SafeUtil.reportException(e.getCause());
		}
		catch (IllegalAccessException e) {
			Logger.printStackTrace(e);
		}
	}
}
