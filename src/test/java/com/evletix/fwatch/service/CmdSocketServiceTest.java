package com.evletix.fwatch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.evletix.fwatch.AppHost;
import com.evletix.fwatch.Loop;
import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.mina.SessionManager;
import com.evletix.fwatch.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import stubs.server.cmd.CmdServer;

/** The command socket as MainActivity binds it, against the command stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CmdSocketServiceTest {

    private static final int USER = 7001;
    private static final int WATCH = 8001;
    private static final String SEED = "k7Q2mX9pL4vR8sT1";

    private final List<Intent> mResults = new ArrayList<>();
    private ServiceController<CmdSocketService> mService;
    private CmdServer mServer;
    /** the HTTP stand-in's seeds, given back after each test */
    private IntFunction<String> mSeeds;

    @Before
    public void setUp() {
        AppHost.newProcess();
        mServer = CmdServer.get();
        mSeeds = mServer.seeds;
        mServer.seeds = id -> id == USER ? SEED : null;
        UserManager.instance().setUserId(USER).setToken("t");
        UserManager.instance().setAesSeed(SEED);
        Application app = RuntimeEnvironment.getApplication();
        ContextCompat.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mResults.add(intent);
            }
        }, new IntentFilter(CmdSocketService.ACTION_CMD), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        mService.unbind().destroy();
        mServer.seeds = mSeeds;
        CmdServer.get();
    }

    private void bindAndLogIn() {
        mService = Robolectric.buildService(CmdSocketService.class).create().bind();
        Loop.until("the command session", () -> SessionManager.getInstance().getSession() != null
                && SessionManager.getInstance().getSession().isConnected());
    }

    private Intent send(int cmd, String json) {
        mResults.clear();
        UserManager.instance().sendCmd(cmd, WATCH, json);
        Loop.until("the result of " + cmd, () -> !mResults.isEmpty());
        return mResults.get(0);
    }

    @Test
    public void commandComesBackWithTheWatchResult() {
        bindAndLogIn();
        Intent set = send(CmdSocketService.SET_WATCH_CONTACT, "{\"name\":\"妈妈\",\"number\":\"13800000000\",\"action\":\"3\"}");
        assertTrue(set.getBooleanExtra("successed", false));
        assertEquals(2, set.getIntExtra("result", -1));

        Intent get = send(CmdSocketService.GET_WATCH_CONTACT, null);
        assertTrue(get.getBooleanExtra("isBack", false));
        assertEquals(WATCH, get.getIntExtra("watch_userid", 0));
        assertEquals(CmdSocketService.GET_WATCH_CONTACT, get.getIntExtra("cmd", 0));
        assertTrue(get.getStringExtra("json"), get.getStringExtra("json").contains("\"number\":\"13800000000\""));

        mServer.watches.setOnline(WATCH, false);
        Intent offline = send(CmdSocketService.FIND_WATCH, null);
        mServer.watches.setOnline(WATCH, true);
        assertFalse(offline.getBooleanExtra("successed", true));
        assertEquals(0, offline.getIntExtra("result", -1));
    }

    @Test
    public void unreachableSocketGivesTheOfflineResult() {
        mServer.stop();
        mService = Robolectric.buildService(CmdSocketService.class).create().bind();
        Intent result = send(CmdSocketService.FIND_WATCH, null);
        assertFalse(result.getBooleanExtra("isBack", true));
        assertEquals(1, result.getIntExtra("result", -1));
    }

    @Test
    public void kickedConnectionLogsTheUserOut() {
        bindAndLogIn();
        Loop.until("the login to be accepted", () -> mServer.kick(USER));
        Intent[] next = new Intent[1];
        Loop.until("the login screen", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(0, (int) UserManager.instance().getUserId());
        assertEquals("", UserManager.instance().getToken());
    }
}
