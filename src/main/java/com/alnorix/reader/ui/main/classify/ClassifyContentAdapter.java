/*
 * Binds category items to grid cells, loading each cover image through ImageFetcher when a URL is
 * present and showing the name, and lets the owning view look up an item by id when a cover
 * arrives later.
 */
package com.alnorix.reader.ui.main.classify;

import android.widget.ImageView;

import com.alnorix.reader.info.ClassifyItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.helper.ImageFetcher;
import com.annimon.stream.Stream;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.BaseViewHolder;

public class ClassifyContentAdapter extends BaseQuickAdapter<ClassifyItemInfo, BaseViewHolder> {

    ClassifyContentAdapter() {
        super(R.layout.ytr_classify_item_view, null);
    }

    public ClassifyItemInfo findData(String id) {
        // Scans the current list in order and returns the first item whose id equals the argument;
        // get() throws when no item matches.
        return Stream.of(getData()).filter(e -> e.id.equals(id))
                .findFirst().get();
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyItemInfo classify) {
        if (classify.coverUrl != null) {
            ImageView icon = helper.getView(R.id.ytr_iv_classify_icon);
            ImageFetcher.load(classify.coverUrl, icon);
        }

        helper.setText(R.id.ytr_tv_classify_name, classify.name);
    }
}
