package com.evletix.fwatch.data.okgo;

import java.lang.reflect.Type;

/** Callback of a plain (unencrypted) JSON call, e.g. an outside service. */
public abstract class BaseNoAesCallBack<T> extends BaseCallBack<T> {

    public BaseNoAesCallBack(Class<T> clazz) {
        super(clazz);
    }

    public BaseNoAesCallBack(Type type) {
        super(type);
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        return GSON.fromJson(bodyOf(response), mParseType);
    }
}
