/*
 * Shows the store page of one book channel: a swipe-to-refresh recommendation list with a loading
 * layout, inline feed ads and an optional source-switch footer. The view fields are filled in by
 * StoreContentView_, which calls initViews once they exist, so initViews must not run earlier. A
 * refresh asks BookManager for the store index. On success the recommend groups are flattened into
 * list sections, swapped into the adapter, and feed ads are requested for computed slots. On
 * failure the error state is shown and the error is reported.
 */
package com.alnorix.reader.ui.main.store;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnorix.reader.base.ad.AdData;
import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.ad.EmptyAdListener;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.info.RecommendsInfo;
import com.alnorix.reader.info.StoreIndexInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.common.IPageContentView;
import com.alnorix.reader.ui.main.common.ScrollViewHider;
import com.alnorix.reader.ui.main.store.ad.AdSectionInfo;
import com.alnorix.reader.ui.main.store.banner.BannerSectionInfo;
import com.alnorix.reader.ui.main.store.base.BaseSectionMultiEntity;
import com.alnorix.reader.ui.main.store.list.ListSectionInfo;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.LoadingLayout;
import com.annimon.stream.Collectors;
import com.annimon.stream.Objects;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书库界面
 */
public class StoreContentView extends RelativeLayout implements IPageContentView {

    /**
     * Set by firstRefresh so that the first load runs only once; later loads come from swipe,
     * retry or the footer.
     */
    private boolean mHasFirstRefresh = false;

    LoadingLayout   mLoadingLayout;

    RecyclerView        mRecommendList;

    SwipeRefreshLayout mSwipeRefresh;

    private Context mContext;

    private BookChannel   mChannel;

    private ScrollViewHider mScrollHidder;

    StoreRecommendListAdapter mAdapter;

    private View mFooter;

    /**
     * Changes each time the list data is replaced, so ads loaded for an older list are dropped.
     */
    private int mAdReqSeq = 0;

    /**
     * 构造函数
     *
     * @param context
     */
    public StoreContentView(Context context, BookChannel channel, ScrollViewHider scrollHidder) {
        super(context);
        mContext = context;
        mChannel = channel;
        mScrollHidder = scrollHidder;
    }

    /**
     * Needs the three view fields already bound; the adapter starts with null data and uses
     * ytr_store_head as its section header layout.
     */
    protected void initViews() {

        mRecommendList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new StoreRecommendListAdapter(R.layout.ytr_store_head, null);
        mAdapter.setClickItemListener(info -> openDeailActivity(info));
        mRecommendList.setAdapter(mAdapter);
        mScrollHidder.addTrigger(mRecommendList);

        mSwipeRefresh.setColorSchemeResources(R.color.ytr_link_blue);
        mSwipeRefresh.setOnRefreshListener(()-> {
            mSwipeRefresh.setRefreshing(true);
            refresh();
        });

        // The footer is decided only here, from the source count at setup; the footer's own source
        // switch does not call this again.
        updateFooter();

        mLoadingLayout.setOnClickListener(R.id.ytr_btn_net_reconnect, view-> refresh());
    }

    private void refresh() {
        // 1: 加载中
        mLoadingLayout.setStatus(1);
        // requireNonNull throws if the pool has no BookManager; results come back through the
        // overridable onReqSuccess and onReqFail.
        Objects.requireNonNull(ManagerPool.get(BookManager.class)).reqStoreIndex(mChannel, obj-> onReqSuccess(obj),
                code-> onReqFail(code));
    }

    protected void onReqSuccess(StoreIndexInfo info) {
        mSwipeRefresh.setRefreshing(false);
        // 4: 隐藏加载
        mLoadingLayout.setStatus(4);
        // Flattens groups in order: a banner group becomes one entity, a list group becomes a
        // header followed by its items, and any other show type adds nothing, so a banner then a
        // list of three gives five entities.
        List<BaseSectionMultiEntity> sectionEntities = Stream.of(info.recommends).flatMap(data-> {
            if (data.showType == RecommendsInfo.ShowType.BANNER) {
                return Stream.of(BannerSectionInfo.build(data));
            } else if (data.showType == RecommendsInfo.ShowType.LIST) {
                List<BaseSectionMultiEntity> list = new ArrayList<BaseSectionMultiEntity>();
                list.add(new ListSectionInfo(true, data.title));
                list.addAll(ListSectionInfo.build(data));
                return Stream.of(list);
            } else {
                return Stream.of(Collections.emptyList());
            }
        }).collect(Collectors.toList());

        // 刷新已经添加广告的数据, 找到插入的位置
        mAdReqSeq++;
        // The counter is bumped first so ad responses still pending for the old list are ignored,
        // and insertAD must follow setNewData because its slots index this new list.
        mAdapter.setNewData(sectionEntities);
        insertAD(sectionEntities);
    }

    protected void onReqFail(BookFailListener.ErrorCode code) {
        mSwipeRefresh.setRefreshing(false);
        // 2: 加载失败
        mLoadingLayout.setStatus(2);

        // Reports the failure against the channel's current source, with the error code's report
        // ID.
        BookSource source = ManagerPool.get(BookManager.class).getStoreCurSource(mChannel);
        ReportBookInfo info = ReportBookInfo.source(ReportPageID.STORE, mChannel, source);
        ManagerPool.get(ReportManager.class).reportBook(info, ReportBookEvent.ERROR, code.reportID);
    }

    private AdLocInfo buildLoc(int nativeIndex) {
        AdLocInfo loc = AdLocInfo.build(AdLocType.STORE_FEEDS, nativeIndex);
        return loc;
    }

    private void insertAD(List<BaseSectionMultiEntity> entities) {
        // A server interval of zero or below turns feed ads off.
        int feedsInterval = ManagerPool.get(ConfigureManager.class).getServerCfg().getStoreFeedsIntervalItem();
        if (feedsInterval <= 0) {
            return;
        }

        // 插入位置
        List<Integer> insertList = new ArrayList<Integer>();
        int itemCount = 0;
        for (int i = 0; i < entities.size(); i++) {
            BaseSectionMultiEntity entity = entities.get(i);
            // Only non-header list items advance the count; banners and headers do not.
            if (entity instanceof ListSectionInfo && !entity.isHeader) {
                itemCount++;
                if (itemCount % feedsInterval == 0) {
                    // The slot goes right after every interval-th item, shifted by the number of
                    // earlier slots to match front-to-back insertion; with interval 3, a header at
                    // 0 and items at 1 to 6, the slots are 4 and 8.
                    insertList.add(i + 1 + insertList.size());
                }
            }
        }
        requestAD(insertList);
    }

    private void requestAD(List<Integer> insertIndexList) {
        BookSource source = ManagerPool.get(BookManager.class).getStoreCurSource(mChannel);
        ReportBookInfo info = ReportBookInfo.source(ReportPageID.STORE, mChannel, source);
        // Captured at request time for the stale check in onLoad.
        final int reqSeq = mAdReqSeq;
        // Asks for as many ads as there are slots; the context must be an Activity or the cast
        // throws.
        ManagerPool.get(AdManager.class).reqMultiFeeds(buildLoc(1), (Activity) mContext, insertIndexList.size(), info, new EmptyAdListener() {
            @Override
            public void onLoad(List<AdData> list) {
                // The list was replaced after this request; its slot indexes no longer apply.
                if (reqSeq != mAdReqSeq) {
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    AdData ad = list.get(i);
                    List<BaseSectionMultiEntity> entityList = AdSectionInfo.build(ad);
                    // Ads beyond the computed slots are appended to the end of the data.
                    if (i >= insertIndexList.size()) {
                        mAdapter.addData(entityList);
                    } else {
                        int index = insertIndexList.get(i);
                        mAdapter.addData(index, entityList);
                    }
                }
            }
        });
    }


    /**
     * Adds the footer only when the channel has more than one store source; otherwise it removes
     * any footer added earlier and clears the field.
     */
    private void updateFooter() {
        int num = ManagerPool.get(BookManager.class).getStoreSourceNum(mChannel);
        if (num > 1) {
            mFooter = createFooterView();
            mAdapter.addFooterView(mFooter);
        } else {
            if (mFooter != null) {
                mAdapter.removeFooterView(mFooter);
                mFooter = null;
            }
        }
    }

    private View createFooterView() {
        View view = inflate(getContext(), R.layout.ytr_store_footer, null);
        view.setOnClickListener(v-> {
            // Hands the switch to ActionHelper, then reloads the index for the channel.
            ActionHelper.switchStoreSource(ReportPageID.STORE, mChannel);
            refresh();
        });
        return view;
    }

    /**
     * 打开详情页
     *
     * @param itemInfo
     */
    final void openDeailActivity(RecommendItemInfo itemInfo) {
        // Opens details from the item's bookBasic, tagged with the store page ID.
        ActionHelper.showDetail(this.getContext(), ReportPageID.STORE, itemInfo.bookBasic);
    }

    @Override
    public void firstRefresh() {
        if (mHasFirstRefresh) {
            return;
        }
        mHasFirstRefresh = true;
        refresh();
    }

    @Override
    public void onEnterShow() {
        BookSource source = ManagerPool.get(BookManager.class).getStoreCurSource(mChannel);
        // The enter event is reported under the main page ID, unlike the store ID used elsewhere
        // in this view.
        ReportBookInfo info = ReportBookInfo.source(ReportPageID.MAIN, mChannel, source);
        ManagerPool.get(ReportManager.class).reportBook(info, ReportBookEvent.ENTER_STORE);
    }

    @Override
    public void onSwitchView() {
        BookSource source = ManagerPool.get(BookManager.class).getStoreCurSource(mChannel);
        ReportBookInfo info = ReportBookInfo.source(ReportPageID.STORE, mChannel, source);
        ManagerPool.get(ReportManager.class).reportBook(info, ReportBookEvent.SWITCH_CHANNEL);
    }
}
