package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.SoftDetailActivity;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.LoginRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevHttpListener;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.soft.LocalSoft;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.model.Response;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipOutputStream;

import stubs.server.fwatch.FwState;
import stubs.server.fwatch.FwStore;

/**
 * Where the store jobs start: a new account (no diamonds) as registering leaves it, one watch
 * bound to it, the app started on its main screen; and store content as the server would offer it.
 */
final class StoreFixture {
    private static final AtomicInteger NEXT = new AtomicInteger();
    private static final String PWD = "e10adc3949ba59abbe56e057f20f883e";

    final AppHost host = new AppHost();
    final Context app = RuntimeEnvironment.getApplication();
    final int watchId;

    StoreFixture() throws Exception {
        String mobile = "1377000" + String.format("%04d", NEXT.incrementAndGet());
        AtomicReference<BaseRsp> got = new AtomicReference<>();
        DevManageProxy.getVerifyCode(mobile, listener(BaseRsp.class, got));
        await(got);
        got.set(null);
        DevManageProxy.register("小明", mobile, PWD, Integer.parseInt(FwState.get().lastSmsCode(mobile)), listener(LoginRsp.class, got));
        LoginRsp rsp = (LoginRsp) await(got);
        UserManager.instance().setUsername(mobile).setPassword(PWD).setData(rsp).save();
        SharedPrefsUtils.getInstance(app).putBoolean("aggrement_yinsi", true);

        watchId = 70000 + rsp.getAppUserId();
        JsonObject info = FwState.get().addWatch(watchId, "1398" + (watchId % 10000000), 4321).info;
        info.add("name", JsonParser.parseString("\"宝贝的手表\""));
        for (String[] kv : new String[][]{{"scrn_type", "0"}, {"capability", "0"}, {"new_capability", "0"}, {"scrn_width", "240"},
                {"scrn_height", "240"}, {"max_ram", "64"}, {"free_space", "100000000"}, {"version", "300"}}) {
            info.addProperty(kv[0], Long.parseLong(kv[1]));
        }
        AtomicReference<BaseRsp> bound = new AtomicReference<>();
        DevManageProxy.bindWatch(mobile, rsp.getAppUserId(), watchId, "1398" + (watchId % 10000000), 4321, null, "爸爸",
                new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        bound.set(response.body());
                    }
                });
        assertEquals(1, (int) await(bound).getResult());
        host.launch();
        assertTrue(host.waitFor(MainActivity.class));
    }

    /** The end of the test's process: the services it ran stop (the downloader's among them). */
    void close() {
        host.stopServices();
    }

    /** Lets the app, its services and the stand-ins run until condition holds (at most 15 s). */
    boolean until(BooleanSupplier condition) {
        return host.waitUntil(condition, 15000);
    }

    private <T> T await(AtomicReference<T> got) {
        assertTrue(host.waitUntil(() -> got.get() != null, 15000));
        return got.get();
    }

    private static DevHttpListener<Object> listener(Class<? extends BaseRsp> type, AtomicReference<BaseRsp> got) {
        return new DevHttpListener<Object>(type, type == LoginRsp.class) {
            @Override
            public void onDevSuccesss(BaseRsp rsp) {
                got.set(rsp);
            }
        };
    }

    /** Publishes the app with its package and downloads it to the phone from its detail screen. */
    void download(JsonObject app, byte[] pkg) {
        String appId = app.get("appId").getAsString();
        FwStore.addApp(app, pkg);
        host.start(intent(SoftDetailActivity.class).putExtra("appid", appId).putExtra("item_id", app.get("item_id").getAsString()));
        host.click("ib_cmd_mobile");
        assertTrue(until(() -> new LocalSoft(this.app).isExistLocalList(appId)));
    }

    /** A song package: its audio, lyrics and picture. */
    static byte[] song(String title) throws IOException {
        return zip("{type:1,title:'" + title + "',audio:'star.mp3',lrc:'star.lrc',data:[{width:240,height:240,bg:'star.png'}]}",
                "star.mp3", new byte[]{1, 2, 3}, "star.lrc", "[00:00.00]一闪一闪亮晶晶".getBytes(StandardCharsets.UTF_8),
                "star.png", png(Color.YELLOW));
    }

    Intent intent(Class<?> screen) {
        return new Intent(app, screen);
    }

    /**
     * A store app (AppDetail as the server sends it) of appType (1 music, 2 picture book, 3 cards,
     * 5 dial ...), charge 0 free / 1 paid once, price in diamonds, in store item itemId, which any
     * watch of this fixture can take.
     */
    static JsonObject app(String appId, String name, int appType, int charge, int price, int itemId) {
        JsonObject reso = JsonParser.parseString("{minw:0,maxw:1000,minh:0,maxh:1000,min_ram:0,app_size:1000,ostype:2}").getAsJsonObject();
        JsonObject watch = JsonParser.parseString("{scrn_type:0,capability:0,company:'*',maxAppSize:1000,maxVersion:1}").getAsJsonObject();
        JsonArray resos = new JsonArray();
        resos.add(reso);
        watch.add("reso", resos);
        JsonObject o = new JsonObject();
        o.addProperty("appId", appId);
        o.addProperty("appName", name);
        o.addProperty("appType", appType);
        o.addProperty("charge", charge);
        o.addProperty("price", price);
        o.addProperty("fee", price * 100);
        o.addProperty("item_id", itemId);
        o.addProperty("showType", 1);
        o.addProperty("type", "common");
        o.addProperty("description", name + "的介绍");
        o.add("watchInfo", watch);
        o.add("smartInfo", JsonParser.parseString("{version:1,version_name:'1.0',app_size:1000}"));
        return o;
    }

    /** A content package: its description (JsonBean) and files, alternately name and bytes. */
    static byte[] zip(String json, Object... files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("info.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) files[i]));
                zip.write((byte[]) files[i + 1]);
            }
        }
        return out.toByteArray();
    }

    /** A small picture of one colour. */
    static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
