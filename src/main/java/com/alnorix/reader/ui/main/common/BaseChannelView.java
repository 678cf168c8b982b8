/*
 * Builds a channel page: a tab strip and a ViewPager with one tab and one page per channel from
 * the ConfigureManager list, kept in step in both directions. Tapping a tab restyles the tab
 * labels and scrolls the pager; swiping the pager selects the matching tab and saves the position
 * under the page title in DataHelper_, which initView reads back to restore it. Page views come
 * lazily from the subclass's buildTabContentView and stay cached in their ViewInfo. The
 * IPageContentView callbacks are sent when a page is built, when the pager switches pages and when
 * the whole view is shown. The ScrollViewHider passed in gets the tab strip as a target and is
 * handed to each page, so scrolling in a page can hide that strip.
 */
package com.alnorix.reader.ui.main.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.info.config.BookChannelConfig;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.data.DataHelper_;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;

/**
 * 频道下的基础容器（包含tab管理、页面切换等）
 */
public abstract class BaseChannelView extends RelativeLayout implements IMainTabView {
    /**
     * 带频道信息的内容view
     */
    private static class ViewInfo {
        /**
         * Channel config for this page; its channel and name drive both the tab spec and the
         * content view built for it.
         */
        public BookChannelConfig cfg;
        /**
         * Null until the adapter first builds the page, then kept for the life of this view even
         * after the pager detaches it.
         */
        public View contentView;

        public ViewInfo(BookChannelConfig cfg) {
            this.cfg = cfg;
        }
    }

    protected Context mContext;
    protected ViewPager mViewPager;
    protected TabHost mTabHost;

    // 各频道对应的view信息
    private List<ViewInfo> mDispViewInfos;

    // tab的标题
    private String mTitle;

    protected ScrollViewHider mScrollHidder;

    /**
     * The hider must be non-null, because initView registers the tab strip with it; initViewInfo
     * must run first because initView builds tabs from mDispViewInfos.
     */
    public BaseChannelView(Context context, String title, ScrollViewHider hider) {
        super(context);

        mContext = context;
        mTitle = title;
        mScrollHidder = hider;

        initViewInfo();
        initView();
    }

    // 初始化数据
    private void initViewInfo() {
        ConfigureManager mgr = ManagerPool.get(ConfigureManager.class);
        // One ViewInfo per configured channel in config order, so a list index equals both the tab
        // index and the pager position.
        mDispViewInfos = Stream.of(mgr.getAllChannel()).map(ViewInfo::new).collect(Collectors.toList());
    }

    // 初始化容器布局
    private void initView() {
        // inflate容器布局
        View containter = LayoutInflater.from(mContext).inflate(R.layout.ytr_main_base_view, null, false);

        mTabHost = containter.findViewById(android.R.id.tabhost);
        // setup() binds the TabWidget and content frame found in the inflated layout, and addTab
        // needs it to have run first.
        mTabHost.setup();
        mTabHost.getTabWidget().setStripEnabled(false);

        mViewPager = containter.findViewById(R.id.ytr_layout_viewpager);

        // 指定渐变动画（隐藏/显示tab view）
        mScrollHidder.addTargetView(containter.findViewById(R.id.ytr_tabs_layout));

        // 点击tab时切换ViewPager的页面
        mTabHost.setOnTabChangedListener(id -> {
            // The tab id is ignored and the index is used, which matches the ViewInfo index
            // because tabs are added in list order.
            int index = mTabHost.getCurrentTab();

            int count = mTabHost.getTabWidget().getTabCount();
            // Every label is restyled on each change, so only the selected tab is big and bold and
            // the previous one goes back to normal.
            for (int i = 0; i < count; ++i) {
                View child = mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.ytr_iv_tab_name);
                TextView tab = (TextView) child;
                if (index == i) {
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.ytr_tab_font_big));
                    tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.ytr_tab_font_normal));
                    tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            // 滚动动画
            mViewPager.setCurrentItem(index, true);
        });

        // 初始化tab
        for (ViewInfo info: mDispViewInfos) {
            // Adding the first tab makes TabHost select index 0, which fires the listener above
            // before the pager has an adapter.
            initTab(info.cfg.channel, info.cfg.name);
        }

        // 设置ViewPager和它的适配器
        setViewPager(mViewPager);

        // 恢复之前记录的index
        int savedIndex = DataHelper_.getInstance_(mContext).getContentTabIndex(mTitle);
        // Restores the saved position on both widgets; when it differs from the current tab, the
        // tab call also restyles the labels through the listener.
        mTabHost.setCurrentTab(savedIndex);
        mViewPager.setCurrentItem(savedIndex);

        // The container was inflated with no parent, so it only gets its match-parent size here.
        addView(containter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initTab(BookChannel channel, String name) {
        View curTabView = LayoutInflater.from(mContext).inflate(R.layout.ytr_tab_indicator, null, false);
        ((TextView) curTabView.findViewById(R.id.ytr_iv_tab_name)).setText(name);
        // Tab content is an empty view from DummyTabFactory because the real pages live in the
        // ViewPager; the tab spec tag is the channel's enum name.
        mTabHost.addTab(mTabHost.newTabSpec(channel.name()).setIndicator(curTabView).setContent(new DummyTabFactory(mContext)));
    }

    /**
     * Protected so subclasses can install a different adapter; the default adapter is also the
     * page-change listener that keeps the tabs in step.
     */
    protected void setViewPager(ViewPager pager) {
        MyPagerAdapter pagerAdapter = new MyPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pagerAdapter);
    }

    @Override
    public void onSelectShow() {
        // Only the current page is told, and only if it has already been built.
        notifyTabViewShow(mViewPager.getCurrentItem());
    }

    protected abstract View buildTabContentView(BookChannel channel, ScrollViewHider hider);

    private void notifyTabViewShow(int index) {
        ViewInfo info = mDispViewInfos.get(index);
        if (info.contentView != null) {
            ((IPageContentView) info.contentView).onEnterShow();
        }
    }

    /**
     * Called from onPageSelected, so this fires on every pager selection change, unlike
     * onEnterShow.
     */
    private void notifyTabViewSwitch(int index) {
        ViewInfo info = mDispViewInfos.get(index);
        if (info.contentView != null) {
            ((IPageContentView) info.contentView).onSwitchView();
        }
    }

    /**
     * 空dummy视图
     */
    private class DummyTabFactory implements TabHost.TabContentFactory {
        private Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String s) {
            // Zero minimum size keeps the TabHost content area from taking any room.
            View dummyView = new View(mContext);
            dummyView.setMinimumHeight(0);
            dummyView.setMinimumWidth(0);
            return dummyView;
        }
    }

    protected class MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        @Override
        public int getCount() {
            return BookChannel.values().length;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // ViewPager may call this many times for the same page, and firstRefresh runs on every
            // such call.
            super.setPrimaryItem(container, position, object);

            // 该方法的回调在init之后页面展示之前，所以能第一时间刷新页面
            if (object instanceof IPageContentView) {
                ((IPageContentView) object).firstRefresh();
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ViewInfo info = mDispViewInfos.get(position);
            if (info.contentView == null) {
                // Built once per channel and reused afterwards; onEnterShow is sent straight away
                // only for the current tab's page. For example, a restored index of 2 makes page 2
                // get onEnterShow when it is first built.
                info.contentView = buildTabContentView(info.cfg.channel, mScrollHidder);
                if (position == mTabHost.getCurrentTab()) {
                    ((IPageContentView) info.contentView).onEnterShow();
                }
            }

            // destroyItem takes the cached view out of the container, so re-adding it here does
            // not meet a view that still has a parent.
            container.addView(info.contentView);
            return info.contentView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ViewInfo info = mDispViewInfos.get(position);
            View contentView = info.contentView;
            if (contentView != null) {
                // Only detaches the view; it stays cached in ViewInfo for the next
                // instantiateItem.
                container.removeView(contentView);
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // 记住当前落脚的位置
            Context context = mContext;
            DataHelper_ dataHelper = DataHelper_.getInstance_(context);
            dataHelper.setContentTabIndex(mTitle, position);

            // 做tab的随动
            TabWidget tabWidget = mTabHost.getTabWidget();
            int oldFlag = tabWidget.getDescendantFocusability();
            // TabHost.setCurrentTab asks the new tab indicator for focus; blocking descendants for
            // this one call keeps focus where it was, and the old flag is restored right after.
            tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            // This fires the tab listener, whose setCurrentItem targets the page that is already
            // selected, so the call does not loop back into onPageSelected.
            mTabHost.setCurrentTab(position);

            tabWidget.setDescendantFocusability(oldFlag);

            // 通知内容view切换
            notifyTabViewSwitch(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }
}
