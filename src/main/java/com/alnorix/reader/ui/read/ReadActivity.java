/*
 * Runs the book reading screen. After initView loads the book's read info, a splash ad is shown,
 * and the reading views are built only once that ad completes or fails; the catalog is then
 * requested, and its result either fills the page, catalog and setting views or shows a retry
 * screen. Touches keep the screen awake through a two-minute countdown on mHandler, and a content
 * observer follows the system brightness settings. On stop the current read position is saved and
 * announced on the event bus, and on destroy the reading session is reported. Banner ads are shown
 * or hidden as the page type and free-ad events change.
 */
package com.alnorix.reader.ui.read;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alnorix.base.eventbus.Subscribe;
import com.alnorix.base.safe.SafeActivity;
import com.alnorix.base.safe.SafeHandler;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.ad.EmptyAdListener;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookReadInfo;
import com.alnorix.reader.info.ReadRecordInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.read.catalog.CatalogView;
import com.alnorix.reader.ui.read.info.ConfigType;
import com.alnorix.reader.ui.read.page.PageView;
import com.alnorix.reader.ui.read.page.load.PageLoader;
import com.alnorix.reader.ui.read.setting.SettingConfigInfo;
import com.alnorix.reader.ui.read.setting.SettingView;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.event.FreeADEvent;
import com.alnorix.reader.utils.event.ReadRecordUpdateEvent;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.helper.BrightnessHelper;
import com.alnorix.reader.utils.helper.ReportHelper;
import com.alnorix.reader.utils.helper.StatusBarHelper;
import com.alnorix.reader.utils.helper.ToastHelper;
import com.alnorix.reader.utils.helper.ViewHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.SimpleDialog;

import java.util.HashSet;
import java.util.Set;

public class ReadActivity extends SafeActivity {
    private static final String COMP = "ui-read";
    private static final String MOD = "main";

    /**
     * Used by initView to load read info and by every catalog request, so it must be set before
     * initView runs.
     */
    protected String bookID;

    /**
     * Starting chapter handed to the page view once the catalog arrives; also sent with every
     * report.
     */
    protected String chapterID;
    protected String bookName;
    protected String chapterName;
    protected String srcActivityKey;
    /**
     * The observer handles a change only when its URI equals one of these three settings URIs.
     */
    private final Uri BRIGHTNESS_MODE_URI = Settings.System.getUriFor("screen_brightness_mode");
    private final Uri BRIGHTNESS_URI = Settings.System.getUriFor("screen_brightness");
    private final Uri BRIGHTNESS_ADJ_URI = Settings.System.getUriFor("screen_auto_brightness_adj");
    private static final int MSG_TURNOFF_SCREEN = 1;
    /**
     * 2 * 60 * 1000 = 120000 ms: after two minutes without a touch, the keep-screen-on flag is
     * cleared.
     */
    private static final long TURNOFF_SCREEN_INTERVAL = 2 * 60 * 1000;

    /**
     * Banner container; initReadView hides it and showBanner or hideBanner toggle it later.
     */
    ViewGroup mADLayout;
    /**
     * Inflated in showSplash; a ViewStub can be inflated only once, so showSplash must run only
     * once.
     */
    ViewStub mSplash;
    RelativeLayout mPrePageView;
    DrawerLayout mReadSlide;
    ViewGroup mReadView;
    PageView mPage;
    ToolBarView mToolbar;
    CatalogView mCatalog;
    SettingView mSetting;
    BannerView mBannerView;
    /**
     * Inflated only when the read guide has not been shown yet.
     */
    ViewStub mVsFirstGuide;

    TextView mCatalogStatus;
    Button mCatalogRefreshBtn;

    /**
     * Loaded in initView; onStopSafe and most handlers read it without a null check, so initView
     * must have run before them.
     */
    private BookReadInfo mBookInfo;

    /**
     * Loaded lazily by initMenuAnim; toggleMenu relies on all four being set.
     */
    private Animation mTopInAnim;
    private Animation mTopOutAnim;
    private Animation mBottomInAnim;
    private Animation mBottomOutAnim;

    private long mStartTime;
    /**
     * Distinct chapter positions visited; its size is reported as the number of chapters read, so
     * revisits count once.
     */
    private Set<Integer> mReadChapterPosRecords = new HashSet<>();

    // 读取了几个章节.
    private int mReadChapterNum = 0;

    /**
     * Only MSG_TURNOFF_SCREEN is handled; turnOnScreen schedules it and restarts its delay.
     */
    private Handler mHandler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TURNOFF_SCREEN){
                turnOffScreen();
            }
        }
    };

    /**
     * Runs on the main looper, so mSetting is touched on the UI thread.
     */
    private ContentObserver mBrightObserver = new ContentObserver(new SafeHandler(Looper.getMainLooper())){
        @Override
        public void onChange(boolean selfChange) {
            // Forwards with a null URI, which matches none of the three URIs, so this path updates
            // nothing.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);

            if (BRIGHTNESS_MODE_URI.equals(uri)
                    || BRIGHTNESS_URI.equals(uri)
                    || BRIGHTNESS_ADJ_URI.equals(uri)){
                if (mSetting != null) {
                    mSetting.updateSystemBrightness();
                }
            }
        }
    };

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) {
        super.onCreateSafe(savedInstanceState);

        // The navigation bar color can be set only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getStatusBarColor());
        }

        // 注册事件.
        GlobalData.getEvtBus().register(this);

        // 注册屏幕亮度监听器.
        registerBrightObserver();

        // 保持全屏样式.
        hideSystemBar();

        // 屏幕常亮.
        turnOnScreen();

        // 记录开始阅读的时间.
        mStartTime = WrapperUtils.currentTimeMillis();
        // Resets the count used for the auto-add-to-rack threshold.
        mReadChapterNum = 0;
    }

    @Override
    protected void onRestartSafe()
    {
        super.onRestartSafe();
        Logger.logV(COMP, MOD, "read-activity onRestart is call.");

        // Resumes the banner that onStopSafe paused.
        mBannerView.restart();
        // 屏幕常亮.
        turnOnScreen();
    }

    @Override
    protected void onDestroySafe() {
        super.onDestroySafe();
        Logger.logV(COMP, MOD, "read-activity onDestroy is call.");

        unregisterBrightObserver();

        GlobalData.getEvtBus().unregister(this);

        // Elapsed seconds, with abs guarding against a clock that moved backwards; for example,
        // 90500 ms gives 90 through integer division.
        long readTime = Math.abs(WrapperUtils.currentTimeMillis() - mStartTime) / 1000;
        ReportBookInfo bookInfo = ReportHelper.buildBookInfoInfo(
                ReportPageID.READ, bookID, bookName, chapterID, chapterName,
                mReadChapterPosRecords.size(), readTime);
        ManagerPool.get(ReportManager.class).reportBook(bookInfo, ReportBookEvent.CLOSE_READ);
    }

    @Override
    protected void onStopSafe() {
        super.onStopSafe();
        Logger.logV(COMP, MOD, "read-activity onStop is call.");

        // 停止banner.
        mBannerView.pause();

        // 屏幕灭屏停止倒计时.
        mHandler.removeMessages(MSG_TURNOFF_SCREEN);

        // A book read for the first time has no record, so one is created and tied to the book id
        // before the page writes into it.
        if (mBookInfo.record == null) {
            mBookInfo.record = new ReadRecordInfo();
            mBookInfo.record.bookID = mBookInfo.basic.id;
        }
        // The page writes the current position into the record, which is then saved, and the event
        // lets other screens refresh.
        mPage.collectRecord(mBookInfo.record);
        ManagerPool.get(BookManager.class).updateReadInfo(mBookInfo);

        GlobalData.getEvtBus().post(new ReadRecordUpdateEvent(mBookInfo.basic.id));
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 页面可用时，开启沉静式模式.
        if (hasFocus) {
            // Restores immersive mode when focus returns, for example after a dialog closes.
            hideSystemBar();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch restarts the turn-off countdown before it is dispatched.
        turnOnScreen();
        return super.dispatchTouchEvent(event);
    }

    protected void initView() {
        // The reading views are not built here; showSplash builds them after the ad finishes.
        mBookInfo = ManagerPool.get(BookManager.class).getReadInfo(bookID);
        showSplash();
    }

    private void initReadView() {
        // Locked closed so a swipe cannot open the catalog; it opens only through openDrawer from
        // the setting menu.
        mReadSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mADLayout.setVisibility(View.GONE);
        initMenuAnim();
        initGuide();
        // The page stays hidden and the pre-read view visible until the catalog request below
        // answers.
        initPageView();
        initPreReadView();
        initToolBar();
        initCatalog();
        initSettingView();
        // On success the page is shown; on failure an error and a retry button appear.
        ManagerPool.get(BookManager.class).reqBookCatalog(bookID,
                (listener)->{onReqCatalogSucc(listener);},
                (listener)->{onReqCatalogFail();});
    }

    private void showSplash() {
        View splash = mSplash.inflate();

        // The tip text is the prefix resource followed directly by the book name.
        String splashTitle = String.format("%s%s",
                getString(R.string.ytr_read_splash_prefix), mBookInfo.basic.name);
        ((TextView)splash.findViewById(R.id.ytr_tip_text)).setText(splashTitle);

        ViewGroup adContainer = splash.findViewById(R.id.ytr_ad_container);

        // A completed and a failed ad end the same way, removing the splash and building the read
        // view, so reading goes on without an ad.
        ManagerPool.get(AdManager.class).showSplash(
                AdLocType.READ_SPLASH.loc, this, adContainer,
                new EmptyAdListener() {
                    @Override
                    public void onRender() {
                        // While the ad renders, the read view is hidden behind the splash.
                        mReadView.setVisibility(View.GONE);
                        mSplash.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        ViewHelper.removeSelf(splash);
                        initReadView();
                        mReadView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        ViewHelper.removeSelf(splash);
                        initReadView();
                        mReadView.setVisibility(View.VISIBLE);
                    }
                }
        );
    }
    /**
     * The catalog and setting views both get the catalog, and the page gets it with the starting
     * chapter and the saved record.
     */
    protected void onReqCatalogSucc(BookCatalogInfo info) {
        mPrePageView.setVisibility(View.GONE);
        mPage.setVisibility(View.VISIBLE);

        mCatalog.setData(info);
        mSetting.setData(info);
        mPage.setData(info, mBookInfo.basic, chapterID, mBookInfo.record);
    }

    protected void onReqCatalogFail() {
        mPage.setVisibility(View.GONE);
        mPrePageView.setVisibility(View.VISIBLE);

        // Shows the error text, with the retry button that initPreReadView wired up.
        mCatalogStatus.setText(R.string.ytr_read_page_error);
        mCatalogRefreshBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back goes through these steps in order: close the menu, then close the drawer, then
        // offer adding to the rack if the book is not in it and the page loaded, and otherwise
        // leave the screen.
        if (mToolbar.getVisibility() == View.VISIBLE){
            toggleMenu();
        }
        else if (mReadSlide.isDrawerOpen(Gravity.LEFT)){
            mReadSlide.closeDrawer(Gravity.LEFT);
        }
        else if (!mBookInfo.isInRack &&
                mPage.getPageStatus() == PageLoader.Status.SUCC){
            showExitTipDialog();
        }
        else{
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onEvent(FreeADEvent freeADEvent) {
        Logger.logV(COMP, MOD, "recv free-ad-event. status {}", freeADEvent.status);
        // 1: 免广告.
        if (freeADEvent.status == 1){
            // Closes the banner view as well as hiding its layout.
            hideBanner(true);
        }
        else if (isCanShowBanner()){
            // Otherwise the banner returns only if its ad location is on and ads are not free.
            showBanner();
        }
    }

    private void turnOnScreen(){
        // A pending message means the flag is already on, so only the countdown restarts; touches
        // at 0 s, 30 s and 90 s push the turn-off to 210 s.
        if (mHandler.hasMessages(MSG_TURNOFF_SCREEN)){
            mHandler.removeMessages(MSG_TURNOFF_SCREEN);
            mHandler.sendEmptyMessageDelayed(MSG_TURNOFF_SCREEN, TURNOFF_SCREEN_INTERVAL);
            return;
        }
        Logger.logD(COMP, MOD, "enable screen lighting form.");
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(attributes);
        mHandler.sendEmptyMessageDelayed(MSG_TURNOFF_SCREEN, TURNOFF_SCREEN_INTERVAL);
    }

    private void turnOffScreen(){
        Logger.logD(COMP, MOD, "close screen lighting form.");
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // Clears only the keep-on flag, handing screen timeout back to the system until the next
        // touch.
        windowParams.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setAttributes(windowParams);
    }

    /**
     * True closes the banner view itself (free-ad event); false only hides the layout (cover
     * page), so the banner can return.
     */
    private void hideBanner(boolean isCloseBannerView){
        mADLayout.setVisibility(View.GONE);
        mPage.enablePlaceHolderView(false);
        if (isCloseBannerView) {
            mBannerView.close();
        }
    }

    private void showBanner(){
        mADLayout.setVisibility(View.VISIBLE);
        mPage.enablePlaceHolderView(true);
        // The placeholder is enabled before repaging, so text is laid out around the banner space.
        mPage.repaging();
        // Shows and reports the banner only if it is not already showing.
        if (!mBannerView.isShowing()) {
            ReportBookInfo bookInfo = ReportHelper.buildBookInfoInfo(
                    ReportPageID.READ, bookID, bookName, chapterID, chapterName);
            mBannerView.show(bookInfo);
        }
    }

    /**
     * Both the location switch and the free-ad state must allow it.
     */
    private boolean isCanShowBanner(){
        AdManager adManager = ManagerPool.get(AdManager.class);
        if (!adManager.isLocOn(AdLocType.READ_BANNER.loc)){
            Logger.logD(COMP, MOD, "not show banner, because loc is off.");
            return false;
        }

        if (adManager.isFreeAD()){
            Logger.logD(COMP, MOD, "not show banner, because ad is free.");
            return false;
        }

        return true;
    }

    private void initPageView(){
        mPage.initConfig(mSetting.getConfigInfo());
        mPage.setTouchListener(new PageView.ITouchListener() {
            @Override
            public boolean onTouch() {
                // Returns false when this touch closed a visible menu, and true otherwise.
                return !hideReadMenu();
            }

            @Override
            public void center() {
                // 正在加载跳转的章节.
                if (mPage.getPageStatus() == PageLoader.Status.WAIT_LOADING){
                    // While a jump is loading, center taps do not open the menu.
                    return;
                }
                toggleMenu();
            }
        });
        mPage.setActionListener(new PageView.IActionListener() {
            @Override
            public void onPageTypeChanged(PageView.PageType type) {
                Logger.logV(COMP, MOD, "read page type change, type: {}", type);
                if (PageView.PageType.COVER == type){
                    // On the cover the banner layout is only hidden, not closed.
                    hideBanner(false);
                }
                else if (isCanShowBanner()){
                    showBanner();
                }
            }

            @Override
            public void onChapterChanged(int pos) {
                mReadChapterPosRecords.add(pos);
                mCatalog.updateSelectPos(pos);
                mSetting.updateSelectPos(pos);

                ++mReadChapterNum;
                // With a threshold of 3, the third chapter change adds the book if it is not in
                // the rack; the equality check keeps later changes from firing again.
                int chapterNum = ManagerPool.get(ConfigureManager.class)
                        .getServerCfg()
                        .getReadChapterNumToAutoAddRack();
                // 未配置自动加入书架条件.
                if (chapterNum <= 0) {
                    return;
                }
                // 读取的章节达到自动加入书架数量.
                if (mReadChapterNum == chapterNum && !mBookInfo.isInRack){
                    addBookToRack(null);
                }
            }
        });
        mPage.setVisibility(View.GONE);
    }

    private void initPreReadView() {
        mPrePageView.setVisibility(View.VISIBLE);

        SettingConfigInfo configInfo = mSetting.getConfigInfo();
        // Matches the reading colors; the retry button inverts them, with background-colored text
        // on a text-colored fill.
        mPrePageView.setBackgroundColor(configInfo.getBgColor());

        mCatalogStatus.setTextColor(configInfo.getTextColor());
        mCatalogStatus.setTextSize(configInfo.getFontSize());

        mCatalogRefreshBtn.setTextColor(configInfo.getBgColor());

        Drawable bg = mCatalogRefreshBtn.getBackground();
        // Only a GradientDrawable background can be tinted this way; other backgrounds keep their
        // color.
        if (bg instanceof GradientDrawable) {
            ((GradientDrawable)bg).setColor(configInfo.getTextColor());
        }
        // Retry sends the same catalog request with the same callbacks as initReadView.
        mCatalogRefreshBtn.setOnClickListener(
                (v)->{ManagerPool.get(BookManager.class).reqBookCatalog(bookID,
                        (listener)->{onReqCatalogSucc(listener);},
                        (listener)->{onReqCatalogFail();});});
        // Hidden until a catalog request fails.
        mCatalogRefreshBtn.setVisibility(View.GONE);
    }
    private void initGuide(){
        SettingConfigInfo configInfo = mSetting.getConfigInfo();
        // The guide appears once; the flag is saved when the user taps it away.
        if (configInfo.hasShowReadGuide()) {
            return;
        }

        View guideView = mVsFirstGuide.inflate();
        guideView.setOnClickListener((v)->{
            configInfo.setHasShowReadGuide();
            // The listener is cleared before the view is removed from its parent.
            guideView.setOnClickListener(null);
            ViewHelper.removeSelf(guideView);
        });
    }

    private void hideSystemBar() {
        StatusBarHelper.hideStableStatusBar(this);
        StatusBarHelper.hideStableNavBar(this);
    }

    private int getStatusBarColor() {
        // Transparent color, applied to the navigation bar in onCreateSafe.
        return getResources().getColor(R.color.ytr_transparent);
    }

    private void initToolBar(){
        mToolbar.setData(mBookInfo.basic.name);
        mToolbar.updateStatus(mBookInfo.isInRack);
        mToolbar.setActionListener(new ToolBarView.IActionListener() {
            @Override
            public void onBackPressed(){
                // The toolbar back leaves directly only when the book is already in the rack.
                if (mBookInfo.isInRack){
                    finish();
                }
                else{
                    showExitTipDialog();
                }
            }

            @Override
            public void onRefresh() {
                mPage.refreshCurPage();
            }

            @Override
            public void onAddRack() {
                addBookToRack(null);
            }
        });
    }

    /**
     * The listener may be null; onAddRackSuccess runs only once the add succeeds.
     */
    private void addBookToRack(final IAddRackSuccListener listener) {
        ActionHelper.addToRack(ReportPageID.READ, mBookInfo.basic,
                (obj)->onAddRackSuccess(listener));
    }

    // 在listener中执行的操作.
    protected void onAddRackSuccess(IAddRackSuccListener listener) {
        // Local state and the toolbar are updated before the listener runs, so an exit listener
        // finishes with the book marked as in the rack.
        mBookInfo.isInRack = true;
        mToolbar.updateStatus(true);
        ToastHelper.show(getText(R.string.ytr_book_add_rack_success));
        if (null != listener) {
            listener.onNotify();
        }
    }

    private void initCatalog() {
        // Closes the drawer before jumping to the chosen chapter.
        mCatalog.setActionListener((position)->{
            mReadSlide.closeDrawer(Gravity.LEFT);
            mPage.jumpToChapter(position);
        });
    }

    private void initSettingView() {
        mSetting.setActionListener(new SettingView.IActionListener() {
            @Override
            public void onOpenCateLog() {
                // Closes the menu first, then opens the drawer programmatically despite the lock.
                toggleMenu();
                mReadSlide.openDrawer(Gravity.LEFT);
            }

            @Override
            public void onNextChapter() {
                mPage.switchNextChapter();
            }

            @Override
            public void onPreChapter() {
                mPage.switchPrevChapter();
            }

            @Override
            public void onJumpToChapter(int index) {
                mPage.jumpToChapter(index);
            }

            @Override
            public void onConfigChanged(ConfigType configType) {
                // Brightness is applied to the window; every other setting is forwarded to the
                // page.
                if (configType == ConfigType.BRIGHTNESS){
                    int brightness = mSetting.getConfigInfo().getBrightness();
                    BrightnessHelper.setBrightness(ReadActivity.this, brightness);
                }
                else{
                    mPage.updateConfig(mSetting.getConfigInfo(), configType);
                }
            }
        });
    }

    /**
     * Always hides the system bars again; returns true only when a visible menu was closed.
     */
    private boolean hideReadMenu() {
        hideSystemBar();
        if (mToolbar.getVisibility() == View.VISIBLE) {
            toggleMenu();
            return true;
        }
        return false;
    }
    private void toggleMenu() {
        if (mToolbar.getVisibility() == View.VISIBLE) {
            // Exit animations start before the views are set to GONE; showing sets VISIBLE first,
            // then animates.
            mToolbar.startAnimation(mTopOutAnim);
            mSetting.startAnimation(mBottomOutAnim);
            mToolbar.setVisibility(View.GONE);
            mSetting.setVisibility(View.GONE);

            hideSystemBar();
        }
        else {
            mToolbar.setVisibility(View.VISIBLE);
            mSetting.setVisibility(View.VISIBLE);

            mToolbar.startAnimation(mTopInAnim);
            mSetting.startAnimation(mBottomInAnim);
        }
    }

    private void initMenuAnim() {
        // Already loaded, so this returns early and a second call does not reload.
        if (null != mTopInAnim) {
            return;
        }
        mTopInAnim = AnimationUtils.loadAnimation(this,
                R.anim.ytr_slide_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.ytr_slide_top_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this,
                R.anim.ytr_slide_bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.ytr_slide_bottom_out);

        // Only the exit animations get the fast duration; the enter animations keep their resource
        // duration.
        int duration = getResources().getInteger(R.integer.ytr_fast_anim_duration);

        mTopOutAnim.setDuration(duration);
        mBottomOutAnim.setDuration(duration);
    }

    private void showExitTipDialog() {
        // Left button leaves at once; right button adds to the rack and finishes only after the
        // add succeeds.
        new SimpleDialog(this)
                .enableClose()
                .setMessage(R.string.ytr_read_exit_content)
                .setLeftButton(getString(R.string.ytr_read_exit_btn_lef),
                        ()->{finish();})
                .setRightButton(getString(R.string.ytr_read_exit_btn_right),
                        ()->{addBookToRack(()->{finish();});})
                .show();
    }

    /**
     * @brief 注册屏幕亮度监听器.
     * @see #BRIGHTNESS_MODE_URI
     * @see #BRIGHTNESS_URI
     */
    private void registerBrightObserver(){
        // One observer covers all three URIs, without descendants; a failure is logged, not
        // thrown.
        try {
            ContentResolver resolver = getContentResolver();
            resolver.registerContentObserver(BRIGHTNESS_MODE_URI,
                    false, mBrightObserver);
            resolver.registerContentObserver(BRIGHTNESS_URI,
                    false, mBrightObserver);
            resolver.registerContentObserver(BRIGHTNESS_ADJ_URI,
                    false, mBrightObserver);
        } catch (Throwable t){
            Logger.printStackTrace(t);
        }
    }

    /**
     * @brief 解除屏幕亮度监听器.
     */
    private void unregisterBrightObserver(){
        try {
            getContentResolver().unregisterContentObserver(mBrightObserver);
        } catch (Throwable t){
            Logger.printStackTrace(t);
        }
        // The reference is dropped after unregistering, so register must not run again.
        mBrightObserver = null;
    }

    // 添加书籍到书架成功, 需要执行的监听器.
    public interface IAddRackSuccListener {
        void onNotify();
    }
}
