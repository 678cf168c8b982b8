package com.evletix.fwatch;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.SplashActivity;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.user.UserManager;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Response;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.fwatch.FwState;

/** A watch's guardian as the wallet and message jobs need one: an account, a bound watch, a login. */
final class Guardian {
    private static final String PWD = "abc123";
    private static final AtomicInteger NEXT = new AtomicInteger();

    final String mobile = "1370000" + String.format("%04d", 1000 + NEXT.incrementAndGet());
    final int watchId = 70000 + NEXT.get();
    /** What the watch reports of itself beyond its id and number (WatchInfoRsp: name, version, capability ...). */
    final JsonObject watchInfo = new JsonObject();
    private final AppHost host;

    Guardian(AppHost host) {
        this.host = host;
    }

    /** Registers mobile (password abc123, nickname 小明) on the app's screens with the code the stand-in sent by SMS: MainActivity. */
    static void register(AppHost host, String mobile) {
        host.launch();
        assertTrue(host.waitFor(LoginActivity.class));
        host.click("btn_ok").click("tv_register")
                .type("et_number", mobile).click("btn_get_verify_code")
                .type("et_verify_code", FwState.get().lastSmsCode(mobile))
                .type("et_nickname", "小明").type("et_password", PWD).type("et_password2", PWD)
                .click("checkbox").click("btn_register");
        assertTrue(host.waitFor(MainActivity.class));
    }

    /** Registered and logged in on the app's screens with the watch bound (verify code 1234): MainActivity. */
    Guardian logIn() {
        register(host, mobile);
        FwState.Watch watch = FwState.get().addWatch(watchId, "139" + watchId, 1234);
        watchInfo.keySet().forEach(key -> watch.info.add(key, watchInfo.get(key)));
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
        host.type("et_number", mobile).type("et_password", PWD);
        if (!((CheckBox) host.find("checkbox")).isChecked()) {
            host.click("checkbox");
        }
        host.click("btn_login");
        assertTrue(host.waitFor(MainActivity.class));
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
