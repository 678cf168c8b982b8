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

        WatchSteps.open(fixture.host, "应用商店");
        assertTrue(fixture.host.current() instanceof AntStoreNewActivity);
        fixture.host.click("钢琴大师");
        assertTrue(fixture.host.current() instanceof AntStoreDetailAcitivty);
        assertEquals("钢琴大师", ((TextView) fixture.host.find("name")).getText().toString());
        assertEquals("20", ((TextView) fixture.host.find("price")).getText().toString());

        fixture.host.click("download");
        assertEquals("0钻", ((TextView) fixture.host.find("account")).getText().toString());
        fixture.host.click("buy");
        assertNotNull(fixture.host.texts().toString(), fixture.host.find("账户余额不足，是否立即充值"));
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
        fixture.host.start(fixture.intent(AntStoreNewActivity.class).putExtra("watch_userid", fixture.watchId));
        fixture.host.click("小闹钟").click("download");
        assertNotNull(fixture.host.texts().toString(), fixture.host.find("等待手表安装"));

        clock.addProperty("version_code", 2);
        fixture.host.start(fixture.intent(AntStoreNewActivity.class).putExtra("watch_userid", fixture.watchId));
        assertEquals("1", ((TextView) fixture.host.find("update_count")).getText().toString());
    }

    @Test
    public void aCategoryAndMyBoughtListTheirOwnAppsAndAnAppOnTheWatchShowsInstalledThenUpdate() {
        JsonObject puzzle = storeApp("A9204", "七巧板", "0");
        puzzle.addProperty("cate_id", 9301);
        FwStore.add("store_apps", puzzle);
        FwStore.add("store_cates", JsonParser.parseString("{id:'9301',name:'益智'}").getAsJsonObject());
        fixture.host.start(fixture.intent(AntStoreNewActivity.class).putExtra("watch_userid", fixture.watchId));
        fixture.host.click("七巧板").click("download");

        // reopened: the category holds its app (not the call app, which is in none), installed on the watch
        fixture.host.start(fixture.intent(AntStoreNewActivity.class).putExtra("watch_userid", fixture.watchId)).click("益智");
        assertNull(fixture.host.find("视频通话"));
        assertEquals(fixture.app.getString(R.string.has_installed), ((TextView) fixture.host.find("install")).getText().toString());
        puzzle.addProperty("version_code", 2);
        fixture.host.back().click("益智");
        assertEquals(fixture.app.getString(R.string.update), ((TextView) fixture.host.find("install")).getText().toString());
        fixture.host.back().click("我的已购");
        assertNotNull(fixture.host.find("七巧板"));
        assertNull(fixture.host.find("视频通话"));
    }

    @Test
    public void aPurchaseCostsTheStoresPriceEvenWhenThePageShowedAnother() {
        JsonObject game = storeApp("A9203", "打地鼠", "0");
        FwStore.add("store_apps", game);
        fixture.host.start(fixture.intent(AntStoreNewActivity.class).putExtra("watch_userid", fixture.watchId));
        fixture.host.click("打地鼠");
        // the store's price goes up while the page shows it free
        game.addProperty("price", "20");
        fixture.host.click("download");
        assertNotNull(fixture.host.texts().toString(), fixture.host.find("账户余额不足，是否立即充值"));
    }
}
