package com.evletix.fwatch;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.WatchRelationActivity;
import com.evletix.fwatch.mina.SessionManager;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.fwatch.FwState;

/** Where the watch jobs start: an account made through the app, a watch bound by its code, the home tab. */
final class WatchSteps {
    static final String PWD = "abc123";
    static final int CODE = 4321;
    private static final AtomicInteger NEXT = new AtomicInteger();

    private WatchSteps() {
    }

    /** A new account number (the stand-in keeps its accounts for the whole run). */
    static String newMobile() {
        return "1370000" + String.format("%04d", 1000 + NEXT.incrementAndGet());
    }

    /** A new watch the stand-in knows, as its QR code would name it. */
    static FwState.Watch newWatch() {
        int id = 16000 + NEXT.incrementAndGet();
        return FwState.get().addWatch(id, "1390000" + id, CODE);
    }

    /** Registered through the register screen (from the launcher, or from the login screen), on the home tab. */
    static void register(AppHost host, String mobile, String nickname) {
        if (host.current() == null) {
            host.launch();
        }
        assertTrue(host.waitFor(LoginActivity.class));
        if (host.find("btn_ok") != null) {
            host.click("btn_ok");
        }
        host.click("tv_register").type("et_number", mobile).click("btn_get_verify_code")
                .type("et_verify_code", FwState.get().lastSmsCode(mobile))
                .type("et_nickname", nickname).type("et_password", PWD).type("et_password2", PWD)
                .click("checkbox").click("btn_register");
        assertTrue(host.waitFor(MainActivity.class));
    }

    static void logOut(AppHost host) {
        host.click("tab_view_mine").click("tv_settings").click("btn_logout");
        assertTrue(host.waitFor(LoginActivity.class));
    }

    static void logIn(AppHost host, String mobile) {
        host.type("et_number", mobile).type("et_password", PWD);
        if (!((android.widget.CheckBox) host.find("checkbox")).isChecked()) {
            host.click("checkbox");
        }
        host.click("btn_login");
        assertTrue(host.waitFor(MainActivity.class));
    }

    /** The app's next start in a new process, back on the home tab (logging in again if it asks). */
    static void restart(AppHost host, String mobile) {
        host.restart();
        assertTrue(host.waitUntil(() -> host.current() instanceof LoginActivity || host.current() instanceof MainActivity, 10000));
        if (host.current() instanceof LoginActivity) {
            logIn(host, mobile);
        }
    }

    /** Home tab "add a watch": the scanned code, then the relation; a later binder also sends the verify text. */
    static void bind(AppHost host, FwState.Watch watch, String relation) {
        host.click("tv_add_watch");
        AppHost.first(host.current().getWindow().getDecorView(), EditText.class).setText(
                "http://bind.example/qr?watch_userid=" + watch.id + "&verify_code=" + CODE + "&watch_mobile=" + watch.mobile);
        host.click("确定");
        assertTrue(host.waitFor(WatchRelationActivity.class));
        host.click(relation).click("btn_next");
        if (host.find("et_verify") != null) {
            host.click("btn_ok");
        }
        assertTrue(host.texts().toString(), host.waitFor(MainActivity.class));
        // the command socket is signed in (the watch screens send commands at once)
        assertTrue(host.waitUntil(() -> SessionManager.getInstance().getSession() != null
                && SessionManager.getInstance().getSession().isConnected(), 10000));
    }

    /** A home-tab entry into the current watch's screens (the grid shows only the first rows). */
    static void open(AppHost host, String name) {
        GridView grid = (GridView) host.find("gv_function");
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(grid.getItemAtPosition(i))) {
                grid.performItemClick(null, i, i);
                host.settle();
                return;
            }
        }
        throw new IllegalArgumentException(name);
    }

}
