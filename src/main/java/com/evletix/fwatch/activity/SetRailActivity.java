/*
 * Lets the user create or edit one watch geofence on a Baidu map: they tap points to draw a
 * polygon, name it, pick one of two types, optionally attach Wi-Fi data, and save it through
 * LbsProxy. The rail being edited, mRail, is the shared state. Text watchers, the radio group, map
 * taps and the Wi-Fi screen result all write into it, and the save handler checks and sends it.
 * Tapped points sit in mPointList with a parallel mMarkerList; the draw control sorts them by
 * bearing around their centroid, stores them as the rail's point string and draws the polygon.
 * Other rails from the intent are drawn with name labels for context, and typed addresses feed a
 * suggestion search scoped to a city that a one-shot location request may update.
 */
package com.evletix.fwatch.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.WifiInfo;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetRailRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.LbsProxy;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.FilterTextWatcher;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own listener for suggestion results and suggestion list taps, and dispatches the
 * save, undo, draw and Wi-Fi controls in onClick.
 */
public class SetRailActivity extends BaseActivity implements OnGetSuggestionResultListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private BaiduMap mAmap;
    private MapView mMapView;
    private RadioGroup rgRadius;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private EditText etRailName;
    private EditText etAddress;
    private ListView lvSuggention;
    private ArrayAdapter<String> suggestionsAdapter;
    /**
     * Display strings for suggestionsAdapter; index i matches suggestionInfos index i because
     * onGetSuggestionResult rebuilds both together in the same order.
     */
    private List<String> suggestionsList = new ArrayList<>();
    private List<SuggestionResult.SuggestionInfo> suggestionInfos;
    private SuggestionSearch mSuggestionSearch;
    /**
     * While true, address edits start no suggestion search; it turns false once the address field
     * is seen empty, and every map tap sets it true again.
     */
    private boolean firstIn = true;
    private GetRailRsp.Enclosure mRail;
    private Double latOfChild;
    private Double lngOfChild;
    private Marker marker;
    private String city;
    /**
     * Index into railList of the rail being edited, or -1 when a new rail is being created.
     */
    private int mRailPosition;
    private TextView tvSave;
    private Integer mWatchUserId;
    private ArrayList<GetRailRsp.Enclosure> railList;
    /**
     * Set just before onItemClick writes a suggestion into the address field, so that one text
     * change does not start another search.
     */
    private boolean changeTextByClick;
    private TextView mWifiName;
    /**
     * Parallel with mMarkerList: element i of both describes the same tapped point, in tap order,
     * so every removal must use the same index in both lists.
     */
    private ArrayList<LatLng> mPointList = new ArrayList<>();
    private ArrayList<Marker> mMarkerList = new ArrayList<>();
    /**
     * Holds only the edited rail's polygon so it can be removed before a redraw; overlays for the
     * other rails are not kept.
     */
    private Overlay mPolygonOverlay;
    /**
     * Extras are read before initView so view setup can see mRail and mWatchUserId. initListener
     * runs before initData so the field and radio changes made there also pass through the
     * listeners into mRail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_rail);
        Intent intent = getIntent();
        if(intent != null) {
            mWatchUserId = intent.getIntExtra("watch_userid", 0);
            latOfChild = intent.getDoubleExtra("lat", 0);
            lngOfChild = intent.getDoubleExtra("lng", 0);
            railList = (ArrayList<GetRailRsp.Enclosure>) intent.getSerializableExtra("rail_list");
            // A missing rail_position gives -1, meaning a new rail. Otherwise mRail is the list
            // element itself, so edits write into that object.
            mRailPosition = intent.getIntExtra("rail_position", -1);
            if(mRailPosition >= 0) {
                mRail = railList.get(mRailPosition);
            }
        }
        mSuggestionSearch = SuggestionSearch.newInstance();
        city = getResources().getString(R.string.hangzhou); // 默认杭州市
        initView();
        initListener();
        initData();
        showData();
        getCity();
    }

    private void initView() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleText(R.string.e_rail);
        titleBar.addRightView(R.layout.layout_btn_text);
        tvSave = (TextView)findViewById(R.id.btn_text);
        tvSave.setText(getResources().getString(R.string.save));
        etAddress = (EditText)findViewById(R.id.et_address);
        etRailName = (EditText)findViewById(R.id.et_rail_name);
        rgRadius = (RadioGroup)findViewById(R.id.radioGroup);
        mRadioButton1 = (RadioButton)findViewById(R.id.radioButton1);
        mRadioButton2 = (RadioButton)findViewById(R.id.radioButton2);
        lvSuggention = (ListView)findViewById(R.id.listview_suggestions);
		mWifiName = (TextView) findViewById(R.id.tv_rail_wifi);
        suggestionInfos = new ArrayList<>();
        suggestionsAdapter = new ArrayAdapter<>(this,
                R.layout.listitem_location_suggest, suggestionsList);
        //mAmap地图的初始化
        mMapView = (MapView)findViewById(R.id.mapView);
        mAmap = mMapView.getMap();
        mAmap.setIndoorEnable(true);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(16f);
        mAmap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
        UiSettings settings = mAmap.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);
		if (mRail != null &&  mRail.getSsid() != null){
			mWifiName.setText(mRail.getSsid());
		}
        WatchInfoRsp info = WatchManager.instance().getWatch(mWatchUserId);
        // The Wi-Fi row is shown only when bit 0x40 of the watch's three_capability is set;
        // without a stored watch it stays in its layout state.
        if (info != null && (info.getThree_capability() & 0x40) == 0x40) {
            findViewById( R.id.ll4).setVisibility( View.VISIBLE);
        }
    }

    private void initListener() {
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        lvSuggention.setOnItemClickListener(this);
        lvSuggention.setAdapter(suggestionsAdapter);
        etAddress.addTextChangedListener(new ByteLimitWatcher(etAddress, new FilterTextWatcher(etAddress,new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString();
                // A search runs only for non-empty text, after the field has been empty once, and
                // when the change did not come from picking a suggestion; in every other case the
                // list is hidden.
                if (newText != null && !newText.equals("") && !firstIn && !changeTextByClick) {
                    lvSuggention.setVisibility(View.VISIBLE);
                    mSuggestionSearch
                            .requestSuggestion((new SuggestionSearchOption())
                                    .keyword(newText).city(city));
                } else {
                    lvSuggention.setVisibility(View.GONE);
                }
                if (newText.equals("")) {
                    firstIn = false;
                }
                // Reset on every change so only the single change made by onItemClick is skipped.
                changeTextByClick = false;
                // Runs on every change, including the setText calls in initData, which is why
                // mRail must exist before those calls.
                mRail.setAddress(newText);
            }
        },255),getResources().getInteger(R.integer.rail_addr_limit)));

        etRailName.addTextChangedListener(new ByteLimitWatcher(etRailName, new FilterTextWatcher(etRailName,new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the rail name in step with the field; save rejects an empty name.
                mRail.setName(etRailName.getText().toString());
            }
        },255),getResources().getInteger(R.integer.rail_name_limit)));

        rgRadius.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first button maps to type 0 and the second to type 1. initRailPoly then
                // redraws in that type's colour, and does nothing while the point string is empty.
                if (checkedId == R.id.radioButton1) {
                    mRail.setEnclosure_type(0);
                } else if (checkedId == R.id.radioButton2) {
                    mRail.setEnclosure_type(1);
                }
                initRailPoly(mRail);
            }
        });
        mAmap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only tapped-point markers are in mMarkerList; name labels give -1 and are left
                // to the map.
                int index = mMarkerList.indexOf(marker);
                if (index == -1) {
                    return false;
                }
                if (mPolygonOverlay != null) {
                    mPolygonOverlay.remove();
                    mPolygonOverlay = null;
                }
                // Removes the marker and the point at the same index to keep the two lists
                // parallel. Clearing the point string means the outline must be drawn again before
                // it is stored.
                mMarkerList.remove(marker);
                marker.remove();
                mPointList.remove(index);
                mRail.setEn_v("");
                return false;
            }
        });

        tvSave.setOnClickListener(this);
        findViewById(R.id.ctrlz).setOnClickListener(this);
        findViewById(com.jkgame.h5.sdk.R.id.line).setOnClickListener(this);

        mAmap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Caps a rail at 50 points; further taps only show a message.
                if (mPointList.size() >=50) {
                    showToast(R.string.rail_max);
                    return;
                }
                // Suppresses suggestion search until the address field has been emptied again.
                firstIn = true;
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_locaton_rail_marker);
                MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(1);
                Marker ms = (Marker) mAmap.addOverlay(option);
                mPointList.add(latLng);
                mMarkerList.add(ms);
                // Any new point drops the stored outline, so the draw control must be used again.
                mRail.setEn_v("");
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        findViewById( R.id.ll4).setOnClickListener( this);
    }

    private void initData() {
        // A new rail is created before setText and performClick, because the listeners they
        // trigger write into mRail; clicking the first button sets type 0.
        if (mRailPosition == -1) {
            mRail = new GetRailRsp.Enclosure();
            mRail.setName("");
            mRail.setSwitch_status(true);
            mRadioButton1.performClick();
            etAddress.setText("");
        } else {
            etAddress.setText(mRail.getAddress());
            etRailName.setText(mRail.getName());
            // Types 0 and 2 check the first button, others the second. The check fires
            // onCheckedChanged, which writes type 0 or 1 back into the rail and draws its stored
            // polygon.
            if (mRail.getEnclosure_type() == 0 || mRail.getEnclosure_type() == 2) {
                mRadioButton1.toggle();
            } else {
                mRadioButton2.toggle();
            }
            // Markers are rebuilt from the stored point string in the same order, so mMarkerList
            // stays parallel with mPointList.
            mPointList = convertStrToPoints(mRail.getEn_v());
            for (LatLng point : mPointList) {
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_locaton_rail_marker);
                MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
                Marker ms = (Marker) mAmap.addOverlay(option);
                mMarkerList.add(ms);
            }
        }
    }

    private void showData() {
        // Draws every rail passed in, the edited one included; initRailPoly routes that one into
        // mPolygonOverlay, with no label.
        for (GetRailRsp.Enclosure rail: railList) {
            initRailPoly(rail);
        }
    }

    /**
     * Parses and angle-sorts the rail's stored points and adds a filled polygon; a rail with no
     * point string is skipped.
     */
    private void initRailPoly(GetRailRsp.Enclosure rail){
        if (ZmStringUtil.isEmpty(rail.getEn_v())) {
            return;
        }
        PolygonOptions polygonOptions;
        ArrayList<LatLng> points = convertStrToPoints(rail.getEn_v());
        // Types 1 and 3 get a translucent blue ARGB fill; every other type gets a translucent red
        // one.
        if (rail.getEnclosure_type() == 1 ||rail.getEnclosure_type() == 3) {
            polygonOptions = new PolygonOptions().points(sortPosition(points)).fillColor(0x3B2092FF);
        } else {
            polygonOptions = new PolygonOptions().points(sortPosition(points)).fillColor(0x63FF7373);
        }
        // Other rails get a centred name label and a polygon that is never removed. The edited
        // rail replaces any earlier polygon in mPolygonOverlay so repeated redraws do not stack.
        if(rail.getEnid() != mRail.getEnid()){
            initRailName(rail.getName(), getCenterPoint(points));
            mAmap.addOverlay(polygonOptions);
        } else {
            if (mPolygonOverlay != null) {
                mPolygonOverlay.remove();
                mPolygonOverlay = null;
            }
            mPolygonOverlay = mAmap.addOverlay(polygonOptions);
        }
    }

    private void initRailName(String name, LatLng pos) {
        TextView nameView = new TextView(this);
        nameView.setText(name);
        nameView.setTextSize(18);
        nameView.setTextColor(getResources().getColor(R.color.rail_radius_color));
        nameView.setBackgroundResource(R.color.transparent);
        // The TextView is rendered into a bitmap marker anchored at its centre, so the name sits
        // on the polygon's centroid.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(nameView);
        MarkerOptions options = new MarkerOptions().position(pos).icon(bitmap).draggable( false).anchor(0.5f,0.5f);
        mAmap.addOverlay(options);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A suggestion without coordinates cannot centre the map, so only a message is shown.
        if (suggestionInfos.get(position).getPt() == null) {
            showToast(R.string.location_no_message);
            return;
        }
        changeTextByClick = true;
        // changeTextByClick is set first so this setText does not trigger another search.
        etAddress.setText(suggestionsList.get(position));
        etAddress.setSelection(etAddress.getText().length());
        lvSuggention.setVisibility(View.GONE);
        LatLng latLng = new LatLng(suggestionInfos.get(position).getPt().latitude,
                suggestionInfos.get(position).getPt().longitude);
        // Only recentres the map on the chosen place; no rail point is added.
        mAmap.animateMapStatus(MapStatusUpdateFactory
                .newLatLng(latLng));
        suggestionsList.clear();
        suggestionsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // The stored results are replaced only when there is at least one suggestion; otherwise
        // the previous ones are listed again.
        if (result.getAllSuggestions() != null
                && result.getAllSuggestions().size() > 0) {
            suggestionInfos = result.getAllSuggestions();
        }
        // The list is cleared before rebuilding so entries from the previous result are not
        // duplicated.
        if (suggestionsList != null && suggestionsList.size() > 0) {
            suggestionsList.clear();
            suggestionsAdapter.notifyDataSetChanged();
        }
        if (suggestionInfos != null && suggestionInfos.size() > 0) {
            for (int i = 0; i < suggestionInfos.size(); i++) {
                // Each entry reads city, district and keyword separated by two spaces, in the
                // order of suggestionInfos.
                suggestionsList.add(suggestionInfos.get(i).city + "  "
                        + suggestionInfos.get(i).district + "  "
                        + suggestionInfos.get(i).key);
            }
            suggestionsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is told about each lifecycle event so it can destroy, save, pause and resume
        // its map.
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    private void getCity(){
        // Location permission is requested before the client starts; the request code is 0.
        requestPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION},0);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        LocationClient client = new LocationClient(getApplicationContext());
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Updates the city used by later suggestion searches. A fix without a city keeps
                // the fallback, because the suggestion search needs a city.
                if (!ZmStringUtil.isEmpty(bdLocation.getCity())) {
                    city = bdLocation.getCity();
                }
                // The client stops after its first fix, so the city is looked up once per screen.
                client.stop();
            }
        });
        client.start();
        LatLng latlng = null;
        // The map centres on the centroid of existing points when there are any, or else on the
        // child position from the intent, which is 0,0 when those extras were absent.
        if (mPointList.size() > 0) {
            latlng = getCenterPoint(mPointList);
        } else {
            latlng = new LatLng(latOfChild, lngOfChild);
        }
        mAmap.setMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_text: //保存围栏
                // Editing an existing rail is sent as mode 1 and a new rail as mode 0.
                boolean isEdit = false;
                if (mRailPosition != -1) {
                    isEdit = true;
                }
                if (ZmStringUtil.isEmpty(mRail.getName())){
                    showToast(R.string.no_rail_name);
                    return;
                }
                // A rail needs either a drawn outline or Wi-Fi data before it is sent.
                if (ZmStringUtil.isEmpty(mRail.getEn_v()) && mRail.getEn_wifi() == null){
                    showToast(R.string.no_rail);
                    return;
                }

                LbsProxy.setEncloure(mWatchUserId, isEdit ? 1 : 0, mRail, new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        BaseRsp rsp = response.body();
                        // A positive result is success: the screen returns result code 2 and
                        // closes. Otherwise the server message is shown, and a null body is
                        // ignored.
                        if (rsp != null && rsp.getResult() > 0){
                            showToast(R.string.sync_success);
                            Intent i = new Intent();
                            setResult(2, i);
                            finish();
                        }else if (rsp != null) {
                            showToast(rsp.getErrMsg());
                        }
                    }
                });
                break;
            case R.id.ctrlz: //清除上一个点
                // Undo removes the drawn polygon and the last tapped point with its marker, and
                // clears the stored outline.
                if (mPolygonOverlay != null) {
                    mPolygonOverlay.remove();
                    mPolygonOverlay = null;
                }
                int size = mPointList.size();
                if(size > 0) {
                    mPointList.remove((size-1));
                    mMarkerList.get(size-1).remove();
                    mMarkerList.remove((size-1));
                    mRail.setEn_v(null);
                }
                break;
            case com.jkgame.h5.sdk.R.id.line: //选点形成一个围栏
                // A polygon needs at least three points; getCenterPoint also returns null below
                // three.
                if (mPointList.size() < 3) {
                    showToast(R.string.rail_min_point);
                    return;
                }
                if (mPolygonOverlay != null) {
                    mPolygonOverlay.remove();
                    mPolygonOverlay = null;
                }
                // The sort returns a new list, so mPointList keeps tap order and undo still
                // removes the right marker.
                ArrayList<LatLng> points = sortPosition(mPointList);
                // Stored as "lat,lng|lat,lng|..." in sorted order, which initRailPoly and initData
                // parse back.
                mRail.setEn_v(convertPointsToStr(points));
                PolygonOptions polygonOptions;
                if (mRail.getEnclosure_type() == 1 || mRail.getEnclosure_type() == 3) {
                    polygonOptions = new PolygonOptions().points(points).fillColor(0x3B2092FF);
                } else {
                    polygonOptions = new PolygonOptions().points(points).fillColor(0x63FF7373);
                }
                mPolygonOverlay = mAmap.addOverlay(polygonOptions);
                break;
            case R.id.ll4://进入设置wifi围栏界面
                    // Opens the Wi-Fi screen with request code 1, passing the rail's current Wi-Fi
                    // data so it can be shown there.
                    Intent intent = new Intent(this, RailWifiActivity.class);
                    if(mRail != null) {
                        WifiInfo info = new WifiInfo(mRail.getEn_wifi(),mRail.getSsid());
                        intent.putExtra("wifi_info",info);
                    }
                    startActivityForResult(intent, 1);
                    break;
            default:
                break;
        }
    }

    // 按相对中心点的角度排序
    public ArrayList<LatLng> sortPosition(ArrayList<LatLng> points) {
        // Ordered by bearing from the centroid, ascending from 0 to below 360, so the outline goes
        // round in one direction whatever the tap order. Collections.sort is stable, so points
        // with equal angles keep their input order.
        ArrayList<LatLng> tempList = new ArrayList<LatLng>();
        ArrayList<Temp> list = new ArrayList<Temp>();
        LatLng mLatLng = getCenterPoint(points);
        for (int i = 0; i < points.size(); i++) {
            // Each entry holds the point at index 0 and its angle at index 1; Temp.compareTo reads
            // index 1.
            ArrayList<Object> m = new ArrayList<Object>();
            m.add(points.get(i));
            m.add(getAngle1(mLatLng.latitude,mLatLng.longitude,points.get(i).latitude,points.get(i).longitude));
            list.add(new Temp(i, m));

        }
        Collections.sort(list);
        for (Temp ll : list) {
            if (ll.value.get(0) instanceof LatLng) {
                tempList.add((LatLng) ll.value.get(0));
            }
        }
        return tempList;
    }
    /**
     * 点集合求中心点
     */
    public static LatLng getCenterPoint(ArrayList<LatLng> points) {

        // Arithmetic mean of the coordinates. For example, (0,0), (0,2) and (2,0) give (0.667,
        // 0.667); fewer than three points give null.
        double sumLatitude = 0;
        double sumLongitude = 0;

        if (points.size() < 3) {
            return null;
        }
        for (LatLng pt : points) {
            sumLatitude += pt.latitude;
            sumLongitude += pt.longitude;
        }
        return new LatLng(sumLatitude / points.size(), sumLongitude
                / points.size());
    }
    /**
     * @return 根据经纬度计算两个点之间的角度
     */
    private static double getAngle1(double lat1, double lng1, double lat2,
                                    double lng2) {
        // The coordinates go straight into sin and cos. For example, centre (0,0) and point (0,1)
        // give atan2(sin 1, 0), which is 90; point (1,0) gives atan2(0, sin 1), which is 0.
        double dRotateAngle = Math.atan2(Math.sin(lng2 - lng1)
                * Math.cos(lat2), Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(lng2 - lng1));
        // atan2 returns values from -180 to 180 degrees, so negatives are shifted by 360: -90
        // becomes 270, and results fall in [0, 360).
        if (dRotateAngle < 0) {
            dRotateAngle = Math.toDegrees(dRotateAngle);
            dRotateAngle = 360.0 + dRotateAngle;
        } else
            dRotateAngle = Math.toDegrees(dRotateAngle);

        return dRotateAngle;
    }

    /**
     * Parses "lat,lng|lat,lng", splitting first on the bar and then on the comma;
     * "30.1,120.2|30.3,120.4" yields two points. Empty input gives an empty list; a non-numeric
     * part makes Double.parseDouble throw NumberFormatException.
     */
    public static ArrayList<LatLng> convertStrToPoints(String str) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        if (ZmStringUtil.isEmpty(str)) {
            return points;
        }
        String[] strs = str.split("\\|");
        String[] latlng;
        for (int i = 0; i < strs.length; i++) {
            latlng = strs[i].split(",");
            points.add(new LatLng(Double.parseDouble(latlng[0]), Double
                    .parseDouble(latlng[1])));
        }
        return points;
    }
    /**
     * Inverse of convertStrToPoints: the bar goes only between pairs, so two points give
     * "a,b|c,d", and an empty list gives an empty string.
     */
    private String convertPointsToStr(ArrayList<LatLng> points) {
        StringBuilder sb = new StringBuilder(""); // lat,lng|lat1,lng1
        LatLng pt;
        for (int i = 0; i < points.size(); i++) {
            pt = points.get(i);
            sb.append(pt.latitude);
            sb.append(",");
            sb.append(pt.longitude);
            if (i < points.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Wi-Fi data is copied into the rail and shown only when the Wi-Fi screen returns result
		// code 1 for request 1.
		if( requestCode == 1 && resultCode == 1) {
			WifiInfo info = (WifiInfo) data.getSerializableExtra("wifi_info");
			mRail.setEn_wifi(info.wifi);
			mRail.setSsid(info.ssid);
			mWifiName.setText(info.ssid);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * Pairs a point's original index with its value list so sortPosition can sort points by angle.
     */
    public class Temp implements Comparable {
        public int key;
        public ArrayList<Object> value;

        public Temp(int key, ArrayList<Object> value) {
            super();
            this.key = key;
            this.value = value;
        }
        @Override
        public int compareTo(Object o) {
            // 指定排序的实现
            Temp temp = (Temp) o;
            // Orders by the Double at value index 1, the angle; the key plays no part, and equal
            // angles compare as 0.
            if ((Double)value.get(1) > (Double)temp.value.get(1)) {
                return 1;
            } else if ((Double)value.get(1) < (Double)temp.value.get(1)) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
