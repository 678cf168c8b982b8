package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search SDK's PoiInfo (SDK not served here): a named place near a searched point. */
public class PoiInfo {
    public String name;
    public String address;
}
