package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCCallItem;

/**
 * A message received during a call.
 */
public class JCCallMessageEvent extends JCEvent {

    public final String type;
    public final String content;
    public final JCCallItem callItem;

    public JCCallMessageEvent(String type, String content, JCCallItem callItem) {
        super(EventType.CALL_MESSAGE);
        this.type = type;
        this.content = content;
        this.callItem = callItem;
    }
}
