package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evletix.player.activity.BookActivity;
import com.evletix.player.activity.CardActivity;
import com.evletix.player.activity.MusicActivity;
import com.evletix.player.music.MusicManager;
import com.evletix.player.view.LrcView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.fwatch.FwStore;

/** Content on the phone (job W53): a downloaded song with its lyrics, a picture book and a card set, an album of listen (TTKK). */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest extends StoreTestBase {
    private String text(String id) {
        return ((TextView) fixture.host.find(id)).getText().toString();
    }

    /** The colour of the picture book's page image. */
    private int picture() {
        return ((BitmapDrawable) ((ImageView) fixture.host.find("iv_huiben")).getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** A finger put on the view and lifted (the card screen's buttons answer touches, not clicks). */
    private void touch(String id) {
        View v = fixture.host.find(id);
        // the rest of the gesture only reaches a view that took its start
        boolean taken = true;
        for (int action = MotionEvent.ACTION_DOWN; taken && action <= MotionEvent.ACTION_UP; action++) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            taken = v.dispatchTouchEvent(e);
            e.recycle();
        }
        fixture.host.settle();
    }

    @Test
    public void aDownloadedSongPlaysWithItsLyrics() throws Exception {
        fixture.download(StoreFixture.app("T9301", "小星星", 1, 0, 0, 9301), StoreFixture.song("小星星"));
        fixture.host.click("ib_cmd_mobile");
        assertTrue(fixture.host.current() instanceof MusicActivity);
        assertTrue(fixture.until(() -> ((LrcView) fixture.host.find("lyricView")).hasLrc()));
        assertTrue(MusicManager.instance(fixture.app).isPlaying());
        // the cover spins while the song plays
        assertNotNull(fixture.host.find("iv_cover").getAnimation());
    }

    @Test
    public void anAlbumOfListenPlaysOnThePhone() {
        FwStore.add("ttkk_cates", JsonParser.parseString("{id:9401,name:'儿歌',type:'media'}").getAsJsonObject());
        FwStore.add("ttkk_albums", JsonParser.parseString("{id:9402,name:'经典儿歌',type:'media'}").getAsJsonObject());
        FwStore.add("ttkk_tracks", JsonParser.parseString("{album_id:9402,name:'两只老虎',url:'"
                + FwStore.file("/ttkk/9402.mp3", new byte[]{1, 2, 3}) + "'}").getAsJsonObject());
        WatchSteps.open(fixture.host, "听听");
        assertTrue(fixture.host.texts().toString(), fixture.host.find("儿歌") != null);
        fixture.host.click("经典儿歌").click("两只老虎");
        assertTrue(fixture.host.current() instanceof MusicActivity);
        assertTrue(fixture.until(() -> MusicManager.instance(fixture.app).isPlaying()));
    }

    @Test
    public void pageThroughAPictureBookAndACardSet() throws Exception {
        byte[] png = StoreFixture.png(Color.RED);
        fixture.download(StoreFixture.app("T9302", "小熊绘本", 2, 0, 0, 9302), StoreFixture.zip("{type:2,title:'小熊绘本',data:[{width:240,height:240,"
                + "pages:[{image:'p1.png',audio:'p1.mp3'},{image:'p2.png',audio:'p2.mp3'}]}]}", "p1.png", png, "p1.mp3", new byte[1],
                "p2.png", StoreFixture.png(Color.BLUE), "p2.mp3", new byte[1]));
        fixture.host.click("ib_cmd_mobile");
        assertTrue(fixture.host.current() instanceof BookActivity);
        assertEquals("小熊绘本", text("tv_name"));
        assertEquals("1/", text("page"));
        assertEquals("2页", text("all_page"));
        assertEquals(Color.RED, picture());
        fixture.host.click("iv_next");
        assertEquals("2/", text("page"));
        assertEquals(Color.BLUE, picture());
        fixture.host.back();

        fixture.download(StoreFixture.app("T9303", "动物卡片", 3, 0, 0, 9303), StoreFixture.zip("{type:3,title:'动物卡片',data:[{width:240,height:240,"
                + "bg:'bg.png',pages:[{image:'c1.png',audios:['c1.mp3']},{image:'c2.png',audios:['c2.mp3']},{image:'c3.png',audios:['c3.mp3']}]}]}",
                "bg.png", png, "c1.png", png, "c1.mp3", new byte[1], "c2.png", png, "c2.mp3", new byte[1], "c3.png", png, "c3.mp3", new byte[1]));
        fixture.host.click("ib_cmd_mobile");
        assertTrue(fixture.host.current() instanceof CardActivity);
        assertEquals("3页", text("all_page"));
        touch("next");
        touch("next");
        assertEquals("3/", text("page"));
        touch("last");
        assertEquals("2/", text("page"));
    }
}
