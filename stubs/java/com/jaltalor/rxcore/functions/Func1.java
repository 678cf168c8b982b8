package com.jaltalor.rxcore.functions;

/** Stand-in for the Jaltalor SDK's rxcore Func1 (proprietary SDK, not served): a one-argument function. */
public interface Func1<T, R> {
    R call(T t);
}
