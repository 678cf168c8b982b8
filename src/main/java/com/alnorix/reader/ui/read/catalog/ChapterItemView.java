/*
 * One catalog row: bind shows the chapter name in the highlight colour or the normal colour.
 * mChapterName must be set by a subclass before bind is called.
 */
package com.alnorix.reader.ui.read.catalog;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alnorix.reader.info.BookCatalogItemInfo;
import com.alnorix.reader.lib.R;

public class ChapterItemView extends RelativeLayout {

    protected TextView mChapterName;

    public ChapterItemView(Context context) {
        super(context);
    }

    public void bind(BookCatalogItemInfo item, boolean selected) {
        mChapterName.setText(item.chapterName);
        // For example, selected true picks ytr_catalog_item_hl, which is resolved against this
        // view's context.
        int colorId = selected ? R.color.ytr_catalog_item_hl : R.color.ytr_catalog_item_normal;
        mChapterName.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }
}
