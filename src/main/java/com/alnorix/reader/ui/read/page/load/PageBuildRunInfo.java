/*
 * Keeps the interstitial or feeds location picked at a preload until a later show consumes it.
 */
package com.alnorix.reader.ui.read.page.load;

import com.alnorix.reader.base.ad.AdLocInfo;

/**
 * 作用：页面生成期间的临时信息
 */
public class PageBuildRunInfo {

    public static class SelectedInfo {
        public AdLocInfo adLoc;
    }

    public PageBuildRunInfo() {
        interstitialSelInfo = new SelectedInfo();
    }

    public SelectedInfo interstitialSelInfo;

}
