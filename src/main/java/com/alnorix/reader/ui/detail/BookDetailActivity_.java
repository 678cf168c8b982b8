/*
 * Binds BookDetailActivity to its layout and its launch intent. onCreateSafe reads bookID and
 * bookName from the intent extras, or from saved state, before the base class checks them.
 * setContentView then triggers onViewChanged, which looks up every view, attaches the read,
 * catalog and add-to-rack click handlers and calls initViews. The request and rack callbacks are
 * overridden to rerun the base versions on the UI thread. IntentBuilder_ starts the page with the
 * same extra keys that injectExtras_ reads.
 */
package com.alnorix.reader.ui.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.info.BookDetailInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.widget.LoadingLayout;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookDetailActivity_
    extends BookDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys written by IntentBuilder_ and read by injectExtras_; both sides must use these
     * same constants.
     */
    public final static String BOOK_ID_EXTRA = "book-id";
    public final static String BOOK_NAME_EXTRA = "book-name";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreateSafe(Bundle savedInstanceState) {
        // This activity's notifier is swapped in so that registerOnViewChangedListener in init_
        // attaches to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreateSafe, whose empty-bookID check needs the injected extras.
        init_(savedInstanceState);
        super.onCreateSafe(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last, because the setContentView override fires onViewChanged, which binds the views
        // and starts loading through initViews.
        setContentView(R.layout.ytr_book_detail_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast: the caller's declared type must match the view with that id, or a
        // ClassCastException follows at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is created before the views are bound because initViews attaches it.
        mRecommendAdapter = RecommendListAdapter_.getInstance_(this);
        injectExtras_();
        // Runs after the extras are read, so saved values override the intent's when the activity
        // is recreated.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners, so the views are rebound whichever
        // layout is set.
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

    /**
     * Overloads for a Context, a platform fragment and a support fragment; startForResult uses the
     * fragment to route the result back to it.
     */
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
        // A lookup returns null if the layout lacks that id; only the three clicked views are
        // checked for null before use.
        mTitleBack = ((ImageView) hasViews.internalFindViewById(R.id.ytr_iv_title_back));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_title));
        mSubTitle = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_sub_title));
        mLoadingLayout = ((LoadingLayout) hasViews.internalFindViewById(R.id.ytr_loading_layout));
        mBookImage = ((ImageView) hasViews.internalFindViewById(R.id.ytr_iv_book_image));
        mBookName = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_book_name));
        mBookAuthor = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_book_author));
        mBookClassify = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_book_classify));
        mWordCount = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_word_count));
        mBookDescription = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_book_description_text));
        mOpAddBook = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_op_add_book));
        mLastUpdateChapter = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_last_update_chapter));
        mLastUpdateTime = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_last_update_time));
        mRecommendLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ytr_ll_recommends_layout));
        mRecommends = ((RecyclerView) hasViews.internalFindViewById(R.id.ytr_rv_recommends));
        mAdContainerLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.ytr_ad_container_layout));
        mAdContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.ytr_ad_container));
        mCopyRight = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_copyright));
        mLayoutCopyRight = ((LinearLayout) hasViews.internalFindViewById(R.id.ytr_ll_copyright));
        View view_tv_op_read = hasViews.internalFindViewById(R.id.ytr_tv_op_read);
        View view_rl_catalog_row = hasViews.internalFindViewById(R.id.ytr_rl_catalog_row);
        if (mOpAddBook!= null) {
            mOpAddBook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BookDetailActivity_.this.addBookClicked();
                }

            }
            );
        }
        if (view_tv_op_read!= null) {
            view_tv_op_read.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BookDetailActivity_.this.readBookClicked();
                }

            }
            );
        }
        if (view_rl_catalog_row!= null) {
            view_rl_catalog_row.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BookDetailActivity_.this.showCatalogClicked();
                }

            }
            );
        }
        // Called after every field is bound, since initViews uses the views directly.
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing keys leave the fields unchanged, so an earlier value survives.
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
        super.setIntent(newIntent);
        // A new intent replaces bookID and bookName but does not reload the page.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        savedInstanceState.putString("bookID", bookID);
        savedInstanceState.putString("bookName", bookName);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // A key absent from the bundle gives null here, replacing any value injected from the
        // extras.
        bookID = savedInstanceState.getString("bookID");
        bookName = savedInstanceState.getString("bookName");
    }

    @Override
    protected void onReqSuccess(final BookDetailInfo info) {
        // Runs the base handler on the UI thread with no delay, so views can be updated whichever
        // thread the request callback used.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookDetailActivity_.super.onReqSuccess(info);
            }

        }
        , 0L);
    }

    @Override
    protected void onReqFail(final BookFailListener.ErrorCode errCode) {
        // The same UI-thread handoff applies to failures, so the dialog and the loading state
        // change run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookDetailActivity_.super.onReqFail(errCode);
            }

        }
        , 0L);
    }

    @Override
    protected void onAddRackSuccess() {
        // Rack updates are handed off the same way, since the base method changes a view's
        // visibility and shows a toast.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BookDetailActivity_.super.onAddRackSuccess();
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BookDetailActivity_.IntentBuilder_> {

        /**
         * At most one of these is set, by the matching constructor; startForResult uses it to
         * route the result back.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BookDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity supplies the context.
            super(fragment.getActivity(), BookDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BookDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence goes to the support fragment, then the platform fragment, then an
            // Activity context; any other context starts the page without a request code, so no
            // result comes back.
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

        public BookDetailActivity_.IntentBuilder_ bookID(String bookID) {
            // Stored under BOOK_ID_EXTRA; an empty id makes the page close on creation.
            return super.extra(BOOK_ID_EXTRA, bookID);
        }

        public BookDetailActivity_.IntentBuilder_ bookName(String bookName) {
            return super.extra(BOOK_NAME_EXTRA, bookName);
        }

    }

}
