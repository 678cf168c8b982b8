package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (SDK not served; the real map draws tiles from its
 * maker's servers with native code): keeps what the app puts on the map so it can be read back:
 * the overlays added (in order, until removed or cleared), the map status and type, the user's
 * location data, and the listeners, which performMapClick/performMarkerClick call.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final float DEFAULT_ZOOM = 12f;
    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final MapView mView;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private MapStatus mStatus = new MapStatus(DEFAULT_ZOOM, null);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mIndoorEnable;
    private MapBaseIndoorMapInfo mIndoorInfo;
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;
    private boolean mLoaded;
    private OnMapLoadedCallback mLoadedCallback;
    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        mOverlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(addOverlay(option));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    /** The overlays on the map now, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(mOverlays);
    }

    public void clear() {
        mOverlays.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus status = update.applyTo(mStatus);
        mStatus = new MapStatus(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom)), status.target);
    }

    /** Without animation the change simply takes effect. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        mView.invalidate();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setIndoorEnable(boolean enable) {
        mIndoorEnable = enable;
    }

    /** The building and floor last switched to while indoor maps are on, else null. */
    public MapBaseIndoorMapInfo getFocusedBaseIndoorMapInfo() {
        return mIndoorEnable ? mIndoorInfo : null;
    }

    public void switchBaseIndoorMapFloor(String floorId, String indoorId) {
        mIndoorInfo = new MapBaseIndoorMapInfo(indoorId, floorId);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return mMyLocationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mMyLocationData;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    /** Called by the MapView once it is shown: the plain map has nothing more to load. */
    void onLoaded() {
        if (!mLoaded) {
            mLoaded = true;
            if (mLoadedCallback != null) {
                mLoadedCallback.onMapLoaded();
            }
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void performMapClick(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public boolean performMarkerClick(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
