package com.evletix.fwatch.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evletix.fwatch.data.BindWatchListRsp;
import com.evletix.fwatch.data.aes.AESSeed;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.LoginRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.fwatch.FwHttpServer;
import stubs.server.fwatch.FwState;

/**
 * Login and session calls against the HTTP stand-in in this JVM: it reads the app's RSA key-token
 * and AES bodies only as the protocol says, so an answer proves both formats.
 */
@RunWith(RobolectricTestRunner.class)
public class DevManageProxyTest {

    private static final String PASSWORD = "e10adc3949ba59abbe56e057f20f883e";
    private static long sMobile = 13800000000L;

    @BeforeClass
    public static void startServer() {
        FwHttpServer.start();
    }

    /** Requests that an earlier test's screens left in flight answer before this test sets its session. */
    @Before
    public void settle() throws InterruptedException {
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 500 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T await(AtomicReference<T> got) throws InterruptedException {
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return got.get();
    }

    private static <T> BaseCallBack<T> into(Class<T> type, AtomicReference<T> got) {
        return new BaseCallBack<T>(type) {
            @Override
            public void onSuccess(Response<T> response) {
                got.set(response.body());
            }
        };
    }

    private static LoginRsp login(String mobile, String password) throws Exception {
        AtomicReference<BaseRsp> got = new AtomicReference<>();
        DevManageProxy.login(mobile, password, new DevHttpListener<Object>(LoginRsp.class, true) {
            @Override
            public void onDevSuccesss(BaseRsp rsp) {
                got.set(rsp);
            }
        });
        return (LoginRsp) await(got);
    }

    /** A new account, registered with the SMS code the stand-in issued, then logged in as the login screen does. */
    private static LoginRsp newUser() throws Exception {
        String mobile = String.valueOf(++sMobile);
        AtomicReference<BaseRsp> got = new AtomicReference<>();
        DevManageProxy.getVerifyCode(mobile, new DevHttpListener<Object>(BaseRsp.class, false) {
            @Override
            public void onDevSuccesss(BaseRsp rsp) {
                got.set(rsp);
            }
        });
        assertEquals(1, (int) await(got).getResult());
        got.set(null);
        DevManageProxy.register("妈妈", mobile, PASSWORD, Integer.parseInt(FwState.get().lastSmsCode(mobile)),
                new DevHttpListener<Object>(LoginRsp.class, true) {
                    @Override
                    public void onDevSuccesss(BaseRsp rsp) {
                        got.set(rsp);
                    }
                });
        assertEquals(1, (int) await(got).getResult());
        UserManager.instance().setAesSeed(null);
        LoginRsp rsp = login(mobile, PASSWORD);
        UserManager.instance().setUsername(mobile).setUserId(rsp.getAppUserId()).setToken(rsp.getToken());
        return rsp;
    }

    @Test
    public void loginStoresTheSeedAndAWrongPasswordIsRefused() throws Exception {
        LoginRsp rsp = newUser();
        assertEquals(1, (int) rsp.getResult());
        assertEquals(AESSeed.instance().getAESSeed(), UserManager.instance().getAesSeed());
        assertEquals(FwState.get().account(UserManager.instance().getMobile()).userId, (int) rsp.getAppUserId());
        assertEquals(32, rsp.getToken().length());

        UserManager.instance().setAesSeed(null);
        LoginRsp refused = login(UserManager.instance().getMobile(), "0" + PASSWORD.substring(1));
        assertEquals(0, (int) refused.getResult());
        assertEquals("密码错误", refused.getErrMsg());
        assertEquals(null, UserManager.instance().getAesSeed());
    }

    @Test
    public void theWatchListRoundTripsAndARefusalReachesTheCaller() throws Exception {
        LoginRsp user = newUser();
        FwState.get().addWatch(50000 + user.getAppUserId(), "13900000001", 4321);
        int watchId = 50000 + user.getAppUserId();
        AtomicReference<BaseRsp> bound = new AtomicReference<>();
        DevManageProxy.bindWatch(UserManager.instance().getMobile(), user.getAppUserId(), watchId, "13900000001", 1234,
                null, "爸爸", into(BaseRsp.class, bound));
        assertEquals(0, (int) await(bound).getResult());
        assertEquals("验证码错误", bound.get().getErrMsg());

        bound.set(null);
        DevManageProxy.bindWatch(UserManager.instance().getMobile(), user.getAppUserId(), watchId, "13900000001", 4321,
                null, "爸爸", into(BaseRsp.class, bound));
        assertEquals(1, (int) await(bound).getResult());
        AtomicReference<BindWatchListRsp> list = new AtomicReference<>();
        DevManageProxy.getBindWatchList(UserManager.instance().getMobile(), user.getAppUserId(), into(BindWatchListRsp.class, list));
        assertEquals(1, await(list).getBindList().size());
        assertEquals(watchId, (int) list.get().getBindList().get(0).getUserId());
        assertTrue(list.get().getBindList().get(0).is_manager());
    }
}
