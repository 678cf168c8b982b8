package com.alnorix.reader.ui.main.common;

/**
 * 主页各个模块的统一view接口
 */
public interface IMainTabView {
    /**
     * 选中显示
     */
    void onSelectShow();
}
