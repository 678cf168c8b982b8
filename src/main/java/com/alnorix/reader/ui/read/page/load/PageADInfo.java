/*
 * Pairs an ad location with the operation a page should perform for it: a directional preload, a
 * show, or a judgement only; both fields are final.
 */
package com.alnorix.reader.ui.read.page.load;

import com.alnorix.reader.base.ad.AdLocInfo;

/**
 * 作用：页面中插入广告的信息
 */
public class PageADInfo {

    public enum OperType {
        //判定即可
        JUDGE,

        //向前方向的预加载
        PRELOAD_FORWARD,

        //向后方向的预加载
        PRELOAD_BACKWARD,

        //直接显示
        SHOW

    }

    public final AdLocInfo locInfo;

    public final OperType opType;

    public PageADInfo(AdLocInfo locInfo, OperType operType) {
        this.locInfo = locInfo;
        this.opType = operType;
    }
}
