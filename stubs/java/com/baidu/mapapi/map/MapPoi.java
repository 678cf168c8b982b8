package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MapPoi (SDK not served here): a place label tapped on the map; the plain map has none, so it is never made. */
public class MapPoi {
}
