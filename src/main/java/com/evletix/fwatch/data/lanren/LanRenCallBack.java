package com.evletix.fwatch.data.lanren;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.ResponseBody;

/**
 * Callback for the audiobook API: its answers are plain JSON (no AES), parsed into the given class.
 */
public abstract class LanRenCallBack<T> extends AbsCallback<T> {
    private final Class<T> clazz;

    public LanRenCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return new Gson().fromJson(body.charStream(), clazz);
    }
}
