/*
 * Shows the live and last known positions of a user's watches on a Baidu map, one swipeable card
 * per watch, and redraws a head marker, address text and geofence polygons for whichever card is
 * selected. A location request goes out through LbsProxy; LocListener stores the reply in mList,
 * then showCurrentWatchLocation and showChildHeadView redraw the map and a reverse geocode fills
 * the card's address. A real-time request also arms a 20 s OutTimeTask, which is cancelled when
 * CMDReceiver gets the watch's push or a reply arrives; otherwise it reports a failure through
 * mHandler. Separately, the phone's own position and compass heading feed the map's my-location
 * layer, and a 60 s RxTimer keeps refreshing the relative time on the marker.
 */
package com.evletix.fwatch.activity;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.utils.MapUtils;
import com.evletix.fwatch.utils.MyOrientationListener;
import com.evletix.fwatch.utils.PhoneUtil;
import com.evletix.fwatch.utils.RxTimer;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.TimeUtil;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.BadgeView;
import com.evletix.fwatch.view.RLoopRecyclerView;
import com.evletix.fwatch.view.RPagerSnapHelper;
import com.elnolin.forwatch.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the card adapter's refresh callback, the click handler for every map button and the
 * RxTimer callback.
 */
public class LbsActivity extends BaseActivity implements LocationInfoAdapter.OnLocationRefresh, View.OnClickListener, RxTimer.RxAction {

    /**
     * mList and mLastList are parallel by card position: mList holds the current state of each
     * watch, and mLastList holds a clone taken after the last reverse geocode, or null before the
     * first one.
     */
    MapView mMapView;
    BaiduMap mBaiduMap;
    RLoopRecyclerView mRecyclerView;
    LinearLayoutManager mSrollManager;
    LinearLayoutManager mNoSrollManager;
    LocationInfoAdapter mAdapter;
    ArrayList<LocationInfo> mList = new ArrayList<>();
    ArrayList<LocationInfo> mLastList = new ArrayList<>();
    /**
     * Keyed by watch user id; a null value means the geofences have not been fetched yet, which
     * makes initRail request them.
     */
    HashMap<Integer, ArrayList<GetRailRsp.Enclosure>> mRailMap = new HashMap<>();
    Marker mChildMarker;
    MyLocationData mMyLocData;
    MyOrientationListener myOrientationListener;
    LatLng mMyLatLng;
    /**
     * mWatchPosition and mWatchUserid always describe the selected card and are updated together
     * when the page changes.
     */
    int mWatchPosition;
    int mWatchUserid;
    LbsGps mWatchLastLbsGps;
    List<Overlay> mRailOverlays;
    RailOutOrInReceiver mRailOutOrInReceiver;
    View mLbsSet;
    View mTipsView;
    TextView mTipsText;
    GeoCoder mGeoCoder;
    BadgeView mAttentionBadgeView;

    LocationClient mLocationClient = null;
    CMDReceiver receiver;
    private boolean isTimerPause;
    private Timer mTimer = null;
    /**
     * Real-time requests that get no push or reply within 20 s are reported as a location failure.
     */
    private final int OUT_TIME = 20 * 1000;
    private TimerTask mTimerTask;
    /**
     * Created on the UI thread, so OutTimeTask's messages from the Timer thread are handled on it.
     * The arg1 check drops a timeout for a watch that is no longer selected.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 == mWatchUserid) {
                    stopOutTimeTimer();
                    showChildHeadView(mWatchPosition, getResources().getString(R.string.loc_fail));
                    startTimeRefreshTask();
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Drives the 60 s marker refresh; action() is its callback.
     */
    private RxTimer mRxTimer = new RxTimer();

    /**
     * Order matters: the geocoder must exist before initView registers the map-loaded callback
     * that may geocode, and initView fills mList through initWatch before initData indexes into
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // The id may arrive as an int extra or, for example from a notification bundle, as a
            // string; if parsing fails, the id stays 0 and getWatchPosition falls back to the
            // first card.
            mWatchUserid = intent.getIntExtra("watch_userid", 0);
            if (mWatchUserid == 0) {
                try {
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        String sUserId = bundle.getString("watch_userid", "0");
                        mWatchUserid = Integer.valueOf(sUserId);
                    }
                } catch (Exception e) {

                }
            }

            // Optional JSON of the last known position; it is drawn once the map has loaded and
            // its type also picks the tip shown after a real-time reply.
            String json = intent.getStringExtra("watch_location");
            Gson gson = new Gson();
            if (!ZmStringUtil.isEmpty(json)) {
                try {
                    mWatchLastLbsGps = gson.fromJson(json, LbsGps.class);
                } catch (Exception e) {

                }
            }
        }

        mGeoCoder = GeoCoder.newInstance();
        initView();
        initData();
        initListener();
        initCmdReceiver();
        initRailReceiver();
        refreshBadge();
        initLocation();
        initOritationListener();

        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        requestPermission(permissions, 0);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    /**
     * Builds the title bar history button, the map and the horizontal card pager.
     */
    void initView() {
        View vg = setTitleBar(R.string.lbs_tab_location).addRightView(R.layout.layout_btn_icon);
        ImageButton mbtn = (ImageButton) vg.findViewById(R.id.btn_icon);
        mbtn.setImageResource(R.drawable.icon_location_history);
        mbtn.setOnClickListener(this);

        mTipsView = findViewById(R.id.tips);
        mTipsText = findViewById(R.id.tip_text);
        mMapView = (MapView) findViewById(R.id.mapview);
        mLbsSet = findViewById(R.id.lbs_set);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setIndoorEnable(true);
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);

        mRecyclerView = (RLoopRecyclerView) findViewById(R.id.recycler_view);
        mSrollManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mNoSrollManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        mAdapter = new LocationInfoAdapter(this, this);
        // With a single watch the non-scrolling layout manager is used, so the lone card cannot be
        // swiped.
        int start = initWatch();
        if (mList.size() == 1) {
            mRecyclerView.setLayoutManager(mNoSrollManager);
        } else {
            mRecyclerView.setLayoutManager(mSrollManager);
        }
        mRecyclerView.setAdapter(mAdapter);
        // Starts far into the looping range so the user can swipe both ways; with 3 watches and
        // start 1 this is 3 × 10000 + 1 = 30001, whose remainder by 3 is the selected index.
        mRecyclerView.scrollToPosition(mAdapter.getItemRawCount() * 10000 + start);

        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);

        // The scale bar position and the first drawing wait for the map to load.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapView.setScaleControlPosition(new Point(20, AbViewUtil.dip2px(LbsActivity.this, 60)));
                showHistoryWatchLocation(mWatchLastLbsGps);
            }
        });
    }

    /**
     * Creates one card per known watch, fills mLastList with nulls and marks every watch's
     * geofences as not fetched. Returns the index of the watch matching mWatchUserid, or 0 when
     * none matches.
     */
    int initWatch() {
        int result = 0;
        ArrayList<WatchInfoRsp> watchList = WatchManager.instance().getAllWatch();
        for (int i = 0; i < watchList.size(); i++) {
            if (mWatchUserid == watchList.get(i).getUserId()) {
                result = i;
            }

            LocationInfo info = new LocationInfo();
            info.setWatchUserid(watchList.get(i).getUserId());
            info.setName(watchList.get(i).getShowName());
            info.setHead(watchList.get(i).getHeadUrl());
            mList.add(info);
            mLastList.add(null);

            mRailMap.put(watchList.get(i).getUserId(), null);
        }

        mAdapter.setDatas(mList);
        return result;
    }

    /**
     * Assumes mList is not empty: it selects the launch watch and starts its real-time request and
     * the 60 s marker timer.
     */
    void initData() {
        ArrayList<WatchInfoRsp> watchList = WatchManager.instance().getAllWatch();
        ArrayList<Integer> userid = new ArrayList<>();
        for (WatchInfoRsp info : watchList) {
            if (info.getUserId() != mWatchUserid) {
                userid.add(info.getUserId());
            }
        }

        mWatchPosition = getWatchPosition(mWatchUserid);
        // Clearing first marks this card as already started, so selecting it later only performs
        // an ordinary location fetch.
        mList.get(mWatchPosition).first = false;
        startRealTimeRefresh();
        startTimeRefreshTask();

        initLbsSetView();
    }

    /**
     * Receives the socket service's command results, which carry the watch's answer to a real-time
     * request.
     */
    void initCmdReceiver() {
        receiver = new CMDReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("fwatch.ACTION_CMD");
        ContextCompat.registerReceiver(this, receiver, intentfilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    void initListener() {
        findViewById(R.id.switch_map).setOnClickListener(this);
        findViewById(R.id.daohang).setOnClickListener(this);
        findViewById(R.id.my_location).setOnClickListener(this);
        findViewById(R.id.rail).setOnClickListener(this);
        mLbsSet.setOnClickListener(this);
        findViewById(R.id.watch_location).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.del).setOnClickListener(this);
        mTipsView.setOnClickListener(this);

        // On a page change, any tip and timeout from the previous watch are dropped. The first
        // visit to a card starts a real-time request and draws the cached last location at once;
        // later visits fetch the stored position only.
        mRecyclerView.setOnPageListener(new RPagerSnapHelper.OnPageListener() {
            @Override
            public void onPageSelector(int position) {
                mWatchUserid = mList.get(position).getWatchUserid();
                mWatchPosition = position;
                initTips(View.GONE, 0);
                stopOutTimeTimer();
                initLbsSetView();
                if (mList.get(position).first) {
                    mList.get(position).first = false;
                    startRealTimeRefresh();

                    SharedPrefsUtils mSpUtils = SharedPrefsUtils.getInstance(LbsActivity.this);
                    String json = mSpUtils.getString("last_location_" + mWatchUserid, null);
                    Gson gson = new Gson();
                    // The key is absent on a watch's first ever visit; Gson then returns null and
                    // showHistoryWatchLocation draws nothing.
                    LbsGps lbsGps = gson.fromJson(json, LbsGps.class);
                    showHistoryWatchLocation(lbsGps);

                } else {
                    LbsProxy.getLoc(mWatchUserid, false, null, new LocListener(GetLocationRsp.class, mWatchUserid, false));
                }
            }
        });
    }

    /**
     * Shows the location settings entry for versions of 402 or higher, and also below 401; at
     * exactly 401 it needs both capability bits, otherwise it is hidden.
     */
    void initLbsSetView() {
        if (mLbsSet == null) {
            return;
        }

        boolean showSet = true;
        WatchInfoRsp rsp = WatchManager.instance().getWatch(mWatchUserid);
        if (rsp == null) {
            return;
        }
        if (rsp.getVersion() >= 402) {
            showSet = true;
        } else if (rsp.getVersion() >= 401) {
            // 需要兼容老版本，判断手表是否添加了相关功能
            int function = rsp.getNew_capability();
            int capability = rsp.getCapability();
            if ((function & 0x4000) != 0x4000 || (capability & 0x00000004) != 0x00000004)
                showSet = false;
        }
        if (showSet) {
            mLbsSet.setVisibility(View.VISIBLE);
        } else {
            mLbsSet.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the phone's own location updates in gcj02 coordinates with device direction; each fix
     * arrives in locationLis.
     */
    void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        option.setNeedDeviceDirect(true);//设置需要设备方向
        option.setOpenAutoNotifyMode();
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        MyLocationConfiguration mMyLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfiguration(mMyLocationConfiguration);
        mLocationClient.registerLocationListener(locationLis);
    }

    /**
     * Heading changes are applied only after a first position fix exists, and they keep that fix's
     * latitude and longitude.
     */
    void initOritationListener() {
        myOrientationListener = new MyOrientationListener(getApplicationContext());
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                if (mMyLocData == null) {
                    return;
                }

                mMyLocData = new MyLocationData.Builder()
                        .direction((int) x)
                        .latitude(mMyLocData.latitude)
                        .longitude(mMyLocData.longitude).build();
                mBaiduMap.setMyLocationData(mMyLocData);
            }
        });
    }

    /**
     * Ignores null or coordinate-less positions; otherwise it stores the position on the selected
     * card and redraws the map.
     */
    void showHistoryWatchLocation(LbsGps lbsGps) {
        if (lbsGps != null && lbsGps.getLatLng() != null) {
            mList.get(mWatchPosition).setLbsGps(lbsGps);
            mList.get(mWatchPosition).setTime(getString(R.string.update_time, lbsGps.getTime()));
            showCurrentWatchLocation();
        }
    }

    /**
     * 实时刷新行为和数据
     */
    void startRealTimeRefresh() {

        // Starts the card's loading animation; stopOutTimeTimer stops it again.
        mAdapter.setPlayAnim(true);
        mAdapter.notifyDataSetChanged();

        LbsProxy.getLoc(mWatchUserid, true, null, new LocListener(GetLocationRsp.class, mWatchUserid, true));
        setTitleBar(R.string.in_location);
        isTimerPause = false;
        // stopOutTimeTimer cancels and nulls the Timer, and a cancelled Timer cannot schedule
        // again, so a new one is made when needed.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Only one timeout may be pending; the new task is tied to the currently selected watch
        // id.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new OutTimeTask(mWatchUserid);
        mTimer.schedule(mTimerTask, OUT_TIME);
    }

    @Override
    public void onLocationRefresh(int position) {
        startRealTimeRefresh();
    }

    /**
     * Switches the indoor map to the floor named by the adapter. It does nothing when either id is
     * empty, or when that building is already focused on that floor.
     */
    @Override
    public void onMapChange(String floorId, String indoorId) {
        if (ZmStringUtil.isEmpty(floorId) || ZmStringUtil.isEmpty(indoorId)) {
            return;
        }

        MapBaseIndoorMapInfo info = mBaiduMap.getFocusedBaseIndoorMapInfo();
        if (info != null) {
            String indoor = info.getID();
            String floor = info.getCurFloor();
            if (indoor != null && indoor.equals(indoorId) && floor != null && floor.equals(floorId)) {
                return;
            }
        }

        floorId = floorId.toUpperCase();
        mBaiduMap.switchBaseIndoorMapFloor(floorId, indoorId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the track history for the selected watch.
            case R.id.btn_icon: {
                Intent intent = new Intent(this, TrailActivity.class);
                intent.putExtra("watch_userid", mWatchUserid);
                startActivity(intent);
                break;
            }
            case R.id.switch_map: {
                if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }
                break;
            }
            case R.id.daohang: {
                // Hands the selected watch's last coordinates to an external navigation app, or
                // shows a toast when no position is known.
                LatLng mLastLatLng = null;
                LbsGps gps = mList.get(mWatchPosition).getLbsGps();
                if (gps != null) {
                    mLastLatLng = gps.getLatLng();
                }

                if (mLastLatLng != null) {
                    MapUtils.invokeMap(this, mLastLatLng);
                } else {
                    showToast(R.string.no_latlng);
                }
                break;
            }
            case R.id.my_location: {
                // A latitude of exactly 0 is treated as having no fix yet.
                if (mMyLatLng != null && mMyLatLng.latitude != 0) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mMyLatLng));
                } else {
                    showToast(R.string.not_get_lbs);
                }
                break;
            }
            case R.id.add: {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom + 1));
                break;
            }
            case R.id.del: {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - 1));
                break;
            }
            case R.id.rail: {
                // Opening the geofence screen clears this watch's alert badge first. The phone's
                // own position is passed under the extra key "watchLocation".
                DataKeeper mDataKeeper = DataKeeper.getInstance(LbsActivity.this, "attention_badge");
                mDataKeeper.removeByKet(mWatchUserid + "");
                refreshBadge();

                Intent intent = new Intent(this, WatchRailActivity.class);
                intent.putExtra("watchUserId", mWatchUserid);
                intent.putExtra("watchLocation", mMyLatLng);
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.lbs_set: {
                // A null watch record falls back to the older settings screen, as do versions
                // below 402.
                boolean useNewActivity = true;
                WatchInfoRsp rsp = WatchManager.instance().getWatch(mWatchUserid);
                if (rsp != null && rsp.getVersion() >= 402) {
                    useNewActivity = true;
                } else {
                    useNewActivity = false;
                }

                Intent intent;
                if (useNewActivity) {
                    intent = new Intent(this, WatchLocationTypeActivity.class);
                } else {
                    intent = new Intent(this, WatchLocationTypeOldActivity.class);
                }
                intent.putExtra("watchUserId", mWatchUserid);
                startActivity(intent);
                break;
            }
            case R.id.watch_location: {
                LatLng mLastLatLng = null;
                LbsGps gps = mList.get(mWatchPosition).getLbsGps();
                if (gps != null) {
                    mLastLatLng = gps.getLatLng();
                }

                if (mLastLatLng != null) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLastLatLng));
                    // Centres on the watch at zoom 18 without redrawing; showCurrentWatchLocation
                    // uses 19.
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
                }
                break;
            }
            case R.id.tips: {
                // The tip's meaning is read back from its displayed text, which initTips set; this
                // only works because initTips leaves the text unchanged when hidden.
                if (mTipsText.getText().toString().equals(getString(R.string.location_tip))) {
                    showSimpleDialog(getString(R.string.location_tip), getString(R.string.location_tip2), getString(R.string.location_tip3));
                } else if (mTipsText.getText().toString().equals(getString(R.string.watch_out_line))) {
                    showSimple2Dialog(R.string.location_tip4, R.string.location_tip5, getString(R.string.location_tip6), R.string.call_phone, R.string.cancel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Calls right away only when CALL_PHONE is already granted;
                                    // otherwise the permission request runs and the dialog stays
                                    // open.
                                    if (requestPermission(Manifest.permission.CALL_PHONE, 4)) {
                                        startCallWatch();
                                        hideSimple2Dialog();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    hideSimple2Dialog();
                                }
                            });
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores the phone's fix and keeps the last compass heading, since the fix itself carries no
     * direction used here.
     */
    private BDAbstractLocationListener locationLis = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mMyLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            float direction = 0;
            if (mMyLocData != null) {
                direction = mMyLocData.direction;
            }
            mMyLocData = new MyLocationData.Builder()
                    .direction(direction)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(mMyLocData);
        }
    };

    ArrayList<OverlayOptions> mOverlayList = new ArrayList<OverlayOptions>();

    /**
     * clear() removes every overlay, including the child marker and rail polygons, so mChildMarker
     * is reset to match and the selected watch's rails are drawn again.
     */
    private void showCurrentWatchLocation() {
        mBaiduMap.clear();
        mChildMarker = null;
        mOverlayList.clear();
        initRail(mWatchUserid, mRailMap.get(mWatchUserid));

        LatLng mLastLatLng = null;
        LbsGps gps = mList.get(mWatchPosition).getLbsGps();
        if (gps != null) {
            mLastLatLng = gps.getLatLng();
        }

        if (mLastLatLng != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLastLatLng));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(19));
        }

        // The reverse geocode runs only when the position differs from the last geocoded snapshot.
        // For example, a repeated reply with identical coordinates just refreshes the cards and
        // keeps the old address.
        if (isLatLngSame(mList.get(mWatchPosition), mLastList.get(mWatchPosition)) || mLastLatLng == null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setNestedScrollingEnabled(false);
            if (mGeoCoder != null) {
                mGeoCoder.setOnGetGeoCodeResultListener(new MyGeoCoderListener(mWatchPosition, this));
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLastLatLng));
            }
        }
    }

    /**
     * Returns the card index for a watch id, or 0 when the id is not in the list.
     */
    private int getWatchPosition(int userId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getWatchUserid() == userId) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Exact coordinate equality: a missing snapshot counts as different, two missing positions as
     * the same, and one missing position as different.
     */
    private boolean isLatLngSame(LocationInfo location1, LocationInfo location2) {
        if (location2 == null) {
            return false;
        }

        LbsGps gps1 = location1.getLbsGps();
        LbsGps gps2 = location2.getLbsGps();
        if (gps1 == null && gps2 == null) {
            return true;

        }
        if ((gps1 == null && gps2 != null) || (gps1 != null && gps2 == null)) {
            return false;
        }

        double b1 = gps1.getLat();
        double b2 = gps2.getLat();
        double l1 = gps1.getLng();
        double l2 = gps2.getLng();
        if (b1 == b2 && l1 == l2) {
            return true;
        }
        return false;
    }

    /**
     * Holds the activity weakly, so a pending geocode does not keep a finished activity alive; the
     * result is dropped once the activity has been collected.
     */
    private static class MyGeoCoderListener implements OnGetGeoCoderResultListener {
        WeakReference<LbsActivity> activity;
        int position;

        public MyGeoCoderListener(int position, LbsActivity activity) {
            this.activity = new WeakReference<>(activity);
            this.position = position;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (activity.get() == null) {
                return;
            }
            LbsActivity mActivity = activity.get();
            String city = null;
            String detail = null;
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                city = mActivity.getResources().getString(R.string.find_no_result);
                detail = mActivity.getResources().getString(R.string.find_no_location);
            } else {
                if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                    // The first nearby place name becomes the headline; with no places it stays
                    // null.
                    city = result.getPoiList().get(0).name + mActivity.getResources().getString(R.string.near);
                }
                // Falls back from street and number to the district, then to the "no location"
                // text.
                detail = result.getAddressDetail().street + result.getAddressDetail().streetNumber;

                if (TextUtils.isEmpty(detail)) {
                    detail = result.getAddressDetail().district;
                }

                if (TextUtils.isEmpty(detail)) {
                    detail = mActivity.getResources().getString(R.string.find_no_location);
                }
            }

            // The address is applied only if the geocoded card is still selected. Its clone
            // becomes the snapshot that isLatLngSame compares against next time.
            if (mActivity.mList.get(position).getWatchUserid() == mActivity.mWatchUserid) {
                mActivity.mList.get(position).setCity(city);
                mActivity.mList.get(position).setDetail(detail);
                mActivity.mAdapter.notifyDataSetChanged();
                try {
                    mActivity.mLastList.set(position, mActivity.mList.get(position).clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Draws the selected watch's head marker with a caption: the given text, or a relative time
     * such as "5 minutes ago" when time is null. Nothing is drawn after the activity is destroyed
     * or when the card has no coordinates.
     */
    private void showChildHeadView(int position, String time) {
        if (EvleTixUtil.isDestroy(LbsActivity.this)) {
            return;
        }


        if (mList.get(position).getLbsGps() == null) {
            Log.d("showChildHeadView", "刷新儿童图标----失败");
            return;
        }
        LatLng mLastLatLng = mList.get(position).getLbsGps().getLatLng();
        if (mLastLatLng == null) {
            return;
        }
        String headUrl = mList.get(position).getHead();
        final View headView = getLayoutInflater().inflate(R.layout.marker_child, null);
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ImageView iv = (ImageView) headView.findViewById(R.id.iv_child_head);
        TextView timeTV = (TextView) headView.findViewById(R.id.time);
        if (time == null) {
            String str = getTimeStr(mList.get(position).getLbsGps().getTime());
            timeTV.setText(str);
            Log.d("showChildHeadView", "刷新儿童图标----" + str);
        } else {
            timeTV.setText(time);
            Log.d("showChildHeadView", "刷新儿童图标----" + time);
        }
        final LatLng latLng = mLastLatLng;
        // The marker icon is a snapshot of headView, so it is taken only after Glide has set the
        // image, or the placeholder on failure; both paths replace any previous marker.
        Glide.with(this).asBitmap().load(headUrl).placeholder(R.drawable.default_watch_head).into(new BitmapImageViewTarget(iv) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
                MarkerOptions mMarkerOptions = new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromView(headView)).zIndex(1);
                if (mChildMarker != null) {
                    mChildMarker.remove();
                    mChildMarker = null;
                }
                mChildMarker = (Marker) mBaiduMap.addOverlay(mMarkerOptions);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                MarkerOptions mMarkerOptions = new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromView(headView)).zIndex(1);
                if (mChildMarker != null) {
                    mChildMarker.remove();
                    mChildMarker = null;
                }
                mChildMarker = (Marker) mBaiduMap.addOverlay(mMarkerOptions);
            }
        });
    }

    /**
     * Turns a timestamp into a relative phrase. For example, a diff of 150000 ms is under an hour,
     * so it gives 150000 / 1000 / 60 = 2 plus the minutes-ago text, and 7200000 ms gives 2 hours.
     * A timestamp in the future also falls under "just now".
     */
    private String getTimeStr(String time) {
        String str;
        Date date = TimeUtil.parseDate(time);
        long cur = System.currentTimeMillis();
        long diff = cur - date.getTime();
        if (diff < 1000 * 60) {
            str = getResources().getString(R.string.just_now);
        } else if (diff < 1000 * 60 * 60) {
            diff = diff / 1000 / 60;
            str = diff + getResources().getString(R.string.minute_ago);
        } else if (diff < 1000 * 60 * 60 * 24) {
            diff = diff / 1000 / 60 / 60;
            str = diff + getResources().getString(R.string.hour_ago);
        } else {
            diff = diff / 1000 / 60 / 60 / 24;
            str = diff + getResources().getString(R.string.day_ago);
        }
        return str;
    }

    /**
     * Runs on the Timer thread; isTimerPause keeps a task that already fired from posting after
     * stopOutTimeTimer.
     */
    class OutTimeTask extends TimerTask {
        int watchuserid;

        public OutTimeTask(int watchuserid) {
            this.watchuserid = watchuserid;
        }

        @Override
        public void run() {
            if (!isTimerPause) {
                Message m = new Message();
                m.arg1 = watchuserid;
                m.what = 1;
                mHandler.sendMessage(m);
            }
        }
    }

    /**
     * Handles both real-time requests (realPush) and ordinary fetches for one watch id; the map is
     * touched only if that watch is still selected when the reply arrives.
     */
    private class LocListener extends BaseCallBack<GetLocationRsp> {

        int watchUserid;
        boolean realPush;

        public LocListener(Class<GetLocationRsp> clazz, int watchUserid, boolean realPush) {
            super(clazz);
            this.watchUserid = watchUserid;
            this.realPush = realPush;
        }

        @Override
        public void onSuccess(Response<GetLocationRsp> response) {
            GetLocationRsp rsp = response.body();
            if (rsp != null && rsp.getResult() > 0) {
                // 更新位置信息
                ArrayList<LbsGps> gpsList = rsp.getWatch_list();
                // The reply may also carry positions for the other watches, which update their
                // cards without redrawing.
                if (gpsList != null) {
                    for (int i = 0; i < gpsList.size(); i++) {
                        for (LocationInfo info : mList) {
                            if (info.getWatchUserid() == gpsList.get(i).getWatch_userid()) {
                                info.setLbsGps(gpsList.get(i));
                                if (info.getLbsGps() != null) {
                                    info.setTime(getString(R.string.update_time, info.getLbsGps().getTime()));
                                }
                            }
                        }
                    }
                }

                for (LocationInfo info : mList) {
                    if (info.getWatchUserid() == watchUserid) {
                        // A null position here clears the card's position, and then neither the
                        // time nor the cached copy in preferences is updated.
                        info.setLbsGps(rsp.getBaiduGps());
                        if (info.getLbsGps() != null) {
                            info.setTime(getString(R.string.update_time, info.getLbsGps().getTime()));
                            SharedPrefsUtils mSpUtils = SharedPrefsUtils.getInstance(LbsActivity.this);
                            mSpUtils.putString("last_location_" + watchUserid, new Gson().toJson(info.getLbsGps()));
                        }
                        info.setOnline(rsp.isOnline());
                    }
                }

                if (watchUserid == mWatchUserid) {
                    // An offline watch ends the real-time attempt at once with the cached position
                    // and an offline tip the user can tap to call the watch.
                    if (!rsp.isOnline()) {
                        initTips(View.VISIBLE, R.string.watch_out_line);
                        stopOutTimeTimer();
                        showCurrentWatchLocation();
                        showChildHeadView(mWatchPosition, null);
                    } else {
                        // An online real-time request now waits for the watch's push in
                        // CMDReceiver, so the marker shows the in-progress text and the periodic
                        // refresh is paused.
                        if (realPush) {
                            showChildHeadView(mWatchPosition, getString(R.string.in_location));
                            stopTimeRefreshTask();
                            if (mWatchLastLbsGps != null && mWatchLastLbsGps.getType() == 2) {
                                initTips(View.VISIBLE, R.string.location_tip);
                            } else {
                                initTips(View.GONE, 0);
                            }
                        } else {
                            showCurrentWatchLocation();
                            // A temporary position shows a "getting GPS" caption instead of a
                            // relative time.
                            if (rsp.getBaiduGps() != null && rsp.getBaiduGps().getTemp_position() == 1) {
                                showChildHeadView(mWatchPosition, getResources().getString(R.string.is_get_gps));
                            } else {
                                showChildHeadView(mWatchPosition, null);
                            }
                            startTimeRefreshTask();
                            if (rsp.getBaiduGps() != null && rsp.getBaiduGps().getType() == 2) {
                                initTips(View.VISIBLE, R.string.location_tip);
                            } else {
                                initTips(View.GONE, 0);
                            }
                        }
                    }
                }

            } else {
                // A failed reply stops the timeout and redraws whatever position is cached.
                if (watchUserid == mWatchUserid) {
                    showCurrentWatchLocation();
                    showChildHeadView(mWatchPosition, null);
                    stopOutTimeTimer();
                    if (rsp != null) {
                        showToast(rsp.getErrMsg());
                    }
                }
            }
        }
    }

    /**
     * Caches one watch's geofences, then redraws those of the selected watch, which may be a
     * different one by now.
     */
    class GetRailListener extends BaseCallBack<GetRailRsp> {

        int watchuserid;

        public GetRailListener(Class<GetRailRsp> clazz, int watchuserid) {
            super(clazz);
            this.watchuserid = watchuserid;
        }

        @Override
        public void onSuccess(Response<GetRailRsp> response) {
            GetRailRsp rsp = response.body();
            if (rsp != null && rsp.getResult() > 0) {
                mRailMap.put(watchuserid, rsp.getEnclosures());
                initRail(mWatchUserid, mRailMap.get(mWatchUserid));
            }
        }
    }

    public class CMDReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isBack = intent.getBooleanExtra("isBack", false);
            int cmdCode = intent.getIntExtra("cmd", 0);
            int result = intent.getIntExtra("result", 1);
            // Without an id extra, the result is taken as being for the selected watch.
            int watchUserId = intent.getIntExtra("watch_userid", mWatchUserid);
            String json = intent.getStringExtra("json");
            // 位置更新指令
            if (cmdCode == CmdSocketService.REFRESH_LOC_CMD) {
                // Result 2 with isBack means the watch has reported; the fresh position is then
                // fetched, passing the temp_position flag from the JSON, or 0 without JSON.
                if (result == 2 && isBack) {
                    if (watchUserId == mWatchUserid) {
                        showToast(R.string.refresh_lbs_success);
                    }
                    TempPosition mTempPosition = new TempPosition(0);
                    if (!ZmStringUtil.isEmpty(json)) {
                        Gson gson = new Gson();
                        mTempPosition = gson.fromJson(json, TempPosition.class);
                    }
                    LbsProxy.getLoc(watchUserId, false, null, mTempPosition.getTemp_position(), new LocListener(GetLocationRsp.class, watchUserId, false));
                } else if (isBack && result == 0) {

                } else if (isBack && result == 3) {
                    if (watchUserId == mWatchUserid) {
                        showToast(R.string.get_watch_pos_fail);
                    }
                }

                // Any answer to this command for the selected watch ends its timeout, including
                // the result-0 case.
                if (watchUserId == mWatchUserid) {
                    stopOutTimeTimer();
                }
            }
        }

    }

    /**
     * Ends a real-time attempt: it restores the title, stops the card animation and cancels both
     * the task and the Timer. It is safe to call repeatedly.
     */
    private void stopOutTimeTimer() {
        setTitleBar(R.string.lbs_tab_location);
        if (mAdapter != null) {
            mAdapter.setPlayAnim(false);
            mAdapter.notifyDataSetChanged();
        }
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

    void getRail(int watchuserid) {
        LbsProxy.getRail(watchuserid, new GetRailListener(GetRailRsp.class, watchuserid));
    }

    /**
     * With no cached list it only starts a fetch; GetRailListener calls back here once the data
     * arrives. Otherwise it removes the previous geofence overlays and draws each enabled fence as
     * a polygon with a name label at its center.
     */
    private void initRail(int watchuserid, ArrayList<GetRailRsp.Enclosure> rails) {
        if (rails == null) {
            getRail(watchuserid);
            return;
        }

        if (mRailOverlays != null && mRailOverlays.size() > 0) {
            Iterator<Overlay> it = mRailOverlays.iterator();
            while (it.hasNext()) {
                Overlay overlay = it.next();
                overlay.remove();
            }
        }

        ArrayList<OverlayOptions> ops = new ArrayList<OverlayOptions>();
        for (GetRailRsp.Enclosure enclosure : rails) {
            if (!enclosure.isSwitch_status()) {
                continue;
            }
            ArrayList<LatLng> list = SetRailActivity.convertStrToPoints(enclosure.getEn_v());
            if (list == null || list.size() == 0) {
                continue;
            }
            PolygonOptions polygonOptions;
            // Fence types 1 and 3 share one fill colour; every other type uses the second.
            if (enclosure.getEnclosure_type() == 1 || enclosure.getEnclosure_type() == 3) {
                polygonOptions = new PolygonOptions().points(list).fillColor(0x3B2092FF);
            } else {
                polygonOptions = new PolygonOptions().points(list).fillColor(0x63FF7373);
            }

            TextView tv = new TextView(this);
            tv.setText(enclosure.getName());
            tv.setTextSize(18);
            tv.setTextColor(getResources().getColor(R.color.rail_radius_color));
            tv.setBackgroundResource(R.color.transparent);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(tv);
            OverlayOptions textOptions = new MarkerOptions().position(SetRailActivity.getCenterPoint(list)).icon(bitmap).draggable(false).anchor(0.5f, 0.5f);

            ops.add(textOptions);
            ops.add(polygonOptions);
        }
        // Kept so the next call can remove exactly these overlays.
        mRailOverlays = mBaiduMap.addOverlays(ops);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * The geofence receiver was registered on the application context, so it is unregistered
     * there; leaving it would keep this activity reachable after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (mRailOutOrInReceiver != null) {
            getApplicationContext().unregisterReceiver(mRailOutOrInReceiver);
            mRailOutOrInReceiver = null;
        }

        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(locationLis);
            mLocationClient = null;
            locationLis = null;
        }

        if (mGeoCoder != null) {
            mGeoCoder.destroy();
            mGeoCoder = null;
        }

        stopOutTimeTimer();
        stopTimeRefreshTask();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        // Orientation and phone location updates run only while the screen is visible.
        myOrientationListener.stop();
        mLocationClient.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        myOrientationListener.start();
        mLocationClient.start();
        // Redraws the marker so its relative time is current after returning, then restarts the 60
        // s refresh.
        showChildHeadView(mWatchPosition, null);
        startTimeRefreshTask();
        super.onResume();
    }

    /**
     * A geofence alert broadcast only refreshes the badge; the alert state itself lives in
     * DataKeeper.
     */
    public class RailOutOrInReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBadge();
        }

    }

    /**
     * The badge is created on first use and shows while DataKeeper's "attention_badge" store holds
     * the selected watch's id.
     */
    public void refreshBadge() {
        if (mAttentionBadgeView == null) {
            mAttentionBadgeView = createBadgeView(R.id.rail);
        }
        DataKeeper mDataKeeper = DataKeeper.getInstance(LbsActivity.this, "attention_badge");
        if (mDataKeeper.isContains(mWatchUserid + "")) {
            mAttentionBadgeView.setVisibility(View.VISIBLE);
        } else {
            mAttentionBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Priority only affects ordered broadcasts, where it lets this receiver run before
     * lower-priority ones.
     */
    private void initRailReceiver() {
        mRailOutOrInReceiver = new RailOutOrInReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("fwatch.ACTION_LOCATION_RAIL_OUT_IN");
        intentfilter.setPriority(996);
        ContextCompat.registerReceiver(getApplicationContext(), mRailOutOrInReceiver, intentfilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A 6 dp dot with no text, pinned to the top right of the target view.
     */
    private BadgeView createBadgeView(int id) {
        BadgeView badgeView = new BadgeView(this);
        int w = AbViewUtil.dip2px(this, 6);
        badgeView.setHideOnNull(true);
        badgeView.setText(null);
        badgeView.setWidth(w);
        badgeView.setHeight(w);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badgeView.setBadgeMargin(0, 4, 4, 0);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badgeView.setTargetView(findViewById(id));
        return badgeView;
    }

    /**
     * A stringId of 0 leaves the current text in place, which is how callers hide the tip.
     */
    private void initTips(int visibility, int stringId) {
        mTipsView.setVisibility(visibility);
        if (stringId != 0) {
            mTipsText.setText(stringId);
        }
    }

    /**
     * Cancels first, so only one 60 s countdown is ever pending.
     */
    private void startTimeRefreshTask() {
        Log.i("showChildHeadView", "启动定时器");
        mRxTimer.cancel();
        mRxTimer.timer(60 * 1000, this);
    }

    private void stopTimeRefreshTask() {
        Log.i("showChildHeadView", "取消定时器");
        mRxTimer.cancel();
    }

    @Override
    public void action(long number) {
        showChildHeadView(mWatchPosition, null);
    }

    /**
     * Needs a valid stored mobile number; a non-empty short number then replaces it for the call.
     * Errors from starting the call are ignored.
     */
    private void startCallWatch() {
        WatchInfoRsp rsp = WatchManager.instance().getWatch(mWatchUserid);
        String number = rsp.getWatchMobile();
        if (TextUtils.isEmpty(number)) {
            showToast(R.string.watch_phone_null);
            return;
        }
        if (!PhoneUtil.isValidPhoneNumber(number)) {
            showToast(R.string.watchphone_err);
            return;
        }

        String cornet = WatchManager.instance().getWatch(mWatchUserid).getCornet();
        if (!ZmStringUtil.isEmpty(cornet)) {
            number = cornet;
        }

        try {
            Uri uri = Uri.parse("tel:" + number);
            Intent mIntent = new Intent(Intent.ACTION_CALL, uri);
            startActivity(mIntent);
        } catch (Exception e) {

        }
    }
}
