package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

/**
 * Result of a client login.
 */
public class JCLoginEvent extends JCEvent {

    public final boolean result;
    public final int reason;

    public JCLoginEvent(boolean result, int reason) {
        super(EventType.LOGIN);
        this.result = result;
        this.reason = reason;
    }
}
