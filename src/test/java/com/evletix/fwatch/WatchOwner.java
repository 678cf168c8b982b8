package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.activity.MainActivity;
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
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.fwatch.FwState;

/**
 * Where the jobs on a watch start: a user registered and logged in through the app's screens,
 * with a watch (its profile given) bound through the app's bind call, on the main screen.
 */
public final class WatchOwner {
    private static final AtomicInteger NEXT = new AtomicInteger();
    private static final String PWD = "abc123";

    public final AppHost host = new AppHost();
    public final String mobile;
    public final int watch;

    /** info: the watch's profile as the server holds it, e.g. {name:'小明', new_capability:...}. */
    public WatchOwner(String info) {
        int n = NEXT.incrementAndGet();
        mobile = "1370000" + String.format("%04d", 1000 + n);
        watch = 90000 + n;
        FwState.Watch w = FwState.get().addWatch(watch, "1360000" + String.format("%04d", 1000 + n), 2468);
        JsonObject profile = JsonParser.parseString(info).getAsJsonObject();
        for (String key : profile.keySet()) {
            w.info.add(key, profile.get(key));
        }
        host.launch();
        assertTrue(host.waitFor(LoginActivity.class));
        host.click("btn_ok").click("tv_register").type("et_number", mobile).click("btn_get_verify_code")
                .type("et_verify_code", FwState.get().lastSmsCode(mobile))
                .type("et_nickname", "妈妈").type("et_password", PWD).type("et_password2", PWD)
                .click("checkbox").click("btn_register");
        assertTrue(host.waitFor(MainActivity.class));
        AtomicReference<BaseRsp> bound = new AtomicReference<>();
        DevManageProxy.bindWatch(mobile, UserManager.instance().getUserId(), watch, w.mobile, 2468, null, "妈妈",
                new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        bound.set(response.body());
                    }
                });
        assertTrue(host.waitUntil(() -> bound.get() != null, 5000));
        assertEquals(1, (int) bound.get().getResult());
        host.restart();
        assertTrue(host.waitFor(LoginActivity.class));
        host.type("et_number", mobile).type("et_password", PWD);
        if (!((CheckBox) host.find("checkbox")).isChecked()) {
            host.click("checkbox");
        }
        host.click("btn_login");
        assertTrue(host.waitFor(MainActivity.class));
        assertTrue("the command session", host.waitUntil(() -> SessionManager.getInstance().getSession() != null
                && SessionManager.getInstance().getSession().isConnected(), 10000));
    }

    /** Opens a screen of the watch as the app does, with the id under each key the screens read. */
    public AppHost open(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("watch_userid", watch)
                .putExtra("watchUserId", watch).putExtra("watch_userId", watch);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
        }
        return host.start(intent);
    }
}
