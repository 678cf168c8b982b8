package com.evletix.fwatch;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.activity.SplashActivity;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.mina.SessionManager;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.user.UserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
        return logIn(() -> { });
    }

    /** As logIn(), with beforeBind run once the account and the watch exist (state the login then fetches). */
    Guardian logIn(Runnable beforeBind) {
        register(host, mobile);
        FwState.get().addWatch(watchId, "139" + watchId, 1234);
        beforeBind.run();
        bind(watchId);
        host.restart();
        assertTrue(host.waitFor(LoginActivity.class));
        WatchSteps.logIn(host, mobile);
        return this;
    }

    /** Binds the stand-in's watch id (phone 139 + id, verify code 1234) to this account as 爸爸. */
    void bind(int id) {
        AtomicInteger bound = new AtomicInteger();
        DevManageProxy.bindWatch(mobile, UserManager.instance().getUserId(), id, "139" + id, 1234, mobile, "爸爸",
                new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        bound.set(response.body().getResult());
                    }
                });
        assertTrue(host.waitUntil(() -> bound.get() == 1, 5000));
    }

    /** As logIn(), the watch's profile (WatchInfoRsp fields, e.g. {name:'小明',new_capability:...}) held by the stand-in. */
    Guardian logIn(String watchInfo) {
        return logIn(() -> {
            JsonObject info = JsonParser.parseString(watchInfo).getAsJsonObject();
            for (String key : info.keySet()) {
                FwState.get().watch(watchId).info.add(key, info.get(key));
            }
        });
    }

    /** A screen of the watch as the home tab opens it (the id under each key the screens read), with int extras, once the command session is up. */
    AppHost open(Class<? extends Activity> screen, Object... extras) {
        assertTrue("the command session", host.waitUntil(() -> SessionManager.getInstance().getSession() != null
                && SessionManager.getInstance().getSession().isConnected(), 10000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("watch_userid", watchId)
                .putExtra("watchUserId", watchId).putExtra("watch_userId", watchId);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
        }
        return host.start(intent);
    }

    /** Logged in as above, then the app opened by a push of pushMode about the watch, as its notification opens it. */
    Guardian openFromPush(int pushMode) {
        logIn();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("push_mode", pushMode).putExtra("watch_userid", watchId));
        return this;
    }
}
