/*
 * Loads and plays rewarded video ads through one of two SDKs and shows a success dialog with the
 * entry's description once the reward is granted. playCSJVideo uses the bytedance openadsdk loader
 * and keeps its state in local callbacks. playGDTVideo stores the ad and its Indexbar in static
 * fields that MyRewardVideoADListener reads later. All calls share those static fields, so a
 * second playGDTVideo before the first ad is cached replaces both. Each callback that touches the
 * activity first checks that it still exists.
 */
package com.evletix.fwatch.activity;

import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.evletix.fwatch.data.api.AdInfo;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.view.dialog.BaseDialog;
import com.elnolin.forwatch.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AdVideoPlayHelper {

    /**
     * Holds the pending com.qq.e ad between loadAD and onVideoCached. It is set back to null on
     * close, error, expiry or a repeat show.
     */
    static RewardVideoAD rewardVideoAD;
    /**
     * Only playGDTVideo sets this, and onReward reads it for the dialog text.
     */
    static AdInfo.Indexbar indexbar;

    public static void playCSJVideo(final BaseActivity activity, AdInfo.Indexbar indexbar) {
        if (activity == null || activity.isDestroyed()) return;
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The code id and media extra come from the Indexbar, and the user id is the current
        // user's id turned into a string.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(indexbar.getCode())
                .setExpressViewAcceptedSize(500, 500)
                .setUserID(UserManager.instance().getUserId() + "")
                .setMediaExtra(indexbar.getParaments())
                // 1: vertical orientation
                .setOrientation(1)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The activity may have been destroyed while the ad loaded, so each callback
                // checks again before showing any UI.
                if (activity == null || activity.isDestroyed()) return;
                activity.showToast(s);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                if (activity == null || activity.isDestroyed()) return;
                ttRewardVideoAd.showRewardVideoAd(activity);
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        // Only a verified reward, with the first argument true, opens the dialog.
                        // The text comes from the Indexbar passed to this call, not the static
                        // field.
                        if (b) {
                            new BaseDialog.Builder<>(activity)
                                    .setContentView(R.layout.dialog_sign_mission_success)
                                    .setAnimStyle(R.style.ScaleAnimStyle)
                                    .setText(R.id.tip, indexbar.getDesc())
                                    .setOnClickListener(R.id.close, (dialog, v) -> dialog.dismiss())
                                    .setOnClickListener(R.id.next, (dialog, v) -> dialog.dismiss())
                                    .show();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

            }

        });
    }

    public static void playGDTVideo(BaseActivity activity, AdInfo.Indexbar item) {
        if (activity == null || activity.isDestroyed()) return;
        AdVideoPlayHelper.indexbar = item;
        // The listener keeps only a weak reference to the activity, so it does not stop a finished
        // activity from being collected.
        rewardVideoAD = new RewardVideoAD(activity, item.getCode(), new MyRewardVideoADListener(activity));
        rewardVideoAD.loadAD();
    }

    static class MyRewardVideoADListener implements RewardVideoADListener {
        WeakReference<BaseActivity> activityWeakReference;

        public MyRewardVideoADListener(BaseActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onADLoad() {
        }

        @Override
        public void onVideoCached() {
            BaseActivity activity = activityWeakReference.get();
            // If the activity is gone or the ad was already cleared, the stored ad is dropped and
            // nothing is shown.
            if (activity == null || activity.isDestroyed() || rewardVideoAD == null) {
                rewardVideoAD = null;
                return;
            }
            if (!rewardVideoAD.hasShown()) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Requires at least one second left before the ad's expiry timestamp, measured on
                // the elapsedRealtime clock. For example, expiry 50000 and now 49500 gives 49500 <
                // 49000, which is false, so the expired toast shows and the ad is dropped.
                if (elapsedRealtime < (rewardVideoAD.getExpireTimestamp() - 1000)) {
                    rewardVideoAD.showAD();
                } else {
                    activity.showToast("激励视频广告已过期，请再次请求广告后进行广告展示！");
                    rewardVideoAD = null;
                }
            } else {
                // An ad that was already shown is not shown again, and a new one has to be
                // requested.
                activity.showToast("此条广告已经展示过，请再次请求广告后进行广告展示！");
                rewardVideoAD = null;
            }
        }

        @Override
        public void onADShow() {
        }

        @Override
        public void onADExpose() {
        }

        @Override
        public void onReward(Map<String, Object> map) {
            BaseActivity activity = activityWeakReference.get();
            if (activity == null || activity.isDestroyed()) return;
            // indexbar is static and set by the latest playGDTVideo, so the dialog text follows
            // that call rather than the one that loaded this ad.
            if (indexbar != null) {
                new BaseDialog.Builder<>(activity)
                        .setContentView(R.layout.dialog_sign_mission_success)
                        .setAnimStyle(R.style.ScaleAnimStyle)
                        .setText(R.id.tip, indexbar.getDesc())
                        .setOnClickListener(R.id.close, (dialog, v) -> dialog.dismiss())
                        .setOnClickListener(R.id.next, (dialog, v) -> dialog.dismiss())
                        .show();
            }

        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onADClick() {
        }

        @Override
        public void onADClose() {
            // Dropping the reference after close means a later onVideoCached on this listener
            // finds null and returns early.
            rewardVideoAD = null;
        }

        @Override
        public void onError(AdError adError) {
            // The reference is cleared even when the activity is gone, so a failed ad is never
            // shown later.
            rewardVideoAD = null;
            BaseActivity activity = activityWeakReference.get();
            if (activity == null || activity.isDestroyed()) return;
            activity.showToast(adError.getErrorMsg());
        }

    }
}
