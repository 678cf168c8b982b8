package com.alnorix.reader.base.report;

public enum ReportADEvent {
    REQUEST(1),
    SHOW(2),  // 广告显示或为用户可看
    CLICK(3), // 广告点击
    DL_START(4), // 广告点击，开始下载
    DL_DONE(5),  // 广告点击，下载完成
    INSTALL(6),  // 广告点击，开始安装
    LAUNCH(7),   // 广告点击，安装完成，启动应用
    PLAY_START(8),  // 广告开始播放
    PLAY_COMPLETE(9), // 广告播放完成
    SHOW_TIP(99),//插屏提示
    ERROR(100);

    /**
     * reportID, not the ordinal, is matched against the configured event list.
     */
    public int reportID;

    ReportADEvent(int reportID){
        this.reportID = reportID;
    }
}
