/*
 * Binds BookCatalogActivity to its layout, intent extras and saved state, and routes catalog
 * results onto the UI thread. During onCreateSafe it registers for view-change callbacks, creates
 * the adapter, reads extras and then saved state, runs the parent check, and finally sets the
 * layout. Setting the layout triggers onViewChanged, which looks up the views, attaches the item
 * click handler and calls initViews, and initViews starts the first request. IntentBuilder_ builds
 * the launching intent with the book id and name extras.
 */
package com.alnorix.reader.ui.catalog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.widget.LoadingLayout;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookCatalogActivity_ extends BookCatalogActivity implements HasViews, OnViewChangedListener {

    public static final String BOOK_ID_EXTRA = "book-id";
    public static final String BOOK_NAME_EXTRA = "book-name";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreateSafe(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so registering in init_ attaches this
        // activity to its own notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreateSafe(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after extras and saved state are in place and the adapter
        // exists, because the view callback it triggers ends in initViews and the first catalog
        // request.
        setContentView(R.layout.ytr_book_catalog_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mChapterAdapter = ChapterListAdapter_.getInstance_(this);
        injectExtras_();
        // Runs after injectExtras_, so a saved bookID or bookName replaces the one from the intent
        // when the activity is recreated.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so views are bound however the content is set.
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

    public static BookCatalogActivity_.IntentBuilder_ intent(Context context) {
        return new BookCatalogActivity_.IntentBuilder_(context);
    }

    public static BookCatalogActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BookCatalogActivity_.IntentBuilder_(fragment);
    }

    public static BookCatalogActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new BookCatalogActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitleBack = ((ImageView) hasViews.internalFindViewById(R.id.ytr_iv_title_back));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_title));
        mLoadingLayout = ((LoadingLayout) hasViews.internalFindViewById(R.id.ytr_loading_layout));
        mChapterList = ((ListView) hasViews.internalFindViewById(R.id.ytr_rv_chapter_list));
        // Click handling is attached only when the list is present in the layout; a click forwards
        // the row position to clickChapterItem.
        if (mChapterList != null) {
            mChapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BookCatalogActivity_.this.clickChapterItem(position);
                }
            });
        }
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each field is overwritten only when its key is present, so an intent without one of the
        // extras keeps the current value.
        if (extras_!= null) {
            if (extras_.containsKey(BOOK_ID_EXTRA)) {
                bookID = extras_.getString(BOOK_ID_EXTRA);
            }
            if (extras_.containsKey(BOOK_NAME_EXTRA)) {
                bookName = extras_.getString(BOOK_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras here lets a newly set intent update bookID and bookName; nothing is
        // reloaded by this method.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved-state keys differ from the intent extra keys; restoreSavedInstanceState_ reads
        // these same names.
        bundle.putString("bookID", bookID);
        bundle.putString("bookName", bookName);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // getString gives null for a missing key, so a bundle without these entries clears both
        // fields.
        bookID = savedInstanceState.getString("bookID");
        bookName = savedInstanceState.getString("bookName");
    }

    @Override
    protected void onReqSuccess(final BookCatalogInfo info) {
        // Results from BookManager are handed to the parent on the UI thread through a zero-delay
        // task, since the parent updates views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BookCatalogActivity_.super.onReqSuccess(info);
            }
        }, 0L);
    }

    @Override
    protected void onReqFail(final BookFailListener.ErrorCode code) {
        // Same UI-thread hand-off as onReqSuccess.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BookCatalogActivity_.super.onReqFail(code);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<BookCatalogActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BookCatalogActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BookCatalogActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BookCatalogActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The start target is chosen in order: support fragment, then platform fragment, then an
         * Activity context for a result; any other context starts the activity without a request
         * code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, this.lastOptions);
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

        public BookCatalogActivity_.IntentBuilder_ bookID(String bookID) {
            // The literal key matches BOOK_ID_EXTRA, which injectExtras_ reads; book-name below
            // likewise matches BOOK_NAME_EXTRA.
            return super.extra("book-id", bookID);
        }

        public BookCatalogActivity_.IntentBuilder_ bookName(String bookName) {
            return super.extra("book-name", bookName);
        }
    }
}
