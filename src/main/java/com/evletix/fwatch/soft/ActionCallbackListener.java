package com.evletix.fwatch.soft;

/** Result of a data load (WatchManager): the data, or an error code and message. */
public interface ActionCallbackListener<T> {

    void onSuccess(T data);

    void onFailure(String errorEvent, String message);
}
