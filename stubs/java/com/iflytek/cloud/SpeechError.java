package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK's SpeechError (SDK not served): a failed recognition,
 * with its ErrorCode.
 */
public class SpeechError extends Exception {
    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
