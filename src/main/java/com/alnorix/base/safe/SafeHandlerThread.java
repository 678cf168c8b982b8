/*
 * Runs the looper inside a try; a throw ends the loop, gets passed to onException, and the thread
 * then finishes normally.
 */
package com.alnorix.base.safe;

import android.os.HandlerThread;

public class SafeHandlerThread extends HandlerThread {
    public SafeHandlerThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        try {
            super.run();
        } catch (Throwable throwable) {
            onException(throwable);
        }
    }

    protected void onException(Throwable throwable) {
        SafeUtil.reportException(throwable, 2);
    }
}
