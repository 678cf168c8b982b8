package com.jaltalor.rxcore;

import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

/** Stand-in for the Jaltalor SDK's rxcore StaticObservable (proprietary SDK, not served): the stream factories the app implements. */
public interface StaticObservable {
    RxBus createRxBus();

    Observable<Long> interval(long time, long interval, TimeUnit timeUnit);

    <T> Observable<T> create(Func1<Void, T> onSubscribe);
}
