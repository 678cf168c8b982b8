/*
 * Shows one recommendation payload's items as an auto-rotating image banner clipped to rounded
 * corners. The generated subclass inflates the layout, assigns mBanner and calls init; bind must
 * come after that, since it configures and starts mBanner. Taps are mapped back to items by
 * position and passed to the listener from setItemClickListener.
 */
package com.alnorix.reader.ui.main.store.banner;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.info.RecommendsInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.store.base.IItemClickListener;
import com.alnorix.reader.utils.helper.ImageFetcher;
import com.alnorix.third.youth.banner.Banner;
import com.alnorix.third.youth.banner.listener.OnBannerListener;
import com.alnorix.third.youth.banner.loader.ImageLoader;

public class BannerSectionView extends RelativeLayout {
    private static final String MOD = "banner";
    private static final String TAG = "rec-banner-view";
    /**
     * Five seconds between pages, in milliseconds.
     */
    private static final long BANNER_DELAY_INTERVAL = 5000L;
	
    /**
     * Null until the subclass's onViewChanged finds it in the inflated layout.
     */
    protected Banner mBanner;
    /**
     * Gets each element given to setImages, so path is a RecommendItemInfo; its bannerUrl is
     * loaded, cropped to fill the page.
     */
    private static class FlowImageImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageFetcher.load(((RecommendItemInfo)path).bannerUrl, imageView);
        }
    }

    private Context mContext;
    private IItemClickListener mListener;

    public BannerSectionView(Context context) {
        super(context);
        mContext = context;
    }

    public void setItemClickListener(IItemClickListener listener) {
        mListener = listener;
    }
	
    public void bind(final RecommendsInfo info) {
        // An empty item list logs a warning and returns before the banner is touched, so it keeps
        // whatever it showed before.
        if (CollectionUtils.isEmpty(info.items)) {
            Logger.logW(MOD, TAG, "show banner fail, data is empty.");
            return;
        }
        filterRoundRect(mBanner);
        mBanner.setImages(info.items);
        mBanner.setImageLoader(new FlowImageImageLoader());
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Out-of-range positions are ignored; a click with no listener set or a null item
                // is dropped too.
                if (position < 0 || position >= info.items.size()) {
                    return;
                }
                RecommendItemInfo itemInfo = info.items.get(position);
                if (mListener != null && itemInfo != null) {
                    mListener.onClick(itemInfo);
                }
            }
        });
        mBanner.setDelayTime(((int) BANNER_DELAY_INTERVAL));
        mBanner.start();
    }

    protected void init() {
        mBanner.setBannerStyle(1);
        mBanner.setIndicatorGravity(6);
    }

    private void filterRoundRect(View view) {
        if(view == null) {
            return;
        }
        // Below API 21 the banner keeps square corners; above, the outline is a rounded rect sized
        // to the view when queried, with the radius read from a dimension resource.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int radius = view.getResources().getDimensionPixelSize(R.dimen.ytr_banner_image_rounding_radius);
            view.setOutlineProvider(new OutlineProvider(radius));
            view.setClipToOutline(true);
        }
    }

    private static class OutlineProvider extends ViewOutlineProvider {
        private float mRoundRadius;

        public OutlineProvider(float radius) {
            mRoundRadius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            if(mRoundRadius > 0) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRoundRadius);
            }
        }
    }
}
