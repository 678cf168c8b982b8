package com.alnorix.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnorix.reader.UiTestBase;
import com.alnorix.reader.api.ISplashListener;
import com.alnorix.reader.api.ReadSDK;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.server.reader.ReaderServer;

@RunWith(RobolectricTestRunner.class)
public class EntryTest extends UiTestBase {

    @Test
    public void theLaunchSplashShowsTheHostLogoAndFinishesWhenNoAdComes() throws Exception {
        startReader();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ReadSDK.showSplash(host, android.R.drawable.sym_def_app_icon, 0, new ISplashListener() {
            @Override
            public void onShow() {
                calls.add("show");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        Activity splash = next();
        assertTrue(splash.findViewById(R.id.ytr_app_logo).isShown());
        waitUi(splash::isFinishing);
        assertEquals("[finish]", calls.toString());
    }

    @Test
    public void theSecretCodeOpensTheAdCheckScreenOnlyInDebugMode() throws Exception {
        ReaderServer.get().config.addProperty("debug.locverify.verbose", 1);
        startReader();
        Intent code = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://888201"));
        ctx.sendBroadcast(code);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ReadSDK.debug();
        try {
            ctx.sendBroadcast(code);
            shadowOf(Looper.getMainLooper()).idle();
            Activity check = next();
            assertTrue(((Spinner) check.findViewById(R.id.ytr_spinner_sdk)).getCount() > 0);
            tapText(root(check), "展示广告");
            TextView status = check.findViewById(R.id.ytr_tv_ad_status);
            waitUi(() -> status.getText().toString().startsWith("广告显示失败"));
        } finally {
            ReflectionHelpers.setStaticField(GlobalData.class, "mIsDebugMode", false);
        }
    }
}
