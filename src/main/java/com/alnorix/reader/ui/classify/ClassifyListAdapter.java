/*
 * Binds one ClassifyListItemInfo to each row of the category book list, using the book's basic
 * info for the cover, name, description, author, word count and serial status.
 */
package com.alnorix.reader.ui.classify;

import android.widget.ImageView;

import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.ClassifyListItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.helper.ImageFetcher;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.BaseViewHolder;

public class ClassifyListAdapter extends BaseQuickAdapter<ClassifyListItemInfo, BaseViewHolder> {

    public ClassifyListAdapter() {
        // Starts with no data. ClassifyListView fills it later through setNewData and addData.
        super(R.layout.ytr_book_detail_recommend_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyListItemInfo item) {
        ImageView cover = (ImageView) helper.getView(R.id.ytr_iv_cover_image);
        // item.basic must not be null, since every binding below reads from it.
        ImageFetcher.load(item.basic.coverUrl, cover);

        helper.setText(R.id.ytr_tv_novel_name, item.basic.name);
        helper.setText(R.id.ytr_tv_book_description, item.basic.description);
        helper.setText(R.id.ytr_tv_book_author, item.basic.author);

        // wordCnt is printed as is through %d, so it must be an integer type. String.format uses
        // the default locale.
        String wordCount = String.format("%d万字", item.basic.wordCnt);
        helper.setText(R.id.ytr_tv_word_count, wordCount);

        // Any status other than FINISH, null included, shows the continuing label.
        int serialStatus = R.string.ytr_book_serial_status_continue;
        if(item.basic.serial == BookBasicInfo.SerialStatus.FINISH) {
            serialStatus = R.string.ytr_book_serial_status_finish;
        }
        helper.setText(R.id.ytr_tv_book_status, serialStatus);
    }
}
