package com.evletix.fwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnolin.forwatch.R;
import com.evletix.fwatch.utils.AbViewUtil;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * One native ad row: icon, title and description. The row itself (R.id.click_view) is the part
 * that counts as an ad click.
 */
public class AdItemView extends NativeAdContainer {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mDesc;

    public AdItemView(Context context) {
        this(context, null);
    }

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = AbViewUtil.dip2px(context, 8);
        int iconSize = AbViewUtil.dip2px(context, 48);
        LinearLayout row = new LinearLayout(context);
        row.setId(R.id.click_view);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(mIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        mTitle = new TextView(context);
        mTitle.setSingleLine(true);
        mDesc = new TextView(context);
        mDesc.setMaxLines(2);
        texts.addView(mTitle);
        texts.addView(mDesc);
        row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setDesc(String desc) {
        mDesc.setText(desc);
    }

    public void setIcon(String url) {
        Glide.with(getContext()).load(url).into(mIcon);
    }
}
