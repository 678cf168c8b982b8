/*
 * Concrete splash activity built with AndroidAnnotations. It reads the logo and placeholder
 * resource ids from intent extras and saved state, inflates the splash layout, binds the four
 * views, and then runs initView. OnViewChangedNotifier drives the view binding: onCreateSafe
 * registers this activity on its own notifier, and each setContentView fires onViewChanged. It
 * also turns the base polling and finishing into UI-thread tasks delayed by 100 ms and 1000 ms,
 * and IntentBuilder_ starts the screen with the two ids as extras.
 */
package com.alnorix.reader.ui.splash;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_
        extends SplashActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreateSafe(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the registration in init_ lands on it; the
        // previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and saved state load before setContentView, so initView already sees the resource
        // ids when the views are bound.
        init_(savedInstanceState);
        super.onCreateSafe(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the views and starts the heartbeat check.
        setContentView(R.layout.ytr_splash_main);
    }



    @Override
    public  <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Runs after injectExtras_, so when the activity is recreated, saved values replace those
        // from the extras.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rebinds the views and reruns initView, which restarts heartbeat polling.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }


    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }


    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }



    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields must be assigned before initView, which uses the logo and placeholder views
        // directly.
        mAppLogo = hasViews.internalFindViewById(R.id.ytr_app_logo);
        mAppHolder = hasViews.internalFindViewById(R.id.ytr_app_holder);
        mAdContainer = hasViews.internalFindViewById(R.id.ytr_ad_container);
        mSkipAD = hasViews.internalFindViewById(R.id.ytr_tv_skip_ad);
        initView();
    }


    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Fields change only for keys that are present, so a missing extra keeps the current
            // value (0 by default).
            if (extras_.containsKey(APP_LOGO_RES_ID_EXTRA)) {
                appLogoResID = extras_.getInt(APP_LOGO_RES_ID_EXTRA);
            }
            if (extras_.containsKey(APP_HOLDER_RES_ID_EXTRA)) {
                appHolderResID = extras_.getInt(APP_HOLDER_RES_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads the ids from the new intent but does not rerun initView, so the images already
        // shown do not change.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        outState.putInt("appLogoResID", appLogoResID);
        outState.putInt("appHolderResID" , appHolderResID);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        appLogoResID = savedInstanceState.getInt("appLogoResID");
        appHolderResID = savedInstanceState.getInt("appHolderResID");
    }

    @Override
    protected void delayCheckHB() {
        // Each poll is posted to the UI thread 100 ms later, so the base class's self-call becomes
        // a timed loop instead of immediate recursion.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.delayCheckHB();
            }
        }, 100L);
    }

    @Override
    protected void delayFinish() {
        // Waits 1000 ms before the base method runs, and that method does nothing if the activity
        // closed in the meantime.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.delayFinish();
            }
        }, 1000L);
    }

    public static final String APP_LOGO_RES_ID_EXTRA = "applogo-resid";
    public static final String APP_HOLDER_RES_ID_EXTRA = "appholder-resid";

    /**
     * Builds an Intent for SplashActivity_ from a context or a fragment; appLogoResID and
     * appHolderResID add the extras that injectExtras_ reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), SplashActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is support fragment, then platform fragment, then an Activity context;
            // the support fragment path passes no launch options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the request code is
                        // dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public  com.alnorix.reader.ui.splash.SplashActivity_.IntentBuilder_ appLogoResID(int appLogoResID) {
            return super.extra(APP_LOGO_RES_ID_EXTRA, appLogoResID);
        }

        public  com.alnorix.reader.ui.splash.SplashActivity_.IntentBuilder_ appHolderResID(int appHolderResID) {
            return super.extra(APP_HOLDER_RES_ID_EXTRA, appHolderResID);
        }
    }
}
