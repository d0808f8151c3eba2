/*
 * Configures Universal Image Loader and exposes shared display presets plus helpers to show or
 * fetch images. init builds the loader configuration with a disk cache on external storage and
 * fills the static option fields. display and load call init themselves while the loader is still
 * null, but the option fields and pauseOnScroll depend on init having already run. The presets
 * differ mainly in their placeholder drawable and how the image is downsampled.
 */
package com.norvalia.youxuan.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.YXApplication;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;

/**
 * 文件描述: UIL工具类
 */
public class UILManager {

    /**
     * Null until init runs; display and load test it to decide whether to initialize.
     */
    private static ImageLoader imageLoader;
    private static AnimateFirstDisplayListener firstDisplayListener;

    /**
     * Presets filled by init, and null if read before it. All decode as RGB_565, which stores 2
     * bytes per pixel instead of ARGB_8888's 4 but has no alpha channel.
     */
    public static DisplayImageOptions defaultOptions;
    public static DisplayImageOptions roundedOptions;
    public static DisplayImageOptions picOptions;
    public static DisplayImageOptions smallLoadingOptions;
    public static DisplayImageOptions loadingOptions;
    public static DisplayImageOptions avatarOptions;
    /**
     * Pauses loading while a list scrolls or flings; it is the same as pauseOnScroll without a
     * wrapped listener.
     */
    public static OnScrollListener pauseOnScrollListener;

    public static void init() {
        File cacheDir = new File(Environment.getExternalStorageDirectory() + "/highsun_YouXuan/images/");
        // Two loader threads below normal priority keep decoding from competing with the UI
        // thread. The weak memory cache lets the garbage collector drop bitmaps, and
        // denyCacheImageMultipleSizesInMemory keeps one size per URL in memory. LIFO ordering
        // serves the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(YXApplication.context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(2)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(createDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Turns off the library's own logging.
        L.writeDebugLogs(false);
        L.writeLogs(false);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        firstDisplayListener = AnimateFirstDisplayListener.getInstance();
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_loading_small)
                .showImageOnFail(R.drawable.default_loading_small)
                .showImageOnLoading(R.drawable.default_loading_small)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Has no placeholders, so the view keeps whatever it showed until the image arrives;
        // corners are rounded with a radius of 15.
        roundedOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(15))
                .build();
        // IN_SAMPLE_POWER_OF_2 only halves: a 1000 px image for a 300 px view is decoded at 500
        // px, because one more halving would fall below 300. loadingOptions uses EXACTLY instead,
        // which scales down to the target size.
        picOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .showImageOnLoading(R.drawable.default_pic)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        smallLoadingOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_loading_small)
                .showImageOnFail(R.drawable.default_loading_small)
                .showImageOnLoading(R.drawable.default_loading_small)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        loadingOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_loading)
                .showImageOnFail(R.drawable.default_loading)
                .showImageOnLoading(R.drawable.default_loading)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_user_avatar)
                .showImageOnFail(R.drawable.default_user_avatar)
                .showImageOnLoading(R.drawable.default_user_avatar)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Both flags are true, so loading pauses both during a touch scroll and during a fling.
        pauseOnScrollListener = new PauseOnScrollListener(imageLoader, true, true);
    }


    /**
     * An LruDiskCache capped at 50 MiB (52,428,800 bytes) and 100 files evicts the least recently
     * used files. If it throws IOException, an UnlimitedDiskCache in the same folder is used and
     * nothing is evicted. Both caches name files by the MD5 of the URL.
     */
    private static DiskCache createDiskCache(File cacheDir) {
        try {
            return new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            return new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator());
        }
    }

    /**
     * 显示图片
     *
     * @param imageUrl
     * @param image
     * @param options
     */
    public static void display(String imageUrl, ImageView image, DisplayImageOptions options) {
        // Lazy initialization lets this run before init; progress is reported to the shared
        // firstDisplayListener.
        if (imageLoader == null) {
            init();
        }
        imageLoader.displayImage(imageUrl, image, options, firstDisplayListener);
    }

    /**
     * 显示图片
     *
     * @param imageUrl
     * @param image
     * @param options
     * @param listener
     */
    public static void display(String imageUrl, ImageView image, DisplayImageOptions options, ImageLoadingListener listener) {
        if (imageLoader == null) {
            init();
        }
        imageLoader.displayImage(imageUrl, image, options, listener);
    }

    public static void load(String imageUrl, ImageLoadingListener listener) {
        if (imageLoader == null) {
            init();
        }
        // No placeholders, because no view is involved and the bitmap reaches only the listener.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader.loadImage(imageUrl, options, listener);
    }

    /**
     * 包装滚动监听，滚动和快速滑动时暂停加载图片
     */
    public static OnScrollListener pauseOnScroll(OnScrollListener customListener) {
        // This does not call init and passes the loader as it is, so init must have run first.
        // Wrapping customListener keeps that listener's own scroll callbacks working.
        return new PauseOnScrollListener(imageLoader, true, true, customListener);
    }
}
