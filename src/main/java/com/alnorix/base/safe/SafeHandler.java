/*
 * Handler whose message and callback delivery is wrapped, so a throw is reported and the Looper
 * keeps processing later messages.
 */
package com.alnorix.base.safe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {
    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler() {
        super();
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }
}
