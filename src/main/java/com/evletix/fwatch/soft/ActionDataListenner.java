package com.evletix.fwatch.soft;

/** Result of a purchase made from a screen, and a change that needs the screen's list reloaded. */
public interface ActionDataListenner<T> {

    void onSuccess(T data);

    void onUpdateListener();
}
