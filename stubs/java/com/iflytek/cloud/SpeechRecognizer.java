package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek MSC speech SDK's SpeechRecognizer (SDK not served; it needs native
 * libraries and the maker's servers): keeps its parameters, and its set-up reports on the main
 * thread that no engine is present.
 */
public class SpeechRecognizer {
    private final Map<String, String> mParams = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        reportNoEngine(listener);
        return new SpeechRecognizer();
    }

    /** Stand-in helper: tells listener, on the main thread, that no engine is present. */
    public static void reportNoEngine(InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onInit(ErrorCode.ERROR_ENGINE_NOT_FOUND));
        }
    }

    /** A null value removes the parameter; PARAMS with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public void cancel() {
        // Nothing is being recognised.
    }

    public boolean destroy() {
        mParams.clear();
        return true;
    }
}
