package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.activity.AgoraActivity;
import com.evletix.fwatch.activity.AntStoreDetailAcitivty;
import com.evletix.fwatch.activity.CalledActivity;
import com.evletix.fwatch.activity.ChatActivity;
import com.evletix.fwatch.activity.ImagePagerActivity;
import com.evletix.fwatch.activity.MessageActivity;
import com.evletix.fwatch.activity.SammboActivity;
import com.evletix.fwatch.activity.VideoActivity;
import com.evletix.fwatch.activity.VideoOrderActivity;
import com.evletix.fwatch.activity.WatchCameraActivity;
import com.evletix.fwatch.talk.DbManager;
import com.evletix.fwatch.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.cmd.CmdServer;
import stubs.server.fwatch.FwState;

/** Calls with the watch and its camera (jobs W33-W36), from the app's start with a bound watch. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private AppHost host;
    private Guardian guardian;
    private int watchId;

    @Before
    public void setUp() {
        host = new AppHost();
        guardian = new Guardian(host);
        watchId = guardian.watchId;
    }

    private int photos() {
        return ((RecyclerView) host.find("gridview_watch_photo")).getAdapter().getItemCount();
    }

    @Test
    public void aPhotoTheWatchTakesIsInTheAlbumOpensLargeAndIsDeleted() {
        guardian.logIn();
        host.click("远程拍照");
        assertTrue(host.waitFor(WatchCameraActivity.class));
        host.click("btn_take_photo");
        assertTrue(host.waitUntil(() -> photos() == 1, 10000));
        assertEquals(1, DbManager.getIntance(RuntimeEnvironment.getApplication()).getWatchPhoto(watchId).size());

        host.click("iv_watch_photo");
        assertTrue(host.waitFor(ImagePagerActivity.class));
        assertTrue(host.texts().contains("1/1"));
        host.back();

        host.click("btn_text").click("iv_watch_photo").click("tv_delete");
        assertEquals(0, photos());
        assertEquals(0, DbManager.getIntance(RuntimeEnvironment.getApplication()).getWatchPhoto(watchId).size());
    }

    @Test
    public void aCallTheWatchAsksForOpensTheIncomingCallScreen() {
        guardian.logIn();
        assertTrue(CmdServer.get().pushCallRequest(UserManager.instance().getUserId(), watchId, 14848));
        assertTrue(host.waitFor(CalledActivity.class));
        // accepted: the room is entered with the call keys the login gave
        host.click("called_on_bt");
        assertTrue(host.waitFor(VideoActivity.class));
    }

    @Test
    public void sammboAndAgoraCallsTheWatchAsksForOpenTheirCallScreens() {
        guardian.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertTrue(CmdServer.get().pushCallRequest(UserManager.instance().getUserId(), watchId, 33792));
        assertTrue(host.waitFor(SammboActivity.class));
        assertEquals(View.VISIBLE, host.find("callin_wait_view").getVisibility());
        assertTrue(CmdServer.get().pushCallRequest(UserManager.instance().getUserId(), watchId, 33024));
        assertTrue(host.waitFor(AgoraActivity.class));
        assertEquals(View.VISIBLE, host.find("callin_wait_view").getVisibility());
        assertEquals(watchId, host.current().getIntent().getIntExtra("watch_userid", 0));
    }

    @Test
    public void buyingCallMinutesWithNoDiamondsLeadsToARechargeThatEndsUnpaid() {
        FwState.get().data.put(watchId, "video_charge", "2"); // the watch's calls are bought by the month
        FwState.get().addRecord(watchId, "message", "{msg_type:2,param1:'2',msg_title:'视频通话',msg_time:1700000000}");
        guardian.openFromPush(1008);
        assertTrue(host.waitFor(MessageActivity.class));
        host.click("视频通话");
        assertTrue(host.waitFor(VideoOrderActivity.class));
        host.click("立即购买").click("rl_third").click("视频通话包月");
        host.click("支付宝支付");
        assertEquals("支付失败", AppHost.toast());
        assertTrue(host.current() instanceof VideoOrderActivity);
    }

    @Test
    public void aTrtcCallStopsAtTheCallAppsStorePageWhosePurchaseIsRefused() {
        guardian.logIn(() -> FwState.get().watch(watchId).info.addProperty("three_capability", 0x100));
        guardian.open(ChatActivity.class, "user_id", watchId, "group_id", 0).click("more_btn").click("ll_call_by_video");
        assertTrue(host.waitFor(AntStoreDetailAcitivty.class));
        assertEquals("视频通话", ((TextView) host.find("name")).getText().toString());
        host.click("download").click("buy");
        assertNotNull(host.texts().toString(), host.find("账户余额不足，是否立即充值"));
    }

    @Test
    public void aSammboCallTheWatchAcceptsJoinsTheRoom() {
        guardian.logIn(() -> FwState.get().watch(watchId).info.addProperty("capability", 0x2000000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        guardian.open(ChatActivity.class, "user_id", watchId, "group_id", 0).click("more_btn").click("ll_call_by_video");
        assertTrue(host.waitFor(SammboActivity.class));
        // the watch has answered the call (its answer holds the call's tickid)
        assertTrue(host.waitUntil(() -> (long) ReflectionHelpers.getField(host.current(), "maxTickid") > 0, 5000));
        // the child accepts on the watch: its accept carries the call's data
        CmdServer.get().pushResult(UserManager.instance().getUserId(), watchId, 33536, 2, FwState.get().data.get(watchId, "cmd33792"));
        assertTrue(host.waitUntil(() -> host.find("video_room_view").getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void aVideoCallToTheWatchSendsItsStartAndHangUpCommands() {
        // the watch calls over Agora
        guardian.logIn(() -> FwState.get().watch(watchId).info.addProperty("capability", 0x1000000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the chat with the watch, as its message notification opens it
        host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("user_id", watchId).putExtra("group_id", 0));
        assertTrue(host.waitFor(ChatActivity.class));
        host.click("more_btn").click("ll_call_by_video");
        assertTrue(host.waitFor(AgoraActivity.class));
        assertTrue(host.waitUntil(() -> "33024".equals(FwState.get().data.get(watchId, "last_cmd")), 5000));
        host.click("call_wait_cancel_bt");
        assertTrue(host.waitUntil(() -> "33280".equals(FwState.get().data.get(watchId, "last_cmd")), 5000));
        assertTrue(host.current() instanceof ChatActivity);
    }
}
