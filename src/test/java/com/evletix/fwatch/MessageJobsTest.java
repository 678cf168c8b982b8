package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.viewpager.widget.ViewPager;

import com.evletix.fwatch.activity.AdActivity;
import com.evletix.fwatch.activity.HabitGoodActivity;
import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.MessageActivity;
import com.evletix.fwatch.activity.NoticePopupActivity;
import com.evletix.fwatch.activity.WalletActivity;
import com.evletix.fwatch.activity.ZMBookActivity;
import com.evletix.fwatch.talk.notice.NoticeDbManager;
import com.evletix.fwatch.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.fwatch.FwState;
import stubs.server.fwatch.FwWallet;

/** The message centre, system notices and the ad on return (jobs W58-W60). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private AppHost host;
    private Guardian guardian;

    @Before
    public void setUp() {
        host = new AppHost();
        guardian = new Guardian(host);
    }

    @After
    public void tearDown() {
        FwState.get().data.put(0, "notice", "[]");
    }

    @Test
    public void theMessageCentreListsTheWatchsMessagesAndOpensEachKind() {
        int w = guardian.watchId;
        FwState.get().addRecord(w, "message", "{msg_type:1,param1:'http://127.0.0.1:9085/report',msg_title:'成长报告',msg_time:1700000000}");
        FwState.get().addRecord(w, "message", "{msg_type:2,param1:'9',msg_title:'钻石余额',msg_time:1700000100}");
        FwState.get().addRecord(w, "message", "{msg_type:2,param1:'4',msg_title:'习惯提醒',msg_time:1700000200}");
        guardian.openFromPush(1008);
        assertTrue(host.waitFor(MessageActivity.class));
        String[] titles = {"成长报告", "钻石余额", "习惯提醒"};
        Class<?>[] screens = {ZMBookActivity.class, WalletActivity.class, HabitGoodActivity.class};
        for (int i = 0; i < titles.length; i++) {
            host.click(titles[i]);
            assertTrue(titles[i], screens[i].isInstance(host.current()));
            host.back();
            assertTrue(host.waitFor(MessageActivity.class));
        }
    }

    @Test
    public void aMessagePushedWhileItsWatchsMessageCentreIsOpenShowsThere() {
        guardian.openFromPush(1008);
        assertTrue(host.waitFor(MessageActivity.class));
        FwState.get().addRecord(guardian.watchId, "message", "{msg_type:2,param1:'4',msg_title:'习惯提醒',msg_time:1700000200}");
        host.push(String.valueOf(guardian.watchId), "1008");
        assertTrue(host.waitUntil(() -> host.find("习惯提醒") != null, 5000));
        assertTrue(host.current() instanceof MessageActivity);
        // a message of the guardian's other watch leaves this centre's list as it was
        FwState.get().addWatch(69999, "13969999", 1234);
        guardian.bind(69999);
        FwState.get().addRecord(69999, "message", "{msg_type:2,param1:'9',msg_title:'钻石余额',msg_time:1700000300}");
        host.push("69999", "1008");
        assertFalse(host.waitUntil(() -> host.find("钻石余额") != null, 2000));
        assertTrue(host.find("习惯提醒") != null);
    }

    @Test
    public void aNoticePopsUpIsReadAndTheUnreadCountDrops() {
        guardian.logIn();
        FwWallet.addNotice("http://127.0.0.1:9032/notice/1");
        FwWallet.addNotice("http://127.0.0.1:9032/notice/2");
        host.restart();
        assertTrue(host.waitFor(NoticePopupActivity.class));
        assertEquals(1, NoticeDbManager.instance().getUnreadNoticeNum());
        ((ViewPager) host.find("vp_web")).setCurrentItem(1);
        assertEquals(0, NoticeDbManager.instance().getUnreadNoticeNum());
        host.click("iv_notice_close");
        assertTrue(host.current() instanceof MainActivity);
        // read ones do not pop up again
        host.restart().settle();
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void withAdsOnReturningFromTheBackgroundTriesAnAdAndGoesOn() {
        guardian.logIn();
        host.background(1000);
        assertFalse(host.opened.contains(AdActivity.class));
        // at most one ad each ad_time minutes; the wall clock here does not run faster
        UserManager.instance().ad_time = 0;
        host.background(1000);
        assertTrue(host.opened.contains(AdActivity.class));
        assertTrue(host.current() instanceof MainActivity);
    }
}
