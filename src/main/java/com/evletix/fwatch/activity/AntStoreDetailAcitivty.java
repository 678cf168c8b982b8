/*
 * Shows one store app for a watch and drives its download button. The app id and an install status
 * come from the intent. getAppInfo loads the details, overwrites their status with the intent's,
 * renders them, and then calls StoreProxy.checkStoreApp, whose callback may reset the status and
 * redraws the button. Taps go through the base class's install and buy, and the BuyListener
 * redraws the button from the status that buy has updated.
 */
package com.evletix.fwatch.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.StoreAppDetail;
import com.evletix.fwatch.data.api.StoreCheckAppRsp;
import com.evletix.fwatch.data.api.StoreGetAppDetailRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.StoreProxy;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.elnolin.forwatch.R;

import java.util.HashMap;
import java.util.Map;

public class AntStoreDetailAcitivty extends AntBaseActivity {
    private String mAppId;
    /**
     * Status passed in by the launcher. It replaces whatever the server returns, and values of 0
     * or less let showApp and the check callback recompute it.
     */
    private int install_status;
    private TextView download;
    private ImageView icon;
    private TextView count;
    private TextView name;
    private TextView price;
    private TextView desc;
    private TextView version;
    private TextView developer;
    /**
     * Null until getAppInfo succeeds; the tap handler ignores taps until then.
     */
    StoreAppDetail mAppDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_store_app_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mAppId = getIntent().getStringExtra("app_id");
            install_status = getInt("install_status");
        }
        // Views must be bound before getAppInfo's callback renders into them.
        initView();
        getAppInfo();
        initListener();
    }

    private void initView() {
        setTitleBar(R.string.app_detial)
                .setWhiteStyle();
        icon = findViewById(R.id.icon);
        name = findViewById(R.id.name);
        count = findViewById(R.id.count_size);
        price = findViewById(R.id.price);
        desc = findViewById(R.id.desc);
        version = findViewById(R.id.version);
        developer = findViewById(R.id.developer);
        download = (TextView) findViewById(R.id.download);
    }

    private void getAppInfo() {
        StoreProxy.getStoreAppInfo(mWatchUserId, mAppId,
                new BaseCallBack<StoreGetAppDetailRsp>(StoreGetAppDetailRsp.class) {
            @Override
            public void onSuccess(Response<StoreGetAppDetailRsp> response) {
                StoreGetAppDetailRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    mAppDetail = rsp.getAppinfo();
                    // The server's status is dropped in favour of the intent value.
                    mAppDetail.setInstall_status(install_status);
                    showApp(mAppDetail);
                    // 检查普通应用
                    StoreProxy.checkStoreApp(mWatchUserId, mAppDetail, checkCallBack);
                    Map<String, String> map = new HashMap<>();
                    map.put("name", mAppDetail.getName());
                    map.put("id", mAppDetail.getAppid());
                    MobclickAgent.onEvent(FWApplication.getContext(), "ANT_STORE_APP", map);
                } else if (rsp != null) {
                    showToast(rsp.getErrMsg());
                }
            }
        });
    }

    /**
     * Runs after showApp. When the server reports activate == 1 and the launcher gave no positive
     * status, it sets status 0 if downloads are supported and -1 otherwise; the price makes no
     * difference. The button is then redrawn from the app's status whether or not it changed.
     */
    private BaseCallBack<StoreCheckAppRsp> checkCallBack = new BaseCallBack<StoreCheckAppRsp>(StoreCheckAppRsp.class) {
        @Override
        public void onSuccess(Response<StoreCheckAppRsp> response) {
            StoreCheckAppRsp rsp = response.body();
            if (rsp != null && rsp.getResult() > 0) {
                if (rsp.getActivate() == 1 && install_status <= 0) {
                    if (isFree(mAppDetail)) {
                        if (isSupportDownload()) {
                            mAppDetail.setInstall_status(0);
                        } else {
                            mAppDetail.setInstall_status(-1);
                        }
                    } else {
                        if (isSupportDownload()) {
                            mAppDetail.setInstall_status(0);
                        } else {
                            mAppDetail.setInstall_status(-1);
                        }
                    }

                }
                initDownloadBtn(mAppDetail.getInstall_status());
            } else if (rsp != null) {
                showToast(rsp.getErrMsg());
            }
        }
    };


    @SuppressLint("SetTextI18n")
    private void showApp(final StoreAppDetail detail) {
        // Returns before touching views or Glide if EvleTixUtil.isDestroy reports this activity as
        // gone, as when the reply arrives after the screen has closed.
        if (EvleTixUtil.isDestroy(this)) {
            return;
        }
        Glide.with(this)
                .load(detail.getIcon_url())
                .placeholder(R.drawable.default_app)
                .error(R.drawable.default_app)
                .into(icon);
        name.setText(detail.getName());
        // The formatted download-count string followed directly by the size text.
        count.setText(getResources().getString(R.string.download_, detail.getDownloadcount())
                + detail.getSize());
        price.setText(detail.getPrice());
        // Same free test as isFree. Null or exactly "0" shows the free label and hides the vip
        // view. Unless the launcher passed a positive status, it also sets 0 or -1 as the check
        // callback does.
        if (detail.getPrice() == null || detail.getPrice().equals("0")) {
            price.setText(R.string.free);
            findViewById(R.id.vip).setVisibility(View.GONE);
            if (install_status <= 0) {
                if (isSupportDownload()) {
                    mAppDetail.setInstall_status(0);
                } else {
                    mAppDetail.setInstall_status(-1);
                }
            }
        }
        initDownloadBtn(mAppDetail.getInstall_status());
        // Video apps hide the vip view whatever their price.
        if (detail.isVideoApp()) {
            findViewById(R.id.vip).setVisibility(View.GONE);
        }
        desc.setText(detail.getDesc());
        version.setText(getResources().getString(R.string.version_,
                detail.getVersion_name() + " " + detail.getVersion_code()));
        developer.setText(getResources().getString(R.string.author_, detail.getAuthor()));
        LinearLayout ll_screenshot = (LinearLayout) findViewById(R.id.ll_screenshot);
        // Each screenshot gets a 198dp square rounded image with a 16dp left margin, appended to
        // ll_screenshot in list order.
        for (int i = 0; i < detail.getThumbs().size(); i++) {
            int width = AbViewUtil.dip2px(this, 198);
            int height = AbViewUtil.dip2px(this, 198);
            final int margin = AbViewUtil.dip2px(this, 16);
            RoundedImageView img = new RoundedImageView(this);
            img.setCornerRadius(24);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(margin, 0, 0, 0);
            img.setLayoutParams(params);

            Glide.with(this)
                    .load(detail.getThumbs().get(i))
                    .placeholder(R.drawable.default_classfication)
                    .error(R.drawable.default_classfication)
                    .centerCrop()
                    .dontAnimate()
                    .into(img);
            ll_screenshot.addView(img);
        }
    }

    /**
     * Resets the button to visible, clickable, white on yellow before each case, so leaving state
     * 2's gray disabled look needs no extra code. -1 hides the button, 0 shows install or buy by
     * price, and 1 to 4 show update, installed, waiting for update and bought. Only 2 disables the
     * button; any other value keeps the defaults and the previous text.
     */
    final void initDownloadBtn(int status) {
        download.setVisibility(View.VISIBLE);
        download.setClickable(true);
        download.setTextColor(getResources().getColor(R.color.white));
        download.setBackgroundResource(R.drawable.shape_8dp_yellow_selector);
        switch (status) {
            case -1:
                download.setVisibility(View.GONE);
                break;
            case 0:
                if (isFree(mAppDetail)) {
                    download.setText(R.string.install);
                } else {
                    download.setText(R.string.buy);
                }
                break;
            case 1:
                download.setText(R.string.update);
                break;
            case 2:
                download.setText(R.string.has_installed);
                download.setTextColor(getResources().getColor(R.color.textcolor2));
                download.setBackgroundResource(R.drawable.shape_8dp_gray2);
                download.setClickable(false);
                break;
            case 3:
                download.setText(R.string.wait_update);
                break;
            case 4:
                download.setText(R.string.has_buy2);
                break;
        }
    }

    private void initListener() {
        download.setOnClickListener(view -> {
            if (mAppDetail == null) {
                return;
            }
            // install either buys at once or shows the pay sheet. After a successful buy the
            // listener redraws from the new status; e.g. a paid app at 0 becomes 4 and shows as
            // bought.
            install(mAppDetail, new BuyListener() {
                @Override
                public void onBuySuccess() {
                    initDownloadBtn(mAppDetail.getInstall_status());
                }
            });
        });
    }
}
