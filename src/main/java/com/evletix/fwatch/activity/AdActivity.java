/*
 * Shows a full-screen splash ad and then closes itself. The stored "ad_type" preference picks the
 * SDK: 0 uses the com.qq.e SplashAD, and 1, the default, uses the bytedance openadsdk loader. Both
 * paths render into splash_container. Normal endings go through next(), while load errors or a
 * missing ad finish at once. next(), onPause and onResume share the canJump flag, so the activity
 * closes only once the ad is over and the screen is in front. The vip button opens
 * WebViewActivity's VIP page and leaves.
 */
package com.evletix.fwatch.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.elnolin.forwatch.R;

public class AdActivity extends BaseActivity {

    /**
     * Passed to loadSplashAd as its timeout argument. It is public and static, so any code that
     * changes it affects every later splash load.
     */
    public static int bakTime = 4000;
    ViewGroup mSplashContainer;
    View vip;
    /**
     * onResume sets this and onPause clears it. next() reads it to tell whether the ad ended while
     * the screen was visible.
     */
    public boolean canJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        findViewById(R.id.vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.startVipActivity(AdActivity.this);
                finish();
            }
        });

        // A stored value other than 0 or 1 matches no case, so no ad is requested and the activity
        // stays open until the user taps vip or leaves.
        int type = SharedPrefsUtils.getInstance(this).getInt("ad_type", 1);
        switch (type) {
            case 0:
                fetchSplashAD();
                break;
            case 1:
                playSplashAd();
                break;
        }

    }

    private SplashAD splashAD;

    /**
     * 拉取开屏广告
     */
    private void fetchSplashAD() {
        RelativeLayout container = findViewById(R.id.splash_ad);
        container.setVisibility(View.VISIBLE);
        mSplashContainer = findViewById(R.id.splash_container);

        // The vip button stays hidden until onADLoaded, so it cannot be tapped over an empty
        // container.
        vip = findViewById(R.id.vip);
        vip.setVisibility(View.GONE);

        splashAD = new SplashAD(this, "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                next();
            }

            @Override
            public void onNoAD(AdError error) {
                // With no ad there is nothing to wait for, so the activity closes at once without
                // passing through next().
                finish();
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long l) {
                vip.setVisibility(View.VISIBLE);
            }
        });
        splashAD.fetchAndShowIn(mSplashContainer);
    }

    // Finishes only when the ad has ended while the activity is in the foreground
    private void next() {
        // If the ad ends while visible, canJump is already true from onResume and finish runs at
        // once. If it ends while paused, canJump is false, so the flag is only set; the next
        // onResume then sees true, calls next again and finishes.
        if (canJump) {
            finish();
        } else {
            canJump = true;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here means an ad that ends during the pause defers the finish to the next
        // onResume instead of closing in the background.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        // This is set after the check, so the first onResume of a fresh launch never finishes; it
        // only marks the screen as in front.
        canJump = true;
    }


    private void playSplashAd() {
        // Leaves when the channel does not support ads or when the "ad_switch2" flag is true. The
        // flag also reads true when the key was never stored.
        if (!ChannelUtil.isSupportAd() || SharedPrefsUtils.getInstance(this).getBoolean("ad_switch2", true)) {
            finish();
            return;
        }

        // No ad is requested until the stored "aggrement_yinsi" consent flag is true.
        boolean isAgreed = SharedPrefsUtils.getInstance(this).getBoolean("aggrement_yinsi", false);
        if (!isAgreed) {
            finish();
            return;
        }

        String code = "YOUR_CSJ_SPLASH_CODE_ID";

        //step2:创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        Point sizePoint = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(sizePoint);

        // Only the code id and a 1080x1920 accepted image size go into the slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //step4:请求广告，对请求回调的广告作渲染处理
        RelativeLayout group = findViewById(R.id.splash_ad);
        mSplashContainer = findViewById(R.id.splash_container);
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                finish();
            }

            @Override
            public void onTimeout() {
                // A timeout goes through next() rather than finish(), so the canJump rules still
                // decide when the activity closes.
                next();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {

                group.setVisibility(View.VISIBLE);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onAdSkip() {
                        next();
                    }

                    @Override
                    public void onAdTimeOver() {
                        next();
                    }
                });
                View view = ad.getSplashView();
                // The splash view is attached only if it exists, the container was found and the
                // activity is not already closing. Otherwise the activity finishes instead of
                // showing an empty screen.
                if (view != null && mSplashContainer != null && !AdActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                } else {
                    finish();
                }
                // interaction type 4: app download ad
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // This flag belongs to each listener, so the downloading toast appears
                        // only on the first active-progress callback. Pause, failure and
                        // completion toasts show every time.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {
                            showToast("下载完成...");
                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }
                    });
                }
            }
        }, bakTime);
    }

}
