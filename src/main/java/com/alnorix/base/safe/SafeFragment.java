/*
 * Wraps the Fragment lifecycle callbacks so that a throw inside one is reported instead of
 * escaping into the FragmentManager. Each overridden callback is final and only forwards its
 * arguments to a public ...Safe method inside a try that catches every Throwable, Errors included,
 * and passes it to SafeUtil.reportException with 2. Subclasses override the ...Safe methods, whose
 * default bodies call the matching Fragment method, so base behavior stays in place unless an
 * override drops the super call. After a catch the callback returns normally: work after the
 * throwing statement is skipped while the lifecycle carries on.
 */
package com.alnorix.base.safe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class SafeFragment extends Fragment {
    /**
     * Routes a result delivered to this fragment into onActivityResultSafe, so a throw there
     * leaves that result unhandled but reported.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            onActivityResultSafe(requestCode, resultCode, data);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    /**
     * Override this instead of onActivityResult; the default hands requestCode, resultCode and
     * data unchanged to the Fragment base.
     */
    public void onActivityResultSafe(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onAttach(Context context) {
        try {
            onAttachSafe(context);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onAttachSafe(Context context) {
        super.onAttach(context);
    }

    /**
     * Invoked when a child fragment attaches to this fragment's child manager; the catch keeps a
     * throw in the hook from reaching that manager.
     */
    @Override
    public final void onAttachFragment(Fragment childFragment) {
        try {
            onAttachFragmentSafe(childFragment);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onAttachFragmentSafe(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        try {
            onConfigurationChangedSafe(newConfig);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onConfigurationChangedSafe(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * An override of onCreateSafe still has to reach super.onCreateSafe, because Fragment checks
     * after onCreate returns that its base method ran and throws otherwise. That check is outside
     * this try, so a throw before the super call is not contained; the same holds for the other
     * lifecycle steps whose base call Fragment verifies.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            onCreateSafe(savedInstanceState);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onCreateSafe(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * view is the non-null result of onCreateView, so this step only runs when onCreateViewSafe
     * returned a view.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            onViewCreatedSafe(view,savedInstanceState);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onViewCreatedSafe(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        try {
            onDestroySafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onDestroySafe() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        try {
            onPauseSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onPauseSafe() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        try {
            onStopSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onStopSafe() {
        super.onStop();
    }
    @Override
    public final void onStart() {
        try {
            onStartSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onStartSafe() {
        super.onStart();
    }
    @Override
    public final void onResume() {
        try {
            onResumeSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onResumeSafe() {
        super.onResume();
    }
    @Override
    public final void onLowMemory() {
        try {
            onLowMemorySafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onLowMemorySafe() {
        super.onLowMemory();
    }
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        try {
            onActivityCreatedSafe(savedInstanceState);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onActivityCreatedSafe(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        try {
            onViewStateRestoredSafe(savedInstanceState);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onViewStateRestoredSafe(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * On a throw this returns null, which Fragment treats as a fragment with no view:
     * onViewCreated is not called and nothing is added to the container.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        try {
            return onCreateViewSafe(inflater, container, savedInstanceState);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
            return null;
        }
    }

    /**
     * This class only has the implicit no-arg constructor, so Fragment holds no layout id to
     * inflate and the default returns null; a subclass that needs a view must override this.
     */
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        try {
            onDestroyViewSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    public void onDestroyViewSafe() {
        super.onDestroyView();
    }

}
