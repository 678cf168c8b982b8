/*
 * Runs runSafe, sends any Throwable to onException, which reports it by default, and always calls
 * onStop afterwards, whether runSafe finished or threw.
 */
package com.alnorix.base.safe;

public abstract class SafeRunnable implements Runnable {
    protected abstract void runSafe();

    protected void onException(Throwable throwable) {
        SafeUtil.reportException(throwable, 2);
    }
    protected void onStop() {

    }

    @Override
    public void run() {
        try {
            runSafe();
        } catch (Throwable throwable) {
            onException(throwable);
        } finally {
            onStop();
        }
    }
}
