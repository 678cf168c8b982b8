/*
 * Thread that runs its own Looper. run prepares the looper, calls onPrepare to create a Handler
 * bound to it, sets mIsPrepared and wakes waiters, then loops until a MSG_EXIT message quits the
 * looper. start blocks the caller until that preparation is done, so the send, remove and post
 * helpers work right after it returns; startNotWait skips the wait. Messages go to onMessage on
 * this thread, and onPreQuit runs there just before the loop ends. Exceptions from preparation or
 * the loop go to onException, followed by onQuit.
 */
package com.alnorix.base.safe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alnorix.base.trace.Logger;

/**
 * 自带looper的线程，用onMessage，sendMessage，removeMessage，hasMessage
 */
public abstract class SafeCustomHandlerThread extends Thread {
    // handler里有一个special msg用于告诉线程该退出了
    private static final int MSG_EXIT = -1;

    /**
     * Written on the looper thread by onPrepare; start's synchronized wait on mIsPrepared makes it
     * visible to the thread that called start.
     */
    private Handler mHandler;

    // 是否完成了初始化，保证后面start返回的时候，初始化已经执行完毕了
    private boolean mIsPrepared = false;

    // 是否配置报告异常
    private boolean mCfgReportException = true;

    public SafeCustomHandlerThread(String threadName) {
        super(threadName);
    }

    /**
     * 停用异常自动报告
     */
    public void disableReportException() {
        mCfgReportException = false;
    }

    /**
     * 创建Handler，子类可重写这个函数做初始化
     */
    protected void onPrepare() {
        // Looper.myLooper() is this thread's looper because run calls Looper.prepare first;
        // overrides must call super.onPrepare, since mHandler is private and every helper uses it.
        mHandler = new SafeHandler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // MSG_EXIT is -1, so subclasses must use other what values; any message sent with
                // what -1 ends the loop.
                if (msg.what == MSG_EXIT) {
                    SafeCustomHandlerThread.this.onPreQuit();
                    // 安全的quit
                    Looper.myLooper().quit();
                } else {
                    SafeCustomHandlerThread.this.onMessage(msg.what, msg.obj);
                }
            }
        };
    }

    /**
     * 退出消息循环之后回调；默认重置初始化标志
     */
    protected void onQuit() {
        mIsPrepared = false;
    }

    /**
     * 发生异常的call back；default调reportException，可以重载这个实现自定义的报告
     */
    protected void onException(Throwable tr) {
        if (mCfgReportException) {
            // Only this default honors disableReportException; waitForQuit reports interruptions
            // through the one-argument reportException regardless of the flag.
            SafeUtil.reportException(tr, 2);
        }
    }

    /**
     * 派发消息给线程处理，Handler尚未创建时不发送
     */
    protected void sendMessage(int what) {
        sendMessage(what, null);
    }

    protected void sendMessage(int what, Object obj) {
        // Before onPrepare has run, for example soon after startNotWait, the message is dropped
        // silently.
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(what);
        msg.obj = obj;

        mHandler.sendMessage(msg);
    }

    /**
     * 移除所有该what的消息
     */
    protected void removeMessages(int what) {
        removeMessages(what, null);
    }

    /**
     * 移除相同what且相同obj的消息，obj为null时移除所有该what的消息
     */
    protected void removeMessages(int what, Object obj) {
        // Unlike the send methods, this method and hasMessage, postAction and postActionDelayed do
        // not check for null, so calling them before the handler exists throws
        // NullPointerException.
        mHandler.removeMessages(what, obj);
    }

    /**
     * 搜索一个未执行的消息
     */
    protected boolean hasMessage(int what) {
        return mHandler.hasMessages(what);
    }

    /**
     * 派发延迟消息给线程处理，Handler尚未创建时不发送
     */
    protected void sendMessageDelay(int what, long delayMs) {
        sendMessageDelay(what, null, delayMs);
    }

    protected void sendMessageDelay(int what, Object obj, long delayMs) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(what);
        msg.obj = obj;

        mHandler.sendMessageDelayed(msg, delayMs);
    }

    /**
     * 派发前端处理消息，Handler尚未创建时不发送
     */
    protected void sendMessageImmediate(int what) {
        sendMessageImmediate(what, null);
    }

    protected void sendMessageImmediate(int what, Object obj) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(what);
        msg.obj = obj;

        mHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * 派发一个runnable给线程执行
     */
    protected void postAction(Runnable act) {
        mHandler.post(act);
    }

    protected void postActionDelayed(Runnable act, long delayMs) {
        mHandler.postDelayed(act, delayMs);
    }

    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // void
        }
    }

    private void waitPrepared() {
        // 线程退出了
        if (!isAlive()) {
            return;
        }
        synchronized (this) {
            // Waiting on this Thread object also wakes when the thread terminates, since a
            // thread's monitor is notified on exit, and the isAlive check then ends the wait;
            // interrupts are swallowed and the wait resumes.
            while (isAlive() && !mIsPrepared) {
                try {
                    // 2 * 60 * 1000 = 120000 ms bounds one wait only; the loop rechecks the
                    // condition after each timeout.
                    wait(2 * 60 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * 启动线程并等待初始化完成
     */
    @Override
    public void start() {
        // Calling start a second time throws IllegalThreadStateException from Thread.start.
        startNotWait();

        // 试着等到Handler初始化
        sleep(20);

        // 等到handler初化完毕了
        waitPrepared();
    }

    /**
     * 启动线程不等待
     */
    public void startNotWait() {
        super.start();
    }

    /**
     * 请求退出线程，立即
     */
    public void quitImmediately() {
        // Sent to the front of the queue, so it overtakes messages already queued, which are never
        // handled.
        sendMessageImmediate(MSG_EXIT);
    }

    /**
     * 请求退出线程，有序
     */
    public void quitSafe() {
        // Queued behind pending messages, so everything sent earlier is handled before onPreQuit
        // and the loop exit.
        sendMessage(MSG_EXIT);
    }

    /**
     * wait线程退出
     */
    public void waitForQuit() {
        try {
            // Waits at most 120000 ms; returning does not prove the thread ended, which
            // isTerminated can check.
            join(2 * 60 * 1000);
        } catch (InterruptedException tr) {
            SafeUtil.reportException(tr);
        }
    }

    /**
     * 判断线程是否结束了
     */
    public boolean isTerminated() {
        return getState() == State.TERMINATED;
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            onPrepare();
            // 初始化完毕了
            synchronized (this) {
                // Set under the monitor that waitPrepared waits on; notifyAll wakes every caller
                // blocked in start.
                mIsPrepared = true;
                notifyAll();
            }

            // 进消息循环
            Looper.loop();
        } catch (Throwable tr) {
            try {
                // Each callback has its own catch, so a throwing onException cannot prevent
                // onQuit.
                onException(tr);
            } catch (Throwable trDummy) {
                Logger.printStackTrace(trDummy);
            } finally {
                try {
                    onQuit();
                } catch (Throwable trDummy) {
                    Logger.printStackTrace(trDummy);
                }
            }
            // Returning skips the second onQuit call below, so onQuit runs once on either path.
            return;
        }

        try {
            onQuit();
        } catch (Throwable tr) {
            Logger.printStackTrace(tr);
        }
    }

    // ============================callback=================================
    /**
     * 收到了消息
     */
    protected void onMessage(int what, Object data) {
    }

    /**
     * 退出handler大循环之前的调用，用来释放一些资源
     */
    protected void onPreQuit() {
    }
}
