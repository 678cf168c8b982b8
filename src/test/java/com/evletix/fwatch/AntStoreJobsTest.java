package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evletix.fwatch.activity.AntStoreDetailAcitivty;
import com.evletix.fwatch.activity.AntStoreNewActivity;
import com.evletix.fwatch.user.UserManager;
import com.elnolin.forwatch.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.fwatch.FwState;
import stubs.server.fwatch.FwStore;

/** The Ant store (job W52): its front page, an app's detail, and a purchase the account can't pay (on a tall screen, so that the store front shows every app). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AntStoreJobsTest extends StoreTestBase {

    @Test
    public void openTheStoreAndAnAppThenBuyingStopsForWantOfDiamonds() throws Exception {
        FwStore.add("store_apps", JsonParser.parseString("{appid:'A9201',packagename:'com.demo.piano',name:'钢琴大师',price:'20',"
                + "author:'小熊工作室',desc:'弹钢琴',downloadcount:12,size:'2M',thumbs:[],version_code:3,version_name:'1.3'}").getAsJsonObject());

        WatchSteps.open(f.host, "应用商店");
        assertTrue(f.host.current() instanceof AntStoreNewActivity);
        f.host.click("钢琴大师");
        assertTrue(f.host.current() instanceof AntStoreDetailAcitivty);
        assertEquals("钢琴大师", ((TextView) f.host.find("name")).getText().toString());
        assertEquals("20", ((TextView) f.host.find("price")).getText().toString());

        f.host.click("download");
        assertEquals("0钻", ((TextView) f.host.find("account")).getText().toString());
        f.host.click("buy");
        assertNotNull(f.host.texts().toString(), f.host.find("账户余额不足，是否立即充值"));
        assertFalse(String.valueOf(FwState.get().data.get(UserManager.instance().getUserId(), "activated")).contains("A9201"));
    }

    private static JsonObject storeApp(String appid, String name, String price) {
        return JsonParser.parseString("{appid:'" + appid + "',packagename:'com.demo." + appid + "',name:'" + name + "',price:'" + price
                + "',author:'小熊工作室',desc:'" + name + "',downloadcount:3,size:'1M',thumbs:[],version_code:1,version_name:'1.0'}").getAsJsonObject();
    }

    @Test
    public void anAppOnTheWatchIsListedForUpdateOnceTheStoreHasANewerVersion() {
        JsonObject clock = storeApp("A9202", "小闹钟", "0");
        FwStore.add("store_apps", clock);
        f.host.start(f.intent(AntStoreNewActivity.class).putExtra("watch_userid", f.watchId));
        f.host.click("小闹钟").click("download");
        assertNotNull(f.host.texts().toString(), f.host.find("等待手表安装"));

        clock.addProperty("version_code", 2);
        f.host.start(f.intent(AntStoreNewActivity.class).putExtra("watch_userid", f.watchId));
        assertEquals("1", ((TextView) f.host.find("update_count")).getText().toString());
    }

    @Test
    public void aCategoryAndMyBoughtListTheirOwnAppsAndAnAppOnTheWatchShowsInstalledThenUpdate() {
        JsonObject puzzle = storeApp("A9204", "七巧板", "0");
        puzzle.addProperty("cate_id", 9301);
        FwStore.add("store_apps", puzzle);
        FwStore.add("store_cates", JsonParser.parseString("{id:'9301',name:'益智'}").getAsJsonObject());
        f.host.start(f.intent(AntStoreNewActivity.class).putExtra("watch_userid", f.watchId));
        f.host.click("七巧板").click("download");

        // reopened: the category holds its app (not the call app, which is in none), installed on the watch
        f.host.start(f.intent(AntStoreNewActivity.class).putExtra("watch_userid", f.watchId)).click("益智");
        assertNull(f.host.find("视频通话"));
        assertEquals(f.app.getString(R.string.has_installed), ((TextView) f.host.find("install")).getText().toString());
        puzzle.addProperty("version_code", 2);
        f.host.back().click("益智");
        assertEquals(f.app.getString(R.string.update), ((TextView) f.host.find("install")).getText().toString());
        f.host.back().click("我的已购");
        assertNotNull(f.host.find("七巧板"));
        assertNull(f.host.find("视频通话"));
    }

    @Test
    public void aPurchaseCostsTheStoresPriceEvenWhenThePageShowedAnother() {
        JsonObject game = storeApp("A9203", "打地鼠", "0");
        FwStore.add("store_apps", game);
        f.host.start(f.intent(AntStoreNewActivity.class).putExtra("watch_userid", f.watchId));
        f.host.click("打地鼠");
        // the store's price goes up while the page shows it free
        game.addProperty("price", "20");
        f.host.click("download");
        assertNotNull(f.host.texts().toString(), f.host.find("账户余额不足，是否立即充值"));
    }
}
