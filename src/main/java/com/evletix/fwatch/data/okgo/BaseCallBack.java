package com.evletix.fwatch.data.okgo;

import com.evletix.fwatch.data.aes.AES;
import com.evletix.fwatch.user.UserManager;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Callback of a session call: the answer body is hex(AES(JSON)) with the session seed; it is
 * decrypted and parsed into the type given. Transport, HTTP and decryption failures go to
 * onError; an answer whose result is 0 or below reaches onSuccess like any other.
 */
public abstract class BaseCallBack<T> extends AbsCallback<T> {

    static final Gson GSON = new Gson();

    protected final Type mParseType;

    public BaseCallBack(Class<T> clazz) {
        this((Type) clazz);
    }

    public BaseCallBack(Type type) {
        mParseType = type;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        return GSON.fromJson(decrypt(UserManager.instance().getAesSeed(), bodyOf(response)), mParseType);
    }

    /** The answer's text; an HTTP error status is an IOException. */
    public static String bodyOf(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code());
        }
        return body.string();
    }

    /** hex(AES(text)) → text; the padding bytes AES leaves after the text are cut. */
    public static String decrypt(String seed, String hex) throws IOException {
        String text = seed == null ? null : AES.decrypt(seed, hex.trim());
        if (text == null) {
            throw new IOException("answer cannot be decrypted");
        }
        return text.trim();
    }
}
