package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evletix.fwatch.activity.AgreemengActivity;
import com.evletix.fwatch.activity.FindWatchActivity;
import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.ModifyPasswordActivity;
import com.evletix.fwatch.activity.NoticeDetailActivity;
import com.evletix.fwatch.activity.SplashActivity;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.cmd.CmdServer;
import stubs.server.fwatch.FwState;

/** Start, account and main screen (jobs W01-W10, W17), each from where its user starts. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final AtomicInteger NEXT = new AtomicInteger();
    private static final String PWD = "abc123";

    private AppHost host;
    /** a fresh account number for each test: the stand-in keeps its accounts for the whole run */
    private final String mobile = "1380000" + String.format("%04d", 1000 + NEXT.incrementAndGet());

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        FwState.get().setLatestVersion(1, "", "");
    }

    /** Registers through the register screen, with the code the stand-in sent by SMS. */
    private void register() {
        Guardian.register(host, mobile);
    }

    private void logIn(String password) {
        host.type("et_number", mobile).type("et_password", password);
        if (!((android.widget.CheckBox) host.find("checkbox")).isChecked()) {
            host.click("checkbox");
        }
        host.click("btn_login");
    }

    /** Registered, then logged in once from the login screen (which records the consent). */
    private void loggedIn() {
        register();
        host.restart();
        assertTrue(host.waitFor(LoginActivity.class));
        logIn(PWD);
        assertTrue(host.waitFor(MainActivity.class));
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void firstStartLandsOnLoginBehindThePrivacyNotice() {
        host.launch();
        assertTrue(host.waitFor(LoginActivity.class));
        assertTrue(host.texts().toString().contains("《隐私政策》。点击确定"));
        assertFalse(UserManager.instance().hasLogined());
    }

    @Test
    public void withoutStorageTheSplashOnlyOffersToQuit() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        host.launch();
        assertTrue(host.current() instanceof SplashActivity);
        host.click("退出");
        assertNull(host.current());
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        register();
        assertEquals(mobile, UserManager.instance().getMobile());
        // consent is only recorded by the login button: the next start asks to log in
        host.restart();
        assertTrue(host.waitFor(LoginActivity.class));
        logIn(PWD);
        assertTrue(host.waitFor(MainActivity.class));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        register();
        host.restart();
        logIn("wrong1");
        assertTrue(host.current() instanceof LoginActivity);
        assertTrue(AppHost.toast(), AppHost.toast().matches("登录失败\\[.+]"));
    }

    @Test
    public void theNextStartLogsInByItselfWithFourTabs() {
        loggedIn();
        // the stand-in's login answer leaves the ad switches on: the splash tries an ad, none comes
        host.restart();
        assertTrue(host.waitFor(MainActivity.class));
        assertEquals(1, host.activities().size());
        for (String tab : new String[]{"首页", "位置", "微聊", "我的"}) {
            assertNotNull(tab, host.find(tab));
        }
        assertEquals(4, ((ViewPager) host.find("viewpager")).getAdapter().getCount());
        host.click("tab_view_mine");
        assertEquals("小明", text("tv_nickname"));
    }

    @Test
    public void changeThePasswordAndLogInWithTheNewOne() {
        register();
        host.restart();
        host.type("et_number", mobile).click("tv_forget_password");
        assertTrue(host.current() instanceof ModifyPasswordActivity);
        assertEquals(mobile, text("et_number"));
        host.click("btn_get_verify_code")
                .type("et_verify_code", FwState.get().lastSmsCode(mobile))
                .type("et_password", "new456").type("et_password2", "new456").click("btn_ok");
        assertTrue(host.waitFor(LoginActivity.class));
        logIn(PWD);
        assertTrue(host.current() instanceof LoginActivity);
        logIn("new456");
        assertTrue(host.waitFor(MainActivity.class));
    }

    @Test
    public void readTheAgreements() {
        host.launch();
        assertTrue(host.waitFor(LoginActivity.class));
        host.click("btn_ok").click("隐私政策");
        assertTrue(host.current() instanceof AgreemengActivity);
        assertEquals("隐私政策", text("title_txt"));
        host.back().click("用户协议");
        assertEquals("用户协议", text("title_txt"));
    }

    @Test
    public void changeTheNickname() {
        loggedIn();
        host.click("tab_view_mine").click("tv_nickname")
                .type("et_nickname", "大明").click("btn_text");
        assertTrue(host.waitFor(MainActivity.class));
        // the stand-in keeps it: the next login brings it back
        host.restart();
        assertTrue(host.waitFor(MainActivity.class));
        assertEquals("大明", text("tv_nickname"));
    }

    @Test
    public void theHelpPageOpensFromTheServer() throws Exception {
        loggedIn();
        host.click("tab_view_mine").click("tv_help");
        assertTrue(host.current() instanceof NoticeDetailActivity);
        try (InputStream in = new URL(host.current().getIntent().getStringExtra("url")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("绑定手表"));
        }
    }

    @Test
    public void logOutFromSettingsLandsOnLogin() {
        loggedIn();
        host.click("tab_view_mine").click("tv_settings").click("btn_logout");
        assertTrue(host.waitFor(LoginActivity.class));
        host.restart();
        assertTrue(host.waitFor(LoginActivity.class));
        assertEquals(mobile, text("et_number"));
    }

    @Test
    public void aNewerVersionBringsUpTheUpdatePrompt() {
        FwState.get().setLatestVersion(2, "http://127.0.0.1/fwatch.apk", "修复了一些问题");
        host.launch();
        assertTrue(host.waitFor(LoginActivity.class));
        assertTrue(host.waitUntil(() -> host.find("修复了一些问题") != null, 3000));
        assertNotNull(host.find("立即更新"));
    }

    @Test
    public void aKickedSessionLogsInAgain() {
        loggedIn();
        int user = FwState.get().account(mobile).userId;
        assertTrue(host.waitUntil(() -> CmdServer.get().kick(user), 10000));
        assertTrue(host.waitFor(LoginActivity.class));
    }

    @Test
    public void aScreenWithoutTheSessionSeedStartsOverAndLogsInAgain() {
        loggedIn();
        // as after Android rebuilt the process under an open screen
        UserManager.instance().setAesSeed("");
        host.click("tab_view_mine").click("tv_settings");
        assertTrue(host.waitUntil(() -> host.current() instanceof MainActivity
                && !UserManager.instance().getAesSeed().isEmpty(), 10000));
    }

    @Test
    public void pickTheCurrentWatchOnTheHomeTabAndOpenItsScreens() {
        loggedIn();
        int[] ids = {5000 + 2 * NEXT.get(), 5001 + 2 * NEXT.get()};
        AtomicInteger bound = new AtomicInteger();
        for (int id : ids) {
            FwState.get().addWatch(id, "1390000" + id, 1234).info.addProperty("name", "手表" + id);
            // as the bind screen sends it (WatchRelationActivity)
            DevManageProxy.bindWatch(mobile, UserManager.instance().getUserId(), id, "1390000" + id, 1234, null, "爸爸",
                    new BaseCallBack<BaseRsp>(BaseRsp.class) {
                        @Override
                        public void onSuccess(Response<BaseRsp> response) {
                            assertEquals(response.body().getErrMsg(), 1, response.body().getResult().intValue());
                            bound.incrementAndGet();
                        }
                    });
        }
        assertTrue(host.waitUntil(() -> bound.get() == 2, 5000));
        host.restart();
        assertTrue(host.waitFor(MainActivity.class));
        host.click("手表" + ids[1]);
        assertEquals(ids[1], WatchManager.instance().getDefatultUserId().intValue());
        host.click("找手表");
        assertTrue(host.current() instanceof FindWatchActivity);
        assertEquals(ids[1], host.current().getIntent().getIntExtra("watch_userid", 0));
        host.restart();
        assertTrue(host.waitFor(MainActivity.class));
        assertEquals(ids[1], WatchManager.instance().getDefatultUserId().intValue());
    }

    @Test
    public void weChatLoginStopsWhereTheWeChatSdkDoes() {
        host.launch();
        assertTrue(host.waitFor(LoginActivity.class));
        host.click("btn_ok").click("wx_login");
        // no WeChat app here: the SDK sends nothing and no answer comes back
        assertFalse(WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "").isWXAppInstalled());
        assertTrue(host.current() instanceof LoginActivity);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
