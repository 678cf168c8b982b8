package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Circle (SDK not served here): a circle overlay made from CircleOptions. */
public class Circle extends Overlay {

    Circle(BaiduMap map, CircleOptions options) {
        super(map, options);
    }
}
