package com.jaltalor.rxcore;

/** Stand-in for the Jaltalor SDK's rxcore RxMessage (proprietary SDK, not served): a bus item tagged with a code. */
public class RxMessage {
    private final int code;
    private final Object object;

    public RxMessage(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }
}
