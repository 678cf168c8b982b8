/*
 * Activity that is actually launched for the ad test screen: it inflates ytr_locverify_main, binds
 * the parent's view fields, wires the show button and then calls init(). In onCreateSafe it
 * registers itself as the view listener under a temporary notifier and runs the parent's
 * onCreateSafe so the managers exist. It then puts back the previous notifier and only after that
 * sets the content view, which fires onViewChanged. It also turns checkRewardVideo into a delayed
 * UI-thread task and supplies the intent builder that AdLocVerifyActivity.start uses.
 */
package com.alnorix.reader.ui.dbg;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.lib.R;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdLocVerifyActivity_
    extends AdLocVerifyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; every setContentView overload fires it, so the views are
     * looked up again after any layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreateSafe(Bundle savedInstanceState) {
        // Making this notifier current means the registration in init_ lands on it; the previous
        // notifier is restored right after the parent's onCreateSafe.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreateSafe(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the parent has fetched its managers, because the resulting onViewChanged
        // calls init(), which uses them.
        setContentView(R.layout.ytr_locverify_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static AdLocVerifyActivity_.IntentBuilder_ intent(Context context) {
        return new AdLocVerifyActivity_.IntentBuilder_(context);
    }

    public static AdLocVerifyActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AdLocVerifyActivity_.IntentBuilder_(fragment);
    }

    public static AdLocVerifyActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AdLocVerifyActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up every view field of the parent by id, then calls init() last so both spinners
        // exist before their adapters and listeners are set.
        mSdkSpinner = (Spinner) hasViews.internalFindViewById(R.id.ytr_spinner_sdk);
        mLocSpinner = (Spinner) hasViews.internalFindViewById(R.id.ytr_spinner_loc);
        mADStatus = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_ad_status);
        mADContainer = (ViewGroup) hasViews.internalFindViewById(R.id.ytr_ll_ad_container);
        mSplashContainer = (ViewGroup) hasViews.internalFindViewById(R.id.ytr_ll_splash_container);
        mListContainer = (RecyclerView) hasViews.internalFindViewById(R.id.ytr_rv_ad_list);
        View view_btn_show = hasViews.internalFindViewById(R.id.ytr_btn_show);
        // The click handler is attached only if the layout contains the show button.
        if (view_btn_show!= null) {
            view_btn_show.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickShowAd();
                }

            }
            );
        }
        init();
    }

    @Override
    protected void checkRewardVideo(final AdLocType locType) {
        // Every call, including the parent's retry on NO_NOTLOADED, goes through this override, so
        // readiness is checked every 300 ms on the UI thread until it is ready, fails, or
        // clearADView cancels "chk-rvideo".
        UiThreadExecutor.runTask("chk-rvideo", new Runnable() {
            @Override
            public void run() {
                AdLocVerifyActivity_.super.checkRewardVideo(locType);
            }
        }
        , 300);
    }

    /**
     * Builds the launch intent for this activity from a Context, a framework Fragment or a support
     * Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AdLocVerifyActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor was used.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AdLocVerifyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AdLocVerifyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AdLocVerifyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of precedence: support fragment, then framework fragment, then an Activity
            // context; any other context cannot receive a result, so it falls back to a plain
            // startActivity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
