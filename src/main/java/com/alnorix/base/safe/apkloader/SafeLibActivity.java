/*
 * Guards a LibActivity's lifecycle and key callbacks: each override forwards to a hook ending in
 * Safe whose default calls the LibActivity version, and anything thrown is reported through
 * SafeUtil.reportException with the default EXCEPTION_TYPE_CATCH code. A failure in creation or
 * restart also finishes the activity, while failures in pause, resume, stop, destroy and key
 * handling are only reported. onCreate, onDestroy, onPause and onStop are final, so subclasses
 * change them only through their hooks; onRestart, onResume and onKeyDown can still be overridden
 * directly, which skips the guard.
 */
package com.alnorix.base.safe.apkloader;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alnorix.apkload.env.api.LibActivity;
import com.alnorix.base.safe.SafeUtil;

public abstract class SafeLibActivity extends LibActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        try {
            onCreateSafe(savedInstanceState);
        } catch (Throwable e) {
            SafeUtil.reportException(e);
            // Finishing here keeps a partly created activity from continuing to run.
            finish();
        }
    }

    protected void onCreateSafe(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        try {
            onRestartSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e);
            finish();
        }
    }

    protected void onRestartSafe() {
        super.onRestart();
    }

    @Override
    protected final void onDestroy() {
        try {
            onDestroySafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e);
        }
    }

    protected void onDestroySafe() {
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        try {
            onPauseSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e);
        }
    }

    protected void onPauseSafe() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            onResumeSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e);
        }
    }

    protected void onResumeSafe() {
        super.onResume();
    }

    @Override
    protected final void onStop() {
        try {
            onStopSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e);
        }
    }

    protected void onStopSafe() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            return onKeyDownSafe(keyCode, event);
        } catch (Throwable e) {
            SafeUtil.reportException(e);
        }
        // False after a failure reports the key as not consumed.
        return false;
    }

    protected boolean onKeyDownSafe(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
