package com.evletix.player.bean;

/**
 * 资源包描述文件中某一屏幕尺寸的版本：背景与各页
 */
public class ScreenInfo {
    int width;
    int height;
    String bg;
    PageInfo[] pages;

    public String getBg() {
        return bg;
    }

    public PageInfo[] getPages() {
        return pages;
    }
}
