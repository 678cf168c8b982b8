/*
 * Debug screen where a tester picks an ad SDK and an ad location from two spinners, requests an ad
 * for that pair through AdManager, and sees whether it showed. mLocTestStatus keeps a passed,
 * failed or untested mark for each SDK and location. That mark colors each row of the location
 * spinner and is shown as text when a pair is selected. ADEventListener callbacks update the mark,
 * and clearADView resets the screen between tests. The view fields are bound and init() is called
 * by the subclass AdLocVerifyActivity_ once its layout is set, so init and clickShowAd depend on
 * those fields being non-null.
 */
package com.alnorix.reader.ui.dbg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.base.safe.SafeActivity;
import com.alnorix.base.system.ScreenUtils;
import com.alnorix.reader.base.ad.AdData;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.ad.AdReadyStatus;
import com.alnorix.reader.base.ad.EmptyAdListener;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.utils.mgr.ManagerPool;
import org.androidannotations.api.UiThreadExecutor;
import com.alnorix.third.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdLocVerifyActivity extends SafeActivity {

    /**
     * 广告单个位点测试状态
     */
    private enum AdLocTestStatus {
        /**
         * Each constant pairs the background color used for the location spinner row with the text
         * that setTestStatus shows; NONE is the starting value for every location of every
         * configured SDK.
         */
        SUCCESS(Color.GREEN, "广告位测试已通过"),
        FAIL(Color.RED, "广告位测试失败"),
        NONE(Color.GRAY, "广告位还未测试");

        public int color;
        public String desc;
        AdLocTestStatus(int color, String desc) {
            this.color = color;
            this.desc = desc;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as AdLocVerifyReceiver's broadcast
     * context, open the screen; the launch goes to AdLocVerifyActivity_, which binds the views.
     */
    public static void start(Context ctx) {
        AdLocVerifyActivity_.intent(ctx).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    /**
     * These view fields are set in AdLocVerifyActivity_.onViewChanged after setContentView; before
     * that they are null.
     */
    protected Spinner mSdkSpinner;
    protected Spinner mLocSpinner;
    protected TextView mADStatus;
    protected ViewGroup mADContainer;
    protected ViewGroup mSplashContainer;
    protected RecyclerView mListContainer;
    /**
     * Listener for the current request; a new one is made on each click, and clearADView sets this
     * field to null.
     */
    private ADEventListener mAdListener;

    /**
     * Result per SDK and location; initTestStatus fills it with NONE, and after that only
     * ADEventListener.setTestStatus changes it.
     */
    private Map<AdSdk, Map<AdLocType, AdLocTestStatus>> mLocTestStatus = new HashMap<>();
    private SpinnerBaseAdapter mSdkSpinnerAdapter;
    private SpinnerBaseAdapter mLocSpinnerAdapter;
    private AdManager mAdMgr;
    private ConfigureManager mCfgMgr;

    @Override
    protected void onCreateSafe(Bundle savInst) {
        super.onCreateSafe(savInst);

        // Both managers must exist before init() runs, because init reads mCfgMgr and the spinner
        // listeners use mAdMgr; AdLocVerifyActivity_ calls setContentView, which triggers init,
        // only after this method returns.
        mAdMgr = ManagerPool.get(AdManager.class);
        mCfgMgr = ManagerPool.get(ConfigureManager.class);
    }

    @Override
    protected void onResumeSafe() {
        super.onResumeSafe();
        // Resume can come before the views are bound, in which case there is no selection to apply
        // yet.
        if (mSdkSpinner == null) {
            return;
        }

        AdSdk sdk = (AdSdk) mSdkSpinner.getSelectedItem();
        if (sdk == null) {
            return;
        }

        // Sets again the fixed SDK that onPauseSafe cleared, so the choice holds whenever the
        // screen is in the foreground.
        mAdMgr.setFixedAdSdk(sdk);
    }

    @Override
    protected void onPauseSafe() {
        super.onPauseSafe();
        // Undoes setFixedAdSdk each time the screen leaves the foreground; onResumeSafe and the
        // SDK spinner listener set it again.
        mAdMgr.clrFixedAdSdk();
    }

    /**
     * Order matters: statuses must exist before location rows are colored, and the SDK spinner
     * must have an adapter first because the location rows and listener read its selected SDK.
     */
    protected void init() {
        initTestStatus();
        initSdkSpinner();
        initLocSpinner();
    }

    /**
     * Uses the SDK and location selected at click time; the result comes back through the new
     * ADEventListener, which records it and updates mADStatus.
     */
    protected void clickShowAd() {
        mADStatus.setText("测试进行中");
        ReportBookInfo rbi = ReportBookInfo.empty(ReportPageID.DEBUG);
        AdSdk sdk = (AdSdk) mSdkSpinner.getSelectedItem();
        AdLocType loc = (AdLocType) mLocSpinner.getSelectedItem();

        // The pair is captured in the listener now, so a late callback is recorded against the
        // pair that was clicked, not whatever the spinners show later.
        mAdListener = new ADEventListener(sdk, loc);
        switch (loc) {
            case DETAIL_FEEDS:
            case READ_FEEDS:
            case RACK_FEEDS:
                // The three feed locations share one request path that renders into mADContainer.
                mAdMgr.reqFeeds(loc.loc, this, mADContainer, rbi, mAdListener);
                break;

            case STORE_FEEDS:
                // No container is passed here and 3 ads are asked for; any ads passed to the
                // listener's onLoad are shown in mListContainer.
                mAdMgr.reqMultiFeeds(loc.loc, this, 3, rbi, mAdListener);
                break;

            case READ_BANNER:
                mAdMgr.reqBanner(loc.loc, this, mADContainer, rbi, mAdListener);
                break;

            case READ_SPLASH:
            case APP_LAUNCH_SPLASH:
                // Splash ads use their own container, made visible here and hidden again by
                // clearADView.
                mSplashContainer.setVisibility(View.VISIBLE);
                mAdMgr.reqSplash(loc.loc, this, mSplashContainer, rbi, mAdListener);
                break;

            case READ_INTERSTITIAL:
                mAdMgr.reqInterstitial(loc.loc, this, mADContainer, rbi, mAdListener);
                break;

            case READ_REWARD_VIDEO:
                // The reward video is loaded without a listener, then polled for readiness;
                // mAdListener is only handed over when it is shown.
                mAdMgr.loadRewardVideo(loc.loc, this, ReportBookInfo.empty(ReportPageID.DEBUG));
                checkRewardVideo(loc);
                break;
            default:
                break;
        }
    }

    /**
     * Checks readiness: YES shows the video with mAdListener, NO_NOTLOADED calls this method
     * again, and any other status writes a failure message. AdLocVerifyActivity_ overrides this
     * method to run each call 300 ms later under the task id "chk-rvideo", so the retry becomes a
     * timed poll.
     */
    protected void checkRewardVideo(AdLocType locType) {
        AdReadyStatus status = mAdMgr.getReadyRewardVideo(locType.loc, this);
        if (status == AdReadyStatus.YES) {
            mAdMgr.showRewardVideo(locType.loc, this, mAdListener);
        }
        else if (status == AdReadyStatus.NO_NOTLOADED) {
            checkRewardVideo(locType);
        }
        else {
            mADStatus.setText("视频广告加载失败");
        }
    }

    /**
     * Resets the screen between tests and is called on every SDK or location change and when an ad
     * closes or completes; the recorded results in mLocTestStatus are left as they are.
     */
    private void clearADView() {
        mAdMgr.stopBanner(AdLocType.READ_BANNER.loc, this, mADContainer);
        mAdListener = null;
        // Cancels the pending readiness checks that AdLocVerifyActivity_ posts under this id, so
        // polling stops once the test is abandoned.
        UiThreadExecutor.cancelAll("chk-rvideo");
        mADContainer.removeAllViews();

        mSplashContainer.setVisibility(View.GONE);
        mSplashContainer.removeAllViews();

        mListContainer.setVisibility(View.GONE);
        // Dropping the adapter also releases the ad list held by the last showListAd call.
        mListContainer.setAdapter(null);
    }

    /**
     * An existing map for an SDK is reused but every location is overwritten with NONE, so calling
     * this again resets all results; SDKs missing from the config get no map.
     */
    private void initTestStatus() {
        Map<AdLocType, AdLocTestStatus> locStatus;
        for (AdSdk sdk : mCfgMgr.getAllSdk()) {
            locStatus = mLocTestStatus.get(sdk);

            if (locStatus == null) {
                locStatus = new HashMap<>();
                mLocTestStatus.put(sdk, locStatus);
            }

            for (AdLocType loc : AdLocType.values()) {
                locStatus.put(loc, AdLocTestStatus.NONE);
            }
        }
    }

    /**
     * Shows the stored result text for the pair; an SDK without a map, or a location without an
     * entry, leaves the status text unchanged.
     */
    private void setTestStatus(AdSdk sdk, AdLocType loc) {
        Map<AdLocType, AdLocTestStatus> locStatus = mLocTestStatus.get(sdk);
        if (locStatus == null) {
            return;
        }

        AdLocTestStatus status = locStatus.get(loc);
        if (status != null) {
            mADStatus.setText(status.desc);
        }
    }

    /**
     * Each row is a TextView 60 dp high and as wide as the screen.
     */
    private TextView buildSpinnerItem(String name) {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        tv.setText(name);
        tv.setTextSize(14);
        tv.setHeight(ScreenUtils.dip2px(this, 60));
        tv.setWidth(ScreenUtils.getWidth(this));

        return tv;
    }

    private void initSdkSpinner() {
        Set<AdSdk> allSdk = mCfgMgr.getAllSdk();

        // Items are the configured SDKs copied into an array, in the Set's iteration order.
        mSdkSpinnerAdapter = new SpinnerBaseAdapter<AdSdk>(allSdk.toArray(new AdSdk[allSdk.size()])) {
            @Override
            protected View bind(View byViewCache, AdSdk sdkItem) {
                String name = sdkItem.dbgConfig.name();
                // A recycled view is reused by changing only its text; otherwise a new row is
                // built.
                if (byViewCache != null) {
                    ((TextView) byViewCache).setText(name);
                }
                else {
                    byViewCache = buildSpinnerItem(sdkItem.dbgConfig.name());
                }

                return byViewCache;
            }
        };
        mSdkSpinner.setAdapter(mSdkSpinnerAdapter);
        mSdkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int which, long id) {
                // Switching SDK abandons the current test and sets the new SDK as fixed right
                // away, not only on the next resume.
                clearADView();
                mADStatus.setText("");

                AdSdk sdk = (AdSdk) mSdkSpinnerAdapter.getItem(which);
                mAdMgr.setFixedAdSdk(sdk);

                // The first selection event can arrive before initLocSpinner has run; once the
                // location adapter exists, the status text and all row colors are redrawn for the
                // new SDK.
                if (mLocSpinnerAdapter != null) {
                    AdLocType loc = (AdLocType) mLocSpinner.getSelectedItem();
                    setTestStatus(sdk, loc);
                    mLocSpinnerAdapter.refresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initLocSpinner() {
        // Items are every AdLocType value, in declaration order.
        mLocSpinnerAdapter = new SpinnerBaseAdapter<AdLocType>(AdLocType.values()) {
            @Override
            protected View bind(View viewCache, AdLocType loc) {
                String name = loc.dbgConfig.name();
                if (viewCache != null) {
                    ((TextView) viewCache).setText(name);
                }
                else {
                    viewCache = buildSpinnerItem(loc.dbgConfig.name());
                }

                // The row color comes from the currently selected SDK, which is why refresh() is
                // called when the SDK or a stored result changes.
                AdSdk sdk = (AdSdk) mSdkSpinner.getSelectedItem();
                if (sdk != null) {
                    Map<AdLocType, AdLocTestStatus> locStatus = mLocTestStatus.get(sdk);
                    if (locStatus != null) {
                        viewCache.setBackgroundColor(locStatus.get(loc).color);
                    }
                }

                return viewCache;
            }
        };
        mLocSpinner.setAdapter(mLocSpinnerAdapter);
        mLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int which, long id) {
                AdSdk sdk = (AdSdk) mSdkSpinner.getSelectedItem();
                if (sdk == null) {
                    return;
                }

                SpinnerAdapter adapter = mLocSpinner.getAdapter();
                if (adapter == null) {
                    return;
                }

                AdLocType loc = (AdLocType) adapter.getItem(which);

                // Changing location discards any ad on screen and then shows the stored result for
                // the new pair.
                clearADView();
                setTestStatus(sdk, loc);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Receives callbacks for one SDK and location pair and writes the outcome into mLocTestStatus
     * and mADStatus.
     */
    private class ADEventListener extends EmptyAdListener {
        private AdSdk mSdk;
        private AdLocType mLoc;

        public ADEventListener(AdSdk sdk, AdLocType loc) {
            super();
            mSdk = sdk;
            mLoc = loc;
        }

        /**
         * Creates the SDK's map if missing and refreshes the location spinner only when the value
         * changes, e.g. a second onShow after SUCCESS stores nothing new and redraws nothing.
         */
        private void setTestStatus(AdLocTestStatus status) {
            Map<AdLocType, AdLocTestStatus> locStatus = mLocTestStatus.get(mSdk);
            if (locStatus == null) {
                locStatus = new HashMap<>();
                mLocTestStatus.put(mSdk, locStatus);
            }

            if (locStatus.get(mLoc) != status) {
                locStatus.put(mLoc, status);
                mLocSpinnerAdapter.refresh();
            }
        }

        /**
         * Shows the loaded ads as a vertical list, one LinearLayout row per AdData.
         */
        private void showListAd(final List<AdData> adList) {
            mListContainer.setVisibility(View.VISIBLE);
            mListContainer.setLayoutManager(new LinearLayoutManager(AdLocVerifyActivity.this));

            // Removes dividers left by an earlier test so that they do not pile up over repeated
            // loads.
            while (mListContainer.getItemDecorationCount() > 0) {
                mListContainer.removeItemDecorationAt(0);
            }

            // Dividers are added only between two or more ads, e.g. none for a single ad.
            if (adList.size() > 1) {
                mListContainer.addItemDecoration(new DividerItemDecoration(AdLocVerifyActivity.this,
                        DividerItemDecoration.VERTICAL));
            }

            mListContainer.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
                    return new BaseViewHolder(new LinearLayout(AdLocVerifyActivity.this));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    AdData ad = adList.get(position);
                    // Each AdData renders itself into its row's LinearLayout.
                    ad.show((ViewGroup) holder.itemView);
                }

                @Override
                public int getItemCount() {
                    return adList.size();
                }
            });
        }

        @Override
        public void onLoad(List<AdData> ads) {
            super.onLoad(ads);
            // Loading only displays the ads; the mark becomes SUCCESS only through onShow or
            // onValid.
            showListAd(ads);
        }

        @Override
        public void onShow() {
            super.onShow();
            setTestStatus(AdLocTestStatus.SUCCESS);
            mADStatus.setText("广告显示成功");
        }

        @Override
        public void onValid() {
            // Counted as a successful display, the same as onShow.
            super.onValid();
            setTestStatus(AdLocTestStatus.SUCCESS);
            mADStatus.setText("广告显示成功");
        }

        @Override
        public void onFail(int code, String msg) {
            super.onFail(code, msg);
            // Marks FAIL and shows the SDK's error code and message.
            setTestStatus(AdLocTestStatus.FAIL);
            mADStatus.setText(String.format("广告显示失败，错误码：%d，" +
                    "错误原因：%s", code, msg));
        }

        @Override
        public void onClose() {
            super.onClose();
            // Closing or completing an ad clears the views but keeps the recorded result.
            clearADView();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            clearADView();
        }
    }
}
