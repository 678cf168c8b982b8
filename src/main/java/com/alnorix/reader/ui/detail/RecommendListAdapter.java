/*
 * Binds each recommended book to a row layout, filling in the cover, name, author, description,
 * word count and a serial-status label from the item's basic book info. The base adapter inflates
 * the row and calls convert once for each bound position.
 */
package com.alnorix.reader.ui.detail;

import android.widget.ImageView;

import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.helper.ImageFetcher;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.BaseViewHolder;

public class RecommendListAdapter extends BaseQuickAdapter<RecommendItemInfo, BaseViewHolder> {


    public RecommendListAdapter() {
        // Starts with no data, so rows appear only once items are given to the adapter.
        super(R.layout.ytr_book_detail_recommend_item, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendItemInfo item) {

        ImageView imageView = holder.getView(R.id.ytr_iv_cover_image);
        ImageFetcher.load(item.bookBasic.coverUrl, imageView);

        holder.setText(R.id.ytr_tv_novel_name, item.bookBasic.name);
        holder.setText(R.id.ytr_tv_book_author, item.bookBasic.author);
        holder.setText(R.id.ytr_tv_book_description, item.bookBasic.description);
        // %d needs an integral wordCnt; a value of 35 renders as "35万字".
        holder.setText(R.id.ytr_tv_word_count, String.format("%d万字", item.bookBasic.wordCnt));

        int statusRes;
        // Any status other than FINISH, null included, shows the continuing label.
        if (item.bookBasic.serial == BookBasicInfo.SerialStatus.FINISH) {
            statusRes = R.string.ytr_book_serial_status_finish;
        } else {
            statusRes = R.string.ytr_book_serial_status_continue;
        }
        holder.setText(R.id.ytr_tv_book_status, statusRes);
    }


}
