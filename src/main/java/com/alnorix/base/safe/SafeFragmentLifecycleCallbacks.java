/*
 * Base for fragment lifecycle observers whose hooks cannot throw out into the FragmentManager's
 * dispatch. Every FragmentLifecycleCallbacks method is overridden to forward its arguments to a
 * protected ...Safe hook inside a try that catches any Throwable and hands it to
 * SafeUtil.reportException with 2. The hooks have empty default bodies, so a subclass overrides
 * only the events it needs and the rest do nothing. Because the catch wraps each hook, a failure
 * in one observer returns control to the FragmentManager instead of propagating through it.
 */
package com.alnorix.base.safe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

@SuppressWarnings("unused")
public abstract class SafeFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Fires just before f's own onAttach, so f is not yet attached to context when the hook runs.
     */
    @Override
    public final void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        try {
            onFragmentPreAttachedSafe(fm, f, context);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentPreAttachedSafe(FragmentManager fm, Fragment f, Context context) {
    }


    /**
     * Fires after f's onAttach has returned, when f is attached to context.
     */
    @Override
    public final void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        try {
            onFragmentAttachedSafe(fm, f, context);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentAttachedSafe(FragmentManager fm, Fragment f, Context context) {
    }

    /**
     * Fires before f's onCreate; savedInstanceState is null when f is created fresh instead of
     * being restored.
     */
    @Override
    public final void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        try {
            onFragmentPreCreatedSafe(fm, f, savedInstanceState);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentPreCreatedSafe(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
    }

    /**
     * Fires after f's onCreate has returned, with the same savedInstanceState f received.
     */
    @Override
    public final void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        try {
            onFragmentCreatedSafe(fm, f, savedInstanceState);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentCreatedSafe(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
    }

    @Override
    public final void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        try {
            onFragmentActivityCreatedSafe(fm, f, savedInstanceState);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentActivityCreatedSafe(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
    }

    /**
     * v is the view f returned from onCreateView; this event only fires when that view is
     * non-null.
     */
    @Override
    public final void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        try {
            onFragmentViewCreatedSafe(fm, f, v, savedInstanceState);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentViewCreatedSafe(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
    }

    /**
     * Started, resumed, paused and stopped arrive in that order as f becomes visible and then
     * leaves the screen; each hook sees f after its own method has run.
     */
    @Override
    public final void onFragmentStarted(FragmentManager fm, Fragment f) {
        try {
            onFragmentStartedSafe(fm, f);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentStartedSafe(FragmentManager fm, Fragment f) {
    }

    @Override
    public final void onFragmentResumed(FragmentManager fm, Fragment f) {
        try {
            onFragmentResumedSafe(fm, f);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentResumedSafe(FragmentManager fm, Fragment f) {
    }

    @Override
    public final void onFragmentPaused(FragmentManager fm, Fragment f) {
        try {
            onFragmentPausedSafe(fm, f);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentPausedSafe(FragmentManager fm, Fragment f) {
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        try {
            onFragmentStoppedSafe(fm, f);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentStoppedSafe(FragmentManager fm, Fragment f) {
    }

    /**
     * Keys written into outState here are saved together with f's own state and come back in
     * savedInstanceState when f is recreated.
     */
    @Override
    public final void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        try {
            onFragmentSaveInstanceStateSafe(fm, f, outState);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentSaveInstanceStateSafe(FragmentManager fm, Fragment f, Bundle outState) {
    }

    /**
     * Counterpart of onFragmentViewCreatedSafe: fires after f's onDestroyView, once for each view
     * that was created.
     */
    @Override
    public final void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        try {
            onFragmentViewDestroyedSafe(fm, f);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentViewDestroyedSafe(FragmentManager fm, Fragment f) {
    }

    @Override
    public final void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        try {
            onFragmentDestroyedSafe(fm, f);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentDestroyedSafe(FragmentManager fm, Fragment f) {

    }

    /**
     * Last event for f, fired after f's onDetach once f is no longer attached to its host.
     */
    @Override
    public final void onFragmentDetached(FragmentManager fm, Fragment f) {
        try {
            onFragmentDetachedSafe(fm, f);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onFragmentDetachedSafe(FragmentManager fm, Fragment f) {
    }
}
