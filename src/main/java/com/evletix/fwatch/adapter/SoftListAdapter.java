/*
 * Backs an Android list with one row per AppDetail, such as an app or resource package. Depending
 * on the screen code fromSoftFragment, each row shows a phone download/launch button, a watch sync
 * button, or subscription buttons. getView binds a ViewHolder, which reads download state from
 * FileDownloader and the local software list and routes clicks to SoftManager for downloads, fee
 * queries and watch syncing. Download and status callbacks find the rows to redraw through
 * mViewHolders, which maps each bound holder to its app id. addItems fills the list after
 * filtering it through formatAppList, and select switches rows into a checkbox selection mode.
 */
package com.evletix.fwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.activity.BaseActivitySoft;
import com.evletix.fwatch.activity.SoftDetailActivity;
import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.data.WatchID_AppID;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.AppItemListRsp;
import com.evletix.fwatch.data.api.BuyAppRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.soft.AppSelectDataCallback;
import com.evletix.fwatch.soft.OnDownloadListener;
import com.evletix.fwatch.soft.SoftManager;
import com.evletix.fwatch.soft.SoftStatusListener;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.PackageUtil;
import com.evletix.fwatch.utils.PathUtils;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.evletix.fwatch.utils.ZmFileUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.TextImageButton;
import com.elnolin.forwatch.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the list adapter and also as the object handed to SoftManager when resources are opened
 * and watch apps are synced. The holders it creates are registered as download listeners for their
 * app's download id.
 */
public class SoftListAdapter extends BaseAdapter
        implements AppSelectDataCallback, SoftStatusListener {


    /**
     * Phone-button states. setMobileButtonType stores them as the tag of ibMobile, and the click
     * handler reads that tag back to decide what a tap does; pauseDownload and refreshState also
     * write PAUSED and NEED_DOWNLOAD straight into the tag.
     */
    public static final int NEED_DOWNLOAD = 0; //模板需要下载

    public static final int START_PLAY = 1; //开始按钮

    public static final int NEED_UPDATE = 2; //需要更新

    public static final int DOWNLOADING = 3; //下载中

    public static final int PAUSED = 4; //暂停

    /**
     * Time of the last accepted row click, read and updated only by isFastDoubleClick.
     */
    private long lastClickTime;
    /**
     * Debounce window in milliseconds for row clicks made outside selection mode.
     */
    private final int MINTIME = 1200;

    private Context mContext;
    private String mAnalyticsType;
    private ArrayList<AppDetail> mAppList;
    /**
     * Index every status callback uses to find the rows showing an app. ViewHolder does not
     * override equals, so keys compare by identity: when a recycled holder is rebound, put
     * replaces its old app id, and each holder maps to the app it shows now. Entries are never
     * removed, so a holder whose row scrolled away still receives updates for its last app.
     */
    private Map<ViewHolder, String> mViewHolders = new HashMap<ViewHolder, String>();
    /**
     * Set only by the first constructor. With the second it stays 0, and refreshDate then skips
     * its automatic watch sync.
     */
    private int watchUserId;
    /**
     * Item id used as a download subdirectory. refreshView may overwrite it from the first app
     * that carries its own item id, which changes it for every row.
     */
    private int itemId;
    /**
     * Weak, so the adapter does not keep the activity alive; the click handlers and refreshState
     * cast its referent to BaseActivitySoft.
     */
    private WeakReference<Activity> weak;
    /**
     * Screen code that picks the row layout in setupShowType. Per the branch comments, 0 and 3 are
     * template lists, 1 is the user's own list, 2 is membership management, and 4 and 5 are
     * subscribed single packages.
     */
    private int fromSoftFragment;
    private OnUpdateListener mOnUpdateListener;
    /**
     * Selection mode, set by select. When true, rows show checkboxes and a row click toggles
     * selection instead of acting on the app.
     */
    private boolean flag;
    /**
     * Per-position checked states owned by whoever called select. The adapter writes into this
     * same list, so the caller sees each toggle without a copy.
     */
    private ArrayList<Boolean> boolList;
    /**
     * App id of the current item. That row can never be selected, and on screens 4 and 5 it is
     * marked with tv_cur_text.
     */
    private String cur_id;

    /**
     * Constructor for screens tied to a watch user. The context is cast to Activity, so a
     * non-Activity context throws ClassCastException.
     */
    public SoftListAdapter(Context context, int fromSoftFragment, int watchUserId, int itemId) {
        this.fromSoftFragment = fromSoftFragment;
        weak = new WeakReference<Activity>((Activity) context);
        this.watchUserId = watchUserId;
        this.itemId = itemId;
        mContext = context;

    }

    /**
     * Constructor without a watch user: watchUserId stays 0, and the type string is passed on to
     * every fee query as mAnalyticsType.
     */
    public SoftListAdapter(Context context, int fromSoftFragment, int itemId, String type) {
        this.fromSoftFragment = fromSoftFragment;
        weak = new WeakReference<Activity>((Activity) context);
        this.itemId = itemId;
        mContext = context;
        mAnalyticsType = type;
    }


    @Override
    public int getCount() {
        // Until addItems has run, mAppList is null and the list reports no rows.
        if (null == mAppList) {
            return 0;
        } else {
            return mAppList.size();
        }
    }

    @Override
    public AppDetail getItem(int position) {
        // Unlike getView, this does no null or range check.
        return mAppList.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new holder inflates its own row and stores itself as that view's tag, which is how a
        // recycled view is mapped back to its holder here.
        if (convertView == null) {
            holder = new ViewHolder(mContext);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Restores the saved checked state when one exists for this position, so a recycled
        // checkbox does not show another row's check.
        if (boolList != null && boolList.size() > position) {
            holder.checkBox.setChecked(boolList.get(position));
        }
        if (mAppList != null && mAppList.size() > position) {
            AppDetail appDetail = mAppList.get(position);
            // In selection mode, default apps and the current app get an invisible checkbox and
            // their entry is forced to false, so they can never end up selected. Outside selection
            // mode the checkbox is removed from the layout with GONE.
            if (flag) {
                if (!appDetail.is_default()) {
                    if (cur_id == null || !cur_id.equals(appDetail.getAppId())) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                        boolList.set(position, false);
                    }
                } else {
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    boolList.set(position, false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // Rebinding the holder to this app id before setData lets download and status
            // callbacks find the row.
            mViewHolders.put(holder, appDetail.getAppId());

            holder.setData(appDetail, position);
        }
        return holder.getRootView();
    }

    /**
     * Called through AppSelectDataCallback. It does not refresh the list itself, so rows pick up
     * the new mode on their next getView.
     */
    @Override
    public void select(boolean flag, ArrayList<Boolean> list) {
        this.flag = flag;
        this.boolList = list;
    }

    /**
     * Marks which app is current. As with select, the change shows on the next bind.
     */
    public void setCurID(String id) {
        cur_id = id;
    }

    /**
     * Holds one row's views and the AppDetail bound to it. It also serves as the FileDownloader
     * listener and the SoftManager progress target for that app's download.
     */
    public class ViewHolder implements OnDownloadListener, SoftManager.DownloadProgressInterface {
        private View mRootView;
        private AppDetail appDetail;

        private TextImageButton ibMobile;
        public ImageButton ibWatch;
        private RelativeLayout tv_cur_text;
        private ImageView ivAppCover;
        private TextView tvAppName;
        private ImageView ivButtonType;
        private TextView tvAppSize;
        private TextView tvLocalAppType;
        private TextView mTvLocalAppTypeUn;
        private TextView tvLocalAppWait;
        private TextView tvAppPrice;
        private RatingBar ratingBar;
        private TextView tvPriceOrDate;
        private ProgressBar progressBar;
        private ProgressBar progressBarWatch;
        public RelativeLayout rl_mobile;
        public RelativeLayout rl_watch;
        /**
         * Last download action chosen on the phone button: 0 for a new download, 2 for an update.
         * Resumes and listener registration reuse it.
         */
        private int action = 0;
        /**
         * Per-user download directory plus the item id, rebuilt on every refreshView.
         * getDownloadPath and getDownloadId depend on it, so it must be set before either runs.
         */
        private String downloadPathParent;
        /**
         * Row position, used as the index when selection state is written into boolList.
         */
        private int pos;
        public CheckBox checkBox;

        /**
         * The context argument is unused; views are inflated through EvleTixUtil.
         */
        public ViewHolder(Context context) {
            mRootView = initView();
            mRootView.setTag(this);
        }

        public View getRootView() {
            return mRootView;
        }

        public View initView() {
            mRootView = EvleTixUtil.inflate(R.layout.listitem_app_detail);
            ivAppCover = mRootView.findViewById(R.id.iv_app_cover);
            tvAppName = mRootView.findViewById(R.id.tv_app_name);
            tvAppSize = mRootView.findViewById(R.id.tv_size_and_count);
            tvAppPrice = mRootView.findViewById(R.id.tv_app_price);
            tvLocalAppType = mRootView.findViewById(R.id.tv_local_app_buttontype);
            mTvLocalAppTypeUn = mRootView.findViewById(R.id.tv_local_app_buttonUnsub);
            tvLocalAppWait = mRootView.findViewById(R.id.tv_local_app_buttontype_wait);
            ratingBar = mRootView.findViewById(R.id.rating_bar);
            tvPriceOrDate = mRootView.findViewById(R.id.tv_price_or_date);
            progressBar = mRootView.findViewById(R.id.progress_download_mobile);
            progressBarWatch = mRootView.findViewById(R.id.progress_download_watch);
            ibWatch = mRootView.findViewById(R.id.ib_cmd_watch);
            rl_mobile = mRootView.findViewById(R.id.btn_blue);
            rl_watch = mRootView.findViewById(R.id.btn_pink);
            ibMobile = mRootView.findViewById(R.id.ib_cmd_mobile);
            ivButtonType = mRootView.findViewById(R.id.iv_buttontype_small);
            checkBox = mRootView.findViewById(R.id.cb_select);
            tv_cur_text = mRootView.findViewById(R.id.rl_text);
            initListener();
            return mRootView;
        }

        /**
         * One handler serves the phone button, the watch button and both subscription text
         * buttons, dispatched by view id. The activity is fetched from the weak reference on each
         * click.
         */
        View.OnClickListener SoftClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BaseActivitySoft activity = (BaseActivitySoft) weak.get();
                switch (view.getId()) {
                    case R.id.ib_cmd_mobile:
                        if (appDetail != null) {
                            // The tag is whatever setMobileButtonType, pauseDownload or a download
                            // callback last wrote, so a tap acts on the state the button currently
                            // shows.
                            int type = (int) view.getTag();
                            switch (type) {
                                case NEED_DOWNLOAD: //手机软件需要下载
                                    action = 0;
                                    // Apps that have a download URL and are not type 8 start
                                    // downloading at once. Otherwise SoftManager first checks the
                                    // fee status with mode 2 and is given the same download id,
                                    // path and listener.
                                    if (!ZmStringUtil.isEmpty(appDetail.getSmartInfo().getApp_url()) && appDetail.getAppType() != 8) {
                                        SoftManager.instance().startDownloadMobile(appDetail, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, action);

                                    } else {
                                        SoftManager.instance().queryAppFeeStatus(mContext, appDetail, 2, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, action, mAnalyticsType);
                                    }
                                    break;
                                case NEED_UPDATE:
                                    action = 2;
                                    // An update goes through the fee check only for charged apps
                                    // with no URL; everything else downloads straight away with
                                    // action 2.
                                    if (appDetail.getCharge() != 0 && ZmStringUtil.isEmpty(appDetail.getSmartInfo().getApp_url())) {
                                        SoftManager.instance().queryAppFeeStatus(mContext, appDetail, 2, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, action, mAnalyticsType);
                                    } else {
                                        SoftManager.instance().startDownloadMobile(appDetail, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, 2);

                                    }
                                    break;
                                // Downloading and paused pass identical arguments to
                                // startDownloadMobile with the last action, so the state change a
                                // tap causes is decided inside SoftManager.
                                case DOWNLOADING://下载中
                                    SoftManager.instance().startDownloadMobile(appDetail, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, action);
                                    break;
                                case PAUSED://暂停
                                    SoftManager.instance().startDownloadMobile(appDetail, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, action);
                                    break;
                                case START_PLAY:
                                    if (appDetail != null) {
                                        // Type 0 is an installed Android app launched by package
                                        // name; every other type is a resource opened through
                                        // SoftManager.
                                        if (appDetail.getAppType() == 0) {
                                            startAppMobile(appDetail);
                                        } else if (appDetail.getAppType() != 0) {
                                            startResourceMobile(appDetail);
                                        }
                                    }
                                    break;
                            }

                        }
                        break;
                    case R.id.ib_cmd_watch:
                        // Tag 0 comes from setWatchButtonType when the app has no watch support.
                        // The toast says either that the app is unsupported or that a watch must
                        // be bound, depending on whether any watch is bound.
                        if (null != ibWatch.getTag() && (int) ibWatch.getTag() == 0) {
                            if (WatchManager.instance().getAllWatch() != null && WatchManager.instance().getAllWatch().size() > 0) {
                                ToastUtils.show(R.string.not_support);
                            } else {
                                ToastUtils.show(R.string.pls_bind_watch);
                            }
                        } else {
                            Integer tag = (Integer) ibWatch.getTag();
                            // Tag 2 is set by setLocalWatchAppButtonType for the update button.
                            // The handler notifies the update listener and then syncs with
                            // operation 1 for this watch user.
                            if (tag != null && tag == 2) {
                                if (mOnUpdateListener != null) {
                                    mOnUpdateListener.onUpdateListener();
                                }
                                ArrayList<WatchID_AppID> wids = new ArrayList<WatchID_AppID>();
                                WatchID_AppID wd = new WatchID_AppID(watchUserId, appDetail.getAppId());
                                wids.add(wd);
                                syncWatchApp(activity, wids, 1, appDetail);
                            } else if (appDetail.getCharge() != 0) {//付费
                                SoftManager.instance().SyncWatchApp(activity, appDetail, true);
                            } else {//免费添加,直接同步
                                SoftManager.instance().SyncWatchApp(activity, appDetail);
                            }
                        }
                        break;
                    case R.id.tv_local_app_buttontype:

                        // The renew/buy button always goes through a fee status query with mode 0.
                        SoftManager.instance().queryAppFeeStatus(mContext, appDetail, 0, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, action, mAnalyticsType);
                        break;
                    case R.id.tv_local_app_buttonUnsub:
                        // Closes the shared two-button dialog without acting; the unsubscribe
                        // confirmation below uses it as its cancel action.
                        View.OnClickListener cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activity.hideSimple2Dialog();
                            }
                        };
                        // In the user's list a tap first asks the owner to refresh. It then
                        // chooses between renewing, syncing the watch and a fee query.
                        if (fromSoftFragment == 1) {//我的列表
                            if (mOnUpdateListener != null) {//刷新
                                mOnUpdateListener.onUpdateListener();
                            }
                            if (appDetail.getSmartInfo() != null && appDetail.getCharge() == 2) {//服务包 退订
                                // When the phone-side deadline is near, renewal runs through the
                                // fee query with the extra true flag.
                                if (appDetail.getSmartInfo().isNear_deadline()) {//手机端临近到期,可以续订
                                    SoftManager.instance().queryAppFeeStatus(mContext, appDetail, 0, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, action, true, mAnalyticsType);
                                } else {
                                    // Deadlines are compared as strings with compareTo, which
                                    // orders character by character, so this matches time order
                                    // only when both deadlines share the same fixed-width format.
                                    // A later phone deadline is pushed to the watch with operation
                                    // 3.
                                    if (appDetail.getSmartInfo().getMonth_deadline().compareTo(appDetail.getWatchInfo().getMonth_deadline()) > 0) {//手机端到期时间更大,同步
                                        ArrayList<WatchID_AppID> wids = new ArrayList<WatchID_AppID>();
                                        WatchID_AppID wd = new WatchID_AppID(watchUserId, appDetail.getAppId());
                                        wids.add(wd);
                                        syncWatchApp(activity, wids, 3, appDetail);
                                    } else {
                                        SoftManager.instance().queryAppFeeStatus(mContext, appDetail, 0, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, action, true, mAnalyticsType);
                                    }
                                 }
                            } else {
                                SoftManager.instance().queryAppFeeStatus(mContext, appDetail, 0, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, action, true, mAnalyticsType);
                            }
                        } else {//其他地方的列表
                            // Outside the user's list, unsubscribing a monthly package that is not
                            // near its deadline asks for confirmation first. The check compares
                            // the button's displayed text with the literal label, so it depends on
                            // the text the layout and setLocalWatchAppButtonType leave on the
                            // button.
                            if (appDetail.getCharge() == 2 && appDetail.getSmartInfo().isNear_deadline() != null && !appDetail.getSmartInfo().isNear_deadline() && ((TextView) view).getText().equals("退订")) {
                                View.OnClickListener confirmListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        unSubApp(appDetail);
                                        activity.hideSimple2Dialog();
                                    }
                                };
                                // App ids starting with FUNC get the first warning text; all
                                // others get the second.
                                if (appDetail.getAppId().startsWith("FUNC")) {
                                    activity.showSimple2Dialog(R.string.unsub_title, R.string.unsub_tip, null, R.string.unsub_cancel, R.string.unsub_ok, cancelListener, confirmListener);
                                } else {
                                    activity.showSimple2Dialog(R.string.unsub_title, R.string.unsub_tip2, null, R.string.unsub_cancel, R.string.unsub_ok, cancelListener, confirmListener);
                                }
                            } else {
                                // Without a confirm dialog, the label alone decides: unsubscribe
                                // immediately, or start a purchase through the fee query.
                                TextView textView = (TextView) view;
                                if (textView.getText().equals("退订")) {
                                    unSubApp(appDetail);
                                } else if (textView.getText().equals("购买")) {
                                    SoftManager.instance().queryAppFeeStatus(mContext, appDetail, 0, getDownloadId(appDetail), getDownloadPath(appDetail), ViewHolder.this, action, mAnalyticsType);
                                }
                            }
                        }
                        break;
                }

            }

        };

        /**
         * Wires all four buttons to the shared handler and sets the row-level click, whose
         * behavior depends on selection mode.
         */
        private void initListener() {
            ibWatch.setOnClickListener(SoftClickListener);
            ibMobile.setOnClickListener(SoftClickListener);
            tvLocalAppType.setOnClickListener(SoftClickListener);
            mTvLocalAppTypeUn.setOnClickListener(SoftClickListener);

            // On screen 3 the row starts out non-clickable.
            if (SoftListAdapter.this.fromSoftFragment == 3) {
                mRootView.setClickable(false);
            } else {
                mRootView.setClickable(true);
            }
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The debounce applies only outside selection mode, so quick checkbox toggles
                    // are never swallowed.
                    if (isFastDoubleClick() && !flag) {
                        return;
                    }
                    if (SoftListAdapter.this.flag) {
                        // Same exclusion as getView: default apps and the current app cannot be
                        // toggled. The bound pos is checked against the list size before it is
                        // written.
                        if (!appDetail.is_default() && (SoftListAdapter.this.cur_id == null || !SoftListAdapter.this.cur_id.equals(appDetail.getAppId()))) {
                            checkBox.toggle();
                            if (pos < boolList.size()) {
                                if (checkBox.isChecked()) {
                                    boolList.set(pos, true);
                                } else {
                                    boolList.set(pos, false);
                                }
                            }

                        }
                    } else {
                        // Types 0, 4 and 5 open the detail screen on every screen except 2. Before
                        // the activity starts, the holder registers itself as that app's progress
                        // target and the app as the current local detail.
                        if (appDetail != null && (appDetail.getAppType() == 0 || appDetail.getAppType() == 4 || appDetail.getAppType() == 5) && SoftListAdapter.this.fromSoftFragment != 2) {
                            Intent intent = new Intent(mContext, SoftDetailActivity.class);
                            intent.putExtra("from", "" + SoftListAdapter.this.fromSoftFragment);
                            intent.putExtra("appid", appDetail.getAppId());
                            intent.putExtra("watchUserId", SoftListAdapter.this.watchUserId);
                            intent.putExtra("item_id", "" + itemId);
                            SoftManager.instance().setDownloadProgressInterface(appDetail.getAppId(), ViewHolder.this);
                            SoftManager.instance().setWatchLocalAppDetail(appDetail);
                            mContext.startActivity(intent);
                        } else if (tvLocalAppType.getVisibility() != View.VISIBLE) {
                            if (rl_mobile.getVisibility() == View.VISIBLE) {
                                ibMobile.performClick();
                            } else if (rl_watch.getVisibility() == View.VISIBLE) {
                                ibWatch.performClick();
                            }
                        }
                    }
                }

            });

        }

        /**
         * If the installed package cannot be launched, the button falls back to the download
         * state. If the app is not installed, a previously downloaded APK at the expected path is
         * installed instead; with no file, the user is told and the button resets.
         */
        private void startAppMobile(AppDetail appData) {
            if (SoftManager.isInstalledApp(mContext, appDetail)) {
                boolean result = PackageUtil.startAppByPackageName(mContext, appData.getSmartInfo().getPackage_name());
                if (!result) {
                    setMobileButtonType(NEED_DOWNLOAD);
                }
            } else {
                if (ZmFileUtil.isExistsFile(getDownloadPath(appDetail))) {
                    PackageUtil.installApk(mContext, new File(getDownloadPath(appDetail)));
                } else {
                    ToastUtils.show(R.string.not_exist_resource);
                    setMobileButtonType(NEED_DOWNLOAD);
                }
            }

        }

        /**
         * Progress pushed by SoftManager. The first call switches the icon and tag to DOWNLOADING,
         * and each call shows text such as 40%+, where the plus marks a running download.
         */
        @Override
        public void refreshDownloadProgress(int progress) {
            if (null != ibMobile && (int) ibMobile.getTag() != DOWNLOADING) {
                ivButtonType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_small_blue));
                ibMobile.setTag(DOWNLOADING);
            }
            ibMobile.setImageDrawable(null);
            ibMobile.setText(progress + "%+");

            progressBar.setProgress(progress);
        }

        @Override
        public void refreshButtontype(int buttontype) {
            setMobileButtonType(buttontype);
        }

        @Override
        public void startDownload() {
            ibMobile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gif_download));

        }

        /**
         * Swaps the trailing plus for a minus to mark a pause, so 45%+ becomes 45%-; texts of two
         * characters or fewer are left unchanged.
         */
        @Override
        public void pauseDownload() {
            ibMobile.setTag(PAUSED);
            if (ibMobile.getText().length() > 2) {
                ibMobile.setText(ibMobile.getText().substring(0, ibMobile.getText().length() - 1) + "-");
            }

        }

        /**
         * Redraws the price or deadline line when SoftManager reports a change.
         */
        @Override
        public void refreshMonthDate() {
            SoftManager.instance().setPriceType(tvPriceOrDate, fromSoftFragment, appDetail);
        }

        /**
         * Binds the holder to a new app and position. refreshView and all the button logic read
         * this field, so it must be set before anything else runs.
         */
        public void setData(AppDetail appDetail, int pos) {
            this.appDetail = appDetail;
            this.pos = pos;
            refreshView();
        }

        public AppDetail getData() {
            return appDetail;
        }

        /**
         * Redraws the row for the bound app in order: resolve the item id and download directory,
         * draw text and buttons, overlay the live download state, then apply the installed state.
         */
        public void refreshView() {
            AppDetail specAppDetail = getData();
            // If the adapter has no item id yet, the first app that carries one sets it for the
            // whole adapter. On screen 0 the adapter's id is instead written into the app.
            if (itemId == 0 && !ZmStringUtil.isEmpty(appDetail.getItemId()) && !appDetail.getItemId().equals(0)) {
                itemId = Integer.parseInt(appDetail.getItemId());
            } else if (fromSoftFragment == 0) {
                appDetail.setItemId(Integer.toString(itemId));
            }
            // Example: item id 7 gives <user download dir>7/, so app AB12 of type 0 downloads to
            // <user download dir>7/AB12.apk.
            downloadPathParent = PathUtils.getAppUserDownloadDir(UserManager.instance().getUserId()) + Integer.toString(itemId) + File.separator;
            if (fromSoftFragment == 0) {
                appDetail.setPath(getDownloadPath(appDetail));
            }
            setupPriceOrDateView();
            setupShowType(specAppDetail);
            if (appDetail.getSmartInfo() != null) {
                // Id 0 means no download is known for this app, so the live state is skipped, and
                // so is the existence check below.
                if (getDownloadId(appDetail) == 0) {
                    return;
                }
                // Registers this holder as the listener for the app's download, so callbacks reach
                // the row being shown.
                SoftManager.instance().getDownloadListener(getDownloadId(appDetail), this, action);
                // FileDownloader status codes: -2 (paused) and -1 (error) show a paused bar; 1
                // (pending), 6 (started), 2 (connected) and 3 (progress) show the downloading bar.
                byte status = FileDownloader.getImpl().getStatus(getDownloadId(appDetail), getDownloadPath(appDetail));
                if (status == -2 || status == -1) {//暂停或出错
                    pausedDownload((int) FileDownloader.getImpl().getSoFar(getDownloadId(appDetail)),
                            (int) FileDownloader.getImpl().getTotal(getDownloadId(appDetail)));
                } else if (status == 3 || status == 1 || status == 6 || status == 2) {//下载中

                    setMobileButtonType(DOWNLOADING);
                    progressDownload((int) FileDownloader.getImpl().getSoFar(getDownloadId(appDetail)),
                            (int) FileDownloader.getImpl().getTotal(getDownloadId(appDetail)));
                }
                // A local copy, whether already known or just found, overrides any download
                // display with the play state. The lookup result is cached in the app, so later
                // binds skip the local list query.
                if (appDetail.isExist() != null) {
                    if (appDetail.isExist()) {
                        setMobileButtonType(START_PLAY);
                    }

                } else {
                    if (isLocalExist()) {
                        setMobileButtonType(START_PLAY);
                        appDetail.setExist(true);
                    } else {
                        appDetail.setExist(false);
                    }
                }
            }

        }

        /**
         * Fills the icon, the name, the price or rating, the price-or-deadline line and the size
         * text.
         */
        public void setupPriceOrDateView() {

            Glide.with(mContext).load(appDetail.getIconUrl())
                    .placeholder(R.drawable.default_app).error(R.drawable.default_app).into(ivAppCover);
            if (appDetail.is_default()) {
                tvAppName.setText(appDetail.getAppName() + mContext.getResources().getString(R.string.default_name));
            } else {
                tvAppName.setText(appDetail.getAppName());
            }
            // Type 100 shows a monthly fee instead of a rating, with the fee divided by 100 before
            // display. FUNC ids hide the price entirely.
            if (appDetail.getAppType() == 100) {
                ratingBar.setVisibility(View.GONE);
                tvAppPrice.setVisibility(View.VISIBLE);
                tvAppPrice.setText(FWApplication.getContext().getResources().getString(R.string.fee)
                        + appDetail.getFee() / 100 + FWApplication.getContext().getResources().getString(R.string.masonry)
                        + FWApplication.getContext().getResources().getString(R.string.month));
                if (appDetail.getAppId().startsWith("FUNC")) {
                    tvAppPrice.setVisibility(View.GONE);
                }
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                tvAppPrice.setVisibility(View.GONE);
                ratingBar.setRating(appDetail.getMark());
                // VD0001 hides both rating and price; INVISIBLE keeps the space the price would
                // take.
                if (appDetail.getAppId().equals("VD0001")) {
                    ratingBar.setVisibility(View.GONE);
                    tvAppPrice.setVisibility(View.INVISIBLE);
                }
            }
            SoftManager.instance().setPriceType(tvPriceOrDate, fromSoftFragment, appDetail);

            // With neither a watch nor a phone package there is no size to show.
            if (appDetail.getWatchInfo() == null && appDetail.getSmartInfo() == null) {
                tvAppSize.setVisibility(View.GONE);
            } else {
                SoftManager.instance().setAppSizeText(tvAppSize, appDetail.getShowType(), appDetail);
            }
        }

        /**
         * Chooses which buttons a row shows from the screen code and, on template screens, from
         * the app's show type: 0 is watch only, 1 is both, 2 is phone only.
         */
        public void setupShowType(AppDetail specAppDetail) {

            if (fromSoftFragment == 0 || SoftListAdapter.this.fromSoftFragment == 3) {//模板列表
                if (specAppDetail.getShowType() == 0) {//加载手表配置的模板软件
                    setWatchButtonType(getMyWatchButtonType(appDetail));
                    rl_mobile.setVisibility(View.GONE);
                    rl_watch.setVisibility(View.VISIBLE);
                } else if (specAppDetail.getShowType() == 1) {//双屏数据,先加载有下载数据的
                    if (appDetail != null) {
                        setMobileButtonType(getMyMobileButtonType());
                        setWatchButtonType(getMyWatchButtonType(appDetail));
                        rl_mobile.setVisibility(View.VISIBLE);
                        rl_watch.setVisibility(View.VISIBLE);
                    }

                } else if (specAppDetail.getShowType() == 2) { //只显示手机端软件
                    if (appDetail != null) {
                        setMobileButtonType(getMyMobileButtonType());
                        // Type 8 resource packs override the icon with play while keeping the tag
                        // that was just set.
                        if (appDetail.getAppType() == 8) {//资源包
                            ibMobile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_play));
                        }
                        rl_watch.setVisibility(View.GONE);
                        rl_mobile.setVisibility(View.VISIBLE);
                    }
                }
            } else if (SoftListAdapter.this.fromSoftFragment == 1) {//我的列表
                rl_mobile.setVisibility(View.GONE);
                setLocalWatchAppButtonType(getLocalWatchAppButtonType(appDetail));
            } else if (SoftListAdapter.this.fromSoftFragment == 2) {//会员管理
                // Membership screen: a known deadline means the package is active, so both renewal
                // and unsubscribe are shown; otherwise only the order/buy button appears.
                if (!ZmStringUtil.isEmpty(appDetail.getSmartInfo().getMonth_deadline())) {
                    tvLocalAppType.setVisibility(View.VISIBLE);
                    mTvLocalAppTypeUn.setVisibility(View.VISIBLE);
                    tvLocalAppType.setText(R.string.renewal_fee);
                } else {
                    mTvLocalAppTypeUn.setVisibility(View.GONE);
                    tvLocalAppType.setVisibility(View.VISIBLE);
                    tvLocalAppType.setText(R.string.order_buy);
                }
                rl_mobile.setVisibility(View.GONE);
                rl_watch.setVisibility(View.GONE);
                setMonthManagerButtonType(getMonthManagerAppButtonType(appDetail));

            } else if (SoftListAdapter.this.fromSoftFragment == 4 || SoftListAdapter.this.fromSoftFragment == 5) {//已订购，单个包
                setLocalWatchAppButtonType(getLocalWatchAppButtonType(appDetail));
                tvPriceOrDate.setVisibility(View.GONE);
                rl_mobile.setVisibility(View.GONE);
                rl_watch.setVisibility(View.GONE);
                // Only the current app shows the marker.
                if (cur_id != null && cur_id.equals(appDetail.getAppId())) {
                    tv_cur_text.setVisibility(View.VISIBLE);
                } else {
                    tv_cur_text.setVisibility(View.GONE);
                }

            }

        }

        /**
         * Phone state for template rows. Installed Android apps get START_PLAY or NEED_UPDATE,
         * other types get START_PLAY when a local copy is known, and everything else defaults to
         * NEED_DOWNLOAD.
         */
        private int getMyMobileButtonType() {
            //先加载有下载数据的
            int result = NEED_DOWNLOAD;
            if (appDetail.getAppType() == 0) {
                if (SoftManager.isInstalledApp(mContext, appDetail)) {
                    if (isNeddUpdateMobileApp(appDetail)) {
                        result = NEED_UPDATE;
                    } else {
                        result = START_PLAY;
                    }
                }
            } else {
                if (appDetail.isExist() != null) {
                    if (appDetail.isExist()) {
                        result = START_PLAY;
                    }
                } else {
                    if (isLocalExist()) {
                        result = START_PLAY;
                        // On the template screen, a local copy that is found also refreshes its
                        // record in the local software list, under the common tag and this item
                        // id.
                        if (fromSoftFragment == 0) {
                            FWApplication.getApplication().getLocalSoft().updateLocalSoft(appDetail, "common", Integer.toString(itemId));
                        }
                        appDetail.setExist(true);
                    } else {
                        appDetail.setExist(false);
                    }
                }
            }
            return result;
        }

        private boolean isLocalExist() {
            return FWApplication.getApplication().getLocalSoft().isExistLocalList(appDetail.getAppId());
        }


        /**
         * Example: installed versionCode 3 against server version 5 returns true; equal versions
         * return false.
         */
        private boolean isNeddUpdateMobileApp(AppDetail appData) {
            int serversionCode = appData.getSmartInfo().getVersion();
            int localversionCode = PackageUtil.getPackageInfo(mContext, appData.getSmartInfo().getPackage_name()).versionCode;
            return localversionCode < serversionCode;
        }

        /**
         * Always ends by storing the type as the button tag, so even PAUSED, which changes no
         * image, updates what the next tap does.
         */
        public void setMobileButtonType(int type) {
            // 0 需要下载   1 播放  2需要更新  3下载中  4 暂停
            switch (type) {
                case NEED_DOWNLOAD:
                    // On screen 3, an app that is not yet downloaded is shown with the play look.
                    if (SoftListAdapter.this.fromSoftFragment == 3) {
                        ibMobile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_play));
                        ivButtonType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_small_white));
                        ibMobile.setText("");
                        progressBar.setProgress(100);
                    } else {
                        ibMobile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile));
                        ivButtonType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_download));
                        ibMobile.setText("");
                        progressBar.setProgress(100);
                    }
                    break;
                case START_PLAY:
                    ibMobile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_play));
                    ivButtonType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_small_white));
                    ibMobile.setText("");
                    progressBar.setProgress(100);
                    break;
                case NEED_UPDATE:
                    ibMobile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_update));
                    ivButtonType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_small_white));
                    ibMobile.setText("");
                    progressBar.setProgress(100);
                    break;
                case DOWNLOADING:
                    ibMobile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gif_download));
                    ivButtonType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_small_blue));
                    // The gif is cleared right away, so the downloading state shows only the
                    // zero-rate text followed by a plus.
                    ibMobile.setImageDrawable(null);
                    String zero = mContext.getResources().getString(R.string.zero_rate);
                    ibMobile.setText(zero + "+");
                    progressBar.setProgress(0);
                    break;
                case PAUSED:

                    break;
            }
            ibMobile.setTag(type);
        }

        /**
         * Any type other than 0 or 1 leaves the watch button unchanged, tag included.
         */
        public void setWatchButtonType(int type) {
            // 0 表示置灰，添加手表  1 表示置彩，同步手表
            if (type == 0) {
                ibWatch.setBackgroundResource(R.drawable.half_round_rectangle_left_gray);
                ibWatch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_watch_gray));
                progressBarWatch.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_gray));
                ibWatch.setTag(0);
            } else if (type == 1) {
                ibWatch.setBackgroundResource(R.drawable.half_round_rectangle_left_pink);
                ibWatch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_watch));
                progressBarWatch.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_pink));
                ibWatch.setTag(1);
            }

        }

        /**
         * Returns 0, which enables unsubscribe, only when is_renew is true; a null or false value
         * returns 1, which disables it.
         */
        public int getMonthManagerAppButtonType(AppDetail appDetail) {
            // 0 彩色退订  1 灰色退订
            if (appDetail.getSmartInfo().getIs_renew() != null && appDetail.getSmartInfo().getIs_renew()) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Maps button type and charge to a layout code. Button type 0 gives 0. Button type 1 gives
         * 5 for charge 1, and 4 or 1 for charge 2 depending on whether the watch deadline is near.
         * Button type 2 gives 1 for charge 2 and 2 otherwise. Every other combination stays 3,
         * waiting. Example: button type 1, charge 2, deadline near gives 4.
         */
        public int getLocalWatchAppButtonType(AppDetail appDetail) {
            // 0 手表侧边按钮（更新）  1 彩色退订（无手表侧边按钮）  2 无按钮  3 等待  4 彩色退订(临近到期，可续费)  5 购买
            int result = 3;
            if (appDetail.getButtonType() == 0) {
                result = 0;
            } else if (appDetail.getButtonType() == 1) {
                if (appDetail.getCharge() == 1) {
                    result = 5;
                } else if (appDetail.getCharge() == 2) {
                    if (appDetail.getWatchInfo().isNear_deadline()) {
                        result = 4;
                    } else {
                        result = 1;
                    }
                }
            } else if (appDetail.getButtonType() == 2) {
                if (appDetail.getCharge() == 2) {
                    result = 1;
                } else {
                    result = 2;
                }
            }
            return result;
        }

        public void setMonthManagerButtonType(int type) {
            // 0 彩色退订  1 灰色退订
            if (type == 0) {
                mTvLocalAppTypeUn.setEnabled(true);
            } else if (type == 1) {
                mTvLocalAppTypeUn.setEnabled(false);
            }

        }

        /**
         * Code 0 turns the watch button into an update button tagged 2, which the click handler
         * treats as a sync with operation 1. Codes 1 and 4 differ only in whether unsubscribe is
         * enabled. statusChanged also passes DOWNLOADING, whose value 3 selects the waiting
         * layout.
         */
        public void setLocalWatchAppButtonType(int type) {
            // 0 手表侧边按钮（更新）  1 彩色退订（无手表侧边按钮）  2 无按钮  3 等待  4 灰色退订  5 购买
            switch (type) {
                case 0:
                    ibWatch.setBackgroundResource(R.drawable.half_round_rectangle_left_pink);
                    progressBarWatch.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_pink));
                    rl_watch.setVisibility(View.VISIBLE);
                    tvLocalAppWait.setVisibility(View.GONE);
                    tvLocalAppType.setVisibility(View.GONE);
                    mTvLocalAppTypeUn.setVisibility(View.GONE);
                    ibWatch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_watch_update));
                    ibWatch.setTag(2);
                    break;
                case 1:
                    tvLocalAppWait.setVisibility(View.GONE);
                    rl_watch.setVisibility(View.GONE);
                    tvLocalAppType.setVisibility(View.VISIBLE);
                    mTvLocalAppTypeUn.setVisibility(View.VISIBLE);
                    mTvLocalAppTypeUn.setEnabled(true);
                    break;
                case 2:
                    rl_watch.setVisibility(View.GONE);
                    tvLocalAppWait.setVisibility(View.GONE);
                    tvLocalAppType.setVisibility(View.GONE);
                    mTvLocalAppTypeUn.setVisibility(View.GONE);
                    break;
                case 3:
                    rl_watch.setVisibility(View.GONE);
                    tvLocalAppWait.setVisibility(View.VISIBLE);
                    tvLocalAppType.setVisibility(View.GONE);
                    mTvLocalAppTypeUn.setVisibility(View.GONE);
                    break;
                case 4:
                    rl_watch.setVisibility(View.GONE);
                    tvLocalAppWait.setVisibility(View.GONE);
                    tvLocalAppType.setVisibility(View.VISIBLE);
                    mTvLocalAppTypeUn.setVisibility(View.VISIBLE);
                    mTvLocalAppTypeUn.setEnabled(false);
                    break;
                case 5:
                    rl_watch.setVisibility(View.GONE);
                    tvLocalAppWait.setVisibility(View.GONE);
                    tvLocalAppType.setVisibility(View.GONE);
                    mTvLocalAppTypeUn.setVisibility(View.VISIBLE);
                    mTvLocalAppTypeUn.setEnabled(true);
                    // Both charge values set the same buy label.
                    if (appDetail.getCharge() == 1) {
                        mTvLocalAppTypeUn.setText(mContext.getResources().getString(R.string.buy));
                    } else if (appDetail.getCharge() == 2) {
                        mTvLocalAppTypeUn.setText(mContext.getResources().getString(R.string.buy));
                    }
                    break;

            }

        }

        /**
         * 下载状态
         *
         * @param state
         * @param soFarBytes
         * @param totalBytes
         * @param id
         */
        private void refreshState(int state, int soFarBytes, int totalBytes, String id) {
            // Although this is a holder method, it updates every registered holder showing the
            // given app id, so one listener keeps duplicate rows in step. The state codes follow
            // FileDownloader's, plus 100 for a deadline refresh.
            for (Map.Entry<ViewHolder, String> entry : mViewHolders.entrySet()) {
                ViewHolder mholder = entry.getKey();
                String appid = entry.getValue();
                if (mholder == null || !appid.equals(id)) {
                    continue;
                }
                final BaseActivitySoft activity = (BaseActivitySoft) weak.get();
                switch (state) {
                    case 1: //等待
                        mholder.setMobileButtonType(DOWNLOADING);
                        break;
                    case 3: //下载中
                        // Only the first progress event switches the icon and tag to DOWNLOADING;
                        // later events skip this step.
                        if (mholder.ibMobile != null && (int) mholder.ibMobile.getTag() != DOWNLOADING) {
                            mholder.ibMobile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gif_download));
                            mholder.ivButtonType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_small_blue));
                            mholder.ibMobile.setTag(DOWNLOADING);
                        }
                        // With an unknown total there is no ratio to show, so the row keeps its
                        // downloading look without a number.
                        if (totalBytes <= 0) {
                            break;
                        }
                        // Example: 512 of 2048 bytes gives 0.25, shown as 25 on the bar and 25%+
                        // on the button.
                        float rate = (float) soFarBytes / totalBytes;
                        Log.i("MyFileDownload", id + "-" + rate);
                        int progress = (int) (rate * 100);
                        mholder.progressBar.setProgress(progress);
                        mholder.ibMobile.setImageDrawable(null);
                        mholder.ibMobile.setText(progress + "%+");
                        break;
                    case -3: //完成
                        mholder.setMobileButtonType(START_PLAY);
                        break;
                    case -4: //已在下载
                        activity.showToast(R.string.already_in_download);
                        break;
                    case -1: //出错
                        activity.showToast(R.string.get_data_fail_retry);
                        // An error swaps the running plus for a minus and resets the tag, so the
                        // next tap goes through the NEED_DOWNLOAD branch again.
                        String text = mholder.ibMobile.getText();
                        if (!ZmStringUtil.isEmpty(text))
                            mholder.ibMobile.setText(text.replace("+", "-"));
                        mholder.ibMobile.setTag(NEED_DOWNLOAD);
                        break;
                    case -2: //暂停
                        mholder.pausedDownload(soFarBytes, totalBytes);
                        break;
                    case 6: //开始
                        mholder.ibMobile.setImageDrawable(null);
                        String zero = mContext.getResources().getString(R.string.zero_rate);
                        mholder.ibMobile.setText(zero + "+");
                        break;
                    // Looks the app up again in the adapter list, which also refreshes its path,
                    // and redraws the deadline line and the buttons.
                    case 100: //刷新日期
                        SoftManager.instance().setPriceType(mholder.tvPriceOrDate, fromSoftFragment, getSpecAppDetail(id));
                        mholder.setupShowType(getSpecAppDetail(id));
                        break;

                }
            }
        }

        /**
         * Linear search by app id that returns null when the app is not in the list. As a side
         * effect it sets the found app's path from this holder's download directory.
         */
        private AppDetail getSpecAppDetail(String appId) {
            if (mAppList != null) {
                for (int i = 0; i < mAppList.size(); i++) {
                    if (appId.equals(mAppList.get(i).getAppId())) {
                        mAppList.get(i).setPath(getDownloadPath(mAppList.get(i)));
                        return mAppList.get(i);
                    }
                }
            }
            return null;
        }

        /**
         * Type 0 is saved as an APK and every other type as a zip, both under downloadPathParent.
         */
        private String getDownloadPath(AppDetail specAppdetail) {

            return specAppdetail.getAppType() == 0 ? (downloadPathParent + specAppdetail.getAppId() + ".apk")
                    : (downloadPathParent + specAppdetail.getAppId() + ".zip");

        }

        /**
         * With a URL, the id is generated from the URL and the path alone, so the same pair always
         * gives the same id. Without a URL it falls back to the id saved in preferences under
         * downloadId plus the app id, or 0 when none is saved.
         */
        private int getDownloadId(AppDetail specAppdetail) {
            if (specAppdetail.getSmartInfo() == null) {
                return 0;
            } else {
                if (!ZmStringUtil.isEmpty(specAppdetail.getSmartInfo().getApp_url())) {
                    return FileDownloadUtils.generateId(specAppdetail.getSmartInfo().getApp_url(), getDownloadPath(specAppdetail));
                } else {
                    return SharedPrefsUtils.getInstance(mContext).getInt("downloadId" + specAppdetail.getAppId(), 0);
                }
            }

        }

        @Override
        public void pending(BaseDownloadTask task) {
            // The task tag holds the app id, which refreshState matches against mViewHolders.
            refreshState(1, task.getSoFarBytes(), task.getTotalBytes(), (String) task.getTag());
        }


        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            refreshState(3, soFarBytes, totalBytes, (String) task.getTag());
        }

        @Override
        public void completed(BaseDownloadTask task, int fileSize) {
            refreshState(-3, 0, 0, (String) task.getTag());
            AppDetail app = getSpecAppDetail((String) task.getTag());
            // If the app has left the list, only the redraw happens.
            if (app == null) {
                return;
            }
            FWApplication.getApplication().getLocalSoft().insertLocalSoft(app, app.getPath(),
                    "common", Integer.toString(itemId));
            app.setExist(true);
            SoftProxy.reqAppStat(app.getAppId(), app.getAppName(), fileSize);
            if (app != null && app.getAppType() == 0) {
                PackageUtil.installApk(mContext, new File(app.getPath()));
            }

        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            refreshState(-2, soFarBytes, totalBytes, (String) task.getTag());
        }

        @Override
        public void error(BaseDownloadTask task) {

            refreshState(-1, 0, 0, (String) task.getTag());
        }

        @Override
        public void warn(BaseDownloadTask task) {
            refreshState(-4, 0, 0, (String) task.getTag());
        }

        @Override
        public void started(BaseDownloadTask task) {
            refreshState(6, 0, 0, (String) task.getTag());
        }


        @Override
        public void refreshDate(String appid, boolean isAdd) {
            refreshState(100, 0, 0, appid);
            if (isAdd ) {//正常同步
                if (watchUserId != 0) {
                    ArrayList<WatchID_AppID> wids = new ArrayList<WatchID_AppID>();
                    WatchID_AppID wd = new WatchID_AppID(watchUserId, getSpecAppDetail(appid).getAppId());
                    wids.add(wd);
                    BaseActivitySoft activity = (BaseActivitySoft) weak.get();
                    syncWatchApp(activity, wids, 3, getSpecAppDetail(appid));
                }

            }

        }

        /**
         * Paused display: always sets the icon and the PAUSED tag; with a known total it also
         * shows a percent, so 300 of 1200 bytes shows 25%-.
         */
        private void pausedDownload(int soFarBytes, int totalBytes) {
            ibMobile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_downloading));
            ivButtonType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_small_blue));
            ibMobile.setTag(PAUSED);
            if (totalBytes > 0) {
                int progress = (int) ((float) soFarBytes / totalBytes * 100);
                progressBar.setProgress(progress);
                ibMobile.setImageDrawable(null);
                ibMobile.setText(progress + "%-");
            }
        }

        /**
         * Downloading display used when a row is bound mid-download. Zero progress shows the
         * animated icon with no text; anything else shows a percent with a plus.
         */
        private void progressDownload(int soFarBytes, int totalBytes) {
            float rate = 0;
            if (totalBytes > 0) {
                rate = ((float) soFarBytes / (float) totalBytes);
                progressBar.setProgress((int) (rate * 100));
            }


            if (rate == 0) {
                ibMobile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gif_download));
                ibMobile.setText("");

            } else {
                ibMobile.setImageDrawable(null);
                ibMobile.setText((int) (rate * 100) + "%+");
            }
            ivButtonType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mobile_small_blue));
        }

        /**
         * Sends an unsubscribe request through buyApp. Result 4 confirms it and disables the
         * unsubscribe button, result 5 shows the server's message, and any other result leaves the
         * screen unchanged.
         */
        private void unSubApp(AppDetail appDetail) {
            SoftProxy.buyApp(appDetail.getAppId(), 0, 4, appDetail.getItem_id(), new BaseCallBack<BuyAppRsp>(BuyAppRsp.class) {
                @Override
                public void onSuccess(Response<BuyAppRsp> response) {
                    BuyAppRsp rsp = response.body();
                    if (rsp != null) {
                        if (rsp.getResult() == 4) {
                            ToastUtils.show(R.string.exit_order_success);
                            mTvLocalAppTypeUn.setEnabled(false);
                        } else if (rsp.getResult() == 5) {
                            if (rsp != null && rsp.getErrMsg() != null) {
                                ToastUtils.show(rsp.getErrMsg());
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Returns true for a click less than 1200 ms after the last accepted one, without moving
     * lastClickTime, so the window counts from the accepted click. Example: after a click accepted
     * at 1000, a click at 1800 is rejected and one at 2300 is accepted. A difference of 0 or less
     * counts as accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < MINTIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public ArrayList<AppDetail> getAppList() {
        return mAppList;
    }

    public void addItems(final ArrayList<AppDetail> appList, final boolean isRefresh, final AppItemListRsp rsp) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRefresh && mAppList != null) {
                    mAppList.clear();
                } else if (mAppList == null) {
                    mAppList = new ArrayList<AppDetail>();
                }
                if (fromSoftFragment == 0 && rsp == null) {
                    notifyDataSetChanged();
                    return;
                }
                formatAppList(appList, rsp);
                // appList is the same list formatAppList just filtered, so only the surviving
                // entries are appended.
                if (appList != null) {
                    mAppList.addAll(appList);
                }
                // 设置信息后,更新界面
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Removes entries that cannot be shown, working in place on the caller's list and lowering
     * rsp's total by one for each removal. Type 100 entries are never removed. After each removal
     * i is decremented, so the next pass reads the element that moved into the gap.
     */
    public void formatAppList(ArrayList<AppDetail> appList, AppItemListRsp rsp) {
        if (appList == null) {
            return;
        }

        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).getAppType() != 100) {//软件类型
                    if (appList.get(i).getShowType() == 0) {// 只有添加手表按钮
                        if (appList.get(i).getWatchInfo() == null) {//手表包为null
                            // An entry meant for the watch only but carrying no watch data is
                            // dropped.
                            appList.remove(i--);
                            if (rsp != null) {
                                rsp.setTotal(rsp.getTotal() - 1);
                            }
                            continue;
                        }
                    } else if (appList.get(i).getShowType() == 1) {//添加手表并且含有下载按钮
                        if (appList.get(i).getWatchInfo() == null && appList.get(i).getSmartInfo() == null) {
                            appList.remove(i--);
                            if (rsp != null) {
                                rsp.setTotal(rsp.getTotal() - 1);
                            }
                            continue;
                        } else if (appList.get(i).getWatchInfo() != null && appList.get(i).getSmartInfo() == null) {
                            appList.get(i).setShowType(0);
                        } else if (appList.get(i).getSmartInfo() != null && appList.get(i).getWatchInfo() == null) {
                            appList.get(i).setShowType(2);
                        }
                    } else if (appList.get(i).getShowType() == 2) {//只有下载
                        // A phone-only entry with no phone data is dropped.
                        if (appList.get(i).getSmartInfo() == null) {
                            appList.remove(i--);
                            if (rsp != null) {
                                rsp.setTotal(rsp.getTotal() - 1);
                            }
                            continue;
                        }
                    }
                    ArrayList<WatchInfoRsp> wlist = WatchManager.instance().getAllWatch();

                    // A watch-only entry that no bound watch supports is dropped, but only when at
                    // least one watch is bound.
                    if (appList.get(i).getShowType() == 0 && getMyWatchButtonType(appList.get(i)) == 0 && wlist != null && wlist.size() > 0) {// 只有添加手表按钮,并且软加载了不支持的app，过滤掉
                        appList.remove(i--);
                        if (rsp != null) {
                            rsp.setTotal(rsp.getTotal() - 1);
                        }
                    } else if (appList != null && appList.size() > 0 && i >= 0 && appList.get(i).getCharge() == 2 && appList.get(i).getWatchInfo() == null && appList.get(i).getSmartInfo() == null) { //服务包都没有
                        appList.remove(i--);
                        if (rsp != null) {
                            rsp.setTotal(rsp.getTotal() - 1);
                        }
                    } else if (appList != null && appList.size() > 0 && i >= 0 && appList.get(i).getAppId().equals("VD0001")) {//是否支持振动
                        ArrayList<WatchInfoRsp> watchInfoRsps = WatchManager.instance().getAllWatch();
                        boolean flag = false;
                        for (int j = 0; watchInfoRsps != null && j < watchInfoRsps.size(); j++) {
                            if ((watchInfoRsps.get(j).getCapability() & 0x00010000) == 65536) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            appList.remove(i--);
                            if (rsp != null) {
                                rsp.setTotal(rsp.getTotal() - 1);
                            }
                        }
                    }

            }
        }
    }


    public void startResourceMobile(AppDetail appData) {
        SoftManager.instance().startResourceMobile(mContext, appData, this);
    }


    /**
     * Returns 0 for the gray add-to-watch button and 1 for the colored sync button.
     */
    public int getMyWatchButtonType(AppDetail appData) {
        // 0 表示置灰，添加手表  1 表示置彩，同步手表
        if (!SoftManager.getSupportWatchList(appData)) {
            return 0;
        }
        return 1;
    }

    /**
     * Operation codes used in this class: 1 for the watch update button, 3 for syncing a later
     * deadline and for the automatic sync in refreshDate.
     */
    public void syncWatchApp(BaseActivitySoft activity, ArrayList<WatchID_AppID> mWidList, int oper, AppDetail appData) {
        SoftManager.instance().SyncWatchApp(activity, mWidList, oper, appData, this);
    }

    /**
     * Lets the owning screen refresh its data when a row triggers a watch update, or when the
     * unsubscribe button is tapped in the user's list.
     */
    public interface OnUpdateListener {
        void onUpdateListener();
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    @Override
    public void isExist(String appid, boolean isExist) {
        for (Map.Entry<ViewHolder, String> entry : mViewHolders.entrySet()) {
            ViewHolder mHolder = entry.getKey();
            String id = entry.getValue();
            if (mHolder == null || !id.equals(appid)) {
                continue;
            }
            AppDetail app = mHolder.getSpecAppDetail(id);
            mHolder.setupShowType(app);
        }
    }

    /**
     * Clears the cached existence flag on every list entry with this id, so the next button
     * decision queries the local list again, then redraws those rows.
     */
    public void setNotExist(String appid) {
        if (mAppList != null) {
            for (int i = 0; i < mAppList.size(); i++) {
                if (mAppList.get(i).getAppId().equals(appid)) {
                    mAppList.get(i).setExist(false);
                }
            }
        }
        for (Map.Entry<ViewHolder, String> entry : mViewHolders.entrySet()) {
            ViewHolder mHolder = entry.getKey();
            String id = entry.getValue();
            if (mHolder == null || !id.equals(appid)) {
                continue;
            }
            AppDetail app = mHolder.getSpecAppDetail(id);
            mHolder.setupShowType(app);
        }

    }

    @Override
    public void statusChanged(String appId, int status) {
        for (Map.Entry<ViewHolder, String> entry : mViewHolders.entrySet()) {
            ViewHolder mHolder = entry.getKey();
            String id = entry.getValue();
            if (mHolder == null || !id.equals(appId)) {
                continue;
            }

            if (status == 3) {
                mHolder.setupPriceOrDateView();
                mHolder.setLocalWatchAppButtonType(mHolder.getLocalWatchAppButtonType(mHolder.getSpecAppDetail(appId)));
            } else if (status == 1) {
                mHolder.setLocalWatchAppButtonType(DOWNLOADING);
            }

        }
    }

    /**
     * Re-registers every bound holder that has a known download id as the listener for that
     * download, using the holder's last action.
     */
    public void resetDownloadListener() {
        for (Map.Entry<ViewHolder, String> entry : mViewHolders.entrySet()) {
            ViewHolder mHolder = entry.getKey();
            if (mHolder == null || mHolder.appDetail == null || mHolder.appDetail.getSmartInfo() == null) {
                continue;
            }
            if (mHolder.getDownloadId(mHolder.appDetail) == 0) {
                continue;
            }
            SoftManager.instance().getDownloadListener(mHolder.getDownloadId(mHolder.appDetail), mHolder, mHolder.action);
        }
    }

}
