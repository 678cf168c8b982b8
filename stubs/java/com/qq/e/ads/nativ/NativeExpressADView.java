package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT (Tencent ads) SDK's NativeExpressADView (SDK not served): the view of one
 * express ad. The stand-in loader never delivers one.
 */
public abstract class NativeExpressADView extends FrameLayout {
    protected NativeExpressADView(Context context) {
        super(context);
    }

    public abstract void render();

    public abstract void setMediaListener(NativeExpressMediaListener listener);

    public abstract void destroy();
}
