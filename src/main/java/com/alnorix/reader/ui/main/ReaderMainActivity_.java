/*
 * Concrete main activity that wires its views through the androidannotations notifier. onCreate
 * registers this activity as a listener, and each setContentView call triggers onViewChanged,
 * which looks up the tip views, attaches the two button handlers and then runs init.
 * IntentBuilder_ builds intents for this class and starts it from a Context, a platform Fragment
 * or a support Fragment.
 */
package com.alnorix.reader.ui.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReaderMainActivity_ extends ReaderMainActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one so that
        // registerOnViewChangedListener in init_ attaches to it. The previous notifier is restored
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored. This call fires onViewChanged on
        // the instance notifier, so views are bound and init runs here, after super.onCreate.
        setContentView(R.layout.ytr_book_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type must match the view with that id.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so setting the content again rebinds the views
        // and runs init a second time.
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

    public static ReaderMainActivity_.IntentBuilder_ intent(Context context) {
        return new ReaderMainActivity_.IntentBuilder_(context);
    }

    public static ReaderMainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReaderMainActivity_.IntentBuilder_(fragment);
    }

    public static ReaderMainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ReaderMainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain both ids with these view types, since init uses these fields
        // without null checks.
        mTipRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.ytr_ll_privacy_and_uer);
        mTipContent = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_tip_content);
        View view_btn_enter = hasViews.internalFindViewById(R.id.ytr_tv_tip_btn_enter);
        View view_btn_cancel = hasViews.internalFindViewById(R.id.ytr_tv_tip_btn_cancel);
        // The buttons are optional; a missing id just skips its handler.
        if (view_btn_enter != null) {
            view_btn_enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickTipEnter();
                }
            });
        }
        if (view_btn_cancel != null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickTipCancel();
                }
            });
        }
        // Runs last, after the fields above are set.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ReaderMainActivity_.IntentBuilder_> {
        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReaderMainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached so that getActivity() gives a non-null context for the
            // intent.
            super(fragment.getActivity(), ReaderMainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReaderMainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts in this order of preference: support fragment, then platform fragment, then
            // an Activity context. Whichever of these starts the activity receives the result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }
}
