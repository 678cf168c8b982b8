package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT (Tencent ads) SDK's ADSize (SDK not served): the size, in dp, asked for an
 * express ad; no ad is delivered, so it is not kept.
 */
public class ADSize {
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
