package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evletix.player.activity.BookActivity;
import com.evletix.player.activity.CardActivity;
import com.evletix.player.activity.MusicActivity;
import com.evletix.player.music.MusicManager;
import com.evletix.player.view.LrcView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Content on the phone (job W53): a downloaded song with its lyrics, a picture book and a card set. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest extends StoreTestBase {
    /** The device's decoder: every unpacked audio lasts a minute. */
    @Before
    public void decoder() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private String text(String id) {
        return ((TextView) f.host.find(id)).getText().toString();
    }

    /** A finger put on the front screen's view and lifted (the card screen's buttons answer touches, not clicks). */
    private void touch(String id) {
        View v = f.host.current().findViewById(f.app.getResources().getIdentifier(id, "id", f.app.getPackageName()));
        // the rest of the gesture only reaches a view that took its start
        boolean taken = true;
        for (int action = MotionEvent.ACTION_DOWN; taken && action <= MotionEvent.ACTION_UP; action++) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            taken = v.dispatchTouchEvent(e);
            e.recycle();
        }
        f.host.settle();
    }

    @Test
    public void aDownloadedSongPlaysWithItsLyrics() throws Exception {
        f.download(StoreFixture.app("T9301", "小星星", 1, 0, 0, 9301), StoreFixture.song("小星星"));
        f.host.click("ib_cmd_mobile");
        assertTrue(f.host.current() instanceof MusicActivity);
        assertTrue(f.until(() -> ((LrcView) f.host.find("lyricView")).hasLrc()));
        assertTrue(MusicManager.instance(f.app).isPlaying());
    }

    @Test
    public void pageThroughAPictureBookAndACardSet() throws Exception {
        byte[] png = StoreFixture.png(Color.RED);
        f.download(StoreFixture.app("T9302", "小熊绘本", 2, 0, 0, 9302), StoreFixture.zip("{type:2,title:'小熊绘本',data:[{width:240,height:240,"
                + "pages:[{image:'p1.png',audio:'p1.mp3'},{image:'p2.png',audio:'p2.mp3'}]}]}", "p1.png", png, "p1.mp3", new byte[1],
                "p2.png", png, "p2.mp3", new byte[1]));
        f.host.click("ib_cmd_mobile");
        assertTrue(f.host.current() instanceof BookActivity);
        assertEquals("小熊绘本", text("tv_name"));
        assertEquals("1/", text("page"));
        assertEquals("2页", text("all_page"));
        f.host.click("iv_next");
        assertEquals("2/", text("page"));
        f.host.back();

        f.download(StoreFixture.app("T9303", "动物卡片", 3, 0, 0, 9303), StoreFixture.zip("{type:3,title:'动物卡片',data:[{width:240,height:240,"
                + "bg:'bg.png',pages:[{image:'c1.png',audios:['c1.mp3']},{image:'c2.png',audios:['c2.mp3']},{image:'c3.png',audios:['c3.mp3']}]}]}",
                "bg.png", png, "c1.png", png, "c1.mp3", new byte[1], "c2.png", png, "c2.mp3", new byte[1], "c3.png", png, "c3.mp3", new byte[1]));
        f.host.click("ib_cmd_mobile");
        assertTrue(f.host.current() instanceof CardActivity);
        assertEquals("3页", text("all_page"));
        touch("next");
        touch("next");
        assertEquals("3/", text("page"));
        touch("last");
        assertEquals("2/", text("page"));
    }
}
