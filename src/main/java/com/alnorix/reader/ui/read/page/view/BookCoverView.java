package com.alnorix.reader.ui.read.page.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.config.BookSourceConfig;
import com.alnorix.reader.utils.helper.ImageFetcher;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.alnorix.reader.utils.widget.IConfigView;

/**
 * 书籍封面
 *
 */

public class BookCoverView extends RelativeLayout implements IConfigView {

    protected ImageView mBookCover;

    protected TextView mBookName;

    protected TextView mBookAuthor;

    protected TextView mCopyRight;

    protected LinearLayout mLayoutCopyRight;

    private BookBasicInfo mBookBasicInfo;

    public BookCoverView(Context context, BookBasicInfo bookBasicInfo) {
        super(context);

        mBookBasicInfo = bookBasicInfo;
    }

    /**
     * A null book leaves the views empty. It also skips showCopyRight, which dereferences
     * mBookBasicInfo.
     */
    protected void init() {
        if (mBookBasicInfo == null)
            return;

        ImageFetcher.load(mBookBasicInfo.coverUrl, mBookCover);

        mBookName.setText(mBookBasicInfo.name);
        mBookAuthor.setText(mBookBasicInfo.author);

        showCopyRight();
    }

    /**
     * Changes only the text colors; the background argument is ignored.
     */
    @Override
    public void update(int background, int foreground) {
        mBookName.setTextColor(foreground);
        mBookAuthor.setTextColor(foreground);
    }

    private void showCopyRight(){
        BookSource source = BookManager.getSourceFromID(mBookBasicInfo.id);
        BookSourceConfig sourceConfig = ManagerPool.get(ConfigureManager.class).getSourceCfg(source);
        if(StringUtils.isNoneEmpty(sourceConfig.copyrigthInfo)){
            mCopyRight.setText(sourceConfig.copyrigthInfo);
            mLayoutCopyRight.setVisibility(VISIBLE);
        }
    }
}
