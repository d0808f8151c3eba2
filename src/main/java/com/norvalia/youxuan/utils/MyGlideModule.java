/*
 * Configures Glide at startup. The memory cache and bitmap pool are cut to 80% of the sizes
 * MemorySizeCalculator proposes for the device. The disk cache is set to 100 MB and prefers the
 * external cache directory, falling back to internal storage. registerComponents registers
 * nothing.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

/**
 *
 * Descritpion: Glide配置。设置最大内存大小，以及内外存储缓存路径
 * Notes:
 */
public class MyGlideModule implements GlideModule {


    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // The int cast truncates; for example, a default of 20,000,001 bytes gives 16,000,000.
        int customMemoryCacheSize = (int) (0.8 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (0.8 * defaultBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));

        // 104857600 is 100 × 1024 × 1024 bytes.
        int cacheSize100MegaBytes = 104857600;
        // A null external cache directory selects the internal cache factory; otherwise images are
        // cached under demo_app/images in the external cache.
        if (context.getExternalCacheDir() == null) {
            builder.setDiskCache(
                    new InternalCacheDiskCacheFactory(context, cacheSize100MegaBytes));
        } else {
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context,
                    "demo_app/images",
                    cacheSize100MegaBytes));
        }
    }
}
