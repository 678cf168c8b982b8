package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.aes.AESSeed;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

/**
 * Callback of a login-time call (login, register, verify code, token ...): the answer is
 * hex(AES(JSON)) with the client's AESSeed, parsed into the class given and handed to
 * onDevSuccesss. With storeSeed, a result above 0 makes that seed the session seed first.
 */
public class DevHttpListener<T> extends AbsCallback<T> {

    private final Class<? extends BaseRsp> mClass;
    private final boolean mStoreSeed;

    public DevHttpListener(Class<? extends BaseRsp> clazz, boolean storeSeed) {
        mClass = clazz;
        mStoreSeed = storeSeed;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Throwable {
        String json = BaseCallBack.decrypt(AESSeed.instance().getAESSeed(), BaseCallBack.bodyOf(response));
        return (T) new Gson().fromJson(json, mClass);
    }

    @Override
    public void onSuccess(Response<T> response) {
        BaseRsp rsp = (BaseRsp) response.body();
        if (mStoreSeed && rsp != null && rsp.getResult() != null && rsp.getResult() > 0) {
            UserManager.instance().setAesSeed(AESSeed.instance().getAESSeed());
        }
        onDevSuccesss(rsp);
    }

    public void onDevSuccesss(BaseRsp rsp) {
    }
}
