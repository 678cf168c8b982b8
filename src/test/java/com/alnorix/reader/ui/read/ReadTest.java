package com.alnorix.reader.ui.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnorix.reader.UiTestBase;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.read.page.load.PageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReadTest extends UiTestBase {
    private static final String GUIDE = "点两侧翻页，点中间打开菜单";
    /** The frame half way: the leaving page is slid off or over, or folded at 192 with its flap over 64-192. */
    private static final Map<String, String> MID_DRAG = Map.of(
            "仿真", "[page@0, clip:0-192, page@0, clip:64-192, page@0]",
            "覆盖", "[page@0, page@-128]",
            "平移", "[page@-128, page@192]",
            "无", "[page@0]");

    /** The book's read button on its detail screen (opened from the store), the guide tapped away. */
    private ReadActivity_ openBook(String name) throws Exception {
        tapText(root(showMain()), name);
        Activity detail = next();
        waitText(root(detail), "林川");
        tapText(root(detail), "开始阅读");
        ReadActivity_ read = next();
        waitUi(() -> read.mPage.getPageStatus() == PageLoader.Status.SUCC && find(root(read), "林川") != null);
        tapText(root(read), GUIDE);
        return read;
    }

    /** What the page draws: each page bitmap and where it goes, and the strips it is cut to. */
    private static String frame(View page) {
        List<String> drawn = new ArrayList<>();
        page.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add("page@" + (int) left);
            }

            @Override
            public boolean clipRect(int left, int top, int right, int bottom) {
                drawn.add("clip:" + left + "-" + right);
                return true;
            }
        });
        return drawn.toString();
    }

    /** The turn runs to its end, as frames would drive it. */
    private static void settle(View page) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the middle of the page (menu), then a menu tab, then an entry in it. */
    private static void menu(ReadActivity read, String tab, String entry) {
        tap(read.mPage);
        tapText(root(read), tab);
        if (entry != null) {
            tapText(root(read), entry);
        }
    }

    private static SeekBar slide(ReadActivity read, int id, float frac) {
        SeekBar bar = read.findViewById(id);
        drag(bar, bar.getWidth() / 2f, bar.getWidth() * frac);
        return bar;
    }

    @Test
    public void aChapterTurnsForwardAndBackWithEachEffectAndGoesOnToTheNextChapter() throws Exception {
        startReader();
        ReadActivity_ read = openBook("青锋记");
        View page = read.mPage;
        int w = page.getWidth();
        for (String effect : new String[]{"仿真", "覆盖", "平移", "无"}) {
            menu(read, "设置", effect);
            read.onBackPressed();
            assertFalse(read.mToolbar.isShown());

            // the cover page; a finger drags from 288 to 160 of 320: the pages move with it
            assertEquals("[page@0]", frame(page));
            touch(page, MotionEvent.ACTION_DOWN, w * 0.9f);
            touch(page, MotionEvent.ACTION_MOVE, w * 0.5f);
            assertEquals(effect, MID_DRAG.get(effect), frame(page));
            touch(page, MotionEvent.ACTION_UP, w * 0.4f);
            settle(page);
            waitText(root(read), "第一章 旧剑");
            assertEquals("[page@0]", frame(page));

            drag(page, w * 0.1f, w * 0.5f, w * 0.8f);
            settle(page);
            waitText(root(read), "林川");
        }
        // taps on the right edge: past the chapter's last page into the next chapter
        drag(page, w * 0.95f);
        settle(page);
        drag(page, w * 0.95f);
        settle(page);
        waitText(root(read), "第二章 渡口");

        // back on the left edge: chapter 1's last page, not its cover
        drag(page, w * 0.05f);
        settle(page);
        waitText(root(read), "第一章 旧剑");
        assertNull(find(root(read), "林川"));
    }

    @Test
    public void fontBackgroundNightModeAndBrightnessAreKeptWhenTheBookIsOpenedAgain() throws Exception {
        startReader();
        ReadActivity_ read = openBook("青锋记");
        menu(read, "字体", null);
        int font = slide(read, R.id.ytr_sb_font_progress, 0.9f).getProgress();
        tap(((androidx.recyclerview.widget.RecyclerView) read.findViewById(R.id.ytr_rv_setting_bg)).getChildAt(2));
        tap(read.findViewById(R.id.ytr_iv_mode));
        tapText(root(read), "亮度");
        int light = slide(read, R.id.ytr_sb_brightness_progress, 0.8f).getProgress();
        assertEquals(light / 100f, read.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(font > 18);

        // leave the book without adding it to the rack, and open it again
        read.onBackPressed();
        read.onBackPressed();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不加入");
        assertTrue(read.isFinishing());
        ReadActivity_ again = Robolectric.buildActivity(ReadActivity_.class, read.getIntent()).setup().get();
        waitUi(() -> again.mPage.getPageStatus() == PageLoader.Status.SUCC);
        assertEquals(font, ((SeekBar) again.findViewById(R.id.ytr_sb_font_progress)).getProgress());
        assertEquals(light, ((SeekBar) again.findViewById(R.id.ytr_sb_brightness_progress)).getProgress());
        View pageRoot = again.findViewById(R.id.ytr_layout_read_page);
        assertEquals(0xFF1C1C1C, ((ColorDrawable) pageRoot.getBackground()).getColor());

        // night mode off: the background chosen before
        menu(again, "字体", null);
        tap(again.findViewById(R.id.ytr_iv_mode));
        assertEquals(0xFFE8D9B9, ((ColorDrawable) pageRoot.getBackground()).getColor());
    }

    @Test
    public void theCatalogDrawerJumpsToTheChapterTapped() throws Exception {
        startReader();
        ReadActivity_ read = openBook("青锋记");
        // 上一章 in the first chapter keeps the page
        menu(read, "上一章", null);
        assertEquals(PageLoader.Status.SUCC, read.mPage.getPageStatus());
        tapText(root(read), "目录");
        waitUi(() -> read.mReadSlide.isDrawerOpen(read.mCatalog));
        tapText(read.mCatalog, "第三章 归期");
        waitUi(() -> !read.mReadSlide.isDrawerOpen(read.mCatalog));
        waitText(root(read), "第三章 归期");
        assertEquals("1/1", ((TextView) read.findViewById(R.id.ytr_tv_page_index)).getText().toString());
    }
}
