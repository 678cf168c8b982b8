package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MapBaseIndoorMapInfo (SDK not served here): the indoor building and floor the map was last switched to. */
public class MapBaseIndoorMapInfo {
    private final String mId;
    private final String mCurFloor;

    MapBaseIndoorMapInfo(String id, String curFloor) {
        mId = id;
        mCurFloor = curFloor;
    }

    public String getID() {
        return mId;
    }

    public String getCurFloor() {
        return mCurFloor;
    }
}
