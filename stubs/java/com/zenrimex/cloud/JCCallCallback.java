package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCCallCallback (SDK not served): the life of call items. */
public interface JCCallCallback {
    void onCallItemAdd(JCCallItem item);

    /** reason: why the call ended (also in item.getReason()); description: a text for it. */
    void onCallItemRemove(JCCallItem item, int reason, String description);

    void onCallItemUpdate(JCCallItem item);

    void onMessageReceive(String type, String content, JCCallItem item);

    void onMissedCallItem(JCCallItem item);
}
