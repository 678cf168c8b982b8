package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

/** Stand-in for OkGo's PostRequest (library not served here): a POST with the body given. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private RequestBody mRequestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        mRequestBody = requestBody;
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        return mRequestBody != null ? mRequestBody : RequestBody.create(null, new byte[0]);
    }
}
