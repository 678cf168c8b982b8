/*
 * Binds search results: each row shows the cover, the book name with every case-insensitive
 * occurrence of the current keyword colored, the author, and a bookshelf button. Row taps and
 * button taps go to an INotifyListener set by the owner. setKeyWord must be called before binding,
 * because the highlight reads the stored keyword.
 */
package com.alnorix.reader.ui.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alnorix.reader.info.SearchResultItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.helper.ImageFetcher;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.BaseViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultAdapter extends BaseQuickAdapter<SearchResultItemInfo, BaseViewHolder> {

    private Context mContext;

    private INotifyListener mListener;

    private String mKeyWord;

    public interface INotifyListener {

        void onOpenDetail(SearchResultItemInfo info);

        void onAddToRack(SearchResultItemInfo info);
    }

    public ResultAdapter(Context context) {
        super(R.layout.ytr_search_result_item, null);
        mContext = context;

        // Taps are ignored while no listener is set.
        this.setOnItemClickListener((adapter, view, position) -> {
            SearchResultItemInfo info = (SearchResultItemInfo) adapter.getItem(position);
            if (mListener != null) {
                mListener.onOpenDetail(info);
            }
        });
    }

    public void setListener(INotifyListener l) {
        mListener = l;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultItemInfo item) {
        ImageView imageView = helper.getView(R.id.ytr_iv_cover_image);

        ImageFetcher.load(item.basic.coverUrl, imageView);

        helper.setText(
                R.id.ytr_tv_novel_name, matcherSearchTitle(item.basic.name));
        helper.setText(R.id.ytr_tv_book_author, item.basic.author);

        Button button = helper.getView(R.id.ytr_btn_rack_status);
        // The click handler reads the item from the tag instead of capturing it, so a recycled row
        // reports the item it currently shows.
        button.setTag(item);
        if (item.isInRack) {
            button.setText(R.string.ytr_search_result_inrack);
            button.setEnabled(false);
            // Cleared so that a recycled row which earlier showed a book not in the rack keeps no
            // active handler.
            button.setOnClickListener(null);
        } else {
            button.setText(R.string.ytr_search_result_norack);
            button.setEnabled(true);

            button.setOnClickListener(v -> {
                SearchResultItemInfo itemInfo = (SearchResultItemInfo) v.getTag();
                if (mListener != null) {
                    mListener.onAddToRack(itemInfo);
                }
            });
        }
    }

    /**
     * 关键字搜索时，把书名做关键字高亮处理
     *
     * @param searchTitle 书名
     * @return SpannableString
     */
    private SpannableString matcherSearchTitle(String searchTitle) {
        String keyword = mKeyWord;

        int color = mContext.getResources().getColor(R.color.ytr_link_blue);
        SpannableString s = new SpannableString(searchTitle);
        // Quoting makes the keyword match literally, so characters such as a dot or a bracket are
        // not treated as regex syntax.
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(s);
        // Each match gets its own span; for keyword "ring" and title "The Ring of Rings", spans
        // cover indexes 4 to 8 and 12 to 16.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            s.setSpan(
                    new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return s;
    }
}
