package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.aes.AES;
import com.evletix.fwatch.data.api.BaseReq;
import com.evletix.fwatch.data.api.WatchBaseReq;
import com.evletix.fwatch.user.UserManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The session call of the proxies written after DevManageProxy, LbsProxy and StoreProxy, sent the
 * same way: the request's JSON, AES-encrypted with the session seed, hex, as UTF-8 text/plain;
 * cache key = url + id. A null callback sends the call and ignores its answer.
 */
final class SessionCall {

    private SessionCall() {
    }

    static <T> void post(String url, Object cacheId, Object req, AbsCallback<T> callback) {
        OkGo.<T>post(url)
                .cacheKey(url + cacheId)
                .upRequestBody(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"),
                        AES.encrypt(UserManager.instance().getAesSeed(), new Gson().toJson(req))))
                .execute(callback != null ? callback : new AbsCallback<T>() {
                    @Override
                    public T convertResponse(okhttp3.Response response) {
                        response.close();
                        return null;
                    }

                    @Override
                    public void onSuccess(Response<T> response) {
                    }
                });
    }

    /** (mobile, userid, token) of the logged-in user. */
    static BaseReq userReq() {
        UserManager user = UserManager.instance();
        return new BaseReq(user.getMobile(), user.getUserId(), user.getToken());
    }

    /** (mobile, userid, token, watch_userid) of the logged-in user and the watch. */
    static WatchBaseReq watchReq(Integer watchId) {
        UserManager user = UserManager.instance();
        return new WatchBaseReq(user.getMobile(), user.getUserId(), user.getToken(), watchId);
    }
}
