/*
 * Shows the reading background swatches in a list: each row's view is filled with its
 * `BgColorInfo` color, and the selected row also gets the shape drawable set as its image.
 */
package com.alnorix.reader.ui.read.setting;

import com.alnorix.reader.lib.R;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BgColorAdapter extends BaseQuickAdapter<BgColorInfo, BaseViewHolder> {

    public BgColorAdapter(List<BgColorInfo> list) {
        super(R.layout.ytr_read_setting_bgcolor_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, BgColorInfo item) {
        helper.setBackgroundColor(R.id.ytr_rv_bg_item, item.color);
        if (item.isSelected) {
            helper.setImageResource(R.id.ytr_rv_bg_item, R.drawable.ytr_shape_read_item_bg);
        } else {
            // Rows are reused, so the image must be cleared here. Otherwise a row that once showed
            // the selected drawable would keep it after being rebound to an unselected swatch.
            helper.setImageDrawable(R.id.ytr_rv_bg_item, null);
        }
    }
}
