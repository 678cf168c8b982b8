/*
 * Shows the user's book rack as a list in a main-screen tab, with a feed ad container and a button
 * that asks the listener to open the store tab. Selecting the tab reports an enter event, reloads
 * the rack through BookManager and requests ads. While the view is attached, rack and read-record
 * events on the global bus also reload the list. A reload sets a busy loading status, then the
 * success or failure callback sets the final status. On success the callback also hands the items
 * to the adapter.
 */
package com.alnorix.reader.ui.main.rack;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.alnorix.base.eventbus.Subscribe;
import com.alnorix.base.trace.Logger;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.data.BookSuccListener;
import com.alnorix.reader.info.BookRackInfo;
import com.alnorix.reader.info.BookRackItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.common.IMainTabView;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.event.BookRackEvent;
import com.alnorix.reader.utils.event.ReadRecordUpdateEvent;
import com.alnorix.reader.utils.helper.ADHelper;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.helper.ToastHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.LoadingLayout;

public class BookRackView extends RelativeLayout implements IMainTabView {
    private static final String COMP = "ui-main";
    private static final String MOD = "rack";

    /**
     * Kept as an Activity because the ad requests take one rather than the plain view context.
     */
    private Activity mActivity;

    public interface EventListener {
        /**
         * switch to other tab
         * 
         * @param viewName name for view to switch to
         */
        void switchTab(String viewName);
    }

    /**
     * May be null; btnFindBookClicked then does nothing.
     */
    private EventListener mListener;

    /**
     * mRackAdapter is set by the subclass before inflation, and these view fields after it;
     * initViews expects all of them to be set.
     */
    protected LoadingLayout mLoadingLayout;
    protected ListView mRackList;
    protected ViewGroup mAdContainer;

    protected RackListAdapter mRackAdapter;

    public BookRackView(Activity context, EventListener listener) {
        super(context);
        mActivity = context;
        mListener = listener;
    }

    /**
     * Wires the adapter and both click handlers, so it must run after the list view field is
     * assigned.
     */
    protected void initViews() {
        mRackList.setAdapter(mRackAdapter);
        mRackList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

                // The adapter's getItem returns BookRackItemInfo, so this cast holds for this
                // list.
                BookRackItemInfo item = (BookRackItemInfo) parent.getAdapter().getItem(pos);

                showPopupMenu(view, item);

                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        mRackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                BookRackItemInfo info = (BookRackItemInfo) parent.getAdapter().getItem(pos);
                ActionHelper.showRead(getContext(), ReportPageID.RACK, info.basic);
            }
        });
    }

    private void showPopupMenu(View anchor, final BookRackItemInfo info) {
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        popup.getMenuInflater().inflate(R.menu.ytr_book_rack_op, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the delete entry has an action; any other menu item is consumed without
                // effect.
                if (item.getItemId() == R.id.ytr_delete) {
                    // remove from book rack list
                    ActionHelper.delFromRack(ReportPageID.RACK, info.basic, new BookSuccListener() {
                        @Override
                        public void onNotify(Object result) {
                            onDelRackSucc();
                        }
                    });
                }
                return true;
            }
        });

        popup.show();
    }

    protected void onDelRackSucc() {
        ToastHelper.show(getContext().getString(R.string.ytr_book_del_rack_success));
    }

    /**
     * Called from onSelectShow and both event handlers; the result comes back through onReqSuccess
     * or onReqFail.
     */
    private void refreshData() {
        // loading status
        mLoadingLayout.setStatus(1);

        BookManager mgr = ManagerPool.get(BookManager.class);

        mgr.reqRackList(new BookSuccListener() {
            @Override
            public void onNotify(Object result) {
                onReqSuccess((BookRackInfo) result);
            }
        }, new BookFailListener() {
            @Override
            public void onNotify(ErrorCode code) {
                onReqFail(code);
            }
        });
    }

    /**
     * Sets the final loading status 4, then replaces the adapter data with the response items,
     * which refreshes the list.
     */
    protected void onReqSuccess(BookRackInfo info) {
        mLoadingLayout.setStatus(4);
        mRackAdapter.setData(info.items);
    }

    /**
     * BIZ_NOT_FOUND gets its own status 3, apart from every other error code, which gets status 2.
     */
    protected void onReqFail(BookFailListener.ErrorCode code) {
        if (code == BookFailListener.ErrorCode.BIZ_NOT_FOUND) {
            mLoadingLayout.setStatus(3);
        } else {
            mLoadingLayout.setStatus(2);
        }
    }

    protected void btnFindBookClicked() {
        if (mListener == null) {
            return;
        }

        mListener.switchTab("store");
    }

    /**
     * Either event reloads the whole list rather than patching one item, whatever evt.isInRack
     * says.
     */
    @Subscribe
    public void onEvent(BookRackEvent evt) {
        Logger.logV(COMP, MOD, "recv book-rack event {} - {}", evt.bookID, evt.isInRack);

        // 重新请求
        refreshData();
    }

    @Subscribe
    public void onEvent(ReadRecordUpdateEvent evt) {
        Logger.logV(COMP, MOD, "recv read-record-update event {}", evt.bookID);

        // 重新请求
        refreshData();
    }

    /**
     * Registering on attach and unregistering on detach limits event delivery to the time the view
     * is in a window, and lets the bus drop the view once it is detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GlobalData.getEvtBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GlobalData.getEvtBus().unregister(this);
    }

    /**
     * Every selection repeats the report, the reload and both ad requests.
     */
    @Override
    public void onSelectShow() {
        // report
        ManagerPool.get(ReportManager.class)
                .reportBook(ReportBookInfo.empty(ReportPageID.MAIN), ReportBookEvent.ENTER_RACK);

        refreshData();
        requestAD();
        prereqAD();
    }

    private void requestAD() {
        ManagerPool.get(AdManager.class).reqFeeds(AdLocType.RACK_FEEDS.loc, mActivity, mAdContainer,
                ReportBookInfo.empty(ReportPageID.RACK));
    }

    /**
     * Preloads the read splash ad only when ADHelper says it will be shown; otherwise no splash
     * request is made.
     */
    private void prereqAD() {
        if (!ADHelper.isShowReadSplash()) {
            return;
        }

        ReportBookInfo reportBook = ReportBookInfo.empty(ReportPageID.MAIN);
        ManagerPool.get(AdManager.class).prereqSplash(AdLocType.READ_SPLASH.loc, mActivity, reportBook);
    }
}
