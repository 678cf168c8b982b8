/*
 * Shows one watch's location trail for a single day on a Baidu map and lets the user step back or
 * forward one day at a time. On creation and on each day change, getTrail sends the request
 * through LbsProxy, and TrailListener.onSuccess hands the reply to showTrail. showTrail numbers
 * the points, draws one small marker per point and a dotted line between them, fits the camera,
 * and selects the highest-numbered point. Each selection, automatic or by marker click, goes
 * through showCurrentTrailInfo, which fills the bottom panel, starts a reverse geocode whose
 * listener writes the address, and swaps that point's small marker for a large one. formatTrail,
 * markers and mMarker are shared by these steps and must keep the same order and numbering.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.LbsGps;
import com.evletix.fwatch.data.MarkerExtraInfo;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.GetTrailRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.LbsProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.TimeUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for its own previous-day and next-day buttons; isRequest blocks day
 * changes while a trail request is running.
 */
public class TrailActivity extends BaseActivity implements View.OnClickListener {
    private AnimationSet animationSet;
    /**
     * Points of the shown day as returned by formatTrail2. Only entries with a time remain, and
     * each is numbered from size down to 1, so position p sits at index size - p.
     */
    private ArrayList<LbsGps> formatTrail;
    /**
     * Watch whose trail is shown, read from the intent extra watch_userid; getIntExtra gives 0
     * when the extra is absent.
     */
    private Integer mWatchUserId;
    /**
     * Style codes for getBitmap. CHOOSE_* pick the large selected layout and NORMAL_* the small
     * one; *_WITH_MORE shows the extra side image and *_WITHOUT_MORE hides it.
     */
    private static final int CHOOSE_MARKER_WITHOUT_MORE = 2;
    private static final int CHOOSE_MARKER_WITH_MORE = 3;
    private static final int NORMAL_MARKER_WITHOUT_MORE = 0;
    private static final int NORMAL_MARKER_WITH_MORE = 1;
    /**
     * Sphere radius in metres used by GetDistance.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Fence circles and their name markers, removed and emptied by clearRail.
     */
    private ArrayList<Circle> circles = new ArrayList<Circle>();
    /**
     * Shown day, with month kept 1-based unlike Calendar.MONTH; year, month and day change only
     * together, in firstIn and onClick.
     */
    private int day;
    private BaiduMap mAmap;
    private Animation animation;
    /**
     * Last corner-to-corner span in metres, computed by the four-argument setMapStatus.
     */
    private Double mDistance;
    private GeoCoder mGeoCoder;
    private boolean firstIn = true;
    private int month;
    /**
     * Centre of the bounding box of the current points, set by setMapStatus.
     */
    private LatLng midPoint;
    private ArrayList<Marker> railNames = new ArrayList<Marker>();
    /**
     * Large marker for the selected point, drawn above the small ones. Its extra info carries only
     * a position.
     */
    private Marker mMarker;
    private Circle mCircle = null;
    private MapView mMapView;
    /**
     * Small markers in the same order as formatTrail, so markers.size() - position finds a point's
     * marker.
     */
    private List<Overlay> markers = new ArrayList<Overlay>();
    private TextView tvDate;
    private TextView tvLastDay;
    private TextView tvNextDay;
    private int year;
    /**
     * Set in TrailListener.onStart and cleared in onFinish.
     */
    private boolean isRequest = false;
    private ImageView ivMode;
    private TextView tvLocationCity;
    private TextView tvLocationTime;
    private TextView tvLocationDistrict;
    private View mLocationPanel;
    private ImageView mHead;
    private TextView mName;
    private View vSrollLocations;

    /**
     * The geocoder is created before initListener registers its result listener. initView runs
     * before firstIn because showDate writes into tvDate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserId = intent.getIntExtra("watch_userid", 0);
        }

        mGeoCoder = GeoCoder.newInstance();
        initView();
        initListener();
        firstIn();
    }

    private void initView() {
        setTitleBar(R.string.lbs_tab_trail);
        mLocationPanel = findViewById(R.id.location_panel);
        mHead = (ImageView) findViewById(R.id.head);
        mName = (TextView) findViewById(R.id.name);
        tvLocationCity = (TextView) findViewById(R.id.txt_location_city);
        tvLocationDistrict = (TextView) findViewById(R.id.txt_location);
        tvLocationTime = (TextView) findViewById(R.id.txt_location_time);
        ivMode = (ImageView) findViewById(R.id.mode);
        vSrollLocations = findViewById(R.id.scroll_location);

        // Rotate and overlook gestures are turned off, so the user cannot turn or tilt the map.
        mMapView = (MapView) findViewById(R.id.mapview);
        mAmap = mMapView.getMap();
        mAmap.setIndoorEnable(true);
        UiSettings mUiSettings = mAmap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvLastDay = (TextView) findViewById(R.id.tv_last_day);
        tvNextDay = (TextView) findViewById(R.id.tv_next_day);

        // The header shows the watch's head image, with default_watch_head while it loads, and the
        // watch's display name.
        WatchInfoRsp watch = WatchManager.instance().getWatch(mWatchUserId);
        Glide.with(this)
                .load(watch.getHeadUrl())
                .placeholder(R.drawable.default_watch_head)
                .into(mHead);
        mName.setText(watch.getShowName());
    }

    private void initListener() {
        tvLastDay.setOnClickListener(this);
        tvNextDay.setOnClickListener(this);


        mAmap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker arg0) {
                // Small markers carry lat and locTime in their extra info, but the large selected
                // marker carries only a position. Clicking the large marker therefore leaves the
                // selection as it is.
                MarkerExtraInfo info = (MarkerExtraInfo) arg0.getExtraInfo().getSerializable("marker_info");
                if (info != null) {
                    if (info.getLat() == null || info.getLocTime() == null)
                        ;
                    else {
                        int position = info.getPosition();
                        setChooseTrail(position);
                    }
                }
                return false;
            }

        });

        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // On a failed or missing result both lines fall back to find_no_result. Otherwise
                // the city line is the first POI name followed by the near text, and stays null
                // when there is no POI. The address line is always rebuilt from street plus street
                // number, with find_no_location when that is empty.
                String address = null;
                String city = null;
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    city = getResources().getString(R.string.find_no_result);
                    address = getResources().getString(R.string.find_no_result);
                    tvLocationCity.setText(city);
                } else {
                    if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                        city = result.getPoiList().get(0).name + getResources().getString(R.string.near);
                        address = result.getPoiList().get(0).address;
                    }

                    address = result.getAddressDetail().street + result.getAddressDetail().streetNumber;
                    if (TextUtils.isEmpty(address)) {
                        address = getResources().getString(R.string.find_no_location);
                    }
                }
                if (TextUtils.isEmpty(address)) {
                    address = getResources().getString(R.string.find_no_location);
                }

                tvLocationCity.setText(city);
                tvLocationDistrict.setText(address);
            }
        });
    }

    /**
     * 拼接成yyyy-MM-dd格式的日期,月和日不足两位补0
     */
    private String getDateStr(int year, int month, int day) {
        // Example: month 3 and day 12 give "03" and "12". The string then matches the yyyy-MM-dd
        // form that getTrail sends and that onClick compares against today.
        String sYear = "";
        String sMonth = "";
        String sDay = "";

        sYear = Integer.toString(year);
        if (month < 10) {
            sMonth = "0" + Integer.toString(month);
        } else {
            sMonth = Integer.toString(month);
        }

        if (day < 10) {
            sDay = "0" + Integer.toString(day);
        } else {
            sDay = Integer.toString(day);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(sYear);
        sb.append("-");
        sb.append(sMonth);
        sb.append("-");
        sb.append(sDay);

        return sb.toString();
    }

    private void firstIn() {
        // Calendar.MONTH is 0-based, so one is added to keep month 1-based as getDateStr and
        // showDate expect.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DATE);

        showDate();

        getTrail(getDateStr(year, month, day));
    }

    /**
     * 显示月日,不足两位补0
     */
    private void showDate() {
        String sMonth = "";
        String sDay = "";

        if (month < 10) {
            sMonth = "0" + Integer.toString(month);
        } else {
            sMonth = Integer.toString(month);
        }

        if (day < 10) {
            sDay = "0" + Integer.toString(day);
        } else {
            sDay = Integer.toString(day);
        }

        // With month 3 and day 12 the label reads 03-12; the year is not shown.
        tvDate.setText(sMonth + "-" + sDay);

    }

    /**
     * 轨迹按钮,http请求 的作用
     */
    private void getTrail(String date) {
        // The account mobile, the user id and the value from getPassword, sent as the token, go
        // with the watch id and the date. The reply arrives in a new TrailListener.
        String userMobile = UserManager.instance().getMobile();
        Integer userId = UserManager.instance().getUserId();
        String userToken = UserManager.instance().getPassword();
        LbsProxy.getTrail(userMobile, userToken, userId, mWatchUserId, date, new TrailListener(GetTrailRsp.class));
    }

    /**
     * 轨迹按钮,http的回调里面调用,展示轨迹的
     *
     * @param rsp      服务器返回的轨迹数据
     * @param mapFocus 是否让地图缩放到包含全部定位点
     */
    private void showTrail(GetTrailRsp rsp, boolean mapFocus) {
        // mAmap.clear drops every overlay, the large marker included. mMarker is also removed and
        // nulled so that showBigMarker does not look up its old position in the new markers list.
        clearMap();

        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
        markers.clear();

        //去除没有时间的定位点,并给定位点编号
        formatTrail = formatTrail2(rsp.getGpsTrail());
        //设置轨迹,定位点,
        if (formatTrail == null || formatTrail.size() == 0) {
            // A null or empty trail leaves the map cleared and markers empty, and stops before any
            // marker, line or selection is made.
            showToast(R.string.find_no_locationdata);
            return;
        }

        //新建轨迹定位点,和轨迹图标
        ArrayList<OverlayOptions> markerList = new ArrayList<OverlayOptions>();
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        List<BitmapDescriptor> bdlist = new ArrayList<BitmapDescriptor>();
        List<Integer> color = new ArrayList<Integer>();
        // Arrow texture for the dotted trail line, loaded from the app assets.
        BitmapDescriptor todArrow = BitmapDescriptorFactory.fromAsset("icon_road_blue_arrow.png");
        // A null type is passed as -1, which getBitmap draws with its default marker style.
        for (int i = 0; i < formatTrail.size(); i++) {
            Integer type = formatTrail.get(i).getType();
            Double lat = formatTrail.get(i).getLat();
            Double lng = formatTrail.get(i).getLng();
            LatLng latLng = new LatLng(lat, lng);
            // Each small marker shows its position number, so with three points the first is
            // labelled 3 and the last 1.
            BitmapDescriptor bdA = getBitmap(NORMAL_MARKER_WITHOUT_MORE, formatTrail.get(i).getPosition(), type == null ? -1 : type);

            OverlayOptions ooA = new MarkerOptions().position(latLng).icon(bdA).zIndex(1);
            markerList.add(ooA);
            points.add(latLng);
        }

        // The returned list is read as parallel to markerList, so markers.get(i) belongs to
        // formatTrail.get(i).
        markers = mAmap.addOverlays(markerList);


        //如果轨迹点数大于1,说明有轨迹
        if (points.size() > 1) {
            // One texture with index 0 makes every segment of the dotted line use the blue arrow
            // image. A single point draws no line.
            bdlist.add(todArrow);
            color.add(0);
            OverlayOptions mOverlayOptions = new PolylineOptions().width(16)
                    .dottedLine(true) // 点状线的类型
                    .points(points).customTextureList(bdlist).textureIndex(color);
            mAmap.addOverlay(mOverlayOptions);
        }


        //以下,遍历第一步生成的格式化好的定位点,给定位点设上位置,时间等属性值
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = (Marker) markers.get(i);
            // formatTrail2 removed the timeless entries from the reply's own list and returned
            // that list. rsp.getGpsTrail() and formatTrail are therefore one list, and index i
            // matches marker i.
            Double lat = rsp.getGpsTrail().get(i).getLat();
            Double lng = rsp.getGpsTrail().get(i).getLng();

            MarkerExtraInfo info = new MarkerExtraInfo();
            // size - i equals the position formatTrail2 set, which is what showCurrentTrailInfo
            // and showBigMarker use to find the point again.
            info.setPosition(formatTrail.size() - i);
            info.setLocTime(rsp.getGpsTrail().get(i).getTime());
            info.setLat(lat.toString());
            info.setLng(lng.toString());

            Bundle bundle = new Bundle();
            bundle.putSerializable("marker_info", info);
            marker.setExtraInfo(bundle);
        }


        //判断如果轨迹点为0个,则提示
        if (rsp == null || rsp.getGpsTrail().size() <= 0) {
            showToast(R.string.find_no_time_data);
        } else {
            //如果轨迹点不为0,且mapFocus获得了焦点,则定位点全屏
            if (mapFocus) {
                // onSuccess always passes true, so every loaded day re-fits the camera to all its
                // points.
                setMapStatus(formatTrail);
            }
        }
        // Passing the list size selects position size, which is index 0, the first entry of the
        // day's list, and shows it as if it had been tapped.
        showCurrentTrailInfo(rsp.getGpsTrail().size());
    }

    /**
     * 方法用来将服务器返回定位点的数组,格式化为本App需求的形式
     *
     * @param originalTrail
     * @return
     */
    private ArrayList<LbsGps> formatTrail2(ArrayList<LbsGps> originalTrail) {
        // A null list passes through as null, which showTrail treats as no data.
        if (originalTrail == null) {
            return null;
        }
        //一.去除时间为null的点
        ArrayList<LbsGps> data = originalTrail;
        // Entries are removed in place from the given list. i steps back after each removal so the
        // element moved into slot i is checked as well.
        for (int i = 0; i < data.size(); i++) {
            boolean empty = ZmStringUtil.isEmpty(data.get(i).getTime());
            if (empty) {
                data.remove(i);
                i--;
            }
        }
        //二.修改属性position, MaxPrecision
        for (int i = 0; i < data.size(); i++) {
            // Numbering runs backwards: with three entries left, indices 0, 1 and 2 get positions
            // 3, 2 and 1.
            data.get(i).setPosition(data.size() - i);
            data.get(i).setMaxPrecision(data.get(i).getPrecision());//如果不设的话,下面的getMaxPrecision会获得null值
        }
        return data;
    }

    /**
     * 根据定位点,去设置地图的置中和缩放
     *
     * @param formatTrail
     */
    private void setMapStatus(ArrayList<LbsGps> formatTrail) {
        // Whatever the names say, rightBottomlat collects the smallest latitude, leftTopLng the
        // largest latitude, leftTopLat the smallest longitude and rightBottomlng the largest
        // longitude. All four are seeded from the first point.
        Double rightBottomlat = formatTrail.get(0).getLat();
        Double leftTopLng = formatTrail.get(0).getLat();
        Double leftTopLat = formatTrail.get(0).getLng();
        Double rightBottomlng = formatTrail.get(0).getLng();
        for (int i = 0; i < formatTrail.size(); i++) {
            LbsGps lbsGps = formatTrail.get(i);
            if (lbsGps.getLat() < rightBottomlat) {
                rightBottomlat = lbsGps.getLat();
            }
            if (lbsGps.getLat() > leftTopLng) {
                leftTopLng = lbsGps.getLat();
            }
            if (lbsGps.getLng() < leftTopLat) {
                leftTopLat = lbsGps.getLng();
            }
            if (lbsGps.getLng() > rightBottomlng) {
                rightBottomlng = lbsGps.getLng();
            }
        }

        // The values arrive in GetDistance in the order min lat, min lng, max lat, max lng, which
        // are the two opposite corners of the box. The zoom is set from that span first, then the
        // camera is centred by a second update.
        setMapStatus(rightBottomlat, leftTopLat, leftTopLng, rightBottomlng);
        //地图的置中
        midPoint = new LatLng((rightBottomlat + leftTopLng) / 2, (leftTopLat + rightBottomlng) / 2);
        mAmap.setMapStatus(MapStatusUpdateFactory.newLatLng(midPoint));
    }

    /**
     * 地图的缩放,根据两个对角点的距离设置缩放级别
     */
    private void setMapStatus(Double leftTopLat, Double rightBottomlat, Double leftTopLng, Double rightBottomlng) {

        // The four values go through unchanged in call order, so GetDistance reads them as lat1,
        // lng1, lat2, lng2 whatever the parameter names here.
        mDistance = GetDistance(leftTopLat, rightBottomlat, leftTopLng, rightBottomlng);

        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(getScale(mDistance));
        mAmap.setMapStatus(update);
    }


    /**
     * 根据距离设置地图的缩放
     *
     * @param mDistance2
     */
    private void setMapStatus(Double mDistance2) {
        // Zooms for a given span in metres without moving the centre.
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(getScale(mDistance2));
        mAmap.setMapStatus(update);
    }

    /**
     * 根据距离获取缩放比例
     *
     * @param distance
     * @return
     */
    private float getScale(Double distance) {
        // The thresholds pick a zoom from 18 for under 1500 m down to 7 above 1300000 m, then one
        // level is taken off. For example, 5000 m gives 16 and then 15, and a single point with
        // distance 0 gives 17.
        float scale = distance < 1500 ? 18 : distance < 3000 ? 17
                : distance < 6500 ? 16
                : distance < 13000 ? 15 : distance < 26000 ? 14
                        : distance < 65000 ? 13 : distance < 130000 ? 12
                                : distance < 260000 ? 11 : distance <= 325000 ? 10
                                        : distance <= 650000 ? 9 : distance <= 1300000 ? 8 : 7;
        scale--;
        return scale;
    }

    /**
     * 根据两点坐标,算出距离
     *
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    private double GetDistance(double lat1, double lng1, double lat2,
                               double lng2) {
        // Degrees are turned into radians before the haversine formula below.
        lat1 = rad(lat1);
        lat2 = rad(lat2);
        lng1 = rad(lng1);
        lng2 = rad(lng2);
        double a = lat1 - lat2;
        double b = lng1 - lng2;
        // Haversine central angle between the two points; multiplying by EARTH_RADIUS turns it
        // into metres along the sphere.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Math.round returns a long, so dividing by 10000 is integer division and the result is
        // whole metres. For example, 0.01 degree of latitude is about 1113.19 m and comes out as
        // 1113.
        s = Math.round(s * 10000) / 10000;
        return s;
    }

    /**
     * 角度转弧度,将地球当做球形来考虑
     *
     * @param d
     * @return
     */
    private double rad(double d) {
        return d * Math.PI / 180.0;
    }


    /**
     * 点击上面的轨迹按钮
     *
     * @param index 选择的编号
     */
    private void setChooseTrail(int index) {
        // index is a position number as stored in MarkerExtraInfo, not a list index.
        showCurrentTrailInfo(index);
    }

    /**
     * 底部编号显示,和上面的马克点大图标
     *
     * @param trailIndex
     */
    private void showCurrentTrailInfo(int trailIndex) {
        // Guards marker clicks and the automatic first selection when no points are loaded.
        if (formatTrail == null || formatTrail.size() == 0) {
            showToast(R.string.find_no_locationdata);
            return;
        }

        // trailIndex is a position, so formatTrail.size() - trailIndex turns it back into a list
        // index. Position 1 is the last entry and position size is the first.
        LbsGps lbsGps = formatTrail.get(formatTrail.size() - trailIndex);
        Double lat = lbsGps.getLat();
        Double lng = lbsGps.getLng();
        // Example: position 5 with time T shows (05)T; positions of two or more digits are shown
        // unchanged.
        String time = "(" + (lbsGps.getPosition() < 10 ? "0" + Integer.toString(lbsGps.getPosition()) : Integer.toString(lbsGps.getPosition())) + ")" + lbsGps.getTime();

        Integer type = lbsGps.getType();
        View locationMoreTime = findViewById(R.id.txt_location_more_time);
        // The extra-time line is hidden for every trail point.
        locationMoreTime.setVisibility(View.GONE);
        tvLocationTime.setText(time);
        //根据定位方式显示对应图标
        if (type == null) {
            ivMode.setVisibility(View.GONE);
        } else {
            ivMode.setVisibility(View.VISIBLE);
            // Type 0 shows the wifi icon, 1 the GPS icon and 2 icon_location_jizhan. A null or any
            // other type hides the mode icon.
            switch (type) {
                case 0:
                    ivMode.setImageResource(R.drawable.icon_location_wifi);
                    break;
                case 1:
                    ivMode.setImageResource(R.drawable.icon_location_gps);
                    break;
                case 2:
                    ivMode.setImageResource(R.drawable.icon_location_jizhan);
                    break;
                default://缺省值时,默认不显示定位方式
                    ivMode.setVisibility(View.GONE);
                    break;
            }
        }


        LatLng ll = new LatLng(lat, lng);

        // Both address lines are reset to a loading text before the reverse geocode. Its result
        // arrives later in the listener set in initListener, which overwrites them.
        tvLocationCity.setText("");
        tvLocationDistrict.setText(R.string.location_is_get);
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

        showBigMarker(trailIndex, ll);
    }

    private void showBigMarker(int trailIndex, LatLng ll) {
        Marker marker = mMarker;
        // The old large marker's stored position finds its small marker, which is made visible
        // again before the large one is removed. This keeps at most one small marker hidden.
        if (marker != null) {
            MarkerExtraInfo info = (MarkerExtraInfo) marker.getExtraInfo().getSerializable("marker_info");
            markers.get(markers.size() - info.getPosition()).setVisible(true);
            mMarker.remove();
        }

        //隐藏添加上的通过循环找到的index处的小Marker
        markers.get(markers.size() - trailIndex).setVisible(false);

        // In getBitmap the choose styles look the same for every type, so 1 here only selects a
        // branch. The large marker shows the same position number at zIndex 2, above the small
        // markers at 1.
        BitmapDescriptor bitmap = getBitmap(CHOOSE_MARKER_WITHOUT_MORE, formatTrail.get(formatTrail.size() - trailIndex).getPosition(), 1);
        MarkerOptions options = new MarkerOptions().position(ll).icon(bitmap).zIndex(2);
        mMarker = (Marker) mAmap.addOverlay(options);

        MarkerExtraInfo extraInfo = new MarkerExtraInfo();
        // Storing only the position is how onMarkerClick tells this marker apart from the small
        // ones.
        extraInfo.setPosition(trailIndex);
        Bundle bundle = new Bundle();
        bundle.putSerializable("marker_info", extraInfo);
        mMarker.setExtraInfo(bundle);
    }

    private void initCircle(int trailIndex, LatLng latLng) {
        // Replaces any earlier accuracy circle with one centred on the point. Its radius is that
        // point's MaxPrecision, which formatTrail2 copied from precision.
        Circle circle = mCircle;
        if (circle != null) {
            circle.remove();
        }
        ArrayList<LbsGps> lbsGps = formatTrail;
        Integer maxPrecision = lbsGps.get(lbsGps.size() - trailIndex).getMaxPrecision();
        CircleOptions circleOptions = new CircleOptions().center(latLng)
                .radius(maxPrecision)
                .stroke(new Stroke(2, 0x9900AAFF))
                .fillColor(570469119);
        mCircle = (Circle) mAmap.addOverlay(circleOptions);
    }

    /**
     * 给定位点上标上序号,
     *
     * @param modle  标记样式,普通/选中,是否带更多图标
     * @param number 显示的序号
     * @param type   定位方式,0为WIFI,1为GPS,决定普通标记的背景
     * @return
     */
    private BitmapDescriptor getBitmap(int modle, int number, int type) {
        // Both layouts are inflated on every call, and only one becomes a bitmap. The ll_marker
        // container, not the whole inflated layout, is passed to fromView.
        View viewNormal = getLayoutInflater().inflate(R.layout.marker_trail_normal, null);
        View lNView = viewNormal.findViewById(R.id.ll_marker);
        TextView tvNormalMarker = (TextView) lNView.findViewById(R.id.tv_marker);
        View normalImgLeft = lNView.findViewById(R.id.img_more_trail_right);
        View normalImgRight = lNView.findViewById(R.id.img_more_trail_left);

        View viewChoose = getLayoutInflater().inflate(R.layout.marker_trail_choose, null);
        View lCView = viewChoose.findViewById(R.id.ll_marker);
        TextView tvChooseMarker = (TextView) lCView.findViewById(R.id.tv_marker);
        View chooseImgLeft = lCView.findViewById(R.id.img_more_trail_right);
        View chooseImgRight = lCView.findViewById(R.id.img_more_trail_left);

        // For small markers, type 0 sets the wifi_location background and type 1 sets
        // gps_location. Any other type, including the -1 used for a null type, keeps the layout's
        // default background. Choose styles look the same for every type.
        if (type == 0) {
            if (modle == NORMAL_MARKER_WITHOUT_MORE) {
                normalImgLeft.setVisibility(View.GONE);
                normalImgRight.setVisibility(View.GONE);
                tvNormalMarker.setBackgroundResource(R.drawable.wifi_location);
                tvNormalMarker.setText(Integer.toString(number));

                return BitmapDescriptorFactory.fromView(lNView);
            } else if (modle == NORMAL_MARKER_WITH_MORE) {
                normalImgLeft.setVisibility(View.VISIBLE);
                normalImgRight.setVisibility(View.INVISIBLE);
                ((ImageView) normalImgLeft).setImageResource(R.drawable.wifi);

                lNView.setBackgroundResource(R.drawable.wifi_location);
                tvNormalMarker.setText(Integer.toString(number));
                return BitmapDescriptorFactory.fromView(lNView);
            } else if (modle == CHOOSE_MARKER_WITHOUT_MORE) {
                chooseImgLeft.setVisibility(View.GONE);
                chooseImgRight.setVisibility(View.GONE);
                tvChooseMarker.setText(Integer.toString(number));
                return BitmapDescriptorFactory.fromView(lCView);
            } else if (modle == CHOOSE_MARKER_WITH_MORE) {
                chooseImgLeft.setVisibility(View.VISIBLE);
                chooseImgRight.setVisibility(View.INVISIBLE);
                tvChooseMarker.setText(Integer.toString(number));
                return BitmapDescriptorFactory.fromView(lCView);
            }
        } else if (type == 1) {
            if (modle == NORMAL_MARKER_WITHOUT_MORE) {
                normalImgLeft.setVisibility(View.GONE);
                normalImgRight.setVisibility(View.GONE);
                tvNormalMarker.setBackgroundResource(R.drawable.gps_location);
                tvNormalMarker.setText(Integer.toString(number));

                return BitmapDescriptorFactory.fromView(lNView);
            } else if (modle == NORMAL_MARKER_WITH_MORE) {
                normalImgLeft.setVisibility(View.VISIBLE);
                normalImgRight.setVisibility(View.INVISIBLE);
                ((ImageView) normalImgLeft).setImageResource(R.drawable.gps);
                tvNormalMarker.setBackgroundResource(R.drawable.gps_location);
                tvNormalMarker.setText(Integer.toString(number));
                return BitmapDescriptorFactory.fromView(lNView);
            } else if (modle == CHOOSE_MARKER_WITHOUT_MORE) {
                chooseImgLeft.setVisibility(View.GONE);
                chooseImgRight.setVisibility(View.GONE);
                tvChooseMarker.setText(Integer.toString(number));
                return BitmapDescriptorFactory.fromView(lCView);
            } else if (modle == CHOOSE_MARKER_WITH_MORE) {
                chooseImgLeft.setVisibility(View.VISIBLE);
                chooseImgRight.setVisibility(View.INVISIBLE);
                tvChooseMarker.setText(Integer.toString(number));
                return BitmapDescriptorFactory.fromView(lCView);
            }
        } else {
            if (modle == NORMAL_MARKER_WITHOUT_MORE) {
                normalImgLeft.setVisibility(View.GONE);
                normalImgRight.setVisibility(View.GONE);
                tvNormalMarker.setText(Integer.toString(number));
                return BitmapDescriptorFactory.fromView(lNView);
            } else if (modle == NORMAL_MARKER_WITH_MORE) {
                normalImgLeft.setVisibility(View.VISIBLE);
                normalImgRight.setVisibility(View.INVISIBLE);
                tvNormalMarker.setText(Integer.toString(number));
                return BitmapDescriptorFactory.fromView(lNView);
            } else if (modle == CHOOSE_MARKER_WITHOUT_MORE) {
                chooseImgLeft.setVisibility(View.GONE);
                chooseImgRight.setVisibility(View.GONE);
                tvChooseMarker.setText(Integer.toString(number));
                return BitmapDescriptorFactory.fromView(lCView);
            } else if (modle == CHOOSE_MARKER_WITH_MORE) {
                chooseImgLeft.setVisibility(View.VISIBLE);
                chooseImgRight.setVisibility(View.INVISIBLE);
                tvChooseMarker.setText(Integer.toString(number));
                return BitmapDescriptorFactory.fromView(lCView);
            }
        }
        // Reached only for a modle outside the four style codes, and then no bitmap is returned.
        return null;
    }

    /**
     * 清除地图上的围栏圆圈和名称
     */
    private void clearRail() {
        // Removes every fence circle and name marker from the map, then empties both lists so
        // nothing is removed twice.
        for (Circle circle : circles) {
            circle.remove();
        }
        for (Marker marker : railNames) {
            marker.remove();
        }
        circles.clear();
        railNames.clear();
    }


    private void clearMap() {
        // Skips the clear when the map or its view is not set yet.
        if (mAmap == null || mMapView == null) {
            return;
        }
        mAmap.clear();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_day:
                // Taps are ignored while a trail request is running, so only one request is in
                // flight at a time.
                if (!isRequest) {
                    // Calendar is lenient by default, so subtracting a day from day 1 rolls back
                    // to the last day of the previous month, and of the previous year in January.
                    Calendar lastDay = setCalendar(year, month, day);
                    // getBeforeDay changes lastDay in place, so its return value is not needed.
                    getBeforeDay(lastDay);
                    year = lastDay.get(Calendar.YEAR);
                    month = lastDay.get(Calendar.MONTH) + 1;
                    day = lastDay.get(Calendar.DATE);
                    showDate();
                    String date2 = getDateStr(year, month, day);
                    getTrail(date2);
                }
                break;
            case R.id.tv_next_day:
                if (!isRequest) {
                    Calendar nextCalender = setCalendar(year, month, day);

                    // Works in place like getBeforeDay; a day past the month's end rolls into the
                    // next month.
                    getAfterDay(nextCalender);

                    String nextTime = getDateStr(nextCalender.get(Calendar.YEAR), nextCalender.get(Calendar.MONTH) + 1, nextCalender.get(Calendar.DATE));

                    Date date = new Date(System.currentTimeMillis());
                    String nowTime = TimeUtil.formatDate("yyyy-MM-dd", date);

                    // Both strings are zero-padded yyyy-MM-dd, so string order matches date order.
                    // A day after today is refused and the shown date stays the same.
                    if (nextTime.compareTo(nowTime) > 0) {
                        showToast(R.string.no_future_data);
                        return;
                    }

                    year = nextCalender.get(Calendar.YEAR);
                    month = nextCalender.get(Calendar.MONTH) + 1;
                    day = nextCalender.get(Calendar.DATE);

                    showDate();

                    String date2 = getDateStr(year, month, day);
                    getTrail(date2);
                }
                break;

        }
    }

    /**
     * Takes a 1-based month and converts it to Calendar's 0-based month; the time of day stays at
     * the current time.
     */
    public static Calendar setCalendar(int year, int month, int day) {
        Calendar instance = Calendar.getInstance();
        instance.set(year, month - 1, day);
        return instance;
    }

    private Calendar getBeforeDay(Calendar calendar) {
        // Moves the given calendar back one day in place and returns it.
        int day = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, day - 1);
        return calendar;
    }

    private static Calendar getAfterDay(Calendar calendar) {
        // Moves the given calendar forward one day in place and returns it.
        int day = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, day + 1);

        return calendar;
    }

    /**
     * Handles the trail reply on behalf of the activity. The progress dialog and isRequest are
     * switched on in onStart and off in onFinish.
     */
    private class TrailListener extends BaseCallBack<GetTrailRsp> {

        public TrailListener(Class<GetTrailRsp> clazz) {
            super(clazz);
        }

        @Override
        public void onStart(Request<GetTrailRsp, ? extends Request> request) {
            showProgressDialog();
            isRequest = true;
            super.onStart(request);
        }

        @Override
        public void onSuccess(Response<GetTrailRsp> response) {
            GetTrailRsp getTrailRsp = response.body();
            // A result above zero counts as success. Any errMsg sent with it is still shown as a
            // toast before the trail is drawn.
            if (getTrailRsp != null && getTrailRsp.getResult() > 0) {
                if (getTrailRsp.getErrMsg() != null) {
                    showToast(getTrailRsp.getErrMsg());
                }
                mLocationPanel.setVisibility(View.VISIBLE);
                mHead.setVisibility(View.VISIBLE);
                vSrollLocations.setVisibility(View.VISIBLE);
                showTrail(getTrailRsp, true);
            } else {
                // On failure the map is cleared and the location panel, head image and location
                // scroll area are hidden.
                clearMap();
                mLocationPanel.setVisibility(View.GONE);
                mHead.setVisibility(View.GONE);
                vSrollLocations.setVisibility(View.GONE);
                Integer result = -1;
                if (getTrailRsp != null) {
                    result = getTrailRsp.getResult();
                }
                String errmsg = null;
                if (getTrailRsp != null) {
                    errmsg = getTrailRsp.getErrMsg();
                }
                // In test HTTP mode the generic get_history_fail text replaces any server message.
                // Otherwise the server message is used when present, and get_history_fail when it
                // is empty.
                if (Global.isTestHttp()) {
                    String string = getResources().getString(R.string.get_history_fail);
                    errmsg = string;
                    showToast(errmsg);
                } else {
                    if (ZmStringUtil.isEmpty(errmsg)) {
                        errmsg = getResources().getString(R.string.get_history_fail);
                    }
                    showToast(errmsg);
                }
            }
        }

        @Override
        public void onError(Response<GetTrailRsp> response) {
            super.onError(response);
            // Network failures get their own message; the dialog and flag are reset in onFinish.
            showToast(R.string.get_history_netfail);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideProgressDialog();
            isRequest = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each lifecycle event is passed on to the Baidu MapView, which needs them to save state,
        // pause and free its resources.
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the geocoder created in onCreate.
        mGeoCoder.destroy();
    }
}
