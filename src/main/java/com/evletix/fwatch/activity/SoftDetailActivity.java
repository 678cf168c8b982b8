/*
 * Shows the detail page for one app and lets the user download, install, launch, buy, renew or
 * sync it to a watch. onCreate reads the intent extras, then calls initView, initListener and
 * getData in that order. getData gets an AppDetail from an item-list request, from a detail cached
 * in SoftManager, or from an app-info request, and each path ends in showData. showData derives
 * the download path and id, then builds the header, screenshots, description, version and renew
 * bar. The phone button keeps its state (0 to 4) in its view tag, which the click handler, the
 * downloader callbacks and the restore logic all read and write. Download and watch-status
 * callbacks then repaint the buttons and mirror the state into SoftManager.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.data.WatchID_AppID;
import com.evletix.fwatch.data.api.AppInfoRsp;
import com.evletix.fwatch.data.api.AppItemListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.soft.OnDownloadListener;
import com.evletix.fwatch.soft.SoftManager;
import com.evletix.fwatch.soft.SoftStatusListener;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.utils.PackageUtil;
import com.evletix.fwatch.utils.PathUtils;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.evletix.fwatch.utils.ZmFileUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.TextImageButton;
import com.elnolin.forwatch.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * APP软件详细界面
 * <p>
 * APP收费状态 0：不收费 1：非包月收费 2：包月收费
 */
public class SoftDetailActivity extends BaseActivitySoft implements
        OnDownloadListener, SoftStatusListener {

    /**
     * Descriptions are clamped to MIN lines after the first layout and when collapsed, and to MAX
     * lines when expanded, so a text longer than 50 lines is still cut off when expanded.
     */
    private final static int MIN = 4;// 收起的最大行数
    private final static int MAX = 50;// 展开的最大行数

    /**
     * When this is empty, getData loads the app through the item list for itemid; otherwise it
     * uses the detail cached in SoftManager, or requests app info for this id.
     */
    private String appid;// 接口中传过来的应用ID
    /**
     * Built in showData as downloadPathParent + appId + ".apk" for app type 0, or + ".zip" for any
     * other type. The same path is the download target, the install source and an input to the
     * download id.
     */
    private String downloadPath;
    /**
     * This is the user's download directory, then itemid, then a separator. getDownloadPath reuses
     * it, so it is only valid after showData has run.
     */
    private String downloadPathParent;// 最外层目录
    /**
     * This id comes from FileDownloadUtils.generateId(appUrl, downloadPath) when the app has a
     * url, or else from shared prefs under "downloadId" + appId. A value of 0 means no known task,
     * and setupDownloadStatu then stops early.
     */
    private int downloadId;// 下载id
    /**
     * The phone click handler sets this to 0 for a first install and 2 for an update. It keeps its
     * last value for later SoftManager calls, such as the fee query and the download listener.
     */
    private int action = 0;// 传给下载流程的动作类型
    private AppDetail appDetail;// 当前展示的应用
    private String mAnalyticsType;// 统计当前应用从哪里下载
    /**
     * Parsed from the "item_id" string extra. It stays 0 when that extra is missing or not
     * numeric, and showData may then take the item id from appDetail.
     */
    private int itemid;
    /**
     * Parsed from the "from" string extra and 0 by default. setupShowType and the local-app button
     * handler choose their branches on it.
     */
    private int from;// 0 手表当前应用 1.手机预装列表 2.手机资源列表 3.手机更新列表 4.手机我的下载列表 5.手机监控列表
    private int watchUserId;// 当前手表用户id
    /**
     * Stays null until a detail is loaded. Every load path assigns it before calling showData,
     * because the comparisons such as mode == 0 unbox it.
     */
    private Integer mode;// app模式 0 单独手表 1普通应用 2原生应用

    private RatingBar ratingBar;

    private ProgressBar progressMobile;
    private ProgressBar progressWatch;

    private ImageView ivAppCover;
    private ImageView ivButtonType;

    private TextView tvAppName;
    private TextView tvSizeAndCount;//显示文本
    private TextView tvPriceOrDate;//显示现价
    private TextView tvDesc;// 描述
    private TextView tvMoreDesc;// 展开
    private TextView tvVersion;// 版本
    private TextView tvDeveloper;// 开发者
    private TextView tvLocalAppType;// 我的应用右边按钮
    private TextView tvLocalAppWait;// 等待更新

    /**
     * The view tag holds the phone state: 0 not downloaded, 1 downloaded, 2 update available, 3
     * downloading, 4 paused. The click handler switches on it, and the progress callback compares
     * against it.
     */
    private TextImageButton ibCmdMobile;
    /**
     * The view tag holds the watch state: 0 unsupported (grey), 1 sync, 2 update. It stays null
     * until setWatchButtonType or setLocalWatchAppButtonType runs, and the click handler treats
     * null as clickable.
     */
    private ImageButton ibSyncWatch;

    private LinearLayout llScreenshotMobile;
    private LinearLayout llScreenshotWatch;
    /**
     * Shown only for monthly apps, meaning any charge value other than 0 or 1 (see
     * setupBottomButton).
     */
    private LinearLayout llRenew;// 续费
    private Button btnRenew;
    private RelativeLayout btnBlue;
    private RelativeLayout btnPink;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_soft_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // "item_id" and "from" arrive as strings and are parsed. A non-numeric value is only
        // logged, so the field keeps its default of 0.
        if (intent != null) {
            if (intent.getStringExtra("item_id") != null) {
                try {
                    itemid = Integer.parseInt(intent.getStringExtra("item_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (intent.getStringExtra("from") != null) {
                try {
                    from = Integer.parseInt(intent.getStringExtra("from"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            appid = intent.getStringExtra("appid");
            watchUserId = intent.getIntExtra("watchUserId", 0);
            mAnalyticsType = intent.getStringExtra("analytics");
        }
        // initView must run first, because initListener attaches to the widgets it finds. getData
        // can call showData at once when SoftManager already holds a watch-local detail.
        initView();
        initListener();
        getData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setTitleBar(R.string.app_detial);
        ivAppCover = (ImageView) findViewById(R.id.iv_app_cover);
        tvAppName = (TextView) findViewById(R.id.tv_app_name);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        tvSizeAndCount = (TextView) findViewById(R.id.tv_size_and_count);
        tvPriceOrDate = (TextView) findViewById(R.id.tv_price_or_date);
        btnPink = (RelativeLayout) findViewById(R.id.btn_pink);
        btnBlue = (RelativeLayout) findViewById(R.id.btn_blue);
        tvLocalAppType = (TextView) findViewById(R.id.tv_local_app_buttontype);
        tvLocalAppWait = (TextView) findViewById(R.id.tv_local_app_buttontype_wait);

        ibCmdMobile = (TextImageButton) findViewById(R.id.ib_cmd_mobile);
        progressMobile = (ProgressBar) findViewById(R.id.progress_download_mobile);
        ivButtonType = (ImageView) findViewById(R.id.iv_buttontype_small);

        ibSyncWatch = (ImageButton) findViewById(R.id.ib_cmd_watch);
        progressWatch = (ProgressBar) findViewById(R.id.progress_download_watch);
        llScreenshotMobile = (LinearLayout) findViewById(R.id.ll_screenshot_mobile);
        llScreenshotWatch = (LinearLayout) findViewById(R.id.ll_screenshot_watch);
        tvDesc = (TextView) findViewById(R.id.tv_description);
        tvMoreDesc = (TextView) findViewById(R.id.tv_more_description);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvDeveloper = (TextView) findViewById(R.id.tv_developer);

        llRenew = (LinearLayout) findViewById(R.id.ll_renewal);
        btnRenew = (Button) findViewById(R.id.btn_renewal);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Recomputes downloadId from the current appDetail before each click, so the id matches
        // the task the downloader has for this url and path. Clicks before any detail has loaded
        // do nothing.
        ibCmdMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (appDetail != null) {
                    // 获取下载路径
                    if (appDetail.getSmartInfo() != null
                            && !ZmStringUtil.isEmpty(appDetail.getSmartInfo()
                            .getApp_url())) {
                        // Uses the same url and downloadPath as showData, so generateId returns
                        // the same id for the same file.
                        downloadId = FileDownloadUtils.generateId(appDetail
                                .getSmartInfo().getApp_url(), downloadPath);

                    } else {
                        DataKeeper keeper = SharedPrefsUtils
                                .getInstance(SoftDetailActivity.this);
                        // Adding the char 'd' to "ownloadId" gives the string "downloadId", the
                        // same key prefix that setupDownloadStatu and getDownloadId read. For
                        // example, appId 57 gives the key "downloadId57".
                        downloadId = keeper.getInt('d' + "ownloadId"
                                + appDetail.getAppId(), 0);
                    }
                    // The tag is set by setMobileButtonType, pausedDownload, progress and
                    // setupDownloadStatu, so it holds one of the states 0 to 4 described at the
                    // field.
                    int tag = (int) (ibCmdMobile.getTag());// 获取上一次下载状态
                    switch (tag)// 未下载，暂停中、等待中，已下载完成（除安卓资源包），资源包已下载
                    {
                        // For a paid app (charge not 0) with no smart url, the fee status is
                        // queried first (type 2), and the download is left to SoftManager.
                        // Otherwise app type 8 opens the online player, and any other type starts
                        // the phone download directly.
                        case 0:// 点击按钮进行安装
                            action = 0;
                            if (appDetail.getCharge() != 0
                                    && ZmStringUtil.isEmpty(appDetail
                                    .getSmartInfo().getApp_url())) {
                                // 收费且非smartapk需要请求购买信息
                                SoftManager.instance().queryAppFeeStatus(
                                        SoftDetailActivity.this,
                                        appDetail,
                                        2,
                                        downloadId,
                                        downloadPath,
                                        SoftDetailActivity.this, action,
                                        mAnalyticsType);
                            } else {
                                if (appDetail.getAppType() == 8) {// h5游戏跳转到H5游戏界面去
                                    SoftManager.instance().startOnlinePlayActivity(
                                            SoftDetailActivity.this, appDetail,
                                            0);
                                } else {
                                    SoftManager.instance().startDownloadMobile(appDetail,
                                            downloadId, downloadPath,
                                            SoftDetailActivity.this, action);
                                }

                            }
                            break;
                        // A downloaded apk (type 0) is launched or installed through
                        // startAppMobile. Any other type is opened as a resource by SoftManager,
                        // which calls back on this activity.
                        case 1:// 已下载完成
                            if (appDetail.getAppType() == 0) {
                                startAppMobile(appDetail);// 安卓资源包此状态要重新安装
                            } else {
                                SoftManager.instance().startResourceMobile(
                                        SoftDetailActivity.this, appDetail,
                                        SoftDetailActivity.this);
                            }

                            break;
                        // This follows the same paid-app rule as state 0, but sets action to 2 so
                        // SoftManager treats it as an update. This path has no online-player
                        // branch.
                        case 2:// 1有更新 --- > 更新
                            action = 2;
                            if (appDetail.getCharge() != 0
                                    && ZmStringUtil.isEmpty(appDetail
                                    .getSmartInfo().getApp_url())) {
                                // 收费且非smartapk需要请求购买信息
                                SoftManager.instance().queryAppFeeStatus(
                                        SoftDetailActivity.this,
                                        appDetail,
                                        2,
                                        downloadId,
                                        downloadPath,
                                        SoftDetailActivity.this, action,
                                        mAnalyticsType);
                            }else {
                                SoftManager.instance().startDownloadMobile(appDetail,
                                        downloadId, downloadPath,
                                        SoftDetailActivity.this, action);
                            }
                            break;
                        // States 3 and 4 both call startDownloadMobile with the current id and
                        // path. SoftManager decides what a repeat call does for a running or
                        // paused task.
                        case 3://下载中
                            SoftManager.instance().startDownloadMobile(appDetail,
                                    downloadId, downloadPath,
                                    SoftDetailActivity.this, action);
                            break;
                        case 4:// 暂停中--->继续下载
                            SoftManager.instance().startDownloadMobile(appDetail,
                                    downloadId, downloadPath,
                                    SoftDetailActivity.this, action);

                            break;
                    }
                }

            }

        });

        ibSyncWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // A tag of exactly 0 means the grey, unsupported state and goes to the toast
                // branch below. A null tag counts as clickable.
                if (!(ibSyncWatch.getTag() != null && (int) ibSyncWatch
                        .getTag() == 0)) // 可点击状态
                {
                    if (appDetail != null) {
                        Integer tag = (Integer) ibSyncWatch
                                .getTag();
                        // In the update state (tag 2), the app is synced straight to the current
                        // watch user as a single-entry list with sync type 1, and no dialog is
                        // shown.
                        if (tag != null && tag == 2) {
                            ArrayList<WatchID_AppID> syncWatchIds = new ArrayList<WatchID_AppID>();
                            syncWatchIds.add(new WatchID_AppID(
                                    watchUserId,appDetail.getAppId()));
                            SoftManager.instance().SyncWatchApp(SoftDetailActivity.this,
                                    syncWatchIds, 1, appDetail, SoftDetailActivity.this);
                        } else {
                            // Otherwise a dialog is shown. Its flag is true for paid apps, which
                            // must be activated before they can sync.
                            if (appDetail.getCharge() != 0) {// 收费应用
                                showSyncWatchDialog(appDetail, true);// 需要激活才能同步
                            } else {
                                showSyncWatchDialog(appDetail, false);
                            }
                        }
                    }
                } else {
                    // The toast tells "not supported" apart from "no watch": not_support is shown
                    // when at least one watch is bound, and pls_bind_watch when none is.
                    if (WatchManager.instance().getAllWatch() != null
                            && WatchManager.instance().getAllWatch().size() > 0) {
                        showToast(R.string.not_support);
                    } else {
                        showToast(R.string.pls_bind_watch);
                    }
                }
            }
        });

        tvLocalAppType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // From the preinstalled list (from == 1), a monthly app (charge 2 with smart info)
                // either renews, or first pushes the phone's deadline to the watch. Non-monthly
                // apps and other sources go straight to the fee query with type 0.
                if (from == 1) {
                    if (appDetail.getSmartInfo() != null
                            && appDetail.getCharge() == 2)// 包月制应用
                    {
                        if (appDetail.getSmartInfo().isNear_deadline()) {
                            SoftManager.instance().queryAppFeeStatus(SoftDetailActivity.this, appDetail, 0, getDownloadId(appDetail), getDownloadPath(appDetail), SoftDetailActivity.this, action, true, mAnalyticsType);// 手机
                        } else {// 正常
                            // compareTo greater than 0 means the phone's monthly deadline orders
                            // after the watch's. Sync type 3 is then sent so the watch gets the
                            // later deadline, instead of a purchase being queried.
                            if (appDetail.getSmartInfo().getMonth_deadline()
                                    .compareTo(
                                            appDetail.getWatchInfo()
                                                    .getMonth_deadline()) > 0) {// 手机的到期时间大于手表的到期时间(需要命令手表到期)
                                ArrayList<WatchID_AppID> syncWatchIds = new ArrayList<WatchID_AppID>();
                                syncWatchIds.add(new WatchID_AppID(
                                        watchUserId,appDetail.getAppId()));
                                SoftManager.instance().SyncWatchApp(SoftDetailActivity.this, syncWatchIds, 3, appDetail, SoftDetailActivity.this);
                            } else {
                                SoftManager.instance().queryAppFeeStatus(SoftDetailActivity.this, appDetail, 0, getDownloadId(appDetail), getDownloadPath(appDetail), SoftDetailActivity.this, action, true, mAnalyticsType);// 手机
                            }
                        }
                    } else// 非包月应用
                    {
                        SoftManager.instance().queryAppFeeStatus(SoftDetailActivity.this, appDetail, 0, getDownloadId(appDetail), getDownloadPath(appDetail), SoftDetailActivity.this, action, false, mAnalyticsType);// 手机
                    }
                } else {// 手机监控列表
                    // Any from value other than 1 uses the overload without the boolean flag.
                    SoftManager.instance().queryAppFeeStatus(SoftDetailActivity.this, appDetail, 0, getDownloadId(appDetail), getDownloadPath(appDetail), SoftDetailActivity.this, action, mAnalyticsType);   // 手机
                }

            }

        });

        btnRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses the downloadId and downloadPath fields as they stand when clicked, with
                // type 0 and a final flag of false.
                SoftManager.getFeePoint(SoftDetailActivity.this, appDetail, 0, downloadId, downloadPath, SoftDetailActivity.this, action, false);
            }
        });
    }

    /**
     * 获取详情界面数据
     */
    public void getData() {
        if (ZmStringUtil.isEmpty(appid)) {
            // The item-list response is handled by SoftDetailListener, which shows its first app.
            SoftProxy.getItemList(itemid, 0, 20, 0, watchUserId,
                    new SoftDetailListener(AppItemListRsp.class));
        } else {
            // A non-null detail cached by SoftManager is shown at once with no network request.
            // Its show type becomes the mode.
            appDetail = SoftManager.instance().getWatchLocalAppDetail();
            if (appDetail != null) {// 手表传过来的单独应用
                mode = appDetail.getShowType();
                showData();
            } else {
                SoftProxy.getAppInfo(appid, new MyDetailListenner(
                        AppInfoRsp.class));// 获取详情
            }
        }
    }

    /**
     * 开始展示数据
     */
    private void showData() {
        if (appDetail != null) {
            Integer userId = UserManager.instance().getUserId();
            // When the intent gave no item id and the detail carries one, that id is adopted.
            // Otherwise the intent's itemid is written back into the detail, so later local-list
            // inserts use the same value.
            if (itemid == 0
                    && !ZmStringUtil.isEmpty(appDetail.getItemId())
                    && !appDetail.getItemId().equals(0))// 手机当前应用打开详情，appDetail有value
            {
                itemid = Integer.parseInt(appDetail.getItemId());
            } else {
                appDetail.setItemId(Integer.toString(itemid));
            }
            // Example: user dir D, itemid 12 and appId 57 with type 0 give downloadPathParent
            // "D12/" and downloadPath "D12/57.apk". Any other type ends in "57.zip".
            downloadPathParent = PathUtils.getAppUserDownloadDir(userId)
                    + Integer.toString(itemid) + File.separator;
            if (appDetail.getAppType() == 0) {
                downloadPath = downloadPathParent + appDetail.getAppId()
                        + ".apk";
            } else {
                downloadPath = downloadPathParent + appDetail.getAppId()
                        + ".zip";
            }
            // When the page was opened for the watch's current app (from 0), the install path is
            // also stored on the detail.
            if (from == 0)// 手表当前应用安装路径带进appDetail
            {
                appDetail.setPath(downloadPath);
            }
            // The id is only set here when the app has a url. Otherwise setupDownloadStatu falls
            // back to the id kept in shared prefs.
            if (appDetail.getSmartInfo() != null
                    && !ZmStringUtil.isEmpty(appDetail.getSmartInfo()
                    .getApp_url())) {
                downloadId = FileDownloadUtils.generateId(appDetail
                        .getSmartInfo().getApp_url(), downloadPath);
            }
            // The path and id above must be ready first, because setupHeadLayout reaches
            // setupDownloadStatu through setupShowType, which queries the downloader with them.
            setupHeadLayout();
            setupMobileScreenShotLayout();
            setupWatchScreenShotLayout();
            setupDescriptionLayout();
            setupVersionLayout();
            setupBottomButton();
        }
    }

    /**
     * 设置顶部布局
     */
    private void setupHeadLayout() {
        // This is also called from the statusChanged callback, which can arrive after the activity
        // has gone. Glide refuses to start a load for a destroyed activity, so the method returns
        // early.
        if (EvleTixUtil.isDestroy(this)) {
            return;
        }
        Glide.with(this).load(appDetail.getIconUrl()).placeholder(R.drawable.default_app).error(R.drawable.default_app).into(ivAppCover);
        tvAppName.setText(appDetail.getAppName());
        ratingBar.setRating(appDetail.getMark());

        // 设置应用大小和下载次数
        SoftManager.instance().setAppSizeText(tvSizeAndCount,appDetail.getShowType(), appDetail);
        // 根据来源和模式判断手表显示不同界面
        setupShowType();
    }

    public void setupShowType() {
        // From sources 0, 2 and 3 the layout follows mode: 0 (watch only) hides the phone button,
        // 1 shows both, and 2 hides the watch button. Sources 1, 4 and 5 hide the phone button and
        // use the local watch-app state. Other from values only refresh the price.
        if (from == 0 || from == 2 || from == 3) {
            if (mode == 0) {
                setWatchButtonType(getMyWatchButtonType());
                btnBlue.setVisibility(View.GONE);
            } else if (mode == 1) {
                // setupDownloadStatu runs after the static state is painted, so a paused or
                // running download found in the downloader overrides it.
                setMobileButtonType(getMyMobileButtonType());
                setupDownloadStatu(getMyMobileButtonType());
                setWatchButtonType(getMyWatchButtonType());
            } else if (mode == 2) {
                setMobileButtonType(getMyMobileButtonType());
                setupDownloadStatu(getMyMobileButtonType());
                btnPink.setVisibility(View.GONE);
            }
        } else if (from == 1 || from == 4 || from == 5) {
            btnBlue.setVisibility(View.GONE);
            setLocalWatchAppButtonType(getLocalWatchAppButtonType());
        }
        SoftManager.instance().setPriceType(tvPriceOrDate, from, appDetail);// 显示现价
    }

    /**
     * Non-apk types count as downloaded (1) when they are in the local list, else 0. Apks count as
     * 2 when installed with a newer server version, 1 when installed and current, and 0 when not
     * installed.
     */
    private int getMyMobileButtonType() {
        if (appDetail.getAppType() != 0) {
            if (isLocalExist()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (SoftManager.isInstalledApp(this, appDetail)) {
                if (isNeddUpdateMobileApp(appDetail)) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        }
    }

    public int getMyWatchButtonType() {
        // Returns 0 (grey, unsupported) when SoftManager says no watch in the support list can
        // take this app, and 1 (sync) otherwise.
        if (!SoftManager.getSupportWatchList(appDetail))// 不支持手表的收费应用
        {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 移动软件是否需要更新与本地及版本比较
     */
    private boolean isNeddUpdateMobileApp(AppDetail appDownload) {
        // Compares the installed versionCode with the server's smart version. For example,
        // installed 5 and server 7 returns true, which becomes phone state 2.
        int verCode = appDownload.getSmartInfo().getVersion();
        PackageInfo packInfo = PackageUtil.getPackageInfo(this, appDownload
                .getSmartInfo().getPackage_name());
        if (packInfo.versionCode < verCode) {
            return true;
        }
        return false;
    }

    /**
     * 本地列表是否存在该应用
     */
    private boolean isLocalExist() {
        // Looks the app up by appId in the application's local soft list.
        return FWApplication.getApplication().getLocalSoft()
                .isExistLocalList(appDetail.getAppId());
    }

    /**
     * 设置移动端按钮状态
     *
     * @param buttonType 0：未下载 1：已下载完成 2:已下载有更新 3.下载中 4.下载暂停
     */
    public void setMobileButtonType(int buttonType) {
        // State 4 has no case here and only changes the tag; its visuals come from pausedDownload.
        // Idle states fill the bar to 100, while state 3 resets it to 0.
        switch (buttonType) {
            case 0:// 未下载
                ibCmdMobile.setImageResource(R.drawable.icon_mobile);
                ivButtonType.setImageResource(R.drawable.icon_download);
                ibCmdMobile.setText("");
                progressMobile.setProgress(100);
                break;
            case 2: // 1有更新 --- > 更新
                ibCmdMobile.setImageResource(R.drawable.icon_mobile_update);
                ivButtonType.setImageResource(R.drawable.icon_mobile_small_white);
                ibCmdMobile.setText("");
                progressMobile.setProgress(100);
                break;
            case 1:// 已下载完成--->启动或者安装
                ibCmdMobile.setImageResource(R.drawable.icon_mobile_play);
                ivButtonType.setImageResource(R.drawable.icon_mobile_small_white);
                ibCmdMobile.setText("");
                progressMobile.setProgress(100);
                break;
            case 3:// 安装包下载中 -->不处理 资源包下载-->重新下载
                ibCmdMobile.setImageResource(R.drawable.gif_download);
                ivButtonType.setImageResource(R.drawable.icon_mobile_small_blue);
                ibCmdMobile.setText(getResources().getString(R.string.zero_rate) + "+");
                progressMobile.setProgress(0);
                break;
        }

        // Hides the phone (blue) button when there is no smart info. This runs after the switch,
        // so it overrides any state.
        if (appDetail == null || appDetail.getSmartInfo() == null) {// h5应用没有下载按钮
            btnBlue.setVisibility(View.GONE);
        }
        // The tag is stored last and read by the click handler and the progress callback.
        ibCmdMobile.setTag(buttonType);
    }

    /**
     * 恢复手机下载样式
     */
    private void setupDownloadStatu(int buttonType) {
        if (appDetail.getSmartInfo() != null) {
            // Falls back to the id stored in shared prefs when showData found no url. If neither
            // source has one, no task is known and nothing is restored.
            if (downloadId == 0) {
                DataKeeper keeper = SharedPrefsUtils
                        .getInstance(SoftDetailActivity.this);
                downloadId = keeper.getInt("downloadId" + appDetail.getAppId(),
                        0);
            }

            if (downloadId == 0) {
                return;
            }
            // Registers this activity with SoftManager as the listener for the task, so callbacks
            // from a download that is already running reach this page.
            SoftManager.instance().getDownloadListener(downloadId,
                    SoftDetailActivity.this, action);

            final byte status = FileDownloader.getImpl().getStatus(downloadId,
                    downloadPath);
            if (status == FileDownloadStatus.paused) {
                // The downloader's byte counts are narrowed from long to int before the rate is
                // computed.
                pausedDownload((int) FileDownloader.getImpl().getSoFar(
                        getDownloadId(appDetail)), (int) FileDownloader
                        .getImpl().getTotal(getDownloadId(appDetail)));
            } else if (status == FileDownloadStatus.progress
                    || status == FileDownloadStatus.pending
                    || status == FileDownloadStatus.started
                    || status == FileDownloadStatus.connected) {// 当前已处于下载状态
                setMobileButtonType(3);
                progressDownload(
                        (int) FileDownloader.getImpl().getSoFar(
                                getDownloadId(appDetail)),
                        (int) FileDownloader.getImpl().getTotal(
                                getDownloadId(appDetail)));
            }

            // isExist is a three-state Boolean: null means not yet checked. The local list is then
            // checked once and the result is cached on the detail. When the app exists, the play
            // look is shown but the tag keeps the passed buttonType.
            if (appDetail.isExist() != null) {
                if (appDetail.isExist()) {
                    ibCmdMobile.setImageResource(R.drawable.icon_mobile_play);
                    ivButtonType
                            .setImageResource(R.drawable.icon_mobile_small_white);
                    progressMobile.setProgress(100);
                    ibCmdMobile.setTag(buttonType);
                }
            } else {
                if (isLocalExist()) {
                    ibCmdMobile.setImageResource(R.drawable.icon_mobile_play);
                    ivButtonType
                            .setImageResource(R.drawable.icon_mobile_small_white);
                    progressMobile.setProgress(100);
                    ibCmdMobile.setTag(buttonType);
                    appDetail.setExist(true);
                } else {
                    appDetail.setExist(false);
                }
            }
        }
    }

    /**
     * 下载进度
     */
    private void progressDownload(int soFar, int total) {
        // Example: soFar 300 and total 1200 give rate 0.25, a bar at 25 and the text "25%+". When
        // the total is 0 or less, the rate stays 0, the bar is left as it was and the animated
        // icon shows with no text.
        float rate = 0;
        if (total > 0) {
            rate = (soFar / (float) total);
            progressMobile.setProgress((int) (rate * 100));
        }
        if (rate == 0) {
            ibCmdMobile.setImageResource(R.drawable.gif_download);
            ibCmdMobile.setText("");
        } else {
            ibCmdMobile.setImageDrawable(null);
            // A "+" suffix marks a running download, while pausedDownload uses "-".
            ibCmdMobile.setText((int) (rate * 100) + "%" + "+");
        }
        ivButtonType.setImageResource(R.drawable.icon_mobile_small_blue);
    }

    /**
     * 设置手表端按钮状态
     *
     * @param buttonType 0：未同步（媒体应用） 1：新购买（同步） 2：更新(同步)
     */
    public void setWatchButtonType(int buttonType) {
        // State 0 also toasts not_support whenever a watch is bound, so every repaint into this
        // state shows the toast again.
        switch (buttonType) {
            case 0:
                ibSyncWatch
                        .setBackgroundResource(R.drawable.half_round_rectangle_left_gray);
                ibSyncWatch.setImageResource(R.drawable.icon_watch_gray);
                progressWatch
                        .setProgressDrawable(getResources().getDrawable(
                                R.drawable.progressbar_download_gray));
                ibSyncWatch.setTag(0);
                if (WatchManager.instance().getAllWatch() != null
                        && WatchManager.instance().getAllWatch().size() > 0) {
                    showToast(R.string.not_support);
                }
                break;
            case 1: // 同步至手表(更新+同步，同步)
                ibSyncWatch
                        .setBackgroundResource(R.drawable.half_round_rectangle_left_pink);
                ibSyncWatch.setImageResource(R.drawable.icon_watch);
                progressWatch
                        .setProgressDrawable(getResources().getDrawable(
                                R.drawable.progressbar_download_pink));
                ibSyncWatch.setTag(1);
                break;
            case 2:// 1升级 2同步
                ibSyncWatch
                        .setBackgroundResource(R.drawable.half_round_rectangle_left_pink);
                ibSyncWatch.setImageResource(R.drawable.icon_watch_update);
                progressWatch
                        .setProgressDrawable(getResources().getDrawable(
                                R.drawable.progressbar_download_pink));
                ibSyncWatch.setTag(2);
                break;
        }
    }

    /**
     * 本地信息判断应用模式,应用属性
     */
    private int getLocalWatchAppButtonType() {
        // This turns buttonType and charge into a local state. Type 0 gives 0. Type 1 gives 5 for
        // charge 1, and for charge 2 gives 4 when the watch deadline is near or 1 otherwise. Type
        // 2 gives 1 for charge 2 and 2 otherwise. Every other combination stays 3 (waiting).
        // Example: type 1, charge 2 and a near watch deadline give 4.
        int type = 3;
        if (appDetail.getButtonType() == 0) // 新应用
        {
            type = 0;
        } else if (appDetail.getButtonType() == 1) // 表示购买未过期，未使用过，或者使用过但开发者关闭了此app的自动适配，且未更换适配版本
        {
            if (appDetail.getCharge() == 1) // 非包月应用 ---
            // ->包月应用不同计费表示收费模式变了需要重新下载
            {
                type = 5;
            } else if (appDetail.getCharge() == 2) // 包月应用 --- > 未过期和快到期
            {
                if (appDetail.getWatchInfo().isNear_deadline()) // 快到期
                {
                    type = 4; // 续费
                } else {
                    type = 1; // 自动同步
                }
            }
        } else if (appDetail.getButtonType() == 2) // 表示购买过期，未使用过
        {
            if (appDetail.getCharge() == 2)// 过期应用
            {
                type = 1;
            } else {
                type = 2;
            }
        }
        return type;
    }

    private void setLocalWatchAppButtonType(int localWatchAppButtonType) {
        switch (localWatchAppButtonType) {
            // State 0 shows the watch button with tag 2, so a click syncs straight to the watch
            // without the dialog.
            case 0:// 新应用，可下载
                btnPink.setVisibility(View.VISIBLE);
                tvLocalAppWait.setVisibility(View.GONE);
                tvLocalAppType.setVisibility(View.GONE);
                ibSyncWatch
                        .setBackgroundResource(R.drawable.half_round_rectangle_left_pink);
                progressWatch
                        .setProgressDrawable(getResources().getDrawable(
                                R.drawable.progressbar_download_pink));
                ibSyncWatch.setImageResource(R.drawable.icon_watch_update);
                ibSyncWatch.setTag(2);
                break;
            // States 1, 4 and 5 show tvLocalAppType, whose click handler runs the fee and renewal
            // logic in initListener.
            case 1:// 自动同步，可续费
                btnPink.setVisibility(View.GONE);
                tvLocalAppWait.setVisibility(View.GONE);
                tvLocalAppType.setVisibility(View.VISIBLE);
                tvLocalAppType.setBackgroundResource(R.drawable.textview_softlist_blue);
                tvLocalAppType.setText("续费");
                tvLocalAppType.setTextColor(getResources().getColor(
                        R.color.titlebg));
                break;
            case 2:// 过期，不能激活也不能同步自动下载（请检查网络）
                btnPink.setVisibility(View.GONE);
                tvLocalAppWait.setVisibility(View.GONE);
                tvLocalAppType.setVisibility(View.GONE);
                break;
            case 3:// 等待 更新，自动激活，自动下载
                btnPink.setVisibility(View.GONE);
                tvLocalAppWait.setVisibility(View.VISIBLE);
                tvLocalAppType.setVisibility(View.GONE);
                break;
            case 4:// 过期，过期时间快到期，手动激活，自动下载
                btnPink.setVisibility(View.GONE);
                tvLocalAppWait.setVisibility(View.GONE);
                tvLocalAppType.setVisibility(View.VISIBLE);
                tvLocalAppType.setBackgroundResource(R.drawable.textview_softlist_red);
                tvLocalAppType.setText("过期");
                tvLocalAppType.setTextColor(getResources().getColor(R.color.red));
                break;
            case 5:// 过期，非包月应用不能更改收费模式，无操作，激活功能亮起，显示续费 自动下载
                btnPink.setVisibility(View.GONE);
                tvLocalAppWait.setVisibility(View.GONE);
                tvLocalAppType.setVisibility(View.VISIBLE);
                tvLocalAppType.setBackgroundResource(R.drawable.textview_softlist_blue);
                // For a charge other than 1 or 2, the label text is left unchanged.
                if (appDetail.getCharge() == 1) {
                    tvLocalAppType.setText(getResources().getString(R.string.buy));
                } else if (appDetail.getCharge() == 2) {// 手机付费表有数据
                    tvLocalAppType.setText(getResources().getString(R.string.buy));// buy其实是续费模式
                }
                break;
        }
    }

    /**
     * 隐藏手机截图
     */
    private void hideSmartScreenShotLayout() {
        findViewById(R.id.divier_smartshot).setVisibility(View.GONE);
        llScreenshotMobile.setVisibility(View.GONE);
    }

    /**
     * 显示手机截图
     */
    private void showSmartScreenShotLayout() {
        findViewById(R.id.divier_smartshot).setVisibility(View.VISIBLE);
        llScreenshotMobile.setVisibility(View.VISIBLE);
    }

    /**
     * 设置手机应用截图界面
     */
    private void setupMobileScreenShotLayout() {
        // The phone screenshot block is hidden for watch-only apps (mode 0), for an empty or
        // missing list, or when the first url contains "NULL".
        if (mode == 0 || appDetail.getSmartShot() == null || appDetail.getSmartShot().size() == 0 || appDetail.getSmartShot().get(0).contains("NULL")) {// 单独手表，没有smartapk
            hideSmartScreenShotLayout();
        } else {
            final ArrayList<String> urls = appDetail.getSmartShot();
            if (urls == null || urls.size() == 0) {
                hideSmartScreenShotLayout();
                return;
            }
            showSmartScreenShotLayout();
            for (int i = 0; i < urls.size(); i++) {
                // Each phone shot is 120x200 dp, with a 12 dp right margin and 15 dp top and
                // bottom margins, converted to pixels for this screen.
                final int splitWidth = AbViewUtil.dip2px(this, 120);
                final int splitHeight = AbViewUtil.dip2px(this, 200);
                final int splitLeft = AbViewUtil.dip2px(this, 12);
                final int splitTop = AbViewUtil.dip2px(this, 15);
                // The index is captured per view, so a tap opens ImagePagerActivity at that image
                // with the whole url list.
                final int position = i;
                RoundedImageView iv = new RoundedImageView(this);
                iv.setCornerRadius(8);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(splitWidth, splitHeight);
                params.setMargins(0, splitTop, splitLeft, splitTop);
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The placeholder is set before any load, so an empty url keeps the placeholder
                // and a failed load falls back to the same image.
                iv.setImageDrawable(getResources().getDrawable(R.drawable.def_appcenter_screen_hot));
                if (!ZmStringUtil.isEmpty(urls.get(i)))
                    Glide.with(this).load(urls.get(i)).error(R.drawable.def_appcenter_screen_hot).into(iv);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        startImageBrowser(position, urls);
                    }
                });
                llScreenshotMobile.addView(iv);
            }
        }
    }

    private void startImageBrowser(int position, ArrayList<String> urls) {
        Intent intent = new Intent(SoftDetailActivity.this,
                ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * 隐藏手表截图
     */
    private void hideWatchScreenShotLayout() {
        // Hiding also hides the tv_FWatch title, but showing does not restore it. That is how mode
        // 0 keeps the title hidden while the shots show.
        findViewById(R.id.tv_FWatch).setVisibility(View.GONE);
        findViewById(R.id.divier_watchshot).setVisibility(View.GONE);
        llScreenshotWatch.setVisibility(View.GONE);
    }

    /**
     * 显示手表截图
     */
    private void showWatchScreenShotLayout() {
        findViewById(R.id.divier_watchshot).setVisibility(View.VISIBLE);
        llScreenshotWatch.setVisibility(View.VISIBLE);
    }

    /**
     * 设置手表应用截图界面
     */
    private void setupWatchScreenShotLayout() {
        // Native apps (mode 2) have no watch shots. The other modes show square 120x120 dp images
        // with no tap handler.
        if (mode == 2)// 原生应用
        {
            hideWatchScreenShotLayout();
        } else {
            if (mode == 0)// 单独手表
            {
                findViewById(R.id.tv_FWatch).setVisibility(View.GONE);
            }
            List<String> watchUrl = appDetail.getWatchShot();
            if (watchUrl == null || watchUrl.size() == 0) {
                hideWatchScreenShotLayout();
                return;
            }
            showWatchScreenShotLayout();
            for (int i = 0; i < watchUrl.size(); i++) {
                int splitWidth = AbViewUtil.dip2px(this, 120);
                int splitHeight = AbViewUtil.dip2px(this, 120);
                int splitLeft = AbViewUtil.dip2px(this, 12);
                int splitTop = AbViewUtil.dip2px(this, 15);
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(splitWidth, splitHeight);
                params.setMargins(0, splitTop, splitLeft, splitTop);
                iv.setLayoutParams(params);
                iv.setImageDrawable(getResources().getDrawable(R.drawable.def_watch_appcenter_screen_hot));
                if (!ZmStringUtil.isEmpty(watchUrl.get(i))) {
                    Glide.with(this).load(watchUrl.get(i)).placeholder(R.drawable.def_watch_appcenter_screen_hot).into(iv);
                }
                llScreenshotWatch.addView(iv);
            }
        }
    }

    /**
     * 设置应用描述布局
     */
    private void setupDescriptionLayout() {
        // The line count is only known after layout, so it is read in a pre-draw callback. The
        // flag limits the work to the first pass, and the listener stays attached. Returning true
        // lets the draw go ahead.
        tvDesc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            private boolean hasMesure = false;

            @Override
            public boolean onPreDraw() {
                int lineCount = tvDesc.getLineCount();// 必须在视图绘制后才能获取
                if (!hasMesure) {
                    // The literal 4 matches MIN: the expand link only appears when the text would
                    // be cut at the collapsed height.
                    if (lineCount > 4) {
                        tvMoreDesc.setVisibility(View.VISIBLE);
                        tvMoreDesc.setText("展开");
                    } else {
                        tvMoreDesc.setVisibility(View.GONE);
                        tvMoreDesc.setText("收起");
                    }
                    tvDesc.setMaxLines(MIN);
                    hasMesure = true;
                }
                return true;
            }
        });

        tvMoreDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link text itself holds the toggle state: "展开" means collapsed, so a click
                // expands the text to MAX lines.
                if (tvMoreDesc.getText().toString().contains("展开")) {
                    tvMoreDesc.setText("收起");
                    tvDesc.setMaxLines(MAX);
                } else {
                    tvMoreDesc.setText("展开");
                    tvDesc.setMaxLines(MIN);
                }
            }
        });
        if (!ZmStringUtil.isEmpty(appDetail.getDescription())) {
            tvDesc.setText(appDetail.getDescription());
        } else {
            tvDesc.setText("暂无简介");
        }
    }

    /**
     * 设置应用版本布局
     */
    private void setupVersionLayout() {
        // Modes 1 and 2 show the smart version name. Any other mode shows the watch's numeric max
        // version. Each is hidden when empty or 0.
        if (mode == 1) {
            if (!ZmStringUtil.isEmpty(appDetail.getSmartInfo()
                    .getVersion_name()))// 手机app
            {
                tvVersion.setText("版本：" + appDetail.getSmartInfo().getVersion_name());
            } else {
                tvVersion.setVisibility(View.GONE);
            }
        } else if (mode == 2) {
            if (!ZmStringUtil.isEmpty(appDetail.getSmartInfo()
                    .getVersion_name()))// 原生app
            {
                tvVersion.setText("版本：" + appDetail.getSmartInfo().getVersion_name());
            } else {
                tvVersion.setVisibility(View.GONE);
            }
        } else {
            if (appDetail.getWatchInfo().getMaxVersion() != 0)// 单独手表
            {
                tvVersion.setText("版本："
                        + Integer.toString(appDetail.getWatchInfo()
                        .getMaxVersion()));
            } else {
                tvVersion.setVisibility(View.GONE);
            }
        }

        if (!ZmStringUtil.isEmpty(appDetail.getDeveloper()))// 开发者
        {
            tvDeveloper.setText("开发者：" + appDetail.getDeveloper());
        } else {
            tvDeveloper.setVisibility(View.GONE);
        }
    }

    /**
     * 设置底部按钮布局
     */
    private void setupBottomButton() {
        // Charges 0 and 1 hide the renew bar. Any other value is treated as monthly: a red "过期" is
        // shown near the deadline, otherwise "续费".
        if (appDetail.getCharge() == 0) {
            llRenew.setVisibility(View.GONE);
        } else if (appDetail.getCharge() == 1) {
            llRenew.setVisibility(View.GONE);
        } else { // 包月
            llRenew.setVisibility(View.VISIBLE);
            if (isNearDeadline()) {
                btnRenew.setText("过期");
                btnRenew.setBackgroundResource(R.drawable.btn_renew_red);
                btnRenew.setTextColor(getResources().getColor(R.color.red2));
            } else {
                btnRenew.setText("续费");
                btnRenew.setBackgroundResource(R.drawable.btn_renew);
                btnRenew.setTextColor(getResources().getColor(R.color.titlebg));
            }
        }
    }

    /**
     * 本应用是否有购买记录
     */
    private boolean hasBuyMonth() {
        // Returns true for button types 0 to 4 and false for any other value.
        if (appDetail.getButtonType() == 0 || appDetail.getButtonType() == 1
                || appDetail.getButtonType() == 2
                || appDetail.getButtonType() == 3
                || appDetail.getButtonType() == 4) {
            return true;
        }
        return false;
    }

    /**
     * 是否快到期
     */
    private boolean isNearDeadline() {
        // Phone-side modes (1 and 2) read the deadline flag from smart info. Every other mode
        // reads it from watch info.
        if (mode == 1 || mode == 2) {
            return appDetail.getSmartInfo().isNear_deadline();
        } else {
            return appDetail.getWatchInfo().isNear_deadline();
        }
    }

    /**
     * Uses the same formula as showData, but with the given detail's type and id. It depends on
     * downloadPathParent, which showData sets.
     */
    private String getDownloadPath(AppDetail appDetail) {
        if (appDetail.getAppType() == 0) {
            return downloadPathParent + appDetail.getAppId() + ".apk";
        } else {
            return downloadPathParent + appDetail.getAppId() + ".zip";
        }
    }

    /**
     * 应用启动
     */
    private void startAppMobile(AppDetail appDetail) {
        // Launches the installed package. If the launch fails, the phone button goes back to "not
        // downloaded". When the app is not installed, the downloaded apk is installed if the file
        // exists; otherwise a toast is shown and the button is reset so it can be downloaded
        // again.
        if (SoftManager.isInstalledApp(this, this.appDetail)) {
            if (!PackageUtil.startAppByPackageName(SoftDetailActivity.this,
                    appDetail.getSmartInfo().getPackage_name())) {
                setMobileButtonType(0);// 不存在
            }
        } else {
            if (ZmFileUtil.isExistsFile(downloadPath)) {
                PackageUtil.installApk(SoftDetailActivity.this, new File(
                        downloadPath));
            } else {// 系统未安装<重新下载>
                showToast(R.string.not_exist_resource);
                setMobileButtonType(0);
            }
        }
    }

    @Override
    public void pending(BaseDownloadTask task) {// 等待

        // The state is also recorded in SoftManager per appId, so its stored state matches this
        // page.
        setMobileButtonType(3);
        SoftManager.instance().setMobileButtonType(appDetail.getAppId(), 3);
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {// 正在下载
        // The icon and tag only change when the state changes from something else to 3. With a
        // known total, the icon is then cleared and replaced by percentage text.
        if (ibCmdMobile != null && (int) ibCmdMobile.getTag() != 3) {// 状态不一样才刷新图片
            ibCmdMobile.setImageResource(R.drawable.gif_download);
            ivButtonType
                    .setImageResource(R.drawable.icon_mobile_small_blue);
            ibCmdMobile.setTag(3);
        }
        // When the total is unknown (0 or less), the bar and text are left as they were, and no
        // progress is forwarded.
        if (totalBytes <= 0) {
            return;
        }
        // Example: 450 of 900 bytes gives rate 0.5, so the bar is set to 50, the text to "50%+",
        // and 50 is sent to SoftManager for this app.
        final float rate = soFarBytes
                / (float) totalBytes;
        progressMobile.setProgress((int) (rate * 100));
        ibCmdMobile.setImageDrawable(null);
        ibCmdMobile.setText((int) (rate * 100) + "%" + "+");
        SoftManager.instance().sendDownloadProgressInterface(appDetail.getAppId(), (int) (rate * 100));

    }

    @Override
    public void completed(BaseDownloadTask task, int completedCodeFrom) {// 下载完成
        // 重新下载资源后，仍需要安装
        setMobileButtonType(1);
        // Records the finished file in the local list with the type "common" and the current
        // itemid, then mirrors state 1 into SoftManager and reports the completion code.
        FWApplication
                .getApplication()
                .getLocalSoft()
                .insertLocalSoft(appDetail, downloadPath, "common",
                        Integer.toString(itemid));
        SoftManager.instance().setMobileButtonType(appDetail.getAppId(), 1);
        SoftProxy.reqAppStat(appDetail.getAppId(), appDetail.getAppName(), completedCodeFrom);
        // Only apks (type 0) are installed automatically; other types stay as downloaded files.
        if (appDetail.getAppType() == 0) {
            PackageUtil.installApk(SoftDetailActivity.this, new File(
                    downloadPath));
        }

    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Live pauses share the same painting as a pause found again in setupDownloadStatu.
        pausedDownload(soFarBytes, totalBytes);
        
    }

    @Override
    public void error(BaseDownloadTask task) {
        showToast(R.string.get_data_fail_retry);
        // Resets both this page and SoftManager's stored state to 0, so the next click starts a
        // fresh download.
        setMobileButtonType(0);//点击重新下载
        SoftManager.instance().setMobileButtonType(appDetail.getAppId(), 0);
    }

    @Override
    public void warn(BaseDownloadTask task) {
        showToast(R.string.already_in_download);
    }

    @Override
    public void started(BaseDownloadTask task) {// 正在连接
        // The downloader has connected, so "0%+" is shown until the first progress callback, and
        // SoftManager is told the download started.
        ibCmdMobile.setImageDrawable(null);
        ibCmdMobile.setText("0%" + "+");
        SoftManager.instance().startDownload(appDetail.getAppId());
    }

    /**
     * Tag 4 makes the next click resume. Example: 600 of 1200 bytes sets the bar to 50 and the
     * text to "50%-". With an unknown total, only the icon is shown.
     */
    private void pausedDownload(int soFarBytes, int totalBytes) {
        ibCmdMobile.setImageResource(R.drawable.icon_downloading);
        ivButtonType.setImageResource(R.drawable.icon_mobile_small_blue);
        ibCmdMobile.setTag(4);
        if (totalBytes > 0) {
            final float rate = soFarBytes
                    / (float) totalBytes;
            progressMobile.setProgress((int) (rate * 100));
            ibCmdMobile.setImageDrawable(null);
            ibCmdMobile.setText((int) (rate * 100) + "%" + "-");
        }
        SoftManager.instance().pauseDownload(appDetail.getAppId());
    }

    @Override
    public void isExist(String packageName, boolean isExist) {
        // When the existence check finishes, all buttons are rebuilt from the current detail.
        setupShowType();
    }

    @Override
    public void statusChanged(String packageName, int status) {
        // Status 3 rebuilds the header and the local watch-app button. Status 1 forces the waiting
        // state (3). Any other status is ignored.
        if (status == 3) {
            setupHeadLayout();
            setLocalWatchAppButtonType(getLocalWatchAppButtonType());
        } else if (status == 1) {
            setLocalWatchAppButtonType(3);
        }
    }

    @Override
    public void refreshDate(String itemId, boolean isSuccess) {
        // The callback's arguments are unused: the price is repainted from the current detail, and
        // SoftManager refreshes the month date by appId.
        SoftManager.instance().setPriceType(tvPriceOrDate, from, appDetail);
        SoftManager.instance().refreshMonthDate(appDetail.getAppId());
    }


    /**
     * 展示详情界面得到的数据
     */
    private class SoftDetailListener extends BaseCallBack<AppItemListRsp> {
        public SoftDetailListener(Class<AppItemListRsp> clazz) {
            super(clazz);
        }

        @Override
        public void onStart(Request<AppItemListRsp, ? extends Request> request) {
            super.onStart(request);
            // A progress dialog is shown for the request and removed in onFinish. An error only
            // adds a toast.
            showProgressDialog();
        }

        @Override
        public void onError(Response<AppItemListRsp> response) {
            super.onError(response);
            showToast(R.string.loadDetail_fail);
        }

        @Override
        public void onSuccess(Response<AppItemListRsp> response) {

            AppItemListRsp rsp = response.body();
            if (rsp != null) {
                // Only the first app of the list is shown. An empty list leaves appDetail
                // unchanged, and showData does nothing when it is null.
                if (rsp.getApps() != null && rsp.getApps().size() > 0) {
                    appDetail = rsp.getApps().get(0);
                    mode = rsp.getApps().get(0).getShowType();
                }
                showData();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideProgressDialog();
        }
    }

    /**
     * 单独请求应用详情得到的数据
     */
    private class MyDetailListenner extends BaseCallBack<AppInfoRsp> {

        public MyDetailListenner(Class<AppInfoRsp> clazz) {
            super(clazz);
        }

        @Override
        public void onSuccess(Response<AppInfoRsp> response) {
            AppInfoRsp rsp = response.body();
            // A result greater than 0 counts as success. Any other result shows the server's error
            // message.
            if (rsp != null && rsp.getResult() > 0) {
                appDetail = rsp.getAppInfo();
                if (appDetail != null) {
                    mode = appDetail.getShowType();
                    showData();
                }
            } else if (rsp != null) {
                showToast(rsp.getErrMsg());
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideProgressDialog();
        }

        @Override
        public void onStart(Request<AppInfoRsp, ? extends Request> request) {
            super.onStart(request);
            showProgressDialog();
        }
    }

    /**
     * 获取下载的ID
     */
    private int getDownloadId(AppDetail appDetail) {
        // Returns 0 without smart info. With a url, the id is generated from the url and the path,
        // as in showData. Otherwise it is read from the prefs key "downloadId" + appId.
        if (appDetail.getSmartInfo() == null) {
            return 0;
        }
        if (!ZmStringUtil.isEmpty(appDetail.getSmartInfo().getApp_url()))// smartapk
            return FileDownloadUtils.generateId(appDetail.getSmartInfo()
                    .getApp_url(), getDownloadPath(appDetail));
        return SharedPrefsUtils.getInstance(this).getInt(
                "downloadId" + appDetail.getAppId(), 0);
    }

    @Override
    protected void onDestroy() {
        // SoftManager's download map is released before the base class tears down the activity.
        SoftManager.instance().releaseDownloadHashMap();
        super.onDestroy();
    }
}
