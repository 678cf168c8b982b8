package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.activity.CalledActivity;
import com.evletix.fwatch.activity.ImagePagerActivity;
import com.evletix.fwatch.activity.WatchCameraActivity;
import com.evletix.fwatch.talk.DbManager;
import com.evletix.fwatch.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.cmd.CmdServer;

/** Calls with the watch and its camera (jobs W33-W36), from the app's start with a bound watch. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private AppHost host;
    private int watchId;

    @Before
    public void setUp() {
        host = new AppHost();
        watchId = new Guardian(host).logIn().watchId;
    }

    private int photos() {
        return ((RecyclerView) host.find("gridview_watch_photo")).getAdapter().getItemCount();
    }

    @Test
    public void aPhotoTheWatchTakesIsInTheAlbumOpensLargeAndIsDeleted() {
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
        assertTrue(CmdServer.get().pushCallRequest(UserManager.instance().getUserId(), watchId, 14848));
        assertTrue(host.waitFor(CalledActivity.class));
    }
}
