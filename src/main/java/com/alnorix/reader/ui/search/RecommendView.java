/*
 * Shows a two-column grid of recommended books. initView wires the RecyclerView, adapter and click
 * handling, then requests recommendations from BookManager, and the success callback adds a title
 * header and fills the adapter. Tapping an item opens its detail page, reported under the search
 * page id.
 */
package com.alnorix.reader.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.info.SearchRecommendInfo;
import com.alnorix.reader.info.SearchRecommendItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.helper.ActionHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.listener.OnItemClickListener;

public class RecommendView extends LinearLayout {

    protected RecyclerView mRecommends;

    protected RecommendAdapter mAdapter;

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses mRecommends and mAdapter, so both must be assigned before this runs; RecommendView_
     * calls it once its views are found.
     */
    protected void initView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecommends.setLayoutManager(layoutManager);
        mRecommends.setAdapter(mAdapter);
        mRecommends.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(
                    BaseQuickAdapter adapter, View view, int position) {
                SearchRecommendItemInfo info = (SearchRecommendItemInfo) adapter.getItem(position);
                ActionHelper.showDetail(RecommendView.this.getContext(), ReportPageID.SEARCH, info.bookID, info.bookName);
            }
        });

        // The result arrives through onReqRecommendSucc, which a subclass may override to change
        // the thread it runs on.
        ManagerPool.get(BookManager.class).reqSearchRecommend(data -> onReqRecommendSucc(
                data), null);
    }

    protected void onReqRecommendSucc(SearchRecommendInfo info) {
        // The title header is added before the data is set, so it sits above the ranked items and
        // shifts their adapter positions by one.
        setTitle();
        mAdapter.setNewData(info.items);
    }

    private void setTitle() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View header = inflater.inflate(R.layout.ytr_search_recommend_title, null);
        mAdapter.addHeaderView(header);
    }
}
