/*
 * Catches whatever the inherited MessageHandler dispatch throws while delivering a message,
 * reports it, and returns normally to the Looper.
 */
package com.alnorix.base.safe;

import android.os.Message;

import com.alnorix.base.util.MessageHandler;

public class SafeMessageHandler extends MessageHandler {

    public SafeMessageHandler(IMessageHandler callback) {
        super(callback);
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
