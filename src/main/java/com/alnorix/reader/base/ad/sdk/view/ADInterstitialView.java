/*
 * An interstitial ad card showing a description, title and icon, plus an optional logo and an
 * optional ad flag, recolorable for the reader theme. Its view fields are filled by the generated
 * subclass after inflation. Any instance used with setData or update must therefore come from that
 * subclass. The full setData controls the logo and the flag. update only recolors the background,
 * texts and flag, and leaves the logo as it is.
 */
package com.alnorix.reader.base.ad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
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
 * 插屏广告的显示view
 *
 */
public class ADInterstitialView extends RelativeLayout implements IConfigView {

    protected TextView mDesc;

    protected ImageView mImage;

    protected TextView mTitle;

    protected TextView mFlag;

    protected ViewGroup mRoot;

    protected ImageView mLogo;

    public ADInterstitialView(Context context) {
        super(context);
    }

    public ADInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置数据
     * @param desc
     * @param title
     * @param url
     */
    public void setData(String desc, String title, String url) {
        // The short form passes a null logo and showFlag false, so the logo and the ad flag are
        // both hidden.
        setData(desc, title, url, null, false);
    }

    /**
     * 设置数据
     * @param desc
     * @param title
     * @param url
     */
    public void setData(String desc, String title, String url, Bitmap logo, boolean showFlag) {
        mDesc.setText(desc);
        mTitle.setText(title);
        ImageFetcher.load(url, mImage);

        // 设置logo
        if(logo != null) {
            // The logo is set and made visible only when a bitmap is given.
            mLogo.setImageBitmap(logo);
            mLogo.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a missing logo takes no space in the layout.
            mLogo.setVisibility(GONE);
        }

        // 显示广告标志
        int adVisi = showFlag ? VISIBLE : GONE;
        // For example, setData(desc, title, url) gives showFlag false, so the flag becomes GONE;
        // true makes it VISIBLE.
        mFlag.setVisibility(adVisi);

    }


    @Override
    public void update(int bgColor, int textColor) {
        // 背景
        Drawable bgView = mRoot.getBackground();
        // A GradientDrawable background is recolored in place, keeping its shape; any other
        // background is replaced by a plain color.
        if (bgView instanceof GradientDrawable) {
            GradientDrawable g = (GradientDrawable) bgView;
            g.setColor(bgColor);
        } else {
            mRoot.setBackgroundColor(bgColor);
        }

        // 文字
        mDesc.setTextColor(textColor);
        mTitle.setTextColor(textColor);
        mFlag.setTextColor(textColor);
        // The flag is recolored even while it is hidden, so showing it later keeps the theme; its
        // 2-pixel border is redrawn only for a GradientDrawable background.
        Drawable bgFlag = mFlag.getBackground();
        if (bgFlag instanceof GradientDrawable) {
            ((GradientDrawable)bgFlag).setStroke(2, textColor);
        }
    }



}
