/*
 * Thread base whose run calls onIsCanRun, then runSafe, then onStop, routing any Throwable from
 * runSafe to onException. start sets an atomic running flag; quit clears it and interrupts the
 * thread. runSafe sees the stop request only by polling isRunning or by reacting to the interrupt.
 */
package com.alnorix.base.safe;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个安全的线程基类
 */
public abstract class SafeCustomThread extends Thread {
    private AtomicBoolean mIsRun = new AtomicBoolean(false);

    public SafeCustomThread(String threadName) {
        super(threadName);
    }

    /**
     * 启动线程
     */
    @Override
    public void start() {
        mIsRun.set(true);
        super.start();
    }

    /**
     * 应该是由另外一个线程调用来让线程停止自己的
     */
    public void quit() {
        mIsRun.set(false);
        // 试着唤醒线程
        interrupt();
    }

    /**
     * 等待线程退出
     */
    public void waitForQuit() {
        try {
            // Waits at most 1000 ms; the thread may still be running when this returns.
            join(1 * 1000);
        } catch (InterruptedException tr) {
            SafeUtil.reportException(tr);
        }
    }

    /**
     * 线程的启动函数
     */
    @Override
    public void run() {
        // Returning false here skips both runSafe and onStop.
        if (!onIsCanRun()) {
            return;
        }

        try {
            runSafe();
        } catch (Throwable tr) {
            try {
                onException(tr);
            } finally {
                // finally runs onStop even if onException throws; that throw then leaves run.
                onStop();
            }
            return;
        }

        onStop();
    }

    /**
     * 线程可以运行么，default true，如果无法开始线程，最好返回false
     */
    protected boolean onIsCanRun() {
        return true;
    }

    /**
     * 仅供overrider线程使用，线程循环判断用
     */
    protected boolean isRunning() {
        return mIsRun.get();
    }

    /**
     * runSafe抛出异常时回调，重载这个来实现自定义的报告
     */
    protected void onException(Throwable e) {
        SafeUtil.reportException(e);
    }

    // =====================仅供子类重写===================
    /**
     * 线程要执行的内容
     */
    protected abstract void runSafe();

    /**
     * 是在线程停的时候执行的一些动作
     */
    protected abstract void onStop();
}
