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
        View v = f.host.find(text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        f.host.settle();
    }

    @Test
    public void theStoreFrontBrowsesASubjectToAnAppAndFindsItByKeyword() {
        FwStore.add("subjects", subject(9101, "好玩的工具", 4));
        FwStore.addApp(StoreFixture.app("T9101", "宝宝时钟", 0, 0, 0, 9101), null);

        WatchSteps.open(f.host, "应用管理");
        f.host.click("好玩的工具");
        assertTrue(f.host.current() instanceof SoftListActivity);
        tapRow("宝宝时钟");
        assertTrue(f.host.current() instanceof SoftDetailActivity);
        assertEquals("宝宝时钟", ((TextView) f.host.find("tv_app_name")).getText().toString());

        f.host.back().back().click("btn_icon");
        assertTrue(f.host.current() instanceof SearchAppActivity);
        f.host.type("edit_search", "时钟");
        ((EditText) f.host.find("edit_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        f.host.settle();
        assertNotNull(f.host.texts().toString(), f.host.find("宝宝时钟"));
    }

    @Test
    public void theStoreFrontShowsItsBannerAndAGridSubjectItsApps() {
        FwStore.add("subjects", subject(9108, "益智乐园", 3));
        FwStore.addApp(StoreFixture.app("T9108", "七巧板", 0, 0, 0, 9108), null);
        JsonObject banner = subject(9108, "益智乐园", 3);
        banner.addProperty("type", 0);
        FwStore.add("ads", banner);

        WatchSteps.open(f.host, "应用管理");
        assertEquals(1, ((BGABanner) f.host.find("slide_view_ad")).getItemCount());
        f.host.click("益智乐园");
        assertTrue(f.host.current() instanceof SoftGridActicity);
        assertNotNull(f.host.texts().toString(), f.host.find("七巧板"));
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
    public void theStudyPageShowsTheReadersStoreABookAndAChapter() {
        WatchSteps.open(f.host, "学习");
        assertTrue(f.host.waitUntil(() -> f.host.find("青锋记") != null, 15000));
        // only a web page offers 刷新
        assertNull(f.host.find("刷新"));
        f.host.click("青锋记");
        assertTrue(f.host.texts().toString(), f.host.waitUntil(() -> f.host.find("林川") != null, 10000));
        f.host.click("目录");
        f.host.click("第二章 渡口");
        assertTrue(f.host.waitUntil(() -> f.host.current() instanceof ReadActivity_, 10000));
        assertNotNull(f.host.texts().toString(), f.host.find("第二章 渡口"));
    }

    @Test
    public void thePhonesAppsListADownloadAndLeadToTheWatchsStories() throws Exception {
        f.download(StoreFixture.app("T9106", "小熊绘本", 2, 0, 0, 9106), StoreFixture.zip("{type:2,title:'小熊绘本'}"));
        f.host.back();
        WatchSteps.open(f.host, "本地应用");
        assertNotNull(f.host.texts().toString(), f.host.find("小熊绘本"));
        f.host.click("download");
        assertTrue(f.host.current() instanceof WatchStoreActivity);
        f.host.click("btn_text");
        assertTrue(f.host.current() instanceof WatchStoryActivity);
    }

    private String watchApps() {
        return String.valueOf(FwState.get().data.get(f.watchId, "apps"));
    }

    @Test
    public void aFreeAppDownloadsToThePhoneInstallsOnTheWatchAndUninstalls() throws Exception {
        byte[] pkg = StoreFixture.song("小星星");
        f.download(StoreFixture.app("T9102", "小星星", 1, 0, 0, 9102), pkg);
        File file = new File(PathUtils.getAppUserDownloadDir(UserManager.instance().getUserId()) + "9102/T9102.zip");
        assertEquals(pkg.length, file.length());
        try (Cursor row = LocalSoft.getDb().rawQuery("select path, item_id from localsoft where app_id = ?", new String[]{"T9102"})) {
            assertTrue(row.moveToFirst());
            assertEquals(file.getPath(), row.getString(0));
            assertEquals("9102", row.getString(1));
        }

        f.host.click("ib_cmd_watch");
        // the dialog shows the space the watch has
        assertEquals(FWatchFormatUtil.formatFileSize(100000000L), ((TextView) f.host.find("tv_volumn")).getText().toString());
        assertNull(f.host.find(f.app.getString(R.string.freespace_not_support)));
        f.host.click("tv_ok");
        assertTrue(watchApps().contains("T9102"));
        f.host.back();
        WatchSteps.open(f.host, "学习应用");
        f.host.click("btn_text");
        assertTrue(f.host.current() instanceof SoftStudyActivity);
        assertNotNull(f.host.texts().toString(), f.host.find("小星星"));

        f.host.click("btn_text");
        tapRow("小星星");
        f.host.click("tv_delete").click("btn_ok");
        assertFalse(watchApps().contains("T9102"));
        assertEquals(null, f.host.find("小星星"));
    }

    @Test
    public void aStoryInstalledOnTheWatchIsInTheWatchsStories() {
        FwStore.addApp(StoreFixture.app("T9107", "三只小猪", 2, 0, 0, 9107), null);
        f.host.start(f.intent(SoftDetailActivity.class).putExtra("appid", "T9107").putExtra("item_id", "9107"));
        f.host.click("ib_cmd_watch").click("tv_ok");
        f.host.start(f.intent(WatchStoryActivity.class).putExtra("watchUserId", f.watchId));
        assertNotNull(f.host.texts().toString(), f.host.find("三只小猪"));
    }

    @Test
    public void aPaidAppStopsAtTheChargeCheckForWantOfDiamonds() throws Exception {
        FwStore.addApp(StoreFixture.app("T9103", "恐龙百科", 1, 1, 30, 9103), StoreFixture.zip("{type:1,title:'恐龙'}"));

        f.host.start(f.intent(SoftDetailActivity.class).putExtra("appid", "T9103").putExtra("item_id", "9103"));
        f.host.click("ib_cmd_mobile").click("tv_confirm_pay");
        assertEquals(f.app.getString(R.string.buy_not_enough), AppHost.toast());
        assertTrue(f.host.current() instanceof WebViewActivity);
        assertTrue(f.host.current().getIntent().getStringExtra("url").startsWith("http://127.0.0.1/weixin/fwatch/diamond/index"));
        assertFalse(new File(PathUtils.getAppUserDownloadDir(UserManager.instance().getUserId()) + "9103/T9103.zip").exists());
        assertFalse(new LocalSoft(f.app).isExistLocalList("T9103"));
    }

    @Test
    public void anotherInstalledDialBecomesTheWatchFace() {
        for (String[] dial : new String[][]{{"T9104", "星空表盘"}, {"T9105", "熊猫表盘"}}) {
            FwStore.addApp(StoreFixture.app(dial[0], dial[1], 5, 0, 0, 308), null);
            f.host.start(f.intent(SoftDetailActivity.class).putExtra("appid", dial[0]).putExtra("item_id", "308"));
            f.host.click("ib_cmd_watch").click("tv_ok").back();
        }
        assertEquals("\"T9105\"", FwState.get().data.get(f.watchId, "cur_theme"));

        f.host.start(f.intent(WatchThemeActivity.class).putExtra("watch_userid", f.watchId));
        assertTrue(isFace("熊猫表盘"));
        assertFalse(isFace("星空表盘"));
        tapRow("星空表盘");
        f.host.click("ib_cmd_watch").back();
        assertEquals("\"T9104\"", FwState.get().data.get(f.watchId, "cur_theme"));
        f.host.back().start(f.intent(WatchThemeActivity.class).putExtra("watch_userid", f.watchId));
        assertTrue(isFace("星空表盘"));
        assertFalse(isFace("熊猫表盘"));
    }

    /** Whether the dial's row carries the "current face" mark. */
    private boolean isFace(String dial) {
        View v = f.host.find(dial);
        assertNotNull(dial + " in " + f.host.texts(), v);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.rl_text).getVisibility() == View.VISIBLE;
    }
}
