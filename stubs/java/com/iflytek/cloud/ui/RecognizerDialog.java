package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Stand-in for the iFlytek MSC speech SDK's RecognizerDialog (SDK not served; it needs native
 * libraries and the maker's servers): no engine is present, so set-up reports that and show()
 * ends at once in the listener's onError, on the main thread.
 */
public class RecognizerDialog {
    private RecognizerDialogListener mListener;

    public RecognizerDialog(Context context, InitListener listener) {
        SpeechRecognizer.reportNoEngine(listener);
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    public void show() {
        RecognizerDialogListener listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(
                    new SpeechError(ErrorCode.ERROR_ENGINE_NOT_FOUND, "没有语音引擎")));
        }
    }
}
