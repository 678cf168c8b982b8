package com.evletix.fwatch;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.WatchRelationActivity;
import com.google.gson.JsonObject;

import stubs.server.fwatch.FwState;

/**
 * A guardian as the watch jobs start: an account registered in the app, a watch (info as given,
 * named 小明) bound through the scan and relation screens, and logged in again on the next start.
 */
final class WatchOwner {
    private static final String PWD = "abc123";

    private WatchOwner() {
    }

    /** Signs up mobile, binds watch watchId (its WatchInfoRsp fields in info) and lands on the main screen. */
    static void signedInWithWatch(AppHost host, String mobile, int watchId, JsonObject info) {
        FwState.Watch w = FwState.get().addWatch(watchId, "1370000" + (watchId % 10000), 246810);
        w.info.addProperty("name", "小明");
        for (String key : info.keySet()) {
            w.info.add(key, info.get(key));
        }
        host.launch();
        assertTrue(host.waitFor(LoginActivity.class));
        host.click("btn_ok").click("tv_register")
                .type("et_number", mobile).click("btn_get_verify_code")
                .type("et_verify_code", FwState.get().lastSmsCode(mobile))
                .type("et_nickname", "家长").type("et_password", PWD).type("et_password2", PWD)
                .click("checkbox").click("btn_register");
        assertTrue(host.waitFor(MainActivity.class));
        host.click("tv_add_watch");
        editText(host.current().getWindow().getDecorView()).setText("fwatch://bind?watch_userid=" + watchId
                + "&verify_code=246810&watch_mobile=" + w.mobile);
        host.click("确定");
        assertTrue(host.waitFor(WatchRelationActivity.class));
        host.click("爸爸").click("btn_next");
        assertTrue(host.waitFor(MainActivity.class));
        host.restart();
        assertTrue(host.waitFor(LoginActivity.class));
        host.type("et_number", mobile).type("et_password", PWD);
        if (!((CheckBox) host.find("checkbox")).isChecked()) {
            host.click("checkbox");
        }
        host.click("btn_login");
        assertTrue(host.waitFor(MainActivity.class));
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
