package com.umeng.message.entity;

import java.util.Map;

/**
 * Stand-in for the Umeng push SDK's UMessage (SDK not served): one push message and its custom
 * key/value pairs.
 */
public class UMessage {
    public Map<String, String> extra;
}
