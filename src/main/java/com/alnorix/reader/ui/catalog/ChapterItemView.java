/*
 * Row view for one catalog entry showing its chapter name; mChapterName is assigned by the
 * subclass after inflation, so bind needs that first.
 */
package com.alnorix.reader.ui.catalog;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.reader.info.BookCatalogItemInfo;

public class ChapterItemView extends RelativeLayout{

    protected TextView mChapterName;

    public ChapterItemView(Context context) {
        super(context);
    }

    public void bind(BookCatalogItemInfo chapterInfo) {
        mChapterName.setText(chapterInfo.chapterName);
    }

}
