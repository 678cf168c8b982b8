package com.alnorix.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnorix.reader.UiTestBase;
import com.alnorix.reader.api.ReadSDK;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.info.BookRackInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.read.ReadActivity_;
import com.alnorix.reader.utils.mgr.ManagerPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BookTest extends UiTestBase {

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The store's book opened on its detail screen, loaded. */
    private Activity detail(Activity main, String name, String author) throws Exception {
        tapText(root(main), name);
        Activity detail = next();
        waitText(root(detail), author);
        return detail;
    }

    @Test
    public void searchShowsHotWordsAndFindsBooksThatAddToTheRack() throws Exception {
        Activity main = showMain();
        tapText(root(main), "搜索");
        Activity search = next();
        View root = root(search);
        waitText(root, "热门搜索");
        waitText(root, "春水集");

        EditText query = search.findViewById(R.id.ytr_et_search_query);
        query.setText("雨巷");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitText(root, "叶知秋");
        assertNull(find(root, "热门搜索"));
        tapText(root, "加入书架");
        waitText(root, "已在书架");
        BookRackInfo rack = ok((s, f) -> ManagerPool.get(BookManager.class).reqRackList(s, f));
        assertEquals("雨巷来信", rack.items.get(0).basic.name);

        // clearing the query shows the hot words again; one opens its book
        tap(search.findViewById(R.id.ytr_iv_search_delete));
        tapText(root, "春水集");
        waitText(root(next()), "苏晴");
    }

    @Test
    public void theDetailShowsTheBookWithRecommendationsAndItsCatalogOpensAChapter() throws Exception {
        Activity detail = detail(showMain(), "青锋记", "林川");
        View root = root(detail);
        waitText(root, "武侠");
        waitText(root, "共3章");
        waitText(root, "全本完结");
        waitText(root, "本书由极客书城提供");
        // the source counts words in ten thousands: a short book has fewer than one
        assertEquals("0万字", ((TextView) detail.findViewById(R.id.ytr_tv_word_count)).getText().toString());
        tapText(root, "山河旧梦");
        waitText(root(next()), "周远");

        tapText(root, "加入书架");
        waitUi(() -> !detail.findViewById(R.id.ytr_tv_op_add_book).isShown());
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());

        tapText(root, "目录");
        Activity catalog = next();
        tapText(root(catalog), "第二章 渡口");
        assertTrue(catalog.isFinishing());
        ReadActivity_ read = next();
        waitText(root(read), "第二章 渡口");
    }

    @Test
    public void theRackSendsToTheStoreWhenEmptyAndListsOpensAndDeletesItsBooks() throws Exception {
        Activity main = showMain();
        View root = root(main);
        tapText(root, "书架");
        tapText(root, "去书城找书");
        waitText(root, "武侠");

        tapText(detail(main, "青锋记", "林川").getWindow().getDecorView(), "加入书架");
        tapText(root, "书架");
        waitText(root, "还未阅读");
        tapText(root, "青锋记");
        assertEquals(ReadActivity_.class.getName(), started().getComponent().getClassName());

        // a long press offers to delete it
        ListView list = main.findViewById(R.id.ytr_lv_rack_list);
        touch(list.getChildAt(0), MotionEvent.ACTION_DOWN, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list.getChildAt(0), MotionEvent.ACTION_UP, 10);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.ytr_delete, 0);
        waitText(root, "书架还是空的");
        assertEquals("已从书架删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBookLastReadIsOfferedOnTheNextMainScreen() throws Exception {
        Activity detail = detail(showMain(), "青锋记", "林川");
        tapText(root(detail), "开始阅读");
        Activity read = next();
        waitText(root(read), "本书由极客书城提供");
        stop(read);
        drain();

        ReadSDK.show(ctx);
        next();
        waitUi(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitText(tip, "青锋记");
        tapText(tip, "继续阅读");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = started();
        assertEquals(ReadActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("jike#1001", intent.getStringExtra(ReadActivity_.BOOK_ID_EXTRA));
    }
}
