/*
 * Page-load direction: FORWARD decrements ad countdowns per page, BACKWARD increments them.
 */
package com.alnorix.reader.ui.read.page.load;

/**
 * 作用：加载页面的方向类型
 */
public enum LoadType {
    FORWARD,
    BACKWARD
}
