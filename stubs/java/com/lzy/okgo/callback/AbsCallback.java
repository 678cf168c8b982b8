package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Stand-in for OkGo's AbsCallback (library not served here). Order of calls: onStart (main
 * thread), convertResponse (network thread; a throw turns the answer into an error), onSuccess or
 * onError (main thread), onFinish (main thread).
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }

    public void onFinish() {
    }
}
