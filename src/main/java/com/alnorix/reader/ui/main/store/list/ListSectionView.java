/*
 * Book row view: bind fills cover, title, author, description, an optional word count and a serial
 * status from the item's book info. The views are assigned by the generated subclass after
 * inflation, so bind needs the view built through it and an item whose bookBasic is non-null.
 */
package com.alnorix.reader.ui.main.store.list;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.helper.ImageFetcher;

public class ListSectionView extends RelativeLayout {

    /**
     * Null until the generated subclass's onViewChanged runs.
     */
    ImageView mBookIcon;

    TextView mNovelName;

    TextView mBookDesc;

    TextView mBookAuthor;

    TextView mBookStatus;

    TextView mWordCount;

    public ListSectionView(Context context) {
        super(context);
    }

    public void bind(RecommendItemInfo item) {
        ImageFetcher.load(item.bookBasic.coverUrl, mBookIcon);
        mNovelName.setText(item.bookBasic.name);
        mBookAuthor.setText(item.bookBasic.author);
        mBookDesc.setText(item.bookBasic.description);
        // Counts of zero or less hide the count. A count of 12 renders as "12万字".
        if(item.bookBasic.wordCnt > 0) {
            mWordCount.setVisibility(VISIBLE);
            mWordCount.setText(String.format("%d万字", item.bookBasic.wordCnt));
        } else {
            mWordCount.setVisibility(GONE);
        }

        // Any serial status other than FINISH shows the ongoing label.
        int statusId = R.string.ytr_book_serial_status_continue;
        if (item.bookBasic.serial == BookBasicInfo.SerialStatus.FINISH) {
            statusId = R.string.ytr_book_serial_status_finish;
        }

        mBookStatus.setText(getContext().getString(statusId));
    }
}
