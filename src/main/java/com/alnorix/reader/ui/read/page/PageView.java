/*
 * Shows the reading page. The child views (title, reader content, bottom bar, and an extra layer
 * for a book cover or a reward-video ad) are drawn into the current page animation's next-page
 * bitmap, and the animation then paints onto this view's own canvas. A gesture goes to the
 * animation once it passes the touch slop or ends outside the middle band. A tap inside the middle
 * band goes to the touch listener instead. The animation calls back through mPageAnimListener to
 * step the page loader, cancel a turn or commit it, and each step rebuilds the child views from
 * the loader's current page. Display settings are written into the shared mDrawCfgInfo, which is
 * passed again to the loader and the reader view after each change.
 */
package com.alnorix.reader.ui.read.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.base.system.ScreenUtils;
import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.ReadRecordInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.read.info.ConfigType;
import com.alnorix.reader.ui.read.page.animation.CoverPageAnim;
import com.alnorix.reader.ui.read.page.animation.HorizonPageAnim;
import com.alnorix.reader.ui.read.page.animation.NonePageAnim;
import com.alnorix.reader.ui.read.page.animation.PageAnimation;
import com.alnorix.reader.ui.read.page.animation.SimulationPageAnim;
import com.alnorix.reader.ui.read.page.animation.SlidePageAnim;
import com.alnorix.reader.ui.read.page.load.PageADInfo;
import com.alnorix.reader.ui.read.page.load.PageInfo;
import com.alnorix.reader.ui.read.page.load.PageLoader;
import com.alnorix.reader.ui.read.page.view.BookCoverView;
import com.alnorix.reader.ui.read.page.view.BookCoverView_;
import com.alnorix.reader.ui.read.page.view.PageReaderBottomView;
import com.alnorix.reader.ui.read.page.view.PageReaderView;
import com.alnorix.reader.ui.read.page.view.ReaderADView;
import com.alnorix.reader.ui.read.page.view.ReaderADView_;
import com.alnorix.reader.ui.read.setting.SettingConfigInfo;
import com.alnorix.reader.utils.helper.ToastHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.IConfigView;

public class PageView extends FrameLayout {
    /**
     * Chapter changes are forwarded from the loader's listener, and page type changes are reported
     * only when the type actually differs from the last one reported.
     */
    public interface IActionListener {
        void onChapterChanged(int chapterIndex);

        void onPageTypeChanged(PageType pageType);
    }

    public interface ITouchListener {
        /**
         * 触摸事件
         *
         * @return 是否继续处理本次触摸
         */
        boolean onTouch();

        /**
         * 中部分被点击
         */
        void center();
    }

    /**
     * COVER while the loader's current page is a cover page, NORMAL for any other loaded page.
     */
    public enum PageType {
        NORMAL,
        COVER,
    }

    /**
     * Distance in pixels, on either axis, that a finger must travel from the down point before the
     * gesture counts as a drag.
     */
    private final int mTouchSlop;
    private ITouchListener mTouchListener;
    private IActionListener mActionListener;

    private Context mContext;

    /**
     * Size inside the padding, set in onSizeChanged; while either is zero setPageEffect returns
     * early, so no animation exists.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;


    /**
     * 绘制
     */
    private PageAnimation mPageAnim;
    protected PageReaderView mPageReaderView;
    protected RelativeLayout mRootView;
    protected RelativeLayout mExtLayout;
    protected LinearLayout mReadContentRoot;
    private BookCoverView mCoverView;
    private ReaderADView mRewardVideoView;
    protected TextView mTitleView;
    protected PageReaderBottomView mBottomView;
    protected View mPlaceHolder;

    /**
     * 控制 & 校验
     */
    PageLoader mPageLoader;

    /**
     * One instance built in the constructor and changed in place by the settings and size
     * callbacks, then handed again to the loader and the reader view.
     */
    PageDrawCfgInfo mDrawCfgInfo;

    private int mStartX;
    private int mStartY;
    /**
     * Set once a move passes the slop and reset only on the next ACTION_DOWN, so a drag that comes
     * back near its start still counts as a drag.
     */
    private boolean isMove;
    /**
     * Result of the touch listener's onTouch on the last down; when false, every later event of
     * that gesture is consumed without reaching the animation.
     */
    private boolean canTouch = true;
    /**
     * Middle three fifths of the width at full height, e.g. width 1080 gives 216 to 864; a tap
     * released here opens the center action instead of turning the page.
     */
    private final RectF mCenterRect = new RectF();
    /**
     * 当前页面类型
     */
    private PageType mCurPageType;

    /**
     * Starts true so the first dispatchDraw renders the children.
     */
    private boolean mShouldDraw = true;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the animation.
        setWillNotDraw(false);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mDrawCfgInfo = PageDrawCfgInfo.build();
    }

    protected void initInjectData() {
        // The context is cast to Activity, so this view must be created with an Activity context.
        // mPageLoader must be assigned before this runs.
        mPageLoader.setActivity((Activity) mContext);

        mPageLoader.setPageDrawCfgInfo(mDrawCfgInfo);
        mPageLoader.setListener(new PageLoader.INotifyListener() {
            @Override
            public void onNotify(PageLoader.Status status) {
                drawCurPage();
            }

            @Override
            public void onChapterChanged(int chapterIndex) {
                // setActionListener has to be called before the loader reports a chapter change.
                mActionListener.onChapterChanged(chapterIndex);
            }
        });
    }

    public void initConfig(SettingConfigInfo configInfo) {
        refreshDispCofing(configInfo, true);
    }

    public void updateConfig(SettingConfigInfo configInfo, ConfigType type) {
        // Only a font size change repaginates. Brightness changes skip the redraw, and every other
        // type redraws the current page.
        refreshDispCofing(configInfo, type == ConfigType.FONT_SIZE);
        if (type != ConfigType.BRIGHTNESS) {
            drawCurPage();
        }
    }

    public void setActionListener(IActionListener listener) {
        mActionListener = listener;
    }

    private BookBasicInfo mBookInfo;

    public void setData(BookCatalogInfo bookCatalogInfo, BookBasicInfo BookBasicInfo, String bookId, ReadRecordInfo recordInfo) {
        // Kept so showCoverView can build the cover from it.
        mBookInfo = BookBasicInfo;
        mPageLoader.open(bookCatalogInfo, BookBasicInfo, bookId, recordInfo);
    }

    public void enablePlaceHolderView(boolean enable) {
        mPlaceHolder.setVisibility(enable ? VISIBLE : GONE);
    }

    public void collectRecord(ReadRecordInfo record) {
        mPageLoader.collectRecord(record);
    }

    public void jumpToChapter(int chapterIndex) {
        mPageLoader.jump(chapterIndex, 0);
        drawCurPage();
    }

    public void switchNextChapter() {
        mPageLoader.nextChapter();
        drawCurPage();
    }

    public void switchPrevChapter() {
        mPageLoader.prevChapter();
        drawCurPage();
    }

    public void refreshCurPage() {
        mPageLoader.refreshCurChapter();
        drawCurPage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mDisplayWidth = w - getPaddingLeft() - getPaddingRight();
        mDisplayHeight = h - getPaddingTop() - getPaddingBottom();
        // Example: width 1000 after padding gives a center band from x 200 to x 800.
        mCenterRect.set(mDisplayWidth / 5, 0, mDisplayWidth * 4 / 5, mDisplayHeight);
    }

    /**
     * 窗口脏了 或者可视区域发生变化 可能需要重置绘制
     */
    protected void prepareDisplay() {
        mRootView.setBackgroundColor(mDrawCfgInfo.backgroundColor);
        mBottomView.init(mPageLoader);

        // Runs once the child views are bound. On each visible size change it stores the size,
        // recolors the title and bottom bar, and repaginates only when a book is loaded. It then
        // rebuilds the animation for the new size.
        mPageReaderView.init(mPageLoader, new PageReaderView.IPageStatusListener() {
            @Override
            public void onSizeChange(int visibleWidth, int visibleHeight) {
                mDrawCfgInfo.visibleWidth = visibleWidth;
                mDrawCfgInfo.visibleHeight = visibleHeight;
                //调整标题以及底部信息
                mTitleView.setTextColor(mDrawCfgInfo.textColor);
                mBottomView.updateColor(mDrawCfgInfo.textColor);
                mPageLoader.setPageDrawCfgInfo(mDrawCfgInfo);

                if (mPageLoader.curStatus() == PageLoader.Status.SUCC) {
                    mPageLoader.repaging();
                }

                mPageReaderView.setDisplayConfig(mDrawCfgInfo);
                setPageEffect(mDrawCfgInfo.effect);
                // Posted so the redraw runs after the current size callback returns, once the new
                // animation exists.
                post(() -> drawCurPage());
            }

            @Override
            public void onRefresh() {
                refreshCurPage();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, mPageAnim is null, so touches and page draws are ignored until setPageEffect
        // builds a new animation.
        destroy();
    }

    final void setPageEffect(String flipEffect) {
        // Called before sizing (for example from initConfig), this leaves no animation; the reader
        // view's size callback calls it again later.
        if (mDisplayWidth == 0 || mDisplayHeight == 0) {
            return;
        }

        //如果当前动画正在运行，强制结束动画
        if (mPageAnim != null) {
            mPageAnim.destroy();
        }

        //创建动画
        switch (flipEffect) {
            case "simu":
                mPageAnim = new SimulationPageAnim(mDisplayWidth, mDisplayHeight, this, mPageAnimListener);
                break;
            case "cover":
                mPageAnim = new CoverPageAnim(mDisplayWidth, mDisplayHeight, this, mPageAnimListener);
                break;
            case "slide":
                mPageAnim = new SlidePageAnim(mDisplayWidth, mDisplayHeight, this, mPageAnimListener);
                break;
            // Any effect string other than the three named ones gives a page change with no
            // animation.
            default:
                mPageAnim = new NonePageAnim(mDisplayWidth, mDisplayHeight, this, mPageAnimListener);
                break;
        }
    }

    public PageLoader.Status getPageStatus() {
        return mPageLoader.curStatus();
    }

    public void setTouchListener(ITouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public void repaging() {
        mPageLoader.repaging();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mShouldDraw) {
            // 未被标脏时跳过绘制，避免频繁绘制打断动画
            return;
        }
        // Cleared before rendering, so only a later child invalidation turns drawing back on.
        mShouldDraw = false;

        Bitmap imgBitmap = mPageAnim == null ? null : mPageAnim.getNextBitmap();

        // 子控件绘制到翻页动画的下一页位图上
        if (imgBitmap != null && !imgBitmap.isRecycled()) {
            super.dispatchDraw(new Canvas(imgBitmap));
        } else {
            // Fallback when there is no animation or its bitmap is gone: the children draw
            // straight onto the screen canvas.
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        // Called by the framework during each draw pass; this advances the animation's scroll
        // position frame by frame.
        if (mPageAnim != null) {
            mPageAnim.scrollAnim();
        }

        super.computeScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background first, so any area the animation leaves uncovered shows the page color.
        canvas.drawColor(mDrawCfgInfo.backgroundColor);
        if (mPageAnim != null) {
            mPageAnim.draw(canvas);
        }
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Both invalidation paths re-arm drawing. Android uses this one without hardware
        // acceleration and onDescendantInvalidated with it.
        mShouldDraw = true;

        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        mShouldDraw = true;

        super.onDescendantInvalidated(child, target);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is ignored; this method always returns true, so the view keeps
        // getting the rest of each gesture.
        super.onTouchEvent(event);

        // A down event always gets through, so each new gesture asks the listener again.
        if (!canTouch && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Every event is consumed but ignored until an animation exists.
        if (mPageAnim == null) {
            return true;
        }

        //设置触摸点位置
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mStartX = x;
                mStartY = y;
                isMove = false;

                // The listener must be set before the first touch. The down event is forwarded to
                // the animation even when this returns false.
                canTouch = mTouchListener.onTouch();
                mPageAnim.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 判断是否大于最小滑动值。
                if (!isMove) {
                    // Example: slop 16, finger moved 10 px across and 20 px down gives a drag
                    // because 20 > 16.
                    isMove = Math.abs(mStartX - x) > mTouchSlop || Math.abs(mStartY - y) > mTouchSlop;
                }

                // 如果滑动了，则进行翻页。
                if (isMove) {
                    mPageAnim.onTouchEvent(event);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 点击一下的时候不能滚动
                if (isMove || !mCenterRect.contains(x, y)) {
                    // 设置滚动事件
                    mPageAnim.onTouchEvent(event);
                    break;
                }
                if (mTouchListener != null) {
                    // No center action while the current page has a reward-video ad shown.
                    if (!hasShowRewardVideoView()) {
                        mTouchListener.center();
                    }
                }
                break;
            }
            // A gesture taken over by a parent or the system: a turn already started slides back.
            case MotionEvent.ACTION_CANCEL: {
                mPageAnim.onTouchEvent(event);
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void refreshDispCofing(SettingConfigInfo dispConfig, boolean autoRepaging) {
        // Copies the effect and colors into the shared config and recolors the extra-layer view if
        // present. It then rebuilds the animation and text paints, passes the config to the
        // loader, and repaginates only if a book is loaded and repaging was asked for.
        mDrawCfgInfo.effect = dispConfig.getPageEffect();
        mDrawCfgInfo.textColor = dispConfig.getTextColor();
        mDrawCfgInfo.backgroundColor = dispConfig.getBgColor();

        mDrawCfgInfo.adBgColor = dispConfig.getADBgColor();
        mDrawCfgInfo.adTextColor = dispConfig.getADTextColor();

        // 更新激励视频控件颜色
        if (mRewardVideoView != null) {
            mRewardVideoView.update(mDrawCfgInfo.adBgColor, mDrawCfgInfo.adTextColor);
        }

        //调整标题以及底部信息
        mTitleView.setTextColor(mDrawCfgInfo.textColor);
        mBottomView.updateColor(mDrawCfgInfo.textColor);
        mRootView.setBackgroundColor(mDrawCfgInfo.backgroundColor);
        setPageEffect(mDrawCfgInfo.effect);

        refreshTextConfig(dispConfig.getTextSize(), dispConfig.getTextColor());

        mPageLoader.setPageDrawCfgInfo(mDrawCfgInfo);
        if (mPageLoader.curStatus() == PageLoader.Status.SUCC && autoRepaging) {
            mPageLoader.repaging();
        }

        mPageReaderView.setDisplayConfig(mDrawCfgInfo);
    }

    private void refreshTextConfig(int textSize, int textColor) {
        // The title is one sp larger, converted to pixels; e.g. textSize 48 at density 3 gives 51.
        int titleSize = textSize + ScreenUtils.spToPx(mContext, 1);

        mDrawCfgInfo.textPaint.setTextSize(textSize);
        mDrawCfgInfo.textPaint.setColor(textColor);
        mDrawCfgInfo.titlePaint.setTextSize(titleSize);
        mDrawCfgInfo.titlePaint.setColor(textColor);

        // Line spacing is half the size with integer division, and paragraph spacing equals it: 48
        // gives 24, and a 51 title gives 25.
        mDrawCfgInfo.textInterval = textSize / 2;
        mDrawCfgInfo.titleInterval = titleSize / 2;
        mDrawCfgInfo.textPara = mDrawCfgInfo.textInterval;
        mDrawCfgInfo.titlePara = mDrawCfgInfo.titleInterval;
    }


    /**
     * 是否有下一页
     */
    private boolean hasNext() {
        // While the loader waits for content, the turn is refused without touching the loader.
        if (PageLoader.Status.WAIT_LOADING == mPageLoader.curStatus()) {
            return false;
        }

        // The loader steps forward here. NO_DATA means no further page, so a hint is shown and the
        // animation is told there is nothing to turn to.
        PageLoader.Status status = mPageLoader.next();
        boolean hasNext = status != PageLoader.Status.NO_DATA;
        if (hasNext) {
            drawNextPage();
        } else {
            showNoNextChapterHit();
        }
        return hasNext;
    }

    /**
     * 是否有前一页
     */
    private boolean hasPrev() {
        if (PageLoader.Status.WAIT_LOADING == mPageLoader.curStatus()) {
            // 等待加载的时候不允许翻页
            return false;
        }
        PageLoader.Status status = mPageLoader.prev();
        boolean hasPrev = status != PageLoader.Status.NO_DATA;
        if (hasPrev) {
            // Forward and backward turns both render into the animation's next-page bitmap, so the
            // same helper is used.
            drawNextPage();
        } else {
            showPreChapterHint();
        }
        return hasPrev;
    }

    private void cancelPaging() {
        // The loader cancel comes first so resetViewContent and the redraw rebuild the children
        // from the page that stays current.
        mPageLoader.cancel();
        resetViewContent();
        triggerViewDraw();
    }

    private boolean hasShowRewardVideoView() {
        // Only a loaded book has a current page to query.
        if (mPageLoader.curStatus() != PageLoader.Status.SUCC) {
            return false;
        }
        PageInfo pageInfo = mPageLoader.cur();
        return pageInfo.hasShowAD(AdLocType.READ_REWARD_VIDEO);
    }

    private void addExtView(IConfigView view) {
        // Colors are applied before the view is added. The reading content is hidden while the
        // extra layer is shown.
        view.update(mDrawCfgInfo.adBgColor, mDrawCfgInfo.adTextColor);
        mExtLayout.addView((View) view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mExtLayout.setVisibility(VISIBLE);

        mReadContentRoot.setVisibility(GONE);
    }

    private void removeExtView(View view) {
        mExtLayout.setVisibility(GONE);
        if (view != null) {
            // A null view is allowed: the layer is still hidden and the reading content shown
            // again.
            mExtLayout.removeViewInLayout(view);
        }

        mReadContentRoot.setVisibility(VISIBLE);
    }

    private void removeRewardVideoView() {
        removeExtView(mRewardVideoView);
        mRewardVideoView = null;
    }

    private void showRewardVideoView(AdLocInfo locInfo) {
        // At most one reward-video view at a time; a second call while one exists does nothing.
        if (mRewardVideoView != null) {
            return;
        }

        mRewardVideoView = ReaderADView_.build(mContext, locInfo, mPageLoader);
        mRewardVideoView.setADShowStatusListener(new ReaderADView.IADShowStatusListener() {
            @Override
            public void showRewardVideoComplete() {
                removeRewardVideoView();
                mPageReaderView.removeADView();
                mPageLoader.repaging();
            }

            @Override
            public void showRewardVideoValid() {
                ManagerPool.get(AdManager.class).freeAD();
            }
        });

        addExtView(mRewardVideoView);
    }


    private void removeCoverView() {
        removeExtView(mCoverView);
        mCoverView = null;
    }

    private void showCoverView() {
        // At most one cover view at a time.
        if (mCoverView != null) {
            return;
        }

        mCoverView = BookCoverView_.build(mContext, mBookInfo);
        addExtView(mCoverView);
    }

    /**
     * Link from the animation back to the loader: the animation asks whether a page exists,
     * cancels, or commits with a direction.
     */
    private PageAnimation.OnPageChangeListener mPageAnimListener = new PageAnimation.OnPageChangeListener() {
        @Override
        public boolean hasPrev() {
            return PageView.this.hasPrev();
        }

        @Override
        public boolean hasNext() {
            return PageView.this.hasNext();
        }

        @Override
        public void pageCancel() {
            PageView.this.cancelPaging();
        }

        @Override
        public void pageDone(PageAnimation.Direction direction) {
            boolean isNext = direction == PageAnimation.Direction.NEXT;
            // true commits a forward turn and false a backward one.
            mPageLoader.done(isNext);
        }
    };

    private void drawNextPage() {
        // Only HorizonPageAnim subclasses get changePage before the new page's children are
        // rendered.
        if (mPageAnim instanceof HorizonPageAnim) {
            ((HorizonPageAnim) mPageAnim).changePage();
        }
        drawCurPage();
    }

    final void drawCurPage() {
        Bitmap validBitmap = getValidDrawBitmap();
        // Skipped when there is no animation or its bitmap is null or recycled, because the
        // children would have nothing to render into.
        if (validBitmap == null) {
            return;
        }

        resetViewContent();
        triggerViewDraw();
    }

    private void notifyPageTypeChange(PageType type) {
        // Listeners hear only real changes. The first call always reports because mCurPageType
        // starts null.
        if (mCurPageType == type) {
            return;
        }

        mCurPageType = type;
        mActionListener.onPageTypeChanged(type);
    }

    private void resetViewContent() {
        // Each rebuild starts by clearing the cover, reward-video and reader ad views, so only the
        // current page's extras remain afterwards.
        removeCoverView();
        removeRewardVideoView();
        mPageReaderView.removeADView();

        // When nothing is loaded, the title is blanked and the bottom bar shows its empty state.
        if (mPageLoader.curStatus() != PageLoader.Status.SUCC) {
            mTitleView.setText("");
            mBottomView.updateEmpty();
            return;
        }

        PageInfo pageInfo = mPageLoader.cur();
        mTitleView.setText(pageInfo.title);
        mBottomView.updatePageIndex();
        if (pageInfo.coverPage) {
            notifyPageTypeChange(PageType.COVER);
            showCoverView();
        } else {
            notifyPageTypeChange(PageType.NORMAL);

            // Only the first ad marked SHOW is used. Interstitial and feeds ads go into the reader
            // view, reward video takes the extra layer, and other types show nothing.
            PageADInfo showAdInfo = pageInfo.findAD(PageADInfo.OperType.SHOW);
            if (showAdInfo != null && showAdInfo.locInfo.type == AdLocType.READ_INTERSTITIAL) {
                mPageReaderView.addADView(showAdInfo.locInfo);
            } else if (showAdInfo != null && showAdInfo.locInfo.type == AdLocType.READ_FEEDS) {
                mPageReaderView.addADView(showAdInfo.locInfo);
            } else if (showAdInfo != null && showAdInfo.locInfo.type == AdLocType.READ_REWARD_VIDEO) {
                showRewardVideoView(showAdInfo.locInfo);
            }
        }
    }

    private void triggerViewDraw() {
        // This repaints the animation through onDraw. Children are re-rendered in dispatchDraw
        // only if a child invalidation has set mShouldDraw since the last pass.
        invalidate();
    }

    private Bitmap getValidDrawBitmap() {
        if (mPageAnim == null) {
            return null;
        }

        Bitmap imgBitmap = mPageAnim.getNextBitmap();
        if (imgBitmap == null) {
            return null;
        }

        if (imgBitmap.isRecycled()) {
            return null;
        }

        return imgBitmap;
    }

    /**
     * 章节切换提示
     */
    private void showNoNextChapterHit() {
        ToastHelper.show(R.string.ytr_read_setting_no_next_chapter);
    }

    /**
     * 章节切换提示
     */
    private void showPreChapterHint() {
        ToastHelper.show(R.string.ytr_read_setting_no_pre_chapter);
    }

    final void destroy() {
        // The animation is aborted, destroyed and cleared in that order, then dropped. A second
        // call only sets the field to null again.
        if (mPageAnim != null) {
            mPageAnim.abortAnim();
            mPageAnim.destroy();
            mPageAnim.clear();
        }
        mPageAnim = null;
    }
}
