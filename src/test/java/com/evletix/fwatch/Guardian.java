package com.evletix.fwatch;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.activity.SplashActivity;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.user.UserManager;
import com.lzy.okgo.model.Response;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.fwatch.FwState;

/** A watch's guardian as the wallet and message jobs need one: an account, a bound watch, a login. */
final class Guardian {
    private static final AtomicInteger NEXT = new AtomicInteger();

    final String mobile = WatchSteps.newMobile();
    final int watchId = 70000 + NEXT.incrementAndGet();
    private final AppHost host;

    Guardian(AppHost host) {
        this.host = host;
    }

    /** Registers mobile (password abc123, nickname 小明) on the app's screens with the code the stand-in sent by SMS: MainActivity. */
    static void register(AppHost host, String mobile) {
        WatchSteps.register(host, mobile, "小明");
    }

    /** Registered and logged in on the app's screens with the watch bound (verify code 1234): MainActivity. */
    Guardian logIn() {
        register(host, mobile);
        FwState.get().addWatch(watchId, "139" + watchId, 1234);
        AtomicInteger bound = new AtomicInteger();
        DevManageProxy.bindWatch(mobile, UserManager.instance().getUserId(), watchId, "139" + watchId, 1234, mobile, "爸爸",
                new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        bound.set(response.body().getResult());
                    }
                });
        assertTrue(host.waitUntil(() -> bound.get() == 1, 5000));
        host.restart();
        assertTrue(host.waitFor(LoginActivity.class));
        WatchSteps.logIn(host, mobile);
        return this;
    }

    /** Logged in as above, then the app opened by a push of pushMode about the watch, as its notification opens it. */
    Guardian openFromPush(int pushMode) {
        logIn();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("push_mode", pushMode).putExtra("watch_userid", watchId));
        return this;
    }
}
