package com.jaltalor.rxcore;

/** Stand-in for the Jaltalor SDK's rxcore Subscription (proprietary SDK, not served): a handle that ends a subscription. */
public interface Subscription {
    void unsubscribe();

    boolean isUnsubscribed();
}
