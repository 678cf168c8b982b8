package com.jaltalor.rxcore;

/** Stand-in for the Jaltalor SDK's rxcore RxBus (proprietary SDK, not served): an event bus the app implements. */
public interface RxBus {
    void send(Object o);

    Observable<Object> toObservable();

    <T> Observable<T> toObservable(Class<T> type);

    /** Sends o wrapped in an {@link RxMessage} with code. */
    void post(int code, Object o);

    <T> Observable<T> toObservable(int code, Class<T> type);

    boolean hasObservers();
}
