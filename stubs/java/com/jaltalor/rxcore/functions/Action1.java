package com.jaltalor.rxcore.functions;

/** Stand-in for the Jaltalor SDK's rxcore Action1 (proprietary SDK, not served): a one-argument action. */
public interface Action1<T> {
    void call(T t);
}
