/*
 * Shows one rack entry: the cover image, the book name and a read status line.
 */
package com.alnorix.reader.ui.main.rack;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.reader.info.BookRackItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.helper.ImageFetcher;

public class RackItemView extends RelativeLayout {
    protected ImageView mCover;
    protected TextView mBookName;
    protected TextView mReadStatus;

    public RackItemView(Context context) {
        super(context);
    }

    /**
     * Without a read record the status is the unread string; with one it is the read string and
     * the record's chapter name joined by one space. The child views must be bound before this is
     * called.
     */
    public void bind(BookRackItemInfo info) {
        ImageFetcher.load(info.basic.coverUrl, mCover);
        mBookName.setText(info.basic.name);
        if (info.record == null) {
            mReadStatus.setText(getContext().getString(R.string.ytr_book_rack_item_unread));
        } else {
            String readStatus = String.format("%s %s", getContext().getString(R.string.ytr_book_rack_item_read), info.record.chapterName);
            mReadStatus.setText(readStatus);
        }
    }
}
