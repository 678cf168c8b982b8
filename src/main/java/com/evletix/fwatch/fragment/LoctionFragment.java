/*
 * Shows where each bound watch is on a map and lets the user page between watches, with the
 * selected watch's head marker, address card and enabled fences drawn over the map. A location
 * request through LbsProxy.getLoc returns to LocListener, which updates the watch's entry in
 * mList, saves the location in shared preferences and redraws through showCurrentWatchLocation and
 * showChildHeadView. The redraw reverse-geocodes the position into the card through
 * MyGeoCoderListener. A real-time refresh starts a 20-second timeout on a Timer thread that
 * reports back through mHandler, and CMDReceiver broadcasts either fetch the new position or end
 * the refresh. mList, mLastList and mRailMap are rebuilt together, and mWatchUserid with
 * mWatchPosition mark the selected watch that every path reads; the phone's own position and
 * heading are also drawn.
 */
package com.evletix.fwatch.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.activity.BaseActivity;
import com.evletix.fwatch.activity.SetRailActivity;
import com.evletix.fwatch.activity.TrailActivity;
import com.evletix.fwatch.activity.WatchLocationTypeActivity;
import com.evletix.fwatch.activity.WatchLocationTypeOldActivity;
import com.evletix.fwatch.activity.WatchRailActivity;
import com.evletix.fwatch.adapter.LocationInfoAdapter;
import com.evletix.fwatch.data.LbsGps;
import com.evletix.fwatch.data.LocationInfo;
import com.evletix.fwatch.data.TempPosition;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.GetLocationRsp;
import com.evletix.fwatch.data.api.GetRailRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.LbsProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.utils.MapUtils;
import com.evletix.fwatch.utils.MyOrientationListener;
import com.evletix.fwatch.utils.PhoneUtil;
import com.evletix.fwatch.utils.RxTimer;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.TimeUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.BadgeView;
import com.evletix.fwatch.view.RLoopRecyclerView;
import com.evletix.fwatch.view.RPagerSnapHelper;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that receives refresh and indoor-map callbacks from its card adapter, clicks on its
 * buttons, and periodic ticks from RxTimer through action().
 */
public class LoctionFragment extends BaseFragment implements LocationInfoAdapter.OnLocationRefresh, View.OnClickListener, RxTimer.RxAction {

    /**
     * One LocationInfo per watch, in WatchManager.getAllWatch() order; the index is the page
     * position that mWatchPosition and MyGeoCoderListener.position refer to.
     */
    ArrayList<LocationInfo> mList = new ArrayList<>();
    /**
     * Runs in step with mList. It holds a clone of each entry taken when its address was last
     * resolved, and a null entry makes the next showCurrentWatchLocation run the reverse geocode
     * again.
     */
    ArrayList<LocationInfo> mLastList = new ArrayList<>();
    /**
     * Overlays returned by the last addOverlays call in initRail, kept so the next drawing can
     * remove them first.
     */
    List<Overlay> mRailOverlays;
    /**
     * Shown in place of mLocationLayout when no current watch id is stored.
     */
    LinearLayout mBindWatchLayout;
    RelativeLayout mLocationLayout;

    //围栏map
    HashMap<Integer, ArrayList<GetRailRsp.Enclosure>> mRailMap = new HashMap<>();
    /**
     * Looping pager of watch cards; initView scrolls it deep into its range so the user can page
     * in both directions.
     */
    RLoopRecyclerView mRecyclerView;

    TextView mTipsText;

    MapView mMapView;

    View mLbsSet;

    private ViewGroup mContentView;

    private Context mContext;
    private boolean mLoading;

    private Timer mTimer = null;
    private TimerTask mTimerTask;
    /**
     * Delay in milliseconds after which OutTimeTask reports a real-time location request as
     * failed.
     */
    private final int OUT_TIME = 20 * 1000;
    /**
     * Set to true by stopOutTimeTimer and to false by startRealTimeRefresh. OutTimeTask checks it
     * so that a run that starts as the task is cancelled posts nothing.
     */
    private boolean isTimerPause;
    View mTipsView;
    BadgeView mAttentionBadgeView;
    /**
     * Built with the looper of the thread that constructs the fragment, so the timeout reported
     * from the Timer thread is handled there. Message what 1 carries the timed-out watch id in
     * arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A timeout for a watch the user has already paged away from is dropped, so it
                    // cannot relabel another watch's marker.
                    if (msg.arg1 == mWatchUserid) {//当前的手表
                        stopOutTimeTimer();
                        // The marker is redrawn with the fail text, and the 60-second label
                        // refresh resumes.
                        showChildHeadView(mWatchPosition, getResources().getString(R.string.loc_fail));
                        startTimeRefreshTask();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Calls action() after the delay given to timer(); startTimeRefreshTask cancels it before each
     * new schedule so only one is pending.
     */
    private RxTimer mRxTimer = new RxTimer();

    /**
     * Ends a real-time refresh by stopping the card animation, marking the refresh paused, and
     * cancelling both the task and its Timer. A cancelled Timer can't take new tasks, so mTimer is
     * nulled and startRealTimeRefresh builds a new one.
     */
    private void stopOutTimeTimer() {

        if (mAdapter != null) {
            mAdapter.setPlayAnim(false);
            mAdapter.notifyDataSetChanged();
        }
        // Set before cancelling, so a task whose run has already begun sees the pause and does not
        // post a timeout.
        isTimerPause = true;
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Runs after initView has filled mList through initWatch, so the position lookup and the entry
     * write below have data to act on.
     */
    void initData() {
        ArrayList<WatchInfoRsp> allWatch = WatchManager.instance().getAllWatch();
        ArrayList<Integer> list = new ArrayList<>();
        for (WatchInfoRsp info : allWatch) {
            if (info.getUserId() != mWatchUserid) {
                list.add(info.getUserId());
            }
        }

        // getWatchPosition gives 0 when the stored id has no entry, so the first watch is used
        // instead.
        mWatchPosition = getWatchPosition(mWatchUserid);
        // Clearing first for the start watch means that paging back to it later does a plain
        // fetch, not a new real-time refresh.
        mList.get(mWatchPosition).first = false;

        // Starts the 60-second marker label refresh for the start watch.
        startTimeRefreshTask();
        initLbsSetView();
    }

    CMDReceiver receiver;

    /**
     * The receiver is not exported, so it only takes broadcasts sent by this app. It is
     * unregistered in onDestroyView.
     */
    void initCmdReceiver() {
        receiver = new CMDReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_CMD");
        ContextCompat.registerReceiver(getContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    void initListener() {

        mContentView.findViewById(R.id.switch_map).setOnClickListener(this);
        mContentView.findViewById(R.id.daohang).setOnClickListener(this);
        mContentView.findViewById(R.id.my_location).setOnClickListener(this);
        mContentView.findViewById(R.id.rail).setOnClickListener(this);
        mLbsSet.setOnClickListener(this);
        mContentView.findViewById(R.id.watch_location).setOnClickListener(this);
        mContentView.findViewById(R.id.add).setOnClickListener(this);
        mContentView.findViewById(R.id.del).setOnClickListener(this);
        mTipsView.setOnClickListener(this);

        // Each page change makes the shown card the selected watch, saves it as the app's current
        // watch and syncs the watch tab.
        mRecyclerView.setOnPageListener(new RPagerSnapHelper.OnPageListener() {
            @Override
            public void onPageSelector(int which) {

                mWatchUserid = mList.get(which).getWatchUserid();
                WatchManager.instance().saveCurrentWatchId(mWatchUserid);
                AppManager.instance().getMainActivity().getWatchFragment().syncFromLocationFragment();
                mWatchPosition = which;
                // Hides the tips bar left over from the previous watch.
                initTips(View.GONE, 0);

                // Cancels any pending timeout or animation from the previous watch before the new
                // watch's request starts.
                stopOutTimeTimer();
                initLbsSetView();
                // On the first visit to a page, a real-time refresh starts and the cached location
                // is drawn at once. Later visits only fetch the stored location, with realPush
                // false.
                if (mList.get(which).first) {
                    mList.get(which).first = false;
                    startRealTimeRefresh();

                    String locationJson = SharedPrefsUtils.getInstance(mContext).getString("last_location_" + mWatchUserid, null);
                    // With no cached entry the JSON string is null and Gson returns null, which
                    // showHistoryWatchLocation ignores.
                    LbsGps lbsGps = new Gson().fromJson(locationJson, LbsGps.class);
                    showHistoryWatchLocation(lbsGps);
                } else {
                    LbsProxy.getLoc(mWatchUserid, false, null, new LocListener(GetLocationRsp.class, mWatchUserid, false));
                }

            }
        });
    }

    /**
     * Shows the location-mode button only if the selected watch's version and capability bits
     * allow it. Nothing changes if the view or the watch record is missing.
     */
    void initLbsSetView() {
        if (mLbsSet == null) {
            return;
        }
        WatchInfoRsp watchInfoRsp = WatchManager.instance().getWatch(mWatchUserid);
        if (watchInfoRsp == null) {
            return;
        }
        int version = watchInfoRsp.getVersion();
        int cap = watchInfoRsp.getCapability();
        int new_cap = watchInfoRsp.getNew_capability();
        // Because && binds tighter than ||, version 401 needs both bits. For example, new_cap
        // 0x4000 with cap 0x4 shows the button, and the same new_cap with cap 0 hides it. Versions
        // 400 or 402 make support false here, and the negation then shows the button.
        boolean support = version >= 401 && version < 402;
        // 401 版本需同时具备两项能力才显示, 其他版本始终显示
        support = !support || (new_cap & 0x0004000) == 0x0004000 && (cap & 0x0000004) == 0x0000004;

        if (support) {
            mLbsSet.setVisibility(View.VISIBLE);
        } else {
            mLbsSet.setVisibility(View.GONE);
        }

    }

    /**
     * Phone location callback. It keeps the last heading from mMyLocData, because the heading
     * comes from the orientation listener and not from this fix.
     */
    private BDAbstractLocationListener locationLis = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mMyLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            float direction = 0;
            if (mMyLocData != null) {
                direction = mMyLocData.direction;
            }
            mMyLocData = new MyLocationData.Builder()
                    .direction(direction)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(mMyLocData);
        }
    };

    //初始化定位
    void initLocation() {
        mLocationClient = new LocationClient(getContext());
        //声明LocationClient类实例并配置定位参数
        LocationClientOption option = new LocationClientOption();
        //设置国测局编码设置
        option.setCoorType("gcj02");
        // Asks the client to report device direction, and switches it to automatic notification of
        // location updates.
        option.setNeedDeviceDirect(true);
        option.setOpenAutoNotifyMode();
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        // Normal follow mode with direction display enabled; the null third argument leaves the
        // map's default location icon.
        final MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true,
                null);
        mBaiduMap.setMyLocationConfiguration(myLocationConfiguration);

        //注册监听函数
        mLocationClient.registerLocationListener(locationLis);
    }

    RailOutOrInReceiver mRailOutOrInReceiver;

    /**
     * Listens for fence entry and exit broadcasts and refreshes the fence badge. The priority only
     * affects delivery order of ordered broadcasts.
     */
    private void initRailReceiver() {
        mRailOutOrInReceiver = new RailOutOrInReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fwatch.ACTION_LOCATION_RAIL_OUT_IN");
        filter.setPriority(996);
        ContextCompat.registerReceiver(getContext(), mRailOutOrInReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Updates the heading of the phone's location dot when the device orientation changes.
     */
    void initOritationListener() {
        myOrientationListener = new MyOrientationListener(getContext());
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                //当无定位成功时,直接退出
                if (mMyLocData == null) {
                    return;
                }

                // The heading is cut to an int, and the last known latitude and longitude are
                // kept, since only the direction changed.
                mMyLocData = new MyLocationData.Builder()
                        .direction((int) x)
                        .latitude(mMyLocData.latitude)
                        .longitude(mMyLocData.longitude).build();
                mBaiduMap.setMyLocationData(mMyLocData);
            }
        });

    }

    BaiduMap mBaiduMap;
    ArrayList<OverlayOptions> mOverlayList = new ArrayList<>();

    /**
     * Id of the selected watch. Callbacks compare their own watch id with it to decide whether to
     * touch the UI.
     */
    int mWatchUserid;
    /**
     * Index of the selected watch in mList and mLastList.
     */
    int mWatchPosition;

    /**
     * Null until the first phone fix, which is why the orientation listener ignores headings
     * before then.
     */
    MyLocationData mMyLocData;
    /**
     * Phone position, used by the my-location button and passed to the fence screen.
     */
    LatLng mMyLatLng;
    LocationClient mLocationClient = null;
    MyOrientationListener myOrientationListener;

    GeoCoder mGeoCoder;
    LocationInfoAdapter mAdapter;
    LinearLayoutManager mSrollManager;
    /*只有一块手表时使用, 禁止横向滑动*/
    LinearLayoutManager mNoSrollManager;

    /**
     * Cached last location read from preferences in onVisible. It is drawn when the map finishes
     * loading and decides the tip after a real-time request.
     */
    LbsGps mWatchLastLbsGps;

    /**
     * Linear search by watch id that returns the first match, or 0 when no entry matches.
     */
    private int getWatchPosition(int watch_userid) {
        int position = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getWatchUserid() == watch_userid) {
                position = i;
                break;
            }
        }

        return position;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Builds the location UI if a current watch id is stored; otherwise only the bind-watch
        // prompt is shown and mAdapter stays null.
        mContext = getActivity();
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_location, null);
        mBindWatchLayout = mContentView.findViewById(R.id.ll_bind_watch);
        mLocationLayout = mContentView.findViewById(R.id.content_layout);
        Integer lastWatchId = WatchManager.instance().loadCurrentWatchId();
        if (lastWatchId != null) {
            mWatchUserid = lastWatchId;
            createViewWithWatchs();
        } else {
            createViewWithEmpty();
        }
        return mContentView;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        onVisible();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (mAdapter == null) {
            return;
        }
        refreshWatch();
        Integer lastWatchId = WatchManager.instance().loadCurrentWatchId();
        if (lastWatchId != null) {
            mWatchUserid = lastWatchId;
            // The pager is moved to the stored watch, a real-time request is sent, and the cached
            // location is drawn while the request runs.
            int i = getWatchPosition(lastWatchId);
            mRecyclerView.scrollToPosition(i);
            mWatchPosition = i;
            startRealTimeRefresh();

            String locationJson = SharedPrefsUtils.getInstance(mContext).getString("last_location_" + mWatchUserid, null);

            if (!ZmStringUtil.isEmpty(locationJson)) {
                // Unreadable cached JSON is skipped, and the map keeps whatever it showed before.
                try {
                    LbsGps lbsGps = new Gson().fromJson(locationJson, LbsGps.class);
                    mWatchLastLbsGps = lbsGps;
                    showHistoryWatchLocation(lbsGps);
                } catch (Exception e) {

                }

            }

        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        if (mRailOutOrInReceiver != null) {
            getContext().unregisterReceiver(mRailOutOrInReceiver);
            mRailOutOrInReceiver = null;
        }
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(locationLis);
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
            mGeoCoder = null;
        }
        super.onDestroyView();
    }

    /**
     * The order matters. initView creates the views and fills mList, and initData then reads
     * mList. initListener and initLbsSetView need mLbsSet and mTipsView, refreshBadge needs the
     * rail button, and initLocation needs mBaiduMap.
     */
    private void createViewWithWatchs() {
        mBindWatchLayout.setVisibility(View.GONE);
        mLocationLayout.setVisibility(View.VISIBLE);
        mGeoCoder = GeoCoder.newInstance();
        initView();
        initData();

        initListener();
        initCmdReceiver();
        initRailReceiver();
        refreshBadge();
        initLocation();
        initOritationListener();
        final String[] basePermission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Asks for coarse and fine location, with request code 0, so the phone's own position can
        // be shown.
        requestPermission(basePermission, 0);
    }

    private void createViewWithEmpty() {
        mBindWatchLayout.setVisibility(View.VISIBLE);
        mLocationLayout.setVisibility(View.GONE);
    }

    private void initView() {
        TitleBar titleBar = new TitleBar(getActivity(), mContentView);
        titleBar.hideBack(false)
                .setTitleText(R.string.lbs_tab_location);
        View v = titleBar.addRightView(R.layout.layout_btn_icon);
        ImageButton btnIcon = v.findViewById(R.id.btn_icon);
        btnIcon.setImageResource(R.drawable.icon_location_history);

        btnIcon.setOnClickListener(this);

        mTipsView = mContentView.findViewById(R.id.tips);
        mTipsText = mContentView.findViewById(R.id.tip_text);

        mMapView = mContentView.findViewById(R.id.mapview);
        mLbsSet = mContentView.findViewById(R.id.lbs_set);

        // Indoor maps are enabled so that onMapChange can switch building floors.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setIndoorEnable(true);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);
        mRecyclerView = (RLoopRecyclerView) mContentView.findViewById(R.id.recycler_view);


        mSrollManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // Used when there is only one watch, so the single card can't be swiped.
        mNoSrollManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // The fragment is passed in as the adapter's callback, so card actions reach
        // onLocationRefresh and onMapChange.
        mAdapter = new LocationInfoAdapter(mContext, this);
        int m = initWatch();
        if (mList.size() == 1) {
            mRecyclerView.setLayoutManager(mNoSrollManager);
        } else {
            mRecyclerView.setLayoutManager(mSrollManager);
        }


        mRecyclerView.setAdapter(mAdapter);
        // Starts far from both ends of the looping list. For example, 3 watches with m = 1 gives
        // position 30001, which is 1 past a whole multiple of 3.
        mRecyclerView.scrollToPosition(mAdapter.getItemRawCount() * 10000 + m);


        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // Rotation and tilt gestures are turned off, so the map stays flat and north-up.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        // Deferred until the map has loaded. It places the scale bar, then draws the cached
        // location, which is ignored while still null.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapView.setScaleControlPosition(new Point(20, AbViewUtil.dip2px(mContext, 60)));
                showHistoryWatchLocation(mWatchLastLbsGps);
            }
        });


    }

    /**
     * Appends one card, one null mLastList slot and one null mRailMap entry for each watch, so the
     * three stay aligned. It returns the index of the last watch matching mWatchUserid, or 0. It
     * does not clear first, so it is only meant for the first build.
     */
    int initWatch() {
        ArrayList<WatchInfoRsp> allWatch = WatchManager.instance().getAllWatch();
        int selectWatch = 0;
        for (int i = 0; i < allWatch.size(); i++) {
            if (mWatchUserid == allWatch.get(i).getUserId()) {
                selectWatch = i;
            }
            LocationInfo info = new LocationInfo();
            info.setWatchUserid(allWatch.get(i).getUserId());
            info.setName(allWatch.get(i).getShowName());
            info.setHead(allWatch.get(i).getHeadUrl());
            mList.add(info);
            //mLastList为空时, 下次显示位置会重新解析地址
            mLastList.add(null);
            mRailMap.put(allWatch.get(i).getUserId(), null);
        }


        mAdapter.setDatas(mList);
        return selectWatch;
    }

    /**
     * Same build as initWatch but it clears all three collections first and re-picks the layout
     * manager for the new watch count. All cached addresses and fences are lost.
     */
    int refreshWatch() {
        mList.clear();
        mLastList.clear();
        mRailMap.clear();
        ArrayList<WatchInfoRsp> allWatch = WatchManager.instance().getAllWatch();
        int selectWatch = 0;
        for (int i = 0; i < allWatch.size(); i++) {
            if (mWatchUserid == allWatch.get(i).getUserId()) {
                selectWatch = i;
            }
            LocationInfo info = new LocationInfo();
            info.setWatchUserid(allWatch.get(i).getUserId());
            info.setName(allWatch.get(i).getShowName());
            info.setHead(allWatch.get(i).getHeadUrl());
            mList.add(info);
            //mLastList为空时, 下次显示位置会重新解析地址
            mLastList.add(null);
            mRailMap.put(allWatch.get(i).getUserId(), null);
        }

        mAdapter.setDatas(mList);
        if (mList.size() == 1) {
            mRecyclerView.setLayoutManager(mNoSrollManager);
        } else {
            mRecyclerView.setLayoutManager(mSrollManager);
        }
        return selectWatch;
    }

    /**
     * Ignores a null location or one without coordinates; otherwise it stores the location in the
     * selected card and redraws the map.
     */
    void showHistoryWatchLocation(LbsGps lbsGps) {
        if (lbsGps != null && lbsGps.getLatLng() != null) {
            mList.get(mWatchPosition).setLbsGps(lbsGps);
            mList.get(mWatchPosition).setTime(getString(R.string.update_time, lbsGps.getTime()));
            showCurrentWatchLocation();
        }
    }

    /**
     * mBaiduMap.clear() drops every overlay, including the child marker and the rail polygons.
     * mChildMarker is nulled so a later draw does not try to remove a marker that is already gone,
     * and the selected watch's rails are drawn again.
     */
    private void showCurrentWatchLocation() {
        mBaiduMap.clear();
        mChildMarker = null;
        mOverlayList.clear();
        // A null fence list for this watch starts a fetch, and GetRailListener draws the fences
        // when the reply arrives.
        initRail(mWatchUserid, mRailMap.get(mWatchUserid));
        LatLng latLng = null;
        if (mList.get(mWatchPosition).getLbsGps() != null) {
            latLng = mList.get(mWatchPosition).getLbsGps().getLatLng();
        }
        if (latLng != null) {
            // Centres the map on the watch and then sets zoom level 19.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(19.0f));
        }
        //位置有变化时才重新解析地址
        if (!isLatLngSame(mList.get(mWatchPosition), mLastList.get(mWatchPosition)) && latLng != null) {
            // The new position differs from the last resolved one, or none was resolved. The
            // address is requested, and the card updates when MyGeoCoderListener gets the reply.
            mRecyclerView.setNestedScrollingEnabled(false);
            if (mGeoCoder != null) {
                // The listener is set before each request and records the position at request
                // time, so the reply is written to the card that asked for it.
                mGeoCoder.setOnGetGeoCodeResultListener(new MyGeoCoderListener(mWatchPosition,
                        LoctionFragment.this));
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }
        } else {
            // The address is unchanged, so only the card is redrawn to show the new update time.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static, and holding the fragment only weakly, so a pending geocode reply can't keep a
     * destroyed fragment alive. A reply that arrives after the fragment is gone is dropped.
     */
    private static class MyGeoCoderListener implements OnGetGeoCoderResultListener {
        WeakReference<LoctionFragment> fragment;
        int position;

        public MyGeoCoderListener(int position, LoctionFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
            this.position = position;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            //获取地理编码结果
            if (fragment.get() == null) {
                return;
            }
            LoctionFragment loctionFragment = fragment.get();
            String city = null;
            String detail = null;
            // A missing or failed result fills both card lines with the "not found" strings.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //没有检测到结果
                city = loctionFragment.getResources().getString(R.string.find_no_result);
                detail = loctionFragment.getResources().getString(R.string.find_no_location);
            } else {//成功定位到结果
                // The city line becomes the nearest point of interest plus the "near" suffix. It
                // stays null when the result lists none.
                if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                    //周边的PoiInfo集合
                    List<PoiInfo> list = result.getPoiList();

                    String name = list.get(0).name;
                    city = name + loctionFragment.getResources().getString(R.string.near);
                }
                detail = result.getAddressDetail().street + result.getAddressDetail().streetNumber;
                // Falls back from street and number to district, and then to the "no location"
                // string.
                if (TextUtils.isEmpty(detail)) {
                    detail = result.getAddressDetail().district;
                }

                if (TextUtils.isEmpty(detail)) {
                    detail = loctionFragment.getResources().getString(R.string.find_no_location);
                }
            }

            // The reply is applied only if that card still belongs to the selected watch. If the
            // user paged away, it is dropped and mLastList is left as it was, so the next show
            // geocodes again.
            if (loctionFragment.mList.get(position).getWatchUserid() == loctionFragment.mWatchUserid) {
                loctionFragment.mList.get(position).setCity(city);
                loctionFragment.mList.get(position).setDetail(detail);
                loctionFragment.mAdapter.notifyDataSetChanged();
                try {
                    // This clone becomes the baseline that isLatLngSame checks to decide whether
                    // the next redraw needs a new address.
                    loctionFragment.mLastList.set(position, loctionFragment.mList.get(position).clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //显示覆盖物
    private void initRail(int watchUserId, ArrayList<GetRailRsp.Enclosure> list) {
        // A null list means the fences are not loaded yet, so a fetch starts and nothing is drawn
        // now. An empty list removes the old overlays and adds none.
        if (list == null) {
            getRail(watchUserId);
            return;
        }

        // Removes the previous fences so that a redraw does not stack copies on the map.
        if (mRailOverlays != null && mRailOverlays.size() > 0) {
            for (Overlay overlay : mRailOverlays) {
                overlay.remove();
            }
        }
        ArrayList<OverlayOptions> options = new ArrayList<>();
        for (GetRailRsp.Enclosure enclosure : list) {
            // Fences whose switch is off are not drawn.
            if (!enclosure.isSwitch_status()) continue;

            ArrayList<LatLng> points = SetRailActivity.convertStrToPoints(enclosure.getEn_v());
            // An enclosure with a missing point list is skipped, and the other rails are still
            // drawn.
            if (points == null || points.size() == 0)
                continue;
            OverlayOptions options1;
            // Types 1 and 3 are filled blue and every other type red.
            if (enclosure.getEnclosure_type() == 1 || enclosure.getEnclosure_type() == 3) {
                options1 = new PolygonOptions()
                        .points(points)
                        .fillColor(0x3B2092FF); // 填充颜色: 半透明蓝色
            } else {
                options1 = new PolygonOptions()
                        .points(points)
                        .fillColor(0x63FF7373); // 填充颜色: 半透明红色

            }

            // The fence name is drawn as a TextView and turned into a bitmap marker, anchored by
            // its centre on the polygon's centre point.
            TextView v = new TextView(mContext);
            v.setText(enclosure.getName());
            v.setTextSize(18.0f);
            v.setTextColor(getResources().getColor(R.color.rail_radius_color));
            v.setBackgroundResource(R.color.transparent);
            BitmapDescriptor bitmap = null;
            bitmap = BitmapDescriptorFactory.fromView(v);
            OverlayOptions options2 = new MarkerOptions().position(SetRailActivity.getCenterPoint(points)).icon(bitmap).draggable(false)
                    .anchor(0.5f, 0.5f);
            options.add(options2);
            options.add(options1);
        }
        // Label markers and polygons go in as one batch, and the returned overlays are kept for
        // the next removal.
        mRailOverlays = mBaiduMap.addOverlays(options);
    }

    /**
     * The watch head marker. showChildHeadView replaces it, and it is nulled when the map is
     * cleared.
     */
    Marker mChildMarker;

    /**
     * Compares coordinates exactly. A null previous entry counts as changed, which forces a
     * geocode. Two null locations count as the same, and one null against one set counts as
     * changed.
     */
    private boolean isLatLngSame(LocationInfo info1, LocationInfo info2) {
        if (info2 == null) return false;
        LbsGps lbs1 = info1.getLbsGps();
        LbsGps lbs2 = info2.getLbsGps();
        if (lbs1 == null && lbs2 == null) {
            return true;
        } else if (lbs1 == null && lbs2 != null) {
            return false;
        } else if (lbs1 != null && lbs2 == null) {
            return false;
        }
        double lat1 = lbs1.getLat();
        double lat2 = lbs2.getLat();
        double lng1 = lbs1.getLng();
        double lng2 = lbs2.getLng();

        return (lat1 == lat2 && lng1 == lng2);
    }

    void getRail(int watchUserId) {
        LbsProxy.getRail(watchUserId, new GetRailListener(GetRailRsp.class, watchUserId));
    }

    //Rail logic
    class GetRailListener extends BaseCallBack<GetRailRsp> {
        int watchuserid;

        public GetRailListener(Class<GetRailRsp> zClass, int watchUserid) {
            super(zClass);
            this.watchuserid = watchUserid;
        }

        @Override
        public void onSuccess(Response<GetRailRsp> response) {
            GetRailRsp get = response.body();

            // Only a positive result is cached. On any other result the entry stays null, and the
            // next show fetches again.
            if (get != null && get.getResult() > 0) {
                mRailMap.put(watchuserid, get.getEnclosures());
                initRail(mWatchUserid, mRailMap.get(mWatchUserid));
            }
        }
    }

    //刷新围栏小红点
    public void refreshBadge() {
        // The badge is made once on the rail button and then only shown or hidden.
        if (mAttentionBadgeView == null) {
            mAttentionBadgeView = createBadgeView(R.id.rail);
        }
        DataKeeper keeper = DataKeeper.getInstance(mContext, "attention_badge");
        // A badge is pending while the "attention_badge" store holds the selected watch id as a
        // key; tapping the rail button removes the key.
        if (keeper.isContains("" + mWatchUserid)) {
            mAttentionBadgeView.setVisibility(View.VISIBLE);
        } else {
            mAttentionBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes a 6 dp dot with no text. hideOnNull together with null text keeps it a plain dot,
     * placed at the top right of the target view.
     */
    private BadgeView createBadgeView(int id) {
        BadgeView badgeMessage = new BadgeView(getContext());
        int size = AbViewUtil.dip2px(getContext(), 6f);
        badgeMessage.setHideOnNull(true);
        badgeMessage.setText(null);
        badgeMessage.setWidth(size);
        badgeMessage.setHeight(size);
        badgeMessage.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        badgeMessage.setBadgeMargin(0, 4, 4, 0);
        badgeMessage.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        badgeMessage.setTargetView(mContentView.findViewById(id));
        return badgeMessage;
    }

    /**
     * A tipsStr of 0 only changes visibility and keeps the current text.
     */
    private void initTips(int visible, int tipsStr) {
        mTipsView.setVisibility(visible);
        if (tipsStr != 0) {
            mTipsText.setText(tipsStr);
        }
    }

    private void startTimeRefreshTask() {
        Log.i("showChildHeadView", "启动定时器");
        // Cancels any pending tick so that restarting does not leave two timers running.
        mRxTimer.cancel();
        //定时轮询
        mRxTimer.timer(1000 * 60, this);
    }

    private void stopTimeRefreshTask() {
        Log.i("showChildHeadView", "取消定时器");
        mRxTimer.cancel();
    }

    /*获得时间String*/
    private String getTimeStr(String time) {
        // Buckets the time since the fix by integer division. For example, 45 s gives "just now",
        // 90 min (5,400,000 ms) gives 1 hour, and 50 h gives 2 days.
        String result = "";
        long now = System.currentTimeMillis();
        Date date = TimeUtil.parseDate(time);
        long disTime = now - date.getTime();
        if (disTime < 60l * 1000l) {
            result = getResources().getString(R.string.just_now);
        } else if (disTime < 60l * 60l * 1000l) {
            disTime = disTime / 1000l / 60l;
            result = disTime + getResources().getString(R.string.minute_ago);
        } else if (disTime < 60l * 60l * 24l * 1000l) {
            disTime = disTime / 1000l / 60l / 60l;
            result = disTime + getResources().getString(R.string.hour_ago);
        } else {
            disTime = disTime / 1000l / 60l / 60l / 24l;
            result = disTime + getResources().getString(R.string.day_ago);
        }
        return result;
    }

    //显示小孩头像, msg 为空时显示距定位的时间
    private void showChildHeadView(int watchposition, String msg) {
        // Without a location or coordinates there is nothing to mark, and the old marker stays.
        if (mList.get(watchposition).getLbsGps() == null) {
            Log.d("showChildHeadView", "刷新儿童图标----失败");
            return;
        }
        final LatLng latLng = mList.get(watchposition).getLbsGps().getLatLng();

        if (latLng == null) {
            return;
        }

        String mHeadUrl = mList.get(watchposition).getHead();
        // A new marker layout is inflated on each call; the label is the given message, or the fix
        // age when msg is null.
        final View markerView = getLayoutInflater().inflate(R.layout.marker_child, null);
        markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ImageView imageView = markerView.findViewById(R.id.iv_child_head);
        final TextView tipsText = markerView.findViewById(R.id.time);
        String time;
        if (msg == null) {
            time = getTimeStr(mList.get(watchposition).getLbsGps().getTime());
            tipsText.setText(time);
            Log.d("showChildHeadView", "刷新儿童图标----" + time);
        } else {
            time = msg;
            tipsText.setText(msg);
            Log.d("showChildHeadView", "刷新儿童图标----" + time);
        }

        // The head image loads asynchronously. Whether it loads or fails, the marker view is drawn
        // into a bitmap and replaces the old head marker, so only one head marker stays on the
        // map.
        Glide.with(LoctionFragment.this).asBitmap().load(mHeadUrl).placeholder(R.drawable.default_watch_head).into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(markerView))
                        .zIndex(1);
                if (mChildMarker != null) {
                    mChildMarker.remove();
                    mChildMarker = null;
                }
                mChildMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                super.onResourceReady(bitmap, transition);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(markerView))
                        .zIndex(1);
                if (mChildMarker != null) {
                    mChildMarker.remove();
                    mChildMarker = null;
                }
                mChildMarker = (Marker) mBaiduMap.addOverlay(markerOptions);

            }
        });
    }

    /**
     * Asks the watch for a fresh position with realPush true, shows the card animation, and
     * schedules a 20-second timeout for this watch. The Timer is reused, and any earlier timeout
     * task is cancelled so that only the newest one can fire.
     */
    void startRealTimeRefresh() {
        mAdapter.setPlayAnim(true);
        mAdapter.notifyDataSetChanged();
        LbsProxy.getLoc(mWatchUserid, true, null, new LocListener(GetLocationRsp.class, mWatchUserid, true));
        isTimerPause = false;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new OutTimeTask(mWatchUserid);
        // If no broadcast or failure stops it first, OutTimeTask fires after OUT_TIME and the
        // handler marks the request as failed.
        mTimer.schedule(mTimerTask, OUT_TIME);
    }

    @Override
    public void onClick(View v) {
        LatLng latLng = null;
        BaiduMap baiduMap = mBaiduMap;
        switch (v.getId()) {
            case R.id.btn_icon:
                Intent intent = new Intent(getContext(), TrailActivity.class);
                intent.putExtra("watch_userid", mWatchUserid);
                startActivity(intent);
                break;

            case R.id.switch_map:
                // Switches between the normal and satellite map types.
                if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                } else {
                    baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }
                break;

            case R.id.daohang:
                if (mList.get(mWatchPosition).getLbsGps() != null) {
                    latLng = mList.get(mWatchPosition).getLbsGps().getLatLng();
                }

                if (latLng != null) {
                    // MapUtils gets the watch position when one is known; otherwise a toast says
                    // there are no coordinates.
                    MapUtils.invokeMap(getContext(), latLng);
                } else {
                    showToast(R.string.no_latlng);
                }
                break;

            case R.id.my_location:
                //移到我的位置
                if (mMyLatLng == null || mMyLatLng.latitude == 0.0) {
                    showToast(R.string.not_get_lbs);
                } else {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mMyLatLng));
                }
                break;
            case R.id.rail:
                //删除小红点
                DataKeeper.getInstance(getContext(), "attention_badge").removeByKet("" + mWatchUserid);
                refreshBadge();

                Intent intent1 = new Intent(getContext(), WatchRailActivity.class);
                intent1.putExtra("watchUserId", mWatchUserid);
                intent1.putExtra("watchLocation", mMyLatLng);
                startActivityForResult(intent1, 0x0);
                break;
            case R.id.lbs_set:
                Intent intent2;
                WatchInfoRsp watchInfoRsp = WatchManager.instance().getWatch(mWatchUserid);
                // Version 402 and above opens the newer location-mode screen; lower versions, or a
                // missing record, open the older one.
                if (watchInfoRsp != null && watchInfoRsp.getVersion() >= 402) {
                    intent2 = new Intent(getActivity(), WatchLocationTypeActivity.class);
                } else {
                    intent2 = new Intent(getActivity(), WatchLocationTypeOldActivity.class);
                }
                intent2.putExtra("watchUserId", mWatchUserid);
                startActivity(intent2);

                break;
            case R.id.watch_location:
                //移到手表位置
                if (mList.get(mWatchPosition).getLbsGps() != null) {
                    latLng = mList.get(mWatchPosition).getLbsGps().getLatLng();
                }
                if (latLng != null) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                    // Zooms to 18, one level wider than the 19 used by showCurrentWatchLocation.
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));
                }
                break;
            case R.id.add:
                //放大
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom + 1.0f));
                break;
            case R.id.del:
                //缩小
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom - 1.0f));
                break;
            case R.id.tips:
                //定位提示或不在线提示
                if (mTipsText.getText().toString().equals(getString(R.string.location_tip))) {
                    ((BaseActivity) getActivity()).showSimpleDialog(getString(R.string.location_tip), getString(R.string.location_tip2), getString(R.string.location_tip3));
                } else if (mTipsText.getText().toString().equals(getString(R.string.watch_out_line))) {
                    ((BaseActivity) getActivity()).showSimple2Dialog(R.string.location_tip4, R.string.location_tip5, getString(R.string.location_tip6), R.string.call_phone, R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phoneIndex = Manifest.permission.CALL_PHONE;
                            // The call goes ahead and the dialog closes only when
                            // requestPermission reports the call permission as available.
                            if (requestPermission(phoneIndex, 4)) {
                                startCallWatch();
                                ((BaseActivity) getActivity()).hideSimple2Dialog();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) getActivity()).hideSimple2Dialog();
                        }
                    });
                }
                break;
        }
    }

    private void startCallWatch() {
        // An empty or invalid mobile number stops with a toast. A non-empty short number then
        // replaces the mobile number for dialling.
        String callNum = WatchManager.instance().getWatch(mWatchUserid).getWatchMobile();
        if (TextUtils.isEmpty(callNum)) {
            showToast(R.string.watch_phone_null);
            return;
        }

        if (!PhoneUtil.isValidPhoneNumber(callNum)) {
            showToast(R.string.watchphone_err);
            return;
        }

        String corenet = WatchManager.instance().getWatch(mWatchUserid).getCornet();
        if (!ZmStringUtil.isEmpty(corenet)) {
            callNum = corenet;
        }

        Intent intent;
        // Any failure to start the call is swallowed without feedback.
        try {

            Uri uri = Uri.parse("tel:" + callNum);
            intent = new Intent(Intent.ACTION_CALL, uri);
            startActivity(intent);

        } catch (Exception e) {

        }
    }

    @Override
    public void onLocationRefresh(int watchuserid) {
        startRealTimeRefresh();
    }


    //getLocInfoSucess
    private class LocListener extends BaseCallBack<GetLocationRsp> {
        /**
         * The watch this request was made for. It may no longer be the selected one when the reply
         * arrives.
         */
        int watchUserid;
        /**
         * True for replies to startRealTimeRefresh, where the real position comes later through
         * CMDReceiver.
         */
        boolean realPush;

        public LocListener(Class<GetLocationRsp> zClass, int watchUserid, boolean realPush) {
            super(zClass);
            this.watchUserid = watchUserid;
            this.realPush = realPush;
        }

        @Override
        public void onSuccess(Response<GetLocationRsp> response) {
            // Replies that arrive after the fragment is detached are dropped, since the code below
            // needs resources and a context.
            if (!isAdded()) {
                return;
            }
            GetLocationRsp get = response.body();
            if (get != null && get.getResult() > 0) {
                //更新列表中各手表的位置
                ArrayList<LbsGps> list = get.getWatch_list();
                if (list != null) {
                    // Every watch listed in the reply gets its location and update time, matched
                    // by id against all cards.
                    for (int i = 0; i < list.size(); i++) {
                        for (LocationInfo info : mList) {
                            if (info.getWatchUserid() == list.get(i).getWatch_userid()) {
                                info.setLbsGps(list.get(i));
                                if (info.getLbsGps() != null) {
                                    info.setTime(getString(R.string.update_time, info.getLbsGps().getTime()));
                                }
                            }
                        }
                    }
                }

                //获取当前Watch的lbs信息
                for (LocationInfo info : mList) {
                    if (info.getWatchUserid() == watchUserid) {
                        // The requested watch takes the reply's main location, which overrides any
                        // list entry. A non-null location is also saved as last_location_<id>,
                        // which onVisible and the page listener read back.
                        info.setLbsGps(get.getBaiduGps());
                        if (info.getLbsGps() != null) {
                            info.setTime(getString(R.string.update_time, info.getLbsGps().getTime()));

                            SharedPrefsUtils.getInstance(getContext())
                                    .putString("last_location_" + watchUserid, new Gson().toJson(info.getLbsGps()));

                        }
                        info.setOnline(get.isOnline());
                    }
                }

                // Only the selected watch's reply changes the map, marker and tips; other replies
                // only update the cards.
                if (watchUserid == mWatchUserid) {
                    // Offline: shows the offline tip, ends the real-time refresh and redraws with
                    // the fix age.
                    if (!get.isOnline()) {
                        initTips(View.VISIBLE, R.string.watch_out_line);
                        stopOutTimeTimer();
                        showCurrentWatchLocation();

                        showChildHeadView(mWatchPosition, null);
                    } else if (realPush) {
                        // A real-time request was sent. The marker says locating, and the
                        // 60-second label timer is stopped so the text stays until the result
                        // broadcast arrives.
                        showChildHeadView(mWatchPosition, getString(R.string.in_location));
                        stopTimeRefreshTask();
                        if(mWatchLastLbsGps==null||mWatchLastLbsGps.getType()!=2){
                            initTips(View.GONE, 0);
                        }else{
                            initTips(View.VISIBLE, R.string.location_tip);
                        }
                    } else {
                        // Plain fetch. Redraws, labels the marker with the GPS-pending text when
                        // temp_position is 1, restarts the label timer, and shows the location tip
                        // for type 2.
                        showCurrentWatchLocation();
                        if (get.getBaiduGps() != null && get.getBaiduGps().getTemp_position() == 1) {
                            showChildHeadView(mWatchPosition, getResources().getString(R.string.is_get_gps));
                        } else {
                            showChildHeadView(mWatchPosition, null);
                        }
                        startTimeRefreshTask();
                        if (get.getBaiduGps() != null && get.getBaiduGps().getType() == 2) {
                            initTips(View.VISIBLE, R.string.location_tip);
                        } else {
                            initTips(View.GONE, 0);
                        }
                    }
                }
            } else if (watchUserid == mWatchUserid) {
                //更新List列表
                showCurrentWatchLocation();
                showChildHeadView(mWatchPosition, null);
                stopOutTimeTimer();
                if (get != null) {
                    showToast(get.getErrMsg());
                }
            }
        }
    }


    //定位超时任务
    class OutTimeTask extends TimerTask {
        int watchuserid;

        public OutTimeTask(int watchuserid) {
            this.watchuserid = watchuserid;
        }

        @Override
        public void run() {
            if (!isTimerPause) {
                Message msg = new Message();
                msg.arg1 = watchuserid;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Handles location command results. Result 2 with isBack fetches the new position with
     * realPush false, and result 3 shows a failure toast. Every REFRESH_LOC_CMD for the selected
     * watch ends its real-time refresh.
     */
    public class CMDReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isBack = intent.getBooleanExtra("isBack", false);
            int cmd = intent.getIntExtra("cmd", 0);
            int result = intent.getIntExtra("result", 1);
            // Missing extras default to the selected watch and to result 1, which matches no case
            // but still stops the timeout.
            int watch_userid = intent.getIntExtra("watch_userid", mWatchUserid);
            String json = intent.getStringExtra("json");

            switch (cmd) {
                case CmdSocketService.REFRESH_LOC_CMD:
                    switch (result) {
                        case 2:
                            if (isBack) {
                                //显示获取进度都是当前选中手表
                                if (watch_userid == mWatchUserid)
                                    showToast(R.string.refresh_lbs_success);
                                int temp_position;
                                TempPosition tempPosition;
                                // Empty JSON means temp_position 0, which is passed on to the
                                // location request.
                                if (!ZmStringUtil.isEmpty(json)) {
                                    tempPosition = new Gson().fromJson(json, TempPosition.class);
                                } else {
                                    tempPosition = new TempPosition(0);
                                }
                                temp_position = tempPosition.getTemp_position();

                                LbsProxy.getLoc(watch_userid, false, null, temp_position, new LocListener(GetLocationRsp.class, watch_userid, false));
                            }
                            break;
                        case 3:
                            if (isBack) {
                                if (watch_userid == mWatchUserid)
                                    showToast(R.string.get_watch_pos_fail);
                            }
                            break;
                    }
                    //停止刷新
                    if (watch_userid == mWatchUserid) {
                        stopOutTimeTimer();
                    }
                    break;
            }
        }
    }

    @Override
    public void onMapChange(String floor, String buildingId) {
        if (!ZmStringUtil.isEmpty(floor) && !ZmStringUtil.isEmpty(buildingId)) {
            MapBaseIndoorMapInfo focusedBaseIndoorMapInfo = mBaiduMap.getFocusedBaseIndoorMapInfo();
            if (focusedBaseIndoorMapInfo != null) {
                String id = focusedBaseIndoorMapInfo.getID();
                String curFloor = focusedBaseIndoorMapInfo.getCurFloor();
                if (id != null && id.equals(buildingId) && curFloor != null && curFloor.equals(floor)) {
                    return;
                }
            }
            floor = floor.toUpperCase();
            mBaiduMap.switchBaseIndoorMapFloor(floor, buildingId);
        }
    }

    @Override
    public void action(long number) {
        /*刷新图标*/
        if (!isAdded()) {
            return;
        }
        // Redraws the head marker with the current age of the last fix.
        showChildHeadView(mWatchPosition, null);
    }

    /**
     * Any fence entry or exit broadcast re-reads the badge state for the selected watch.
     */
    public class RailOutOrInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBadge();
        }
    }

}
