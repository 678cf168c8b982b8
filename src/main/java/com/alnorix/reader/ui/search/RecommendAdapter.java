/*
 * Binds ranked recommendation rows: each data row shows its 1-based rank, a flag background picked
 * by rank, and the book name, while header and other fixed rows are skipped.
 */
package com.alnorix.reader.ui.search;

import com.alnorix.reader.info.SearchRecommendItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.BaseViewHolder;

public class RecommendAdapter extends BaseQuickAdapter<SearchRecommendItemInfo, BaseViewHolder> {

    public RecommendAdapter() {
        super(R.layout.ytr_search_recommend_item, null);
    }

    /**
     * Left empty because all binding happens in onBindViewHolder, which needs the position that
     * convert does not receive.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, SearchRecommendItemInfo item) {}

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (!isFixedViewType(viewType)) {
            // Header rows come before the data, so subtracting the header count gives the list
            // index; with one header, adapter position 1 becomes item 0, shown as rank 1.
            int dataPosition = position - this.getHeaderLayoutCount();
            holder.setText(R.id.ytr_iv_hot_flag, String.valueOf(dataPosition + 1));
            holder.setBackgroundRes(R.id.ytr_iv_hot_flag, getFlagImage(dataPosition));
            holder.setText(
                    R.id.ytr_tv_hot_content, getItem(dataPosition).bookName);
        }
    }

    /**
     * Ranks 1 to 3 (indexes 0 to 2) each get their own flag drawable; every later index shares the
     * fourth.
     */
    private int getFlagImage(int pos) {
        switch (pos) {
            case 0:
                return R.drawable.ytr_ic_search_recommend_hot1;
            case 1:
                return R.drawable.ytr_ic_search_recommend_hot2;
            case 2:
                return R.drawable.ytr_ic_search_recommend_hot3;
            default:
                return R.drawable.ytr_ic_search_recommend_hot4;
        }
    }
}
