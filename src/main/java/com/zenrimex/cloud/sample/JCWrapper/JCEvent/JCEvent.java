package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

/**
 * Event posted on the EventBus by JCManager when the video-call client or a call changes.
 */
public class JCEvent {

    public enum EventType {
        LOGIN,
        LOGOUT,
        CLIENT_STATE_CHANGE,
        CALL_ADD,
        CALL_UPDATE,
        CALL_REMOVE,
        CALL_UI,
        CALL_MESSAGE,
    }

    private final EventType mEventType;

    public JCEvent(EventType eventType) {
        mEventType = eventType;
    }

    public EventType getEventType() {
        return mEventType;
    }
}
