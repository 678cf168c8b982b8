/*
 * A feed ad card that shows a description, title and icon and can be recolored for the reader
 * theme. Its view fields start null and are filled by the generated subclass after inflation.
 * setData and update therefore need an instance built through that subclass, or they throw
 * NullPointerException.
 */
package com.alnorix.reader.base.ad.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.reader.utils.helper.ImageFetcher;
import com.alnorix.reader.utils.widget.IConfigView;

/**
 * feed的显示view
 *
 */
public class ADFeedsView extends RelativeLayout implements IConfigView {

    protected TextView mDesc;

    protected ImageView mImage;

    protected TextView mTitle;

    protected TextView mFlag;

    protected ViewGroup mRoot;

    public ADFeedsView(Context context) {
        super(context);
    }

    public ADFeedsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String desc, String title, String url) {
        mDesc.setText(desc);
        mTitle.setText(title);
        // The icon is handed to ImageFetcher with the target view rather than set directly here.
        ImageFetcher.load(url, mImage);
    }


    @Override
    public void update(int bgColor, int textColor) {
        // 背景
        Drawable bgView = mRoot.getBackground();
        // A GradientDrawable background is recolored in place, which keeps its shape and corners;
        // any other background is replaced by a plain color fill.
        if (bgView instanceof GradientDrawable) {
            GradientDrawable g = (GradientDrawable) bgView;
            g.setColor(bgColor);
        } else {
            mRoot.setBackgroundColor(bgColor);
        }

        // 文字
        mDesc.setTextColor(textColor);
        mTitle.setTextColor(textColor);
        // The flag shares the text color so it matches the theme.
        mFlag.setTextColor(textColor);
        Drawable bgFlag = mFlag.getBackground();
        // The flag's border is redrawn 2 pixels wide in the text color, but only when its
        // background is a GradientDrawable.
        if (bgFlag instanceof GradientDrawable) {
            ((GradientDrawable)bgFlag).setStroke(2, textColor);
        }
    }




}
