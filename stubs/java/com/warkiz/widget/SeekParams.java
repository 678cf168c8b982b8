package com.warkiz.widget;

/** Stand-in for IndicatorSeekBar's SeekParams (library not served here): one progress change. */
public class SeekParams {

    public final int progress;
    public final boolean fromUser;

    SeekParams(int progress, boolean fromUser) {
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
