package com.evletix.fwatch.view;

import com.elnolin.forwatch.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of the image loader for heads and app pictures: a default picture while
 * loading, for an empty address and on failure; pictures cached in memory and on disk.
 */
public class ImageOptions {

    private static DisplayImageOptions sHeadOptions;

    public static DisplayImageOptions getHeadOptions() {
        if (sHeadOptions == null) {
            sHeadOptions = getAppItemOptions(R.drawable.default_head);
        }
        return sHeadOptions;
    }

    public static DisplayImageOptions getAppItemOptions(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
