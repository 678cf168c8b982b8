/*
 * Runs a thread body through runSafe and reports anything it throws via SafeUtil as uncaught, so
 * subclasses override runSafe rather than run.
 */
package com.alnorix.base.safe;

public class SafeThread extends Thread {

    public SafeThread() {
    }

    public SafeThread(Runnable target, String name) {
        super(target, name);
    }

    @Override
    public void run() {
        try {
            runSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, SafeUtil.EXCEPTION_TYPE_UNCATCH);
        }
    }

    public void runSafe() {
        super.run();
    }

}
