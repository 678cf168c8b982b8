/*
 * Binds AboutActivity to the ytr_about_main layout through the AndroidAnnotations view-change
 * notifier, and provides a builder for intents that open this screen. onCreateSafe registers this
 * activity as a listener. setContentView then triggers onViewChanged, which looks up the views,
 * attaches click handlers and finally calls init. The order matters: the listener must be
 * registered before the layout is set, or the fields are still null when init runs.
 */
package com.alnorix.reader.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_ extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; setContentView calls it so that onViewChanged runs each time the
     * content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreateSafe(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ goes to it,
        // and keeps the old notifier to put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreateSafe(savedInstanceState);
        // Restores the earlier notifier before the layout is set; setContentView notifies
        // onViewChangedNotifier_ directly, so binding does not depend on which notifier is
        // current.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.ytr_about_main);
    }

    /**
     * The cast is unchecked; a layout view of the wrong type surfaces as a ClassCastException at
     * the caller's cast in onViewChanged.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView overload notifies, so replacing the content view rebinds the fields and
     * runs init again.
     */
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitleBack = ((ImageView) hasViews.internalFindViewById(R.id.ytr_iv_title_back));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_title));
        mAppIcon = ((ImageView) hasViews.internalFindViewById(R.id.ytr_iv_app_icon));
        mAppVersion = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_app_version));
        // These two rows are needed only for their click handlers, so they are kept in locals
        // rather than fields.
        View view_ll_about_user = hasViews.internalFindViewById(R.id.ytr_ll_about_user);
        View view_ll_about_privacy = hasViews.internalFindViewById(R.id.ytr_ll_about_privacy);
        {
            View view = mTitleBack;
            // A handler is attached only to a view the layout actually contains.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutActivity_.this.clickBack();
                    }

                }
                );
            }
        }
        {
            View view = view_ll_about_user;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutActivity_.this.clickUserGreement();
                    }

                }
                );
            }
        }
        {
            View view = view_ll_about_privacy;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutActivity_.this.clickPrivacyPolicy();
                    }

                }
                );
            }
        }
        // Runs last, once every field and handler is in place.
        init();
    }

    /**
     * Builds the intent for AboutActivity_ and starts it from whichever caller created the
     * builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, AboutActivity_.class);
        }

        /**
         * getActivity() supplies the context, so the fragment should be attached when the builder
         * is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AboutActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AboutActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if ((context instanceof Activity)) {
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
