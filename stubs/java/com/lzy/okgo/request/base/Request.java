package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

/**
 * Stand-in for OkGo's request base (library not served here): collects url, headers and cache
 * key, then sends the call on OkHttp's dispatcher. The callback hears onStart, then (on the
 * network thread) convertResponse, then onSuccess or onError, then onFinish; all but
 * convertResponse run on the main thread. A transport failure is retried OkGo.setRetryCount()
 * times before onError.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected String cacheKey;

    protected Request(String url) {
        this.url = url;
        this.cacheKey = url;
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.headersMap.putAll(httpHeaders.headersMap);
        return (R) this;
    }

    /** Key the answer would be cached under; no cache mode is set, so it is only kept. */
    public R cacheKey(String key) {
        cacheKey = key;
        return (R) this;
    }

    protected abstract RequestBody generateRequestBody();

    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.getDelivery().post(() -> {
            callback.onStart(this);
            Call call;
            try {
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
                for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                call = okGo.getOkHttpClient().newCall(builder.post(generateRequestBody()).build());
            } catch (RuntimeException e) {
                deliver(callback, new Response<>(null, e, null));
                return;
            }
            call.enqueue(new Callback() {
                private int mRetried;

                @Override
                public void onFailure(Call failed, IOException e) {
                    if (!failed.isCanceled() && mRetried < okGo.getRetryCount()) {
                        mRetried++;
                        failed.clone().enqueue(this);
                        return;
                    }
                    deliver(callback, new Response<>(null, e, null));
                }

                @Override
                public void onResponse(Call done, okhttp3.Response rawResponse) {
                    Response<T> response;
                    try {
                        response = new Response<>(callback.convertResponse(rawResponse), null, rawResponse);
                    } catch (Throwable t) {
                        response = new Response<>(null, t, rawResponse);
                    } finally {
                        rawResponse.close();
                    }
                    deliver(callback, response);
                }
            });
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
