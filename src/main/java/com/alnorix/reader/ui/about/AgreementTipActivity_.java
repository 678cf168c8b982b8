/*
 * Binds AgreementTipActivity to the ytr_atip_main layout and supplies mType before the page is
 * chosen. On create it registers for view-change notification and reads mType, first from the
 * intent extra and then from saved state. Only then does it set the layout, whose notification
 * binds the views and calls init. mType is saved across recreation and updated on setIntent;
 * IntentBuilder_ writes the extra that selects the page.
 */
package com.alnorix.reader.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgreementTipActivity_
    extends AgreementTipActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Intent extra key for mType; IntentBuilder_.mType writes the same literal, so the two must
     * change together.
     */
    public final static String M_TYPE_EXTRA = "agreement-type";

    @Override
    public void onCreateSafe(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before saved state is restored, so on recreation the saved mType
        // wins over the intent's value.
        init_(savedInstanceState);
        super.onCreateSafe(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last because init, which runs from onViewChanged, reads mType.
        setContentView(R.layout.ytr_atip_main);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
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
        mContentWeb = ((WebView) hasViews.internalFindViewById(R.id.ytr_wv_tip_content));
        {
            View view = mTitleBack;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AgreementTipActivity_.this.clickBack();
                    }

                }
                );
            }
        }
        init();
    }

    private void injectExtras_() {
        // With no extras, or no matching key, mType keeps its default, which shows the user
        // agreement.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_TYPE_EXTRA)) {
                mType = extras_.getInt(M_TYPE_EXTRA);
            }
        }
    }

    /**
     * Only updates mType; the loaded page changes only if init runs again, for example after a new
     * setContentView.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "mType", the key that restoreSavedInstanceState_ reads back.
        outState.putInt("mType", mType);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no saved state, so the value from the intent stays.
        if (savedInstanceState == null) {
            return ;
        }
        // getInt gives 0 when the key is absent; 0 is not TYPE_PRIVACY_POLICY (1), so init would
        // show the user agreement.
        mType = savedInstanceState.getInt("mType");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, AgreementTipActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() supplies the context, so the fragment should be attached when the
            // builder is made.
            super(fragment.getActivity(), AgreementTipActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AgreementTipActivity_.class);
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

        /**
         * Stores the page type under the agreement-type extra; 1 selects the privacy policy and
         * any other value selects the user agreement.
         */
        public IntentBuilder_ mType(int mType) {
            return super.extra("agreement-type", mType);
        }

    }

}
