/*
 * Wraps the global Universal Image Loader singleton. init configures it and builds shared display
 * options, load displays a URI into a view using those options, and exit stops and destroys it.
 * init must run before load, because dispOptions stays null until then.
 */
package com.alnorix.reader.utils.helper;

import android.widget.ImageView;

import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.GlobalData;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 图片加载
 */

public class ImageFetcher {

    private static DisplayImageOptions dispOptions;

    public static void init() {
        // LIFO loads the most recently requested images first. Caches hold 20 MB in memory and 50
        // MB on disk, with disk files named by an MD5 of the URI, and only one decoded size per
        // image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(GlobalData.getContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(20 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);

        // One drawable covers an empty URI, loading and failure; images are cached both in memory
        // and on disk.
        dispOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ytr_ic_place_holder)
                .showImageOnFail(R.drawable.ytr_ic_place_holder)
                .showImageOnLoading(R.drawable.ytr_ic_place_holder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static void exit() {
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().destroy();
    }

    public static void load(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, dispOptions);
    }

}
