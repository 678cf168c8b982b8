package com.jaltalor.rxcore;

/** Stand-in for the Jaltalor SDK's rxcore Observer (proprietary SDK, not served): receives a stream's items, error and end. */
public interface Observer<T> {
    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);
}
