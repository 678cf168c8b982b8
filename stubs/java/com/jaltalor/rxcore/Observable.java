package com.jaltalor.rxcore;

import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

/**
 * Stand-in for the Jaltalor SDK's rxcore Observable (proprietary SDK, not served): the stream type
 * the SDK asks the app to implement (the app's com.jaltalor.wrapper.rx3 does, over RxJava 3).
 */
public abstract class Observable<T> {

    public abstract Subscription subscribe(Observer<? super T> observer);

    /** Items are delivered on the main thread. */
    public abstract Subscription subscribeOnMainUI(Observer<? super T> observer);

    public abstract Subscription subscribe(Action1<? super T> action);

    public abstract Observable<T> delay(long millisecond);

    public abstract <R> Observable<R> flatMap(Func1<? super T, ? extends Observable<? extends R>> mapFunction);
}
