package com.evletix.fwatch.talk;

/**
 * One default chat expression: the text sent for it and its picture, as a resource (gifResId > 0)
 * or as a file.
 */
public class ChatDefaultExpression {

    private final String mExpressCharacter;
    private final int mGifResId;
    private final String mExpressPath;

    public ChatDefaultExpression(String expressCharacter, int gifResId, String expressPath) {
        mExpressCharacter = expressCharacter;
        mGifResId = gifResId;
        mExpressPath = expressPath;
    }

    public String getExpressCharacter() {
        return mExpressCharacter;
    }

    public int getGifResId() {
        return mGifResId;
    }

    public String getExpressPath() {
        return mExpressPath;
    }
}
