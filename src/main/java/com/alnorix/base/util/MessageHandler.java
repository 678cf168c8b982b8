/*
 * Handler that passes each message to an IMessageHandler held only through a WeakReference, so
 * pending messages do not keep the receiver alive. Once the receiver has been garbage collected,
 * incoming messages are dropped.
 */
package com.alnorix.base.util;

import android.os.Looper;
import android.os.Message;

import com.alnorix.base.safe.SafeHandler;

import java.lang.ref.WeakReference;

/**
 * Message handler processing. If the handler has been recycled, the message will no longer be processed.
 * 
 */
public class MessageHandler extends SafeHandler {

    public interface IMessageHandler {

        public void handleMessage(Message msg);
    }

    private WeakReference<IMessageHandler> mHandler;

    public MessageHandler(IMessageHandler handler) {
        mHandler = new WeakReference<IMessageHandler>(handler);
    }

    /**
     * Delivers messages on the given looper.
     */
    public MessageHandler(IMessageHandler handler, Looper looper) {
        super(looper);
        mHandler = new WeakReference<IMessageHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IMessageHandler handler = mHandler.get();
        if (handler == null) {
            return;
        }

        handler.handleMessage(msg);
    }
}
