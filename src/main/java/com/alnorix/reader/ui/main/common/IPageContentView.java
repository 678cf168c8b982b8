package com.alnorix.reader.ui.main.common;

/**
 * 模块中某一view的统一行为接口
 */
public interface IPageContentView {
    /**
     * 首次刷新
     */
    void firstRefresh();

    /**
     * 切换到该页面时回调
     */
    void onSwitchView();

    /**
     * 进入显示时回调
     */
    void onEnterShow();
}
