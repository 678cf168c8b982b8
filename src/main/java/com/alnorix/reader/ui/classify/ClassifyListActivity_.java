/*
 * Concrete activity that makes the category screen work. It reads the category id and name from
 * the launch intent or the saved state, sets the layout, binds the title, back arrow and TabHost,
 * and then calls the parent's init(). View binding goes through an OnViewChangedNotifier that is
 * swapped in during onCreateSafe and fired by every setContentView variant. IntentBuilder_ is the
 * matching launcher and writes the extras this class reads.
 */
package com.alnorix.reader.ui.classify;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassifyListActivity_ extends com.alnorix.reader.ui.classify.ClassifyListActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * Per-instance notifier. init_ registers onViewChanged on it, and each setContentView override
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_. The saved-state keys used further
     * down are different strings.
     */
    public static final String CLASSIFY_ID_EXTRA = "classify-id";
    public static final String CLASSIFY_NAME_EXTRA = "classify-name";

    @Override
    public void onCreateSafe(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the static registerOnViewChangedListener in
        // init_ attach to it. The previous notifier is put back right after, so other objects keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read first and saved state second, so on a re-created activity the saved
        // values win.
        init_(savedInstanceState);
        super.onCreateSafe(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView comes last so that classifyID and classifyName are already set when
        // onViewChanged calls init(), which shows the name as the title and passes the id to every
        // tab.
        setContentView(R.layout.ytr_classifylist_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is inferred from the caller, so a view of another type fails with
        // ClassCastException at the call site, and an absent id yields null.
        return (T) findViewById(id);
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

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All three views must exist in the layout, because init() uses each one without a null
        // check. The TabHost is looked up by the platform id android.R.id.tabhost.
        mTabHost = (TabHost) hasViews.internalFindViewById(android.R.id.tabhost);
        mTitleBack = (ImageView) hasViews.internalFindViewById(R.id.ytr_iv_title_back);
        mTitle = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_title);
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A field is overwritten only when its key is present, so a missing extra leaves the
        // field's earlier value in place.
        if (extras_!= null) {
            if (extras_.containsKey(CLASSIFY_ID_EXTRA)) {
                classifyID = extras_.getString(CLASSIFY_ID_EXTRA);
            }
            if (extras_.containsKey(CLASSIFY_NAME_EXTRA)) {
                classifyName = extras_.getString(CLASSIFY_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the fields in step with the new intent. The title and tabs
        // are not rebuilt here.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("classifyID", classifyID);
        savedInstanceState.putString("classifyName", classifyName);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // getString returns null for an absent key. A non-null bundle without these keys therefore
        // sets both fields to null, replacing what injectExtras_ read.
        classifyID = savedInstanceState.getString("classifyID");
        classifyName = savedInstanceState.getString("classifyName");
    }

    /**
     * Builds the launch intent. classifyID and classifyName store extras under the same keys that
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ClassifyListActivity_.class);
        }

        /**
         * The context is the fragment's activity, taken at construction time. The fragment itself
         * is kept so that startForResult can start from it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClassifyListActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassifyListActivity_.class);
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
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ classifyID(String classifyID) {
            return super.extra(CLASSIFY_ID_EXTRA, classifyID);
        }

        public IntentBuilder_ classifyName(String classifyName) {
            return super.extra(CLASSIFY_NAME_EXTRA, classifyName);
        }
    }
}
