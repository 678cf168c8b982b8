package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnorix.reader.ui.RealTabHost;
import com.alnorix.reader.ui.read.ReadActivity_;
import com.evletix.fwatch.activity.SearchAppActivity;
import com.evletix.fwatch.activity.SoftDetailActivity;
import com.evletix.fwatch.activity.SoftGridActicity;
import com.evletix.fwatch.activity.SoftListActivity;
import com.evletix.fwatch.activity.SoftStudyActivity;
import com.evletix.fwatch.activity.WatchStoreActivity;
import com.evletix.fwatch.activity.WatchStoryActivity;
import com.evletix.fwatch.activity.WatchThemeActivity;
import com.evletix.fwatch.activity.WebViewActivity;
import com.evletix.fwatch.soft.LocalSoft;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.FWatchFormatUtil;
import com.evletix.fwatch.utils.PathUtils;
import com.elnolin.forwatch.R;
import com.google.gson.JsonObject;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stubs.server.fwatch.FwState;
import stubs.server.fwatch.FwStore;

/** The watch store (jobs W50, W51): browse, detail, search, install on the watch, charge check, dials, the phone's apps; the study page with the reader (R01-R25) (on a tall screen, so that every row is laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StoreJobsTest extends StoreTestBase {

    private static JsonObject subject(int itemId, String name, int showType) {
        JsonObject o = new JsonObject();
        o.addProperty("item_id", itemId);
        o.addProperty("item_name", name);
        o.addProperty("show_type", showType);
        return o;
    }

    /** Taps the list row showing text (the store's rows take the tap themselves). */
    private void tapRow(String text) {
        View v = fixture.host.find(text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        fixture.host.settle();
    }

    @Test
    public void theStoreFrontBrowsesASubjectToAnAppAndFindsItByKeyword() {
        FwStore.add("subjects", subject(9101, "好玩的工具", 4));
        FwStore.addApp(StoreFixture.app("T9101", "宝宝时钟", 0, 0, 0, 9101), null);

        WatchSteps.open(fixture.host, "应用管理");
        fixture.host.click("好玩的工具");
        assertTrue(fixture.host.current() instanceof SoftListActivity);
        tapRow("宝宝时钟");
        assertTrue(fixture.host.current() instanceof SoftDetailActivity);
        assertEquals("宝宝时钟", ((TextView) fixture.host.find("tv_app_name")).getText().toString());

        fixture.host.back().back().click("btn_icon");
        assertTrue(fixture.host.current() instanceof SearchAppActivity);
        fixture.host.type("edit_search", "时钟");
        ((EditText) fixture.host.find("edit_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        fixture.host.settle();
        assertNotNull(fixture.host.texts().toString(), fixture.host.find("宝宝时钟"));
    }

    @Test
    public void theStoreFrontShowsItsBannerAndAGridSubjectItsApps() {
        FwStore.add("subjects", subject(9108, "益智乐园", 3));
        FwStore.addApp(StoreFixture.app("T9108", "七巧板", 0, 0, 0, 9108), null);
        JsonObject banner = subject(9108, "益智乐园", 3);
        banner.addProperty("type", 0);
        FwStore.add("ads", banner);

        WatchSteps.open(fixture.host, "应用管理");
        assertEquals(1, ((BGABanner) fixture.host.find("slide_view_ad")).getItemCount());
        fixture.host.click("益智乐园");
        assertTrue(fixture.host.current() instanceof SoftGridActicity);
        assertNotNull(fixture.host.texts().toString(), fixture.host.find("七巧板"));
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
    public void theStudyPageShowsTheReadersStoreABookAndAChapter() {
        WatchSteps.open(fixture.host, "学习");
        assertTrue(fixture.host.waitUntil(() -> fixture.host.find("青锋记") != null, 15000));
        // only a web page offers 刷新
        assertNull(fixture.host.find("刷新"));
        fixture.host.click("青锋记");
        assertTrue(fixture.host.texts().toString(), fixture.host.waitUntil(() -> fixture.host.find("林川") != null, 10000));
        fixture.host.click("目录");
        fixture.host.click("第二章 渡口");
        assertTrue(fixture.host.waitUntil(() -> fixture.host.current() instanceof ReadActivity_, 10000));
        assertNotNull(fixture.host.texts().toString(), fixture.host.find("第二章 渡口"));
    }

    @Test
    public void thePhonesAppsListADownloadAndLeadToTheWatchsStories() throws Exception {
        fixture.download(StoreFixture.app("T9106", "小熊绘本", 2, 0, 0, 9106), StoreFixture.zip("{type:2,title:'小熊绘本'}"));
        fixture.host.back();
        WatchSteps.open(fixture.host, "本地应用");
        assertNotNull(fixture.host.texts().toString(), fixture.host.find("小熊绘本"));
        fixture.host.click("download");
        assertTrue(fixture.host.current() instanceof WatchStoreActivity);
        fixture.host.click("btn_text");
        assertTrue(fixture.host.current() instanceof WatchStoryActivity);
    }

    private String watchApps() {
        return String.valueOf(FwState.get().data.get(fixture.watchId, "apps"));
    }

    @Test
    public void aFreeAppDownloadsToThePhoneInstallsOnTheWatchAndUninstalls() throws Exception {
        byte[] pkg = StoreFixture.song("小星星");
        fixture.download(StoreFixture.app("T9102", "小星星", 1, 0, 0, 9102), pkg);
        File file = new File(PathUtils.getAppUserDownloadDir(UserManager.instance().getUserId()) + "9102/T9102.zip");
        assertEquals(pkg.length, file.length());
        try (Cursor row = LocalSoft.getDb().rawQuery("select path, item_id from localsoft where app_id = ?", new String[]{"T9102"})) {
            assertTrue(row.moveToFirst());
            assertEquals(file.getPath(), row.getString(0));
            assertEquals("9102", row.getString(1));
        }

        fixture.host.click("ib_cmd_watch");
        // the dialog shows the space the watch has
        assertEquals(FWatchFormatUtil.formatFileSize(100000000L), ((TextView) fixture.host.find("tv_volumn")).getText().toString());
        assertNull(fixture.host.find(fixture.app.getString(R.string.freespace_not_support)));
        fixture.host.click("tv_ok");
        assertTrue(watchApps().contains("T9102"));
        fixture.host.back();
        WatchSteps.open(fixture.host, "学习应用");
        fixture.host.click("btn_text");
        assertTrue(fixture.host.current() instanceof SoftStudyActivity);
        assertNotNull(fixture.host.texts().toString(), fixture.host.find("小星星"));

        fixture.host.click("btn_text");
        tapRow("小星星");
        fixture.host.click("tv_delete").click("btn_ok");
        assertFalse(watchApps().contains("T9102"));
        assertEquals(null, fixture.host.find("小星星"));
    }

    @Test
    public void aStoryInstalledOnTheWatchIsInTheWatchsStories() {
        FwStore.addApp(StoreFixture.app("T9107", "三只小猪", 2, 0, 0, 9107), null);
        fixture.host.start(fixture.intent(SoftDetailActivity.class).putExtra("appid", "T9107").putExtra("item_id", "9107"));
        fixture.host.click("ib_cmd_watch").click("tv_ok");
        fixture.host.start(fixture.intent(WatchStoryActivity.class).putExtra("watchUserId", fixture.watchId));
        assertNotNull(fixture.host.texts().toString(), fixture.host.find("三只小猪"));
    }

    @Test
    public void aPaidAppStopsAtTheChargeCheckForWantOfDiamonds() throws Exception {
        FwStore.addApp(StoreFixture.app("T9103", "恐龙百科", 1, 1, 30, 9103), StoreFixture.zip("{type:1,title:'恐龙'}"));

        fixture.host.start(fixture.intent(SoftDetailActivity.class).putExtra("appid", "T9103").putExtra("item_id", "9103"));
        fixture.host.click("ib_cmd_mobile").click("tv_confirm_pay");
        assertEquals(fixture.app.getString(R.string.buy_not_enough), AppHost.toast());
        assertTrue(fixture.host.current() instanceof WebViewActivity);
        assertTrue(fixture.host.current().getIntent().getStringExtra("url").startsWith("http://127.0.0.1/weixin/fwatch/diamond/index"));
        assertFalse(new File(PathUtils.getAppUserDownloadDir(UserManager.instance().getUserId()) + "9103/T9103.zip").exists());
        assertFalse(new LocalSoft(fixture.app).isExistLocalList("T9103"));
    }

    @Test
    public void anotherInstalledDialBecomesTheWatchFace() {
        for (String[] dial : new String[][]{{"T9104", "星空表盘"}, {"T9105", "熊猫表盘"}}) {
            FwStore.addApp(StoreFixture.app(dial[0], dial[1], 5, 0, 0, 308), null);
            fixture.host.start(fixture.intent(SoftDetailActivity.class).putExtra("appid", dial[0]).putExtra("item_id", "308"));
            fixture.host.click("ib_cmd_watch").click("tv_ok").back();
        }
        assertEquals("\"T9105\"", FwState.get().data.get(fixture.watchId, "cur_theme"));

        fixture.host.start(fixture.intent(WatchThemeActivity.class).putExtra("watch_userid", fixture.watchId));
        assertTrue(isFace("熊猫表盘"));
        assertFalse(isFace("星空表盘"));
        tapRow("星空表盘");
        fixture.host.click("ib_cmd_watch").back();
        assertEquals("\"T9104\"", FwState.get().data.get(fixture.watchId, "cur_theme"));
        fixture.host.back().start(fixture.intent(WatchThemeActivity.class).putExtra("watch_userid", fixture.watchId));
        assertTrue(isFace("星空表盘"));
        assertFalse(isFace("熊猫表盘"));
    }

    /** Whether the dial's row carries the "current face" mark. */
    private boolean isFace(String dial) {
        View v = fixture.host.find(dial);
        assertNotNull(dial + " in " + fixture.host.texts(), v);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.rl_text).getVisibility() == View.VISIBLE;
    }
}
