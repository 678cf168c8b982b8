package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK's RecognizerResult (SDK not served): one piece of
 * recognised text as JSON. The stand-in recognizer never produces one.
 */
public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
