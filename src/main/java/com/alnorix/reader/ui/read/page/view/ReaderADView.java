/*
 * An ad slot inserted into the reader page. It shows a default tip until ad content appears, and
 * it requests the ad only once, when it attaches to a window. The kind of request depends on the
 * location type: interstitial and feeds ads render into mRoot, while a reward video first shows a
 * clickable tip view whose click plays the video. Colors set through update go to the tip and to
 * every descendant ViewGroup implementing IConfigView, including children added to mRoot later.
 * mRoot and mTip must be bound, as ReaderADView_ does in onViewChanged, before update or
 * attachment.
 */
package com.alnorix.reader.ui.read.page.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.base.trace.Logger;
import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.ad.AdReadyStatus;
import com.alnorix.reader.base.ad.EmptyAdListener;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.ui.read.page.load.PageLoader;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.IConfigView;

/**
 * 阅读区域中插入的 广告界面
 */
public class ReaderADView extends RelativeLayout implements IConfigView {

    private static final String COMP = "ui-read";
    private static final String MOD = "ad-view";

    protected TextView mTip;
    protected RelativeLayout mRoot;

    private Context mContext;
    private PageLoader mLoader;
    private AdLocInfo mLocInfo;

    /**
     * -1 means not yet set. setConfigView pushes no colors while either value is still -1.
     */
    private int mADBgColor = -1;
    private int mADTextColor = -1;
    private boolean mHasRequsetAD = false;// 是否已经请求了广告

    /**
     * 广告播放状态
     */
    public interface IADShowStatusListener {

        /**
         * 视频播放结束
         */
        void showRewardVideoComplete();

        /**
         * 视频播放结束，并达到有效播放
         */
        void showRewardVideoValid();
    }

    /**
     * Receives reward video outcomes from playVideo. It may be null, and every call on it is
     * guarded.
     */
    public IADShowStatusListener mADShowStatus;

    public void setADShowStatusListener(IADShowStatusListener listener) {
        mADShowStatus = listener;
    }


    public ReaderADView(Context context, AdLocInfo locInfo, PageLoader loader) {
        super(context);
        mContext = context;
        mLocInfo = locInfo;
        mLoader = loader;
    }

    protected void initView() {

        // The tip stays visible until an ad reports onRender or the reward video path hides it.
        mTip.setVisibility(View.VISIBLE);
        mRoot.setOnHierarchyChangeListener(new HierarchyChangeListener());
    }

    @Override
    public void update(int mADBgColor, int mADTextColor) {
        this.mADBgColor = mADBgColor;
        this.mADTextColor = mADTextColor;

        // The tip is updated directly because it is a TextView, while the recursive walk below
        // only updates ViewGroups.
        updateTipColor();

        setConfigView(mRoot);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ad is requested when the view attaches to a window. For interstitial, feeds and
        // reward video, mHasRequsetAD stops a second request on reattach.
        showAD();

    }

    private void updateTipColor() {
        Drawable background = mTip.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(mADBgColor);
        } else {
            mTip.setBackgroundColor(mADBgColor);
        }
        mTip.setTextColor(mADTextColor);
    }

    /**
     * 为根布局的所有具有IConfigView接口的子视图设置正确的配色
     */
    private void setConfigView(ViewGroup viewGroup) {
        // The group itself is updated first, then its descendant ViewGroups depth first. Plain
        // child Views are never checked for IConfigView.
        if ((viewGroup instanceof IConfigView) && (mADBgColor != -1) && (mADTextColor != -1)) {
            ((IConfigView) viewGroup).update(mADBgColor, mADTextColor);
        }

        final int childCount = viewGroup.getChildCount();
        if (childCount <= 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            final View subView = viewGroup.getChildAt(i);
            if (subView == null) {
                continue;
            }
            if (subView instanceof ViewGroup) {
                //递归调用所有的子视图
                setConfigView((ViewGroup) subView);
            }
        }
    }

    private void showAD() {
        // Each supported type sets the flag before requesting. An unknown type leaves it false and
        // requests nothing.
        if (mHasRequsetAD) return;

        // Every ad request below casts mContext to Activity, so any other context returns without
        // requesting or setting the flag.
        if (!(mContext instanceof Activity)) return;

        if (mLocInfo.type == AdLocType.READ_INTERSTITIAL) {
            mHasRequsetAD = true;
            showInterstitial();
        } else if (mLocInfo.type == AdLocType.READ_FEEDS) {
            mHasRequsetAD = true;
            showFeeds();
        } else if (mLocInfo.type == AdLocType.READ_REWARD_VIDEO) {
            mHasRequsetAD = true;
            showVideo();
        }
    }

    private void showFeeds() {

        Logger.logV(COMP, MOD, "show feeds");
        // The ad is rendered into mRoot. The hierarchy listener recolors what is added there, and
        // onRender hides the default tip.
        ManagerPool.get(AdManager.class).reqFeeds(mLocInfo, (Activity) mContext, mRoot, mLoader.buildReportBookInfo(),
                new EmptyAdListener() {

                    @Override
                    public void onRender() {
                        mTip.setVisibility(View.GONE);
                    }
                });
    }

    private void showInterstitial() {

        Logger.logV(COMP, MOD, "show interstitial");
        ManagerPool.get(AdManager.class).reqInterstitial(mLocInfo, (Activity) mContext, mRoot,
                mLoader.buildReportBookInfo(), new EmptyAdListener() {

                    @Override
                    public void onRender() {
                        mTip.setVisibility(View.GONE);
                    }
                });
    }

    final void playVideo() {

        // Both onClose and onFail report completion, and only onValid reports a valid play. A
        // caller may therefore get valid followed by complete.
        ManagerPool.get(AdManager.class).showRewardVideo(mLocInfo, (Activity) mContext, new EmptyAdListener() {

            @Override
            public void onValid() {
                if (mADShowStatus != null) {
                    mADShowStatus.showRewardVideoValid();
                }
            }

            @Override
            public void onClose() {
                if (mADShowStatus != null) {
                    mADShowStatus.showRewardVideoComplete();
                }
            }

            @Override
            public void onFail(int errCode, String errDec) {
                if (mADShowStatus != null) {
                    mADShowStatus.showRewardVideoComplete();
                }
            }
        });
    }

    private void showVideo() {

        Logger.logV(COMP, MOD, "show video tip");
        // The free duration is in milliseconds and integer division truncates it. For example,
        // 90000 ms gives 1 minute.
        long minute = ManagerPool.get(ConfigureManager.class).getServerCfg().getReadRewardVideoFreeDuration() / 60000L;
        mTip.setVisibility(View.GONE);
        // Clicking the tip view's show action plays the video through playVideo.
        ADVideoView tipView = ADVideoView_.build(mContext, minute, new ADVideoView.IClickListener() {

            @Override
            public void onShow() {
                playVideo();
            }
        });

        mRoot.addView(tipView);
        // Records that the tip was shown, with the ready status fixed to YES.
        ManagerPool.get(AdManager.class).recordRewardVideoShowTip(mLocInfo, (Activity) mContext, mLoader.buildReportBookInfo(),
                AdReadyStatus.YES);
    }

    private class HierarchyChangeListener implements OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Set on mRoot in initView, so groups that ads add later get the current colors.
            // Before update runs, the -1 check in setConfigView skips them.
            if (child instanceof ViewGroup) {
                setConfigView((ViewGroup) child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }
}
