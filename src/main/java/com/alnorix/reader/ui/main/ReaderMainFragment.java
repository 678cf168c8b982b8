/*
 * Runs the main reading screen: it shows three tabs (book store, classify and book rack) once the
 * heartbeat manager reports success, and until then a loading panel with a retry button.
 * onFragmentFirstVisible picks between the two paths. The loading path polls checkHBStatus through
 * delayCheck until the status leaves IN_PROGRESS. showMainView builds the TabHost with this
 * fragment as the content factory and restores the tab index that onDestroyViewSafe saved. The
 * subclass assigns the view fields before init runs, so every method here assumes they are bound.
 */
package com.alnorix.reader.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mob.adsdk.MobAdSdk;
import com.mob.adsdk.widget.GrantCallback;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.hb.HeartBeatManager;
import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.about.AboutActivity_;
import com.alnorix.reader.ui.main.classify.ClassifyView;
import com.alnorix.reader.ui.main.common.ContinueReadTipView;
import com.alnorix.reader.ui.main.common.IMainTabView;
import com.alnorix.reader.ui.main.common.ScrollViewHider;
import com.alnorix.reader.ui.main.data.DataHelper_;
import com.alnorix.reader.ui.main.rack.BookRackView;
import com.alnorix.reader.ui.main.rack.BookRackView_;
import com.alnorix.reader.ui.main.store.BookStoreView;
import com.alnorix.reader.utils.ConfigData;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.BaseFragment;
import com.alnorix.reader.utils.widget.LoadingLayout;

public class ReaderMainFragment extends BaseFragment implements TabHost.TabContentFactory {

    private static final String COMP = "ui";
    private static final String MOD = "main-fragment";
    /**
     * These tags route createTabContent, getPageId and updateTitle, so a renamed tag has to match
     * in all three.
     */
    public static final String TAB_TAG_BOOKSTORE = "store";
    public static final String TAB_TAG_BOOKRACK = "rack";
    public static final String TAB_TAG_CLASSIFY = "classify";

    /**
     * Set in onAttachSafe and cast to Activity when the rack tab is built, so the fragment must be
     * attached to an Activity.
     */
    private Context mContext;

    protected RelativeLayout mTitleBarLayout;
    protected TextView mTitle;
    protected ImageView mTitleAbout;
    protected TabHost mTabHost;
    protected LinearLayout mTabsLayout;
    protected FrameLayout mReadRoot;

    protected FrameLayout mLoadingRoot;
    protected LoadingLayout mLoadingLayout;

    protected ImageView mSearchView;
    protected TextView mSearchText;

    /**
     * The store and classify tab views receive this same instance, and init adds the tab strip to
     * it as a target.
     */
    private ScrollViewHider mScrollHider = new ScrollViewHider();

    public void showTitleBar() {
        mTitleBarLayout.setVisibility(View.VISIBLE);
    }

    public void disableScrollHide() {
        mScrollHider.disable();
    }

    @Override
    public void onAttachSafe(Context context) {
        super.onAttachSafe(context);
        mContext = context;
    }

    @Override
    public void onActivityCreatedSafe(Bundle savedInstanceState) {
        super.onActivityCreatedSafe(savedInstanceState);
        GlobalData.setOpenTime(WrapperUtils.currentTimeMillis());
    }

    @Override
    public void onDestroyViewSafe() {
        super.onDestroyViewSafe();
        if (null != mTabHost) {
            // Saves the selected tab so the next showMainView restores it; the null check covers a
            // teardown where the views were never bound.
            DataHelper_.getInstance_(GlobalData.getContext()).setMainTabIndex(mTabHost.getCurrentTab());
        }
    }

    @Override
    public void onDestroySafe() {
        super.onDestroySafe();
        ManagerPool.get(ReportManager.class).reportBook(ReportBookInfo.empty(ReportPageID.MAIN), ReportBookEvent.EXIT);
    }

    /**
     * The subclass calls this once the view fields are bound; tab content is not built here but in
     * showMainView, which waits for the heartbeat.
     */
    protected void init() {
        mSearchText.setText(R.string.ytr_tab_search);
        mSearchView.setImageResource(R.drawable.ytr_ic_search_big);
        mSearchView.setContentDescription("tab_search");
        initTitleBar();
        notifyViewOK();
        mScrollHider.addTargetView(mTabsLayout);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        markEnterMainUI(mContext);
        // If the heartbeat has already succeeded, the tabs are built at once. Otherwise the
        // loading panel polls, and checkHBStatus runs the same three steps on success.
        if (ManagerPool.get(HeartBeatManager.class).getStatus() == HeartBeatManager.HBStatus.SUCC) {
            showMainView();
            showContinueReadTip();
            submitMobPrivacy();
        } else {
            showLoadingViews();
        }
    }

    @Override
    public View createTabContent(String tag) {
        if (TAB_TAG_BOOKSTORE.equals(tag)) {
            return new BookStoreView(mContext, mScrollHider);
        } else if (TAB_TAG_BOOKRACK.equals(tag)) {
            return BookRackView_.build((Activity) mContext, new BookRackView.EventListener() {
                @Override
                public void switchTab(String tag) {
                    mTabHost.setCurrentTabByTag(tag);
                }
            });
        } else {
            return new ClassifyView(mContext, mScrollHider);
        }
    }

    protected void clickSearch() {
        ActionHelper.showSearch(mContext, getPageId());
    }

    /**
     * Maps the current tab to the page ID used for search reporting: "classify" gives CLASSIFY,
     * "rack" gives RACK, and "store" keeps the MAIN default.
     */
    private ReportPageID getPageId() {
        ReportPageID pageID = ReportPageID.MAIN;
        String tag = mTabHost.getCurrentTabTag();
        if (TAB_TAG_CLASSIFY.equals(tag)) {
            pageID = ReportPageID.CLASSIFY;
        } else if (TAB_TAG_BOOKRACK.equals(tag)) {
            pageID = ReportPageID.RACK;
        }
        return pageID;
    }

    private void showContinueReadTip() {
        ContinueReadTipView.show(mContext);
    }

    private void initTitleBar() {
        // The title bar starts hidden and only showTitleBar reveals it.
        mTitleBarLayout.setVisibility(View.GONE);
        if (ConfigData.enableAboutUI) {
            mTitleAbout.setVisibility(View.VISIBLE);
            mTitleAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AboutActivity_.intent(mContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                }
            });
        }
    }

    private void updateTitle() {
        String tag = mTabHost.getCurrentTabTag();

        if (TAB_TAG_BOOKSTORE.equals(tag)) {
            mTitle.setText(R.string.ytr_tab_book_store);
        } else if (TAB_TAG_CLASSIFY.equals(tag)) {
            mTitle.setText(R.string.ytr_tab_classify);
        } else if (TAB_TAG_BOOKRACK.equals(tag)) {
            mTitle.setText(R.string.ytr_tab_book_rack);
        }
    }

    private static void markEnterMainUI(Context context) {
        if (SDKDataHelper_.getInstance_(context).markEnter()) {
            ManagerPool.get(ReportManager.class).reportBook(ReportBookInfo.empty(ReportPageID.MAIN), ReportBookEvent.FIRST_ENTER);
        }
    }

    private void showMainView() {
        mLoadingRoot.setVisibility(View.GONE);
        mReadRoot.setVisibility(View.VISIBLE);
        // setup must run before any addTab. The listener keeps the title and the tab view's show
        // callback in step with later tab changes.
        mTabHost.setup();
        mTabHost.getTabWidget().setStripEnabled(false);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                notifyCurrentTabViewShow();
                updateTitle();
            }
        });

        initTabView(TAB_TAG_BOOKSTORE, R.string.ytr_tab_book_store, R.drawable.ytr_ic_tab_book_store, "tab_store");
        initTabView(TAB_TAG_CLASSIFY, R.string.ytr_tab_classify, R.drawable.ytr_ic_tab_book_classify, "tab_classify");
        initTabView(TAB_TAG_BOOKRACK, R.string.ytr_tab_book_rack, R.drawable.ytr_ic_tab_book_rack, "tab_rack");

        // updateTitle is also called directly because TabHost does not fire the change listener
        // when the restored index equals the tab already selected, for example index 0 after the
        // first addTab.
        int index = DataHelper_.getInstance_(mContext).getMainTabIndex();
        mTabHost.setCurrentTab(index);
        updateTitle();
    }

    private void initTabView(String tag, int text, int image, String desc) {
        View view = LayoutInflater.from(GlobalData.getContext()).inflate(R.layout.ytr_book_tab_indicator, null, false);
        TextView tvTxt = (TextView) view.findViewById(R.id.ytr_iv_tab_name);
        ImageView tvIcon = (ImageView) view.findViewById(R.id.ytr_iv_tab_image);
        tvIcon.setContentDescription(desc);
        tvTxt.setText(text);
        tvIcon.setImageResource(image);
        // setContent(this) makes createTabContent supply this tab's view.
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(view).setContent(this));
    }

    private void notifyCurrentTabViewShow() {
        // The cast requires every view returned by createTabContent to implement IMainTabView.
        IMainTabView mainTabView = (IMainTabView) mTabHost.getCurrentView();
        mainTabView.onSelectShow();
    }

    private void submitMobPrivacy() {
        // A privacy grant is submitted only when the MOB SDK is in the configured SDK list,
        // auto-grant is on and the shown flag is unset. The flag is set before the call, so
        // neither a success nor a failure in the callback leads to a resubmission on a later
        // heartbeat success.
        if (!isEnableMOD()) {
            return;
        }
        if (!ConfigData.autoGrantPrivacy) {
            return;
        }
        if (SDKDataHelper_.getInstance_(mContext).hasShowMobADPrivacy()) {
            return;
        }
        SDKDataHelper_.getInstance_(mContext).setShowMobADPrivacy();
        Logger.logV(COMP, MOD, "ad-mob start submitPrivacyGrantResult.");
        MobAdSdk.submitPrivacyGrantResult(true, new GrantCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                Logger.logV(COMP, MOD, "ad-mob submitPrivacyGrantResult complete.");
            }

            public void onFailure(Throwable throwable) {
                Logger.logV(COMP, MOD, "ad-mob submitPrivacyGrantResult fail.");
            }
        });
    }

    private boolean isEnableMOD() {
        return GlobalData.getUseSdkCfg().contains(AdSdk.MOB.ctrlID);
    }

    /**
     * Polling starts here only when the status is IN_PROGRESS, so a FAIL stays on screen until the
     * retry button forces a new heartbeat and restarts polling.
     */
    protected void showLoadingViews() {
        mReadRoot.setVisibility(View.GONE);
        mLoadingRoot.setVisibility(View.VISIBLE);
        mLoadingLayout.setOnClickListener(R.id.ytr_btn_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerPool.get(HeartBeatManager.class).forceStart();
                delayCheck();
            }
        });
        if (checkHBStatus()) {
            delayCheck();
        }
    }

    /**
     * Keeps polling while checkHBStatus returns true. The self-call dispatches to the override in
     * ReaderMainFragment_, which runs this body again on the UI thread 100 ms later, so checks
     * repeat every 100 ms.
     */
    protected void delayCheck() {
        // 延迟获取
        if (checkHBStatus()) {
            delayCheck();
        }
    }

    /**
     * Returns true only for IN_PROGRESS, after setting loading status 1. SUCC builds the main view
     * and stops polling. FAIL sets loading status 2, and any other status stops polling without
     * changes.
     */
    private boolean checkHBStatus() {
        HeartBeatManager.HBStatus status = ManagerPool.get(HeartBeatManager.class).getStatus();
        if (status == HeartBeatManager.HBStatus.IN_PROGRESS) {
            mLoadingLayout.setStatus(1);
            return true;
        } else if (status == HeartBeatManager.HBStatus.SUCC) {
            showMainView();
            showContinueReadTip();
            submitMobPrivacy();
            return false;
        } else if (status == HeartBeatManager.HBStatus.FAIL) {
            mLoadingLayout.setStatus(2);
        }
        return false;
    }

}
