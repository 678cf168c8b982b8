package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evletix.fwatch.activity.GuardianDetailActivity;
import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.VerificationActivity;
import com.evletix.fwatch.activity.WatchInfoActivity;
import com.evletix.fwatch.activity.WatchSettingInputActivity;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.elnolin.forwatch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.fwatch.FwState;

/** Binding a watch, bind requests, guardians, replacing and unbinding, the watch's profile (jobs W11-W16). */
@RunWith(RobolectricTestRunner.class)
public class WatchBindJobsTest {
    private AppHost host;
    private final String mobile = WatchSteps.newMobile();
    private final FwState.Watch watch = WatchSteps.newWatch();

    @Before
    public void setUp() {
        host = new AppHost();
        WatchSteps.register(host, mobile, "小明");
    }

    /** The names on the home tab's watch list. */
    private String homeWatches() {
        ListView list = (ListView) host.find("lv_watch");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(list.getAdapter().getItem(i)).append(';');
        }
        return names.toString();
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** A second account asks to bind; the first (manager) agrees from the watch's messages. */
    private String secondGuardian() {
        String other = WatchSteps.newMobile();
        WatchSteps.logOut(host);
        WatchSteps.register(host, other, "小红");
        WatchSteps.bind(host, watch, "妈妈");
        assertEquals("", homeWatches());
        WatchSteps.logOut(host);
        WatchSteps.logIn(host, mobile);
        WatchSteps.open(host, "朋友");
        host.click("ll_add_info_contact");
        assertTrue(host.texts().toString(), host.current() instanceof VerificationActivity);
        host.click("同意绑定").back().back();
        return other;
    }

    @Test
    public void bindAWatchByItsCodeAndSeeItOnTheHomeTab() {
        WatchSteps.bind(host, watch, "爸爸");
        assertEquals(watch.id + ";", homeWatches());
        assertTrue(WatchManager.instance().getWatch(watch.id).is_manager());
        // the location tab shows the map at once
        host.click("tab_view_loc");
        assertTrue(host.waitUntil(() -> host.find("mapview") != null, 5000));
    }

    @Test
    public void aSecondAccountsRequestApprovedByTheFirstShowsTheWatchOnItsHomeTab() {
        WatchSteps.bind(host, watch, "爸爸");
        String other = secondGuardian();
        WatchSteps.logOut(host);
        WatchSteps.logIn(host, other);
        assertEquals(watch.id + ";", homeWatches());
        assertFalse(WatchManager.instance().getWatch(watch.id).is_manager());
    }

    /** The profile's guardian rows (below the fold), by the name each shows: the relation chosen at binding. */
    private String guardians() {
        LinearLayout rows = (LinearLayout) host.find("ll_guardians");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(';');
        }
        return names.toString();
    }

    private void openGuardian(int index) {
        ((LinearLayout) host.find("ll_guardians")).getChildAt(index).performClick();
        host.settle();
        assertTrue(host.current() instanceof GuardianDetailActivity);
    }

    @Test
    public void makeAndRemoveAnAdmin() {
        WatchSteps.bind(host, watch, "爸爸");
        secondGuardian();
        WatchSteps.open(host, "手表资料");
        assertEquals("爸爸（管理员）;妈妈;", guardians());
        openGuardian(1);
        host.click("设为管理员");
        assertEquals("取消管理员", text("add_manager"));
        host.back();
        assertEquals("爸爸（管理员）;妈妈（管理员）;", guardians());
        openGuardian(1);
        host.click("取消管理员");
        assertEquals("设为管理员", text("add_manager"));
        host.back();
        assertEquals("爸爸（管理员）;妈妈;", guardians());
    }

    @Test
    public void aGuardiansRemarkShowsInTheGuardianList() {
        WatchSteps.bind(host, watch, "爸爸");
        WatchSteps.open(host, "手表资料");
        openGuardian(0);
        // the watch's address book has come (the remark is saved in it)
        assertTrue(host.waitUntil(() -> WatchFriendManger.getInstance().getWatchFriend(watch.id, UserManager.instance().getUserId()) != null, 5000));
        host.type("et_markname", "老爸").click("btn_text");
        assertTrue(host.waitFor(WatchInfoActivity.class));
        assertTrue(host.waitUntil(() -> "老爸（管理员）;".equals(guardians()), 5000));
    }

    @Test
    public void replaceAWatchWithANewOne() {
        WatchSteps.bind(host, watch, "爸爸");
        WatchSteps.open(host, "手表资料");
        host.click("info_name").type("edittext", "小宝").click("btn_text");
        host.click("btn_unbind").click("btn_top");
        FwState.Watch newWatch = WatchSteps.newWatch();
        WatchSteps.bind(host, newWatch, "爸爸");
        WatchSteps.open(host, "换机记录");
        host.click("小宝");
        host.click("btn_top").click("btn_top");
        assertTrue(host.texts().toString(), host.texts().contains("换表成功"));
        host.click("btn_top").back();
        assertTrue(host.waitFor(MainActivity.class));
        assertEquals("小宝;", homeWatches());
    }

    @Test
    public void unbindTheWatch() {
        WatchSteps.bind(host, watch, "爸爸");
        WatchSteps.open(host, "手表资料");
        host.click("btn_unbind").click("btn_top");
        assertTrue(host.waitFor(MainActivity.class));
        assertEquals("", homeWatches());
        WatchSteps.restart(host, mobile);
        assertEquals("", homeWatches());
    }

    @Test
    public void editTheWatchsNameAndAgeAndReadThemBack() {
        WatchSteps.bind(host, watch, "爸爸");
        WatchSteps.open(host, "手表资料");
        host.click("info_name");
        assertTrue(host.current() instanceof WatchSettingInputActivity);
        host.type("edittext", "小宝").click("btn_text").click("info_age").type("edittext", "9").click("btn_text")
                .click("info_phone").type("edittext", "13912345678").click("btn_text");
        WatchSteps.restart(host, mobile);
        assertEquals("小宝;", homeWatches());
        // the chat's list names the watch too
        host.click("tab_view_chat");
        ListView talk = (ListView) host.find("lv_talk");
        assertTrue(host.waitUntil(() -> talk.getAdapter().getCount() > 0
                && "小宝".equals(((ChatFriend) talk.getAdapter().getItem(0)).getShowName()), 5000));
        host.click("tab_view_watch");
        WatchSteps.open(host, "手表资料");
        assertEquals("名字：小宝", text("info_name"));
        assertEquals("年龄：9", text("info_age"));
        assertEquals("手表号码：13912345678", text("info_phone"));
    }
}
