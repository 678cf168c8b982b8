package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's CoordType (SDK not served here): the coordinate systems the map can be set to. */
public enum CoordType {
    BD09LL, GCJ02
}
