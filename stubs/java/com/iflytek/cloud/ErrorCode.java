package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK's ErrorCode (SDK not served; it needs native
 * libraries and the maker's servers): result codes.
 */
public final class ErrorCode {
    public static final int SUCCESS = 0;
    /** No speech engine is installed: what the stand-in always reports. */
    public static final int ERROR_ENGINE_NOT_FOUND = 21001;

    private ErrorCode() {
    }
}
