/*
 * Sets up the reading screen ReadActivity around its view and intent handling. onCreateSafe
 * registers the activity as a listener, reads the book and chapter strings from the intent extras
 * and then from any saved state, runs the base creation, and only then sets the layout. That last
 * call triggers onViewChanged, which binds every view field and calls initView(). Three callbacks
 * are reposted to the UI thread, and IntentBuilder_ builds the launch intent from the same extra
 * keys this class reads back.
 */
package com.alnorix.reader.ui.read;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.read.catalog.CatalogView;
import com.alnorix.reader.ui.read.page.PageView;
import com.alnorix.reader.ui.read.setting.SettingView;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReadActivity_
    extends ReadActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreateSafe(Bundle savedInstanceState) {
        // The listener registered in init() goes to this activity's notifier, because it is made
        // current only for that call and then the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreateSafe(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreateSafe, so the view fields are still unbound during
        // the base creation and are filled by onViewChanged after this call.
        setContentView(R.layout.ytr_read_main);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
        // Runs after injectExtras, so values saved in the bundle override the intent's values for
        // the four saved fields.
        restoreSavedInstanceState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners, so the view fields are bound again
        // whenever the content is replaced.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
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
        // Each lookup casts to the field's type, so the layout must give these ids views of
        // matching types; initView() runs only after all fields are set.
        mReadSlide = ((DrawerLayout) hasViews.internalFindViewById(R.id.ytr_read_dl_slide));
        mToolbar = ((ToolBarView) hasViews.internalFindViewById(R.id.ytr_toolbar));
        mSetting = ((SettingView) hasViews.internalFindViewById(R.id.ytr_setting));
        mCatalog = ((CatalogView) hasViews.internalFindViewById(R.id.ytr_catalog_view));
        mVsFirstGuide = ((ViewStub) hasViews.internalFindViewById(R.id.ytr_vs_first_guide));
        mSplash = ((ViewStub) hasViews.internalFindViewById(R.id.ytr_splash_ad));
        mReadView = ((ViewGroup) hasViews.internalFindViewById(R.id.ytr_read_main_view));
        mPage = ((PageView) hasViews.internalFindViewById(R.id.ytr_page_view));
        mPrePageView = ((RelativeLayout) hasViews.internalFindViewById(R.id.ytr_pre_page_view));
        mCatalogStatus = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_catalog_status));
        mCatalogRefreshBtn = ((Button) hasViews.internalFindViewById(R.id.ytr_btn_refresh));
        mADLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.ytr_layout_ad_container));
        mBannerView = ((BannerView) hasViews.internalFindViewById(R.id.ytr_ad_container));
        initView();
    }

    private void injectExtras() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // Each field changes only when its key is present, so a missing extra keeps the value the
        // field already holds.
        if (extras_!= null) {
            if (extras_.containsKey(BOOK_ID_EXTRA)) {
                bookID = extras_.getString(BOOK_ID_EXTRA);
            }
            if (extras_.containsKey(BOOK_NAME_EXTRA)) {
                bookName = extras_.getString(BOOK_NAME_EXTRA);
            }
            if (extras_.containsKey(CHAPTER_ID_EXTRA)) {
                chapterID = extras_.getString(CHAPTER_ID_EXTRA);
            }
            if (extras_.containsKey(CHAPTER_NAME_EXTRA)) {
                chapterName = extras_.getString(CHAPTER_NAME_EXTRA);
            }
            if (extras_.containsKey(SRC_ACTIVITY_KEY_EXTRA)) {
                srcActivityKey = extras_.getString(SRC_ACTIVITY_KEY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updating the intent also refreshes the fields, so a new intent delivered to the running
        // activity changes the book and chapter shown.
        injectExtras();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the four book and chapter fields are saved; srcActivityKey is set again only from
        // the intent extras.
        outState.putString("bookID", bookID);
        outState.putString("bookName", bookName);
        outState.putString("chapterID", chapterID);
        outState.putString("chapterName", chapterName);
    }

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        bookID = savedInstanceState.getString("bookID");
        bookName = savedInstanceState.getString("bookName");
        chapterID = savedInstanceState.getString("chapterID");
        chapterName = savedInstanceState.getString("chapterName");
    }

    @Override
    protected void onReqCatalogSucc(final BookCatalogInfo info) {
        // With a zero delay the base handler runs on the UI thread, whichever thread reports the
        // catalog result.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReadActivity_.super.onReqCatalogSucc(info);
            }

        }, 0L);
    }

    @Override
    protected void onReqCatalogFail() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReadActivity_.super.onReqCatalogFail();
            }

        }, 0L);
    }

    @Override
    protected void onAddRackSuccess(final IAddRackSuccListener succListener) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReadActivity_.super.onAddRackSuccess(succListener);
            }

        }, 0L);
    }

    /**
     * These keys link the builder methods below to injectExtras(); renaming one side alone would
     * stop that field from being passed.
     */
    public static final String BOOK_ID_EXTRA = "book-id";
    public static final String BOOK_NAME_EXTRA = "book-name";
    public static final String CHAPTER_ID_EXTRA = "chapter-id";
    public static final String CHAPTER_NAME_EXTRA = "chapter-name";
    public static final String SRC_ACTIVITY_KEY_EXTRA = "src-act-key";

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ReadActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReadActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReadActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context; only these three deliver a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity can only start the screen plainly, so
                        // requestCode is not used here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one string extra under its key and returns the builder, so calls can
         * be chained before starting.
         */
        public IntentBuilder_ bookID(String bookID) {
            return super.extra(BOOK_ID_EXTRA, bookID);
        }

        public IntentBuilder_ bookName(String bookName) {
            return super.extra(BOOK_NAME_EXTRA, bookName);
        }

        public IntentBuilder_ chapterID(String chapterID) {
            return super.extra(CHAPTER_ID_EXTRA, chapterID);
        }

        public IntentBuilder_ chapterName(String chapterName) {
            return super.extra(CHAPTER_NAME_EXTRA, chapterName);
        }

        public IntentBuilder_ srcActivityKey(String srcActivityKey) {
            return super.extra(SRC_ACTIVITY_KEY_EXTRA, srcActivityKey);
        }

    }

}
