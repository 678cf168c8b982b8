/*
 * Activity base class that seals the main lifecycle, key, touch, trackball, configuration,
 * new-intent and result callbacks as final. Each one calls an overridable onXxxSafe twin inside a
 * try/catch. Any Throwable is passed to SafeUtil.reportException with argument 2 and swallowed;
 * only a failure in onCreate also finishes the activity. Each Safe method calls the matching super
 * method by default, so a subclass that overrides one must still call super.onXxxSafe to keep the
 * Activity super call the platform requires.
 */
package com.alnorix.base.safe;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 粗略安全的Activity，SafeActivity重写了重要的生命周期和输入回调，
 * 后继类只能用onxxxSafe方法的版本，SafeActivity负责报告异常（onCreate失败时结束自身）
 */
public abstract class SafeActivity extends Activity {

    // lifecycle
    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        try {
            onPostCreateSafe(savedInstanceState);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onPostCreateSafe(Bundle savedInstanceState) {
        // Overrides should call super.onPostCreateSafe so Activity.onPostCreate still runs.
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        try {
            onCreateSafe(savedInstanceState);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
            // Without finish, an activity whose setup threw part-way would carry on as if creation
            // had succeeded, because the wrapper returns normally.
            SafeActivity.this.finish();
        }
    }

    protected void onCreateSafe(Bundle savedInstanceState) {
        // Calling super.onCreateSafe first in an override makes Activity.onCreate run before any
        // step that might throw.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onDestroy() {
        try {
            onDestroySafe();
        } catch (Throwable tr) {
            // A throw in the subclass cleanup skips the rest of that override, including a
            // super.onDestroySafe placed after it.
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onDestroySafe() {
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        try {
            onPauseSafe();
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onPauseSafe() {
        super.onPause();
    }

    @Override
    protected final void onResume() {
        try {
            onResumeSafe();
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onResumeSafe() {
        super.onResume();
    }

    @Override
    protected final void onRestart() {
        try {
            onRestartSafe();
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onRestartSafe() {
        super.onRestart();
    }

    @Override
    protected final void onStart() {
        try {
            onStartSafe();
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onStartSafe() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        try {
            onStopSafe();
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onStopSafe() {
        super.onStop();
    }

    // input events
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            return onKeyDownSafe(keyCode, event);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }

        // After a caught failure, false reports the event as not consumed; the other boolean input
        // wrappers below follow the same rule.
        return false;
    }

    protected boolean onKeyDownSafe(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        try {
            return onKeyMultipleSafe(keyCode, repeatCount, event);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }

        return false;
    }

    protected boolean onKeyMultipleSafe(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        try {
            return onKeyLongPressSafe(keyCode, event);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }

        return false;
    }

    protected boolean onKeyLongPressSafe(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            return onKeyUpSafe(keyCode, event);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }

        return false;
    }

    protected boolean onKeyUpSafe(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            return onTouchEventSafe(event);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }

        return false;
    }

    protected boolean onTouchEventSafe(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        try {
            return onTrackballEventSafe(event);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }

        return false;
    }

    protected boolean onTrackballEventSafe(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    // activities lifecycle 2
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        try {
            onConfigurationChangedSafe(newConfig);
        } catch (Throwable tr) {
            // The subclass's handling of the new configuration may be left half-applied when it
            // throws part-way.
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onConfigurationChangedSafe(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        try {
            onNewIntentSafe(intent);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onNewIntentSafe(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // requestCode and resultCode are forwarded unchanged; data may be null when the
            // started activity set no result Intent.
            onActivityResultSafe(requestCode, resultCode, data);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onActivityResultSafe(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
