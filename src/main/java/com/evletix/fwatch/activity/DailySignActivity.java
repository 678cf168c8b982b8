/*
 * Runs a daily check-in screen that shows a seven-day reward grid, the user's point balance and a
 * sign button whose state comes from the server's sign history. initData fetches the history and
 * the balance. Tapping sign posts the check-in, adds that day's reward to the shown balance and
 * opens a dialog offering to double it by watching a rewarded video, whose onReward callback asks
 * for the extra points. Native app ads listed under the grid request a points reward when their
 * app status changes to 1. sigHistoryRsp is shared by the grid, the sign handler and the reward
 * callback, and the point TextView doubles as the local running total that every reward is added
 * to.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.leaking.slideswitch.ToggleButton;
import com.lzy.okgo.model.Response;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.tencent.rtmp.TXLog;
import com.evletix.fwatch.adapter.DailySignAdapter;
import com.evletix.fwatch.data.SigDayInfo;
import com.evletix.fwatch.data.api.AddPointRsp;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetBalanceRsp;
import com.evletix.fwatch.data.api.SigHistoryRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.AccountProxy;
import com.evletix.fwatch.proxy.YYAPPProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.view.AdItemView;
import com.evletix.fwatch.view.TitleBar;
import com.evletix.fwatch.view.dialog.BaseDialog;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DailySignActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    DailySignAdapter adapter;
    TextView sign;
    TextView point;
    ToggleButton toggle;
    NativeUnifiedAD mAdManager;
    /**
     * Holds the last sign-history body, even an unsuccessful one; it stays null until the first
     * response arrives, so every reader must handle null.
     */
    SigHistoryRsp sigHistoryRsp;
    RewardVideoAD mRewardVideoAD;
    boolean mIsCached;
    boolean mIsLoaded;
    /**
     * The express ad last loaded into a sign-success dialog; each new dialog overwrites it, and
     * onDestroy releases whichever one is held.
     */
    private NativeExpressADView nativeExpressADView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_sign;
    }

    /**
     * Native ads that have been bound to views, kept so that onResume and onDestroy can forward
     * the lifecycle to each of them.
     */
    ArrayList<NativeUnifiedADData> mAdList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: the callbacks started by initData and initAd write into the
        // adapter, the point view and the ad layout, which initView looks up.
        initView();
        initData();
        initAd();
        initVideoAd();
    }

    private void initView() {
        TitleBar titleBar = setTitleBar(R.string.daily_sign);
        titleBar.setTitleColor(R.color.background_dark);
        // The right-hand title view has id btn_text, so its clicks reach onClick and open the sign
        // history.
        View view = titleBar.addRightView(R.layout.layout_btn_text);
        TextView tv = view.findViewById(R.id.btn_text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(R.string.sign_history);
        tv.setOnClickListener(this);
        ImageView head = findViewById(R.id.head);
        // If the head image URL fails to load, Glide shows default_watch_head instead.
        Glide.with(this).load(UserManager.instance().getHeadUrl()).error(R.drawable.default_watch_head).into(head);
        recyclerView = findViewById(R.id.recycler_view);
        sign = findViewById(R.id.sign);
        point = findViewById(R.id.point);

        sign.setOnClickListener(this);

        findViewById(R.id.desc).setOnClickListener(this);
        findViewById(R.id.exchange).setOnClickListener(this);
        findViewById(R.id.rule).setOnClickListener(this);
        // The grid has four columns. Positions 0 to 5 take one span and later positions take two,
        // so seven days fill two rows exactly: 0 to 3 form row one, and 4, 5 and the wide 6 make
        // 1+1+2=4.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                if (position < 6)
                    return 1;
                else
                    return 2;
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new DailySignAdapter(this, 0);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 8dp on both its left and right side, so neighbouring cells end up
                // 16dp apart.
                outRect.left = outRect.right = AbViewUtil.dip2px(DailySignActivity.this, 8);
            }
        });
        recyclerView.setAdapter(adapter);
        // Seven empty placeholders let the grid draw at once; a successful history response
        // replaces them with the server's day list.
        ArrayList<SigDayInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            arrayList.add(new SigDayInfo());
        }
        adapter.setData(arrayList);
        toggle = findViewById(R.id.toggle);
        // The "sign_daily" preference defaults to true. The change listener is attached only after
        // the stored state is applied, so restoring it does not write it back.
        boolean sign_daily = SharedPrefsUtils.getInstance(this).getBoolean("sign_daily", true);
        toggle.setToggleWithoutListener(sign_daily);
        toggle.setOnToggleChanged(checked -> SharedPrefsUtils.getInstance(this).putBoolean("sign_daily", checked));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes every bound native ad each time the screen returns to the foreground; null
        // entries are skipped.
        for (NativeUnifiedADData data : mAdList) {
            if (data != null) {
                data.resume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases each bound native ad and the dialog's express ad when the activity is
        // destroyed.
        for (NativeUnifiedADData data : mAdList) {
            if (data != null) {
                data.destroy();
            }
        }
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    private void initData() {
        // A result above zero counts as success. The current day is set before the day list is
        // replaced, and then the button shows whether today is already signed. A failed result
        // shows the server's message, and a null body does nothing.
        YYAPPProxy.sigHistory(new BaseCallBack<SigHistoryRsp>(SigHistoryRsp.class) {
            @Override
            public void onSuccess(Response<SigHistoryRsp> response) {
                sigHistoryRsp = response.body();
                if (sigHistoryRsp != null && sigHistoryRsp.getResult() > 0) {
                    adapter.setCurrentDay(sigHistoryRsp.getDay(), false);
                    adapter.setData(sigHistoryRsp.getDay_list());
                    switchSignBtn(sigHistoryRsp.is_sig());
                } else if (sigHistoryRsp != null) {
                    showToast(sigHistoryRsp.getErrMsg());
                }
            }
        });
        // The balance request runs in parallel with the history request; neither waits for the
        // other.
        getPoint();
    }

    private void getPoint() {
        // The balance is looked up by mobile number and user id. Only a successful result sets the
        // point text; otherwise it keeps the layout's initial text.
        AccountProxy.getBalance(UserManager.instance().getMobile(), UserManager.instance().getUserId(), new BaseCallBack<GetBalanceRsp>(GetBalanceRsp.class) {
            @Override
            public void onSuccess(Response<GetBalanceRsp> response) {
                GetBalanceRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    point.setText(rsp.getReward_point() + "");
                }
            }
        });
    }

    private void initAd() {
        // When getAd_switch() returns true, no native ads are requested and ad_layout stays as it
        // is.
        if (UserManager.instance().getAd_switch()) {
            return;
        }
        LinearLayout adLayout = findViewById(R.id.ad_layout);
        // Ads arrive asynchronously in onADLoaded, which filters them and builds one AdItemView
        // per ad that passes.
        mAdManager = new NativeUnifiedAD(this, "1002614652961979", new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                for (NativeUnifiedADData ad : list) {
                    if (ad.isAppAd()) {
                        //可能会有其它类型的广告
                        if (ad.getAdPatternType() == 4 || ad.getAdPatternType() == 1) {
                            if (adLayout.getChildCount() >= 3) {
                                return;
                            }
                            // The ads may arrive after the activity is gone, so nothing is bound
                            // or added to a destroyed activity.
                            if (isDestroyed()) {
                                return;
                            }
                            if (ad.getAppStatus() == 1) { //应用已安装，不展示
                                continue;
                            }

                            // Only the item's click_view is registered as the clickable area of
                            // the ad.
                            List<View> clickableViews = new ArrayList<>();
                            AdItemView adItemView = new AdItemView(DailySignActivity.this);
                            clickableViews.add(adItemView.findViewById(R.id.click_view));

                            adItemView.setTitle(ad.getTitle());
                            adItemView.setDesc(ad.getDesc());
                            // When the description equals the title, it is cleared so the same
                            // text is not shown twice.
                            if (ad.getDesc().equals(ad.getTitle())) {
                                adItemView.setDesc("");
                            }
                            adItemView.setIcon(ad.getIconUrl());
                            // The ad is bound before it is added and recorded in mAdList, so later
                            // resume and destroy calls reach it.
                            ad.bindAdToView(DailySignActivity.this, adItemView, null, clickableViews);
                            adLayout.addView(adItemView);
                            mAdList.add(ad);
                            ad.setNativeAdEventListener(new NativeADEventListener() {
                                @Override
                                public void onADExposed() {

                                }

                                @Override
                                public void onADClicked() {

                                }

                                @Override
                                public void onADError(AdError error) {

                                }

                                @Override
                                public void onADStatusChanged() {
                                    // This callback can fire for any status change; only status 1
                                    // triggers the reward request, which uses the label, the type
                                    // 2 and the day -1 shown here.
                                    if (ad.getAppStatus() == 1) {
                                        Log.d("jcyyy", "安装成功");
                                        YYAPPProxy.addPoint("任务奖励", 2, -1, new BaseCallBack<AddPointRsp>(AddPointRsp.class) {
                                            @Override
                                            public void onSuccess(Response<AddPointRsp> response) {
                                                AddPointRsp rsp = response.body();
                                                if (rsp != null && rsp.getResult() > 0) {
                                                    new BaseDialog.Builder<BaseDialog.Builder>(DailySignActivity.this)
                                                            .setContentView(R.layout.dialog_sign_mission_success)
                                                            .setAnimStyle(R.style.ScaleAnimStyle)
                                                            .setText(R.id.tip, getString(R.string.sign_point3, rsp.getReward_point()))
                                                            .setOnClickListener(R.id.close, (dialog, view) -> {
                                                                dialog.dismiss();
                                                            }).setOnClickListener(R.id.next, (dialog, view) -> {
                                                        dialog.dismiss();
                                                    }).show();
                                                    // The new balance is the displayed number plus the
                                                    // granted points; for example, 120 shown plus 10
                                                    // gives 130. The point text must parse as an int, or
                                                    // parseInt throws.
                                                    int point1 = Integer.parseInt(point.getText().toString()) + rsp.getReward_point();
                                                    point.setText("" + point1);
                                                } else if (rsp != null) {
                                                    showToast(rsp.getErrMsg());
                                                }
                                            }
                                        });
                                    }
                                }
                            });

                        }
                    }
                }
            }

            @Override
            public void onNoAD(AdError error) {
                Log.d("jcyyy", error.getErrorMsg());
            }
        });
        // Asks the SDK for 15 ads; the three-view cap and the type filters decide how many are
        // actually shown.
        mAdManager.loadData(15);
    }

    /**
     * A signed state turns the button gray and unclickable so it cannot send another check-in; an
     * unsigned state makes it green and clickable again.
     */
    private void switchSignBtn(boolean isSigned) {
        if (isSigned) {
            sign.setText(R.string.has_sign);
            sign.setTextColor(getResources().getColor(R.color.textcolor2));
            sign.setBackgroundResource(R.drawable.shape_4dp_gray);
            sign.setClickable(false);
        } else {
            sign.setText(R.string.sign_now);
            sign.setTextColor(getResources().getColor(R.color.white));
            sign.setBackgroundResource(R.drawable.shape_4dp_green);
            sign.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The desc, rule and btn_text views open other screens, exchange shows a fixed notice, and
        // sign posts today's check-in.
        switch (v.getId()) {
            case R.id.desc: {
                startActivity(new Intent(this, DailySignDescActivity.class));
            }
            break;
            case R.id.rule: {
                startActivity(new Intent(this, DailySignRuleActivity.class));
            }
            break;
            case R.id.btn_text: {
                startActivity(new Intent(this, DailySignHisotryActivity.class));
            }
            break;
            case R.id.exchange: {
                // Reuses the mission-success dialog layout with fixed text saying the points
                // exchange shop is not open yet.
                new BaseDialog.Builder<BaseDialog.Builder>(this).setContentView(R.layout.dialog_sign_mission_success)
                        .setAnimStyle(R.style.ScaleAnimStyle)
                        .setText(R.id.title, "福利通知")
                        .setText(R.id.tip, "福利商城暂未开通，后续版本会上线，届时可以使用积分兑换福利商品，敬请期待！")
                        .setText(R.id.next, R.string.i_known)
                        .setOnClickListener(R.id.close, (dialog, view) -> dialog.dismiss())
                        .setOnClickListener(R.id.next, (dialog, view) -> dialog.dismiss()).show();
            }
            break;
            case R.id.sign:
                // On a successful check-in, the reward is added locally, the success dialog opens,
                // the grid moves on a day and the button locks.
                YYAPPProxy.sigDay(new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        BaseRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() > 0) {
                            int rewardPoint = 0;
                            try {
                                // Today's reward is read from the day list at index getDay(); for
                                // example, a day of 2 reads the third entry. A null history or an
                                // index out of range throws, and the reward stays 0.
                                rewardPoint = sigHistoryRsp.getDay_list().get(sigHistoryRsp.getDay()).getReward_point();
                            } catch (Exception e) {

                            }
                            // Adds the reward to the displayed number, which must parse as an int,
                            // as in the other reward paths.
                            int point1 = Integer.parseInt(point.getText().toString()) + rewardPoint;
                            point.setText("" + point1);
                            BaseDialog.Builder builder = new BaseDialog.Builder<BaseDialog.Builder>(DailySignActivity.this).setContentView(R.layout.dialog_sign_success)
                                    .setAnimStyle(R.style.ScaleAnimStyle)
                                    .setText(R.id.tip, getString(R.string.sign_point3, rewardPoint))
                                    .setOnClickListener(R.id.close, (dialog, view) -> dialog.dismiss()).setOnClickListener(R.id.next, (dialog, view) -> dialog.dismiss())
                                    .setOnClickListener(R.id.double_reward, (dialog, view) -> {
                                        // SHOWED and OVERDUE close the dialog and show a toast,
                                        // NONE_CACHE shows a toast but keeps the dialog open so
                                        // the user can try again, and VALID closes it and falls
                                        // through to showAD.
                                        VideoAdValidity adValidity = mRewardVideoAD.checkValidity();
                                        switch (adValidity) {
                                            case SHOWED: {
                                                dialog.dismiss();
                                                showToast("广告已经展示过！");
                                                return;
                                            }
                                            case NONE_CACHE: {
                                                showToast("广告素材未缓存成功！");
                                                return;
                                            }
                                            case OVERDUE: {
                                                dialog.dismiss();
                                                showToast("广告已经过期！");
                                                return;
                                            }
                                            case VALID: {
                                                dialog.dismiss();
                                                break;
                                            }
                                        }
                                        mRewardVideoAD.showAD();
                                    })
                                    .addOnShowListener(dialog -> {
                                        if (UserManager.instance().getAd_switch()) {
                                            return;
                                        }
                                        ViewGroup adLayout = dialog.getContentView().findViewById(R.id.ad_layout);
                                        showDialogBannerAd(adLayout);
                                    });
                            // With the ad switch on, the double-reward button is hidden, because
                            // it could only start a video ad.
                            if (UserManager.instance().getAd_switch()) {
                                builder.findViewById(R.id.double_reward).setVisibility(View.GONE);
                            }
                            builder.show();
                            // The grid moves to the day after the one just signed, passing true to
                            // setCurrentDay this time.
                            if (sigHistoryRsp != null) {
                                adapter.setCurrentDay(sigHistoryRsp.getDay() + 1, true);
                            }
                            switchSignBtn(true);
                        } else if (rsp != null) {
                            showToast(rsp.getErrMsg());
                        }
                    }
                });
                break;
        }

    }


    //视频广告
    private void initVideoAd() {
        // The rewarded video is created and loaded when the activity starts, so it has time to
        // cache before the double-reward button is tapped; checkValidity reports NONE_CACHE until
        // it has.
        mRewardVideoAD = new RewardVideoAD(this, "3042414622479689", new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                mIsLoaded = true;
            }

            @Override
            public void onVideoCached() {
                mIsCached = true;
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                Log.d("jcyy", "onReward: ");
                // The doubling request needs the current day from the history, so nothing is
                // requested if the history never arrived.
                if (sigHistoryRsp == null) {
                    return;
                }
                // Requests the double points with the label, the type 3 and the current day shown
                // here; a successful result shows a toast, opens a dialog and adds the returned
                // points to the displayed balance.
                YYAPPProxy.addPoint("双倍积分", 3, sigHistoryRsp.getDay(), new BaseCallBack<AddPointRsp>(AddPointRsp.class) {
                    @Override
                    public void onSuccess(Response<AddPointRsp> response) {
                        AddPointRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() > 0) {
                            showToast(R.string.sign_double_success);
                            new BaseDialog.Builder<BaseDialog.Builder>(DailySignActivity.this)
                                    .setContentView(R.layout.dialog_sign_mission_success)
                                    .setAnimStyle(R.style.ScaleAnimStyle)
                                    .setText(R.id.title, R.string.sign_double_success)
                                    .setText(R.id.tip, getResources().getString(R.string.sign_double_success_tip, rsp.getReward_point())).setText(R.id.next, R.string.ok)
                                    .setOnClickListener(R.id.close, (dialog, view) -> {
                                        dialog.dismiss();
                                    }).setOnClickListener(R.id.next, (dialog, view) -> {
                                dialog.dismiss();
                            }).show();
                            // Adds the server-reported points to the displayed balance; for
                            // example, 130 shown plus 10 gives 140.
                            int point1 = Integer.parseInt(point.getText().toString()) + rsp.getReward_point();
                            point.setText("" + point1);
                        } else if (rsp != null) {
                            showToast(rsp.getErrMsg());
                        }
                    }
                });
            }

            @Override
            public void onVideoComplete() {
                Log.d("jcyy", "onVideoComplete: ");
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onADClose() {
                Log.d("jcyy", "onClose: ");
            }

            @Override
            public void onError(AdError adError) {

            }


        }, true);
        mRewardVideoAD.loadAD();
    }

    private void showDialogBannerAd(ViewGroup adLayout) {
        // The ad width is the screen width in dp minus 120, with the height left to the SDK; for
        // example, a 360dp-wide screen asks for a 240dp-wide ad.
        NativeExpressAD expressAD = new NativeExpressAD(this, new ADSize(getAndroiodScreenProperty() - 120, ADSize.AUTO_HEIGHT), "8072917612689093", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // Only the first returned ad is used. render() is asynchronous, and the view is
                // added to the layout in onRenderSuccess.
                if (adList.size() > 0) {
                    adLayout.removeAllViews();
                    // Stored in the field so that onDestroy can release it if the dialog is still
                    // up.
                    nativeExpressADView = adList.get(0);
                    nativeExpressADView.render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                TXLog.d("jcyy", "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // Replaces any earlier content with the rendered ad and makes the container
                // visible.
                adLayout.removeAllViews();
                adLayout.addView(nativeExpressADView);
                adLayout.setVisibility(View.VISIBLE);
            }


            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                TXLog.d("jcyy", "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                TXLog.d("jcyy", "onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // When the user closes the ad, its view is removed from the dialog and released.
                adLayout.removeAllViews();
                nativeExpressADView.destroy();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                TXLog.d("jcyy", "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                TXLog.d("jcyy", "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                TXLog.d("jcyy", "onADCloseOverlay");
            }

            @Override
            public void onNoAD(AdError adError) {
                TXLog.d("jcyy", adError.toString());
            }
        });
        // Requests a single ad, which matches the single view that onADLoaded uses.
        expressAD.loadAD(1);
    }

    //获取屏幕宽度 dp形式
    public int getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        float density = dm.density;
        // Divides the pixel width by the density and cuts off the fraction; for example, 1080 px
        // at density 2.75 is 392.7, which becomes 392.
        int screenWidthDip = (int) (screenWidth / density);

        return screenWidthDip;
    }
}
