package com.evletix.sdk;

public class CallbackListenerNullException extends Exception {
    private static final long serialVersionUID = 1L;

    /*
     * Exception: When the initSDK's parameter listener is null ,This error appears.
     */
    public CallbackListenerNullException(String detailMessage) {
        super(detailMessage);
    }
}
