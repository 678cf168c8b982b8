package com.alnorix.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.TabHost;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.reader.UiTestBase;
import com.alnorix.reader.api.ReadSDK;
import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.store.list.ListSectionView;
import com.alnorix.reader.ui.main.store.list.ListSectionView_;
import com.alnorix.reader.utils.ConfigData;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.reader.ReaderServer;

import android.os.Looper;

import java.io.InputStream;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends UiTestBase {

    private static String title(Activity main) {
        return ((android.widget.TextView) main.findViewById(R.id.ytr_tv_title)).getText().toString();
    }

    @Test
    public void showOpensTheMainScreenWithItsThreeTabsAndBackTwiceLeavesIt() throws Exception {
        Activity main = showMain();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals("书城", title(main));
        tapText(tabs.getTabWidget(), "分类");
        assertEquals("分类", title(main));
        tapText(tabs.getTabWidget(), "书架");
        assertEquals("书架", title(main));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTabOfGetMainUIShowsItsRetryUntilTheHeartbeatSucceeds() throws Exception {
        ReaderServer.get().apps.clear();
        init();
        start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ReadSDK.getMainUI().newInstance()).commitNow();
        View root = root(host);
        waitText(root, "重新加载");
        ReaderServer.get().reset();
        tapText(root, "重新加载");
        waitText(root, "青锋记");
        assertEquals(3, ((TabHost) host.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
        assertTrue("the host shows no title bar", !host.findViewById(R.id.ytr_rl_utils_titlebar).isShown());
    }

    @Test
    public void theStoreShowsBothChannelsAndSwitchesTheMaleChannelToItsOtherSource() throws Exception {
        Activity main = showMain();
        View root = root(main);
        waitText(root, "武侠");
        assertNull(find(root, "完本精选"));

        RecyclerView list = main.findViewById(R.id.ytr_layout_store_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        tapText(root, "换个书源看看");
        waitText(root, "完本精选");

        tapText(root, "女生");
        waitText(root, "春水集");
        tapText(root, "春水集");
        Activity detail = next();
        waitText(root(detail), "苏晴");
    }

    @Test
    public void aStoreRowRecycledForABookWithoutAWordCountShowsNone() {
        init();
        ListSectionView row = ListSectionView_.build(ctx);
        RecommendItemInfo counted = new RecommendItemInfo();
        counted.bookBasic.wordCnt = 12;
        row.bind(counted);
        TextView count = row.findViewById(R.id.ytr_tv_word_count);
        assertEquals("12万字", count.getText().toString());
        row.bind(new RecommendItemInfo());
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void aCategoryListsItsBooksByStatusToTheEnd() throws Exception {
        Activity main = showMain();
        tapText(root(main), "分类");
        tapText(root(main), "武侠");
        Activity list = next();
        View root = root(list);
        assertEquals("武侠", title(list));
        waitText(root, "山河旧梦");
        waitText(root, "没有更多了");
        assertNull(find(root, "青锋记"));

        tapText(root, "已完结");
        waitText(root, "青锋记");
        assertNull(find(root, "山河旧梦"));
    }

    @Test
    public void soloModeShowsThePrivacyTipAndAboutOpensBothAgreements() throws Exception {
        ReadSDK.enableSoloMode();
        try {
            Activity main = showMain();
            View root = root(main);
            assertTrue(main.findViewById(R.id.ytr_ll_privacy_and_uer).isShown());
            tapText(root, "同意");
            assertTrue(!main.findViewById(R.id.ytr_ll_privacy_and_uer).isShown());
            assertTrue(SDKDataHelper_.getInstance_(ctx).hasShowPrivacyPolicy());

            tap(main.findViewById(R.id.ytr_iv_title_about));
            Activity about = next();
            waitText(root(about), "版本：1.0");
            for (String[] page : new String[][]{{"用户协议", "ytr_user_agreement.html"}, {"隐私政策", "ytr_privacy_policy.html"}}) {
                tapText(root(about), page[0]);
                Activity tip = next();
                assertEquals(page[0], title(tip));
                WebView web = tip.findViewById(R.id.ytr_wv_tip_content);
                assertEquals("file:////android_asset/web/" + page[1], shadowOf(web).getLastLoadedUrl());
                try (InputStream in = ctx.getAssets().open("web/" + page[1])) {
                    assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(page[0]));
                }
            }
        } finally {
            ConfigData.showPrivacyPolicy = false;
            ConfigData.autoGrantPrivacy = false;
            ConfigData.enableAboutUI = false;
        }
    }
}
