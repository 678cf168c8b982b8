package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCPushTemplate (SDK not served): describes one kind of push, as a text handed to {@link JCPush}. */
public class JCPushTemplate {
    String template;

    public void initWithMiPush(String packageName, String regId) {
        template = "MiPush:" + packageName + ":" + regId;
    }

    public void initWithCall(int type, String userId, String title, String count, String extra) {
        template = "Call:" + type + ":" + userId + ":" + title + ":" + count + ":" + extra;
    }

    public void initWithText(int type, String userId, String textType, String text, String count, String extra) {
        template = "Text:" + type + ":" + userId + ":" + textType + ":" + text + ":" + count + ":" + extra;
    }
}
